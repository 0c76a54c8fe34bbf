/*
 * Panel painted as horizontal stripes of a fixed height that alternate between two colours, with a
 * separator line along the top of each stripe.
 */
package view.tools.jpanels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class JPanelAlternateBackground extends JPanel {

    private int altHeight;
    private Color c1;
    private Color c2;
    private Color separatorColor;

    public JPanelAlternateBackground(int height, Color c1, Color c2, Color separatorColor) {
        super();
        // Starts at 500 by 500, which is also its minimum size.
        Dimension dim = new Dimension(500, 500);
        setSize(dim);
        setMinimumSize(dim);
        this.altHeight = height;
        this.c1 = c1;
        this.c2 = c2;
        this.separatorColor = separatorColor;


    }

    @Override
    public void paintComponent(Graphics g) {
        int j = 0;
        // The first stripe uses c1; with altHeight 30 and height 100, stripes start at 0, 30, 60
        // and 90, the last one clipped at the bottom.
        for (int y = 0; y < this.getHeight(); y += altHeight) {
            if (j % 2 == 0) {
                g.setColor(c1);
            } else {
                g.setColor(c2);
            }
            j++;
            g.fillRect(0, y, this.getWidth(), this.altHeight);
            
            g.setColor(separatorColor);
            g.drawLine(0, y, this.getWidth(), y);
        }
    }
}
