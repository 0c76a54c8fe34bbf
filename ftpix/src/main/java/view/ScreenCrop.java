/*
 * Shows a translucent, borderless 400 by 100 window that the user resizes by dragging a handle in
 * its bottom-right corner, while a label reports the current size as width * height. The
 * mouse-motion listener on the handle computes each new size, and resetButtons lays every child
 * out again against that size. A cancel button disposes the window.
 */
package view;

import com.sun.awt.AWTUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JWindow;

import model.Model;

/**
 * Child components are placed by absolute bounds, so resetButtons must run after every size change
 * or they stay at their old positions.
 */
public class ScreenCrop extends JWindow {

    JLabel bottomRight = new JLabel("BottomRight");
    JLabel doubleClic;
    JLabel sizeLabel;
    /**
     * Last hover position inside the handle, in the handle's own coordinates, set by mouseMoved
     * before a drag starts.
     */
    Point mousePointer;
    JButton close;

    public ScreenCrop() {

        setSize(new Dimension(400, 100));

        sizeLabel = new JLabel("400 * 100");

        // With no layout manager, children get no size until resetButtons gives them explicit
        // bounds.
        setLayout(null);

        doubleClic = new JLabel(Model.messages.getString("doubleClicCap"));

        close = new JButton(Model.messages.getString("cancel"));

        add(bottomRight);
        add(doubleClic);
        add(close);
        add(sizeLabel);

        Font font = doubleClic.getFont();
        doubleClic.setFont(new Font(font.getFontName(), font.getStyle(), 20));

        // Makes the whole window 70% opaque so the screen behind it stays visible while sizing.
        AWTUtilities.setWindowOpacity(this, 0.7f);

        bottomRight.addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged(MouseEvent e) {

                Point aPoint = e.getPoint();

                // New size is the current size plus how far the pointer has moved from its hover
                // point. For a 400 * 100 window, a hover at (10, 10) and a drag point of (30, 15)
                // give 420 * 105. Because resetButtons then moves the handle along with the
                // corner, the next drag point is measured against the same hover point.
                int x = getSize().width + aPoint.x - mousePointer.x;
                int y = getSize().height + aPoint.y - mousePointer.y;

                sizeLabel.setText(x + " * " + y);

                setSize(new Dimension(x, y));

                // Re-anchors the handle, size label and cancel button to the new edges.
                resetButtons();

            }

            public void mouseMoved(MouseEvent e) {

                // Not updated during a drag, because the handle follows the corner and keeps the
                // offset constant.
                mousePointer = e.getPoint();

            }
        });

        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        setVisible(true);

        resetButtons();

    }

    /**
     * Handle is a 50 by 50 square in the bottom-right corner, the caption sits top-left, the size
     * label top-right and the cancel button bottom-left, each at its preferred size.
     */
    public void resetButtons() {

        Dimension size = getSize();

        bottomRight.setBounds(size.width - 50, size.height - 50, 50, 50);

        doubleClic.setBounds(0, 0, doubleClic.getPreferredSize().width, doubleClic.getPreferredSize().height);

        sizeLabel.setBounds(size.width - sizeLabel.getPreferredSize().width, 0, sizeLabel.getPreferredSize().width, sizeLabel.getPreferredSize().height);

        close.setBounds(0, size.height - close.getPreferredSize().height, close.getPreferredSize().width, close.getPreferredSize().height);

        // Alpha 100 of 255 leaves the light grey fill mostly see-through.
        setBackground(new Color(238, 238, 238, 100));

    }

}
