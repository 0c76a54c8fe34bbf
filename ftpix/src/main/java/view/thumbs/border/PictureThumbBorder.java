package view.thumbs.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Bordure de la miniature sélectionnée : un cadre bleu de 3 px bordé de blanc,
 * visible sur fond clair comme sur fond noir
 */
public class PictureThumbBorder extends AbstractBorder {

    /**
     * Three blue rings at offsets 0, 1 and 2, then a white ring at 3. The 4 px insets reserve
     * exactly that band.
     */
    private static final Color SELECTION = new Color(56, 117, 215);

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(SELECTION);
        for (int i = 0; i < 3; i++) {
            // Example: for a 150-wide component, the rings span 0..149, 1..148 and 2..147, and the
            // white ring spans 3..146.
            g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
        }
        g.setColor(Color.WHITE);
        g.drawRect(x + 3, y + 3, width - 7, height - 7);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(4, 4, 4, 4);
    }
}
