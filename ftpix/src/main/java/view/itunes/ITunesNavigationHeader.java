/*
 * Dark header panel whose background is drawn by a gradient-with-border painter in four fixed
 * greys, meant to hold header buttons.
 */
package view.itunes;

import com.explodingpixels.painter.GradientWithBorderPainter;
import com.explodingpixels.swingx.EPPanel;

import java.awt.Color;

/**
 * Barre d'en-tête sombre, façon iTunes, qui accueille des ITunesButton
 */
public class ITunesNavigationHeader extends EPPanel {

    public ITunesNavigationHeader() {
        setBackgroundPainter(new GradientWithBorderPainter(new Color(90, 90, 90), new Color(20, 20, 20),
                new Color(70, 70, 70), new Color(40, 40, 40)));
    }
}
