/*
 * Draws a horizontal bar whose filled part eases toward value / maximum. The setters store the new
 * numbers in volatile fields and start a 20 ms Swing timer. Each tick moves the shown fraction 30%
 * of the remaining gap and repaints, and the timer stops once the gap is below 0.002.
 * paintComponent reads only the shown fraction, so the bar catches up with the real value over a
 * few ticks.
 */
package view.tools.progressbar;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Barre de progression dont le remplissage glisse vers la valeur demandée.
 * setValue et setMaximum peuvent être appelés depuis n'importe quel thread.
 */
public class SmoothProgressbar extends JComponent {

    private static final Color TRACK = new Color(225, 225, 225);
    private static final Color BORDER = new Color(160, 160, 160);
    private static final Color FROM_COLOR = new Color(93, 93, 93);
    private volatile int value = 0;
    private volatile int maximum = 0;
    /* fraction affichée, rejoint progressivement value / maximum */
    private double shown = 0;
    private Timer timer = new Timer(20, new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            // A maximum of 0 or less gives an empty bar and avoids dividing by zero, and values
            // above the maximum are capped at a full bar. Value 5 with maximum 10 gives 0.5.
            double target = maximum > 0 ? Math.min(1, (double) value / maximum) : 0;
            // Easing from 0 toward 0.5 shows 0.15, then 0.255, then 0.3285, and so on.
            shown += (target - shown) * 0.3;
            if (Math.abs(target - shown) < 0.002) {
                // Snapping to the target ends the easing, which would otherwise only approach it.
                shown = target;
                timer.stop();
            }
            repaint();
        }
    });

    public void setValue(int value) {
        this.value = value;
        timer.start();
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
        timer.start();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        int w = getWidth() - 1;
        int h = getHeight() - 1;
        g2.setColor(TRACK);
        g2.fillRect(0, 0, w, h);
        // The fill sits inside a 2-pixel inset. For a component 101 pixels wide, w is 100 and
        // shown 0.5 gives round(0.5 * 97) = 49 pixels.
        int filled = (int) Math.round(shown * (w - 3));
        if (filled > 0) {
            g2.setPaint(new GradientPaint(0, 0, BORDER, 0, h, FROM_COLOR));
            g2.fillRect(2, 2, filled, h - 3);
        }
        g2.setColor(BORDER);
        g2.drawRect(0, 0, w, h);
        g2.dispose();
    }
}
