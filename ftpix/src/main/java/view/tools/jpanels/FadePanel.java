/*
 * Paints a background-coloured rectangle, inset by four offsets, and an optional image, both at a
 * shared alpha held in trans. fadeIn and fadeOut step that alpha with 50 ms sleeps on the calling
 * thread, so they block their caller; since repaint only queues painting, the frames show only
 * when they run off the event dispatch thread.
 */
package view.tools.jpanels;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * This panel uses transparency to make a nice image fading.
 */
public class FadePanel extends JComponent {

    /**
     * Internal alpha to manage picture fade alpha
     */
    private float trans = 0.0f;
    private int offsetTop = 0;
    private int offsetLeft = 0;
    private int offsetRight = 0;
    private int offsetBottom = 0;
    /**
     * Component can draw a picture, in this field keeps it
     */
    private Image image = null;

    public FadePanel() {
        setBackground(new Color(238, 238, 238));
    }

    /**
     * Only the top and left offsets are set here; bottom and right stay 0.
     */
    public FadePanel(int w, int h) {
        offsetTop = h;
        offsetLeft = w;
        setBackground(new Color(238, 238, 238));
    }

    public FadePanel(int top, int botton, int left, int right) {
        offsetTop = top;
        offsetBottom = botton;
        offsetLeft = left;
        offsetRight = right;
        setBackground(new Color(238, 238, 238));
    }

    public void fadeIn() {
                // The try wraps the whole loop, so an interrupt skips the remaining steps and the
                // final alpha, leaving trans mid-fade.
                try {
                    // Alpha falls 1.0, 0.8, down to 0.2, then 0 makes everything this panel paints
                    // invisible.
                    float i = 1f;
                    while (i > 0.1f) {
                        trans = i;
                        i = i - 0.2f;
                        repaint();
                        Thread.sleep(50);
                    }
                    trans = 0f;
                    repaint();   
                } catch (InterruptedException ex) {
                    Logger.getLogger(FadePanel.class.getName()).log(Level.SEVERE, null, ex);
                }
    }

    public void fadeOut() {
                try {
                    // Alpha rises from 0 in 0.2 steps to about 0.8, then ends at 1, fully opaque.
                    float i = 0f;
                    while (i < 0.9f) {
                        trans = i;
                        i += 0.2f;
                        repaint();
                        Thread.sleep(50);
                    }
                    trans = 1f;
                    repaint();
                } catch (InterruptedException ex) {
                    Logger.getLogger(FadePanel.class.getName()).log(Level.SEVERE, null, ex);
                }
    }

    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, trans));
        g2.setColor(getBackground());
        g2.fillRect(0 + offsetLeft, 0 + offsetTop, getWidth() - offsetLeft - offsetRight, getHeight() - offsetTop - offsetBottom);

        if (image != null) {
            // The image's left edge sits at 0 and its bottom edge at the panel's bottom;
            // getHeight(null) returns -1 while the height is still unknown.
            g2.drawImage(image, 0, getHeight() - image.getHeight(null), null);
        }
        g2.dispose();
    }
}
