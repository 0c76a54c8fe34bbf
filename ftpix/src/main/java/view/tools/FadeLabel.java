/*
 * Label that animates its own opacity and size by changing two fields, trans and scale, which
 * paint reads on each repaint. The fade and scale methods step these fields and sleep between
 * repaints on the calling thread, so they block whoever calls them; pop runs a shrink followed by
 * a grow on a new thread instead.
 */
package view.tools;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

public class FadeLabel extends JLabel {

    private float trans = 1.0f;
    private float scale = 1.0f;
    private float minScale = 0.9f;
    private float maxScale = 1.0f;

    public FadeLabel(String message) {
        super(message);
    }

    /**
     * Alpha steps 1.0, 0.8, 0.6, 0.4, 0.2 with 20 ms between frames, then snaps back to fully
     * opaque; an interrupt only skips one sleep because the try sits inside the loop.
     */
    public void fadein() {

        float i = 1f;
        while (i > 0.1f) {
            try {
                trans = i;
                i = i-0.2f;
                //Repinta
                repaint();
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                Logger.getLogger(FadeLabel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        trans = 1f;

        repaint();
    }

    /**
     * Alpha rises from 0 in 0.2 steps to about 0.8, then ends fully opaque.
     */
    public void fadeOut() {

        float i = 0f;
        while (i < 0.9f) {
            try {
                trans = i;
                i += 0.2f;
                //Repinta
                repaint();
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                Logger.getLogger(FadeLabel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        trans = 1f;
        repaint();
    }

    public void scaleUp() {

        // From 0.9, two 0.07 steps reach 0.97 and then about 1.04, which ends the loop; the line
        // after the loop pins scale back to exactly maxScale.
        scale = minScale;
        while (scale < maxScale) {
            try {
                scale += 0.07f;
                //Repinta
                repaint();
                Thread.sleep(30);
            } catch (InterruptedException ex) {
                Logger.getLogger(FadeLabel.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        scale = maxScale;
        repaint();

    }

    public void scaleDown() {

        scale = maxScale;
        while (scale > minScale) {
            try {
                scale -= 0.05f;
                //Repinta
                repaint();
                Thread.sleep(30);
            } catch (InterruptedException ex) {
                Logger.getLogger(FadeLabel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        scale = minScale;
        repaint();
    }

    public void pop() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                scaleDown();
                scaleUp();
            }
        }).start();
    }

    @Override
    public void paint(Graphics g) {

        try {
            // Scaling and compositing a copy keeps the transform and alpha off the caller's
            // Graphics; scaling is about the top-left corner, so shrinking pulls the text toward
            // it.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.scale(scale, scale);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, trans));
            super.paint(g2);
            g2.dispose();
        } catch (OutOfMemoryError error) {
            new FTPixError("Please increas jave virtual machine heap "
                    + "memory in order to load big size pictures");
        }
    }
}
