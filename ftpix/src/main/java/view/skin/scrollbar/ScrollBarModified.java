/*
 * Replaces the basic Swing scrollbar look with a flat dark style: the track is filled black and
 * outlined, the thumb is a filled rounded rectangle, and the arrow buttons are created without
 * being added to the bar. The three public static fields are read on every paint, so changing them
 * restyles every scrollbar that uses this UI.
 */
package view.skin.scrollbar;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class ScrollBarModified extends BasicScrollBarUI {
    /**
     * Arc width and height, in pixels, for the rounded corners of both the thumb and the track
     * outline.
     */
    public static int ROUND_WIDTH = 10;
    public static int Y_OFFSET = 5;
    public static Color DRAW_COLOR = new Color(77,77,77);
    @Override protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        Graphics2D buffer = (Graphics2D) g;
        buffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        buffer.setStroke(new BasicStroke(1)); 
        buffer.setColor(DRAW_COLOR);
        // The thumb is inset 2 pixels on the sides and top and shortened by 3 plus Y_OFFSET; a
        // thumb at (0,0) of 12 by 100 is filled at (2,2) with size 8 by 92.
        buffer.fillRoundRect(thumbBounds.x+2, thumbBounds.y+2,  
                thumbBounds.width-4, thumbBounds.height-3-Y_OFFSET, ROUND_WIDTH, ROUND_WIDTH); 
    }

    @Override protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) { 

        Graphics2D buffer = (Graphics2D) g;
        buffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        buffer.setColor(new Color(0, 0, 0));
        buffer.fillRect(trackBounds.x, trackBounds.y,trackBounds.width, trackBounds.height); 
        buffer.setColor(DRAW_COLOR);
        // The outline height is shortened by Y_OFFSET so that it lines up with the shortened
        // thumb.
        buffer.drawRoundRect(trackBounds.x, trackBounds.y,trackBounds.width, trackBounds.height-Y_OFFSET, ROUND_WIDTH, ROUND_WIDTH); 
    }

    @Override protected void installComponents() {
        // The buttons are only created here, not added to the scrollbar; horizontal bars swap east
        // and west when the orientation is right-to-left.
        switch (scrollbar.getOrientation()) { case HORIZONTAL: 
            if (scrollbar.getComponentOrientation().isLeftToRight()) { 
                incrButton = createIncreaseButton(EAST);
                decrButton = createDecreaseButton(WEST);
            } else { 
                incrButton = createIncreaseButton(WEST);
                decrButton = createDecreaseButton(EAST);
            }
            break; case VERTICAL: 
                incrButton = createIncreaseButton(SOUTH);
                decrButton = createDecreaseButton(NORTH);
                break;
        }
        scrollbar.setBackground(new Color(0, 0, 0));
        scrollbar.setEnabled(scrollbar.isEnabled());
    }
}
