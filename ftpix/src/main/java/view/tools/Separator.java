/*
 * Blank label used as a fixed gap: minimum, preferred, maximum and current size all equal x by y.
 */
package view.tools;

import java.awt.Dimension;

import javax.swing.JLabel;

public class Separator extends JLabel {

    public Separator(int x, int y) {
        Dimension dim = new Dimension(x, y);
        setSize(dim);
        setPreferredSize(dim);
        setMaximumSize(dim);
        setMinimumSize(dim);
    }
}
