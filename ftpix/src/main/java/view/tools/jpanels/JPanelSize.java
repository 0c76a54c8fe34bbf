/*
 * Panel whose height and opacity can be animated: sizeAnim changes the size in 20 pixel steps, and
 * fadeIn and fadeOut step an alpha that paintComponent uses for its background and child painting.
 * Each animation sleeps on the calling thread between steps, so it blocks whoever calls it.
 */
package view.tools.jpanels;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

/**
 * This panel animates its height and uses transparency to fade in and out.
 */
public class JPanelSize extends JPanel {

    /**
     * Internal alpha to manage picture fade alpha
     */
    private float trans = 1.0f;

    public JPanelSize() {
        super(true);
    }

    public void sizeAnim(int from, int to) {
        if (from < to) {
            // Going from 0 to 50 sets 0, 20, 40, and the final call after the loops then sets
            // exactly 50; an interrupt is ignored and the loop goes on.
            for (int i = from; i < to; i += 20) {
                try {
                    setHeight(i);
                    Thread.sleep(5);
                } catch (InterruptedException ex) {
                }
            }
        } else {
            for (int i = from; i > to; i -= 20) {
                try {
                    setHeight(i);
                    Thread.sleep(5);
                } catch (InterruptedException ex) {
                }
            }
        }
        setHeight(to);

    }

    public void setHeight(int y) {
        // Width stays at the current width; minimum, preferred and actual size are all set so a
        // layout honouring any of them keeps the new height.
        Dimension dim = new Dimension(getWidth(), y);
        setMinimumSize(dim);
        setPreferredSize(dim);
        setSize(dim);
        repaint();
    }

    public void fadeIn() {
        try {
            float i = 1f;
            while (i > 0.1f) {
                // Alpha falls from 1.0 in 0.2 steps to about 0.2, then ends at 0; an interrupt
                // stops the fade where it is.
                trans = i;
                i = i - 0.2f;
                repaint();
                Thread.sleep(20);
            }
            trans = 0f;
            repaint();
        } catch (InterruptedException ex) {
            Logger.getLogger(JPanelSize.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void fadeOut() {
        try {
            float i = 0f;
            while (i < 0.9f) {
                trans = i;
                i += 0.2f;
                repaint();
                Thread.sleep(20);
            }
            trans = 1f;
            repaint();
        } catch (InterruptedException ex) {
            Logger.getLogger(JPanelSize.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public float getTrans() {
        return trans;
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, trans));
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        // Children are painted through the same translucent copy, so they fade together with the
        // background.
        super.paintComponents(g2);
        g2.dispose();
    }
}
