/*
 * Fixed 20 by 20 icon showing a small gradient-shaded bar filled in proportion to a percentage
 * given at construction.
 */
package view.tools.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class ProgressIcon implements Icon {
	private final int WIDTH = 20;
	private final int HEIGHT = 20;
	private final int BAR_WIDTH = 20;
	private final int BAR_HEIGHT = 10;
	
	private final Color DRAW_COLOR = new Color(160,160,160);
	private final Color FROM_COLOR = new Color(93,93,93);
	
	private double loadingwidth = 0;	
	
	public ProgressIcon(int percent) {
		// Percent maps onto the 20 pixel width, e.g. 50 gives 10.
		loadingwidth = (double) percent/100 * WIDTH;
	}		

	public void paintIcon(Component c, Graphics g, int x, int y) {	
		// The gradient points are not offset by x and y, so shading follows absolute position on
		// the component, cycling between the two colours.
		GradientPaint gp1 = new GradientPaint(0f, 20f, FROM_COLOR, 0, 0f, DRAW_COLOR, true);
		Graphics2D g2 = (Graphics2D)g;
		g2.setPaint(gp1);
		
		// -1 keeps the right border inside the icon width
		int positionX=0;
		int positionY=5;
		g2.drawRect(x+positionX,y+positionY, BAR_WIDTH-1, BAR_HEIGHT);
		// The fill is inset 2 pixels on each side, so 50 percent draws a fill 6 pixels wide.
		g2.fillRect(x+positionX+2, y+positionY+2, (int)loadingwidth-4, BAR_HEIGHT-3);		
	}

	
	public int getIconWidth() {
		return WIDTH;
	}

	
	public int getIconHeight() {
		return HEIGHT;
	}	
}
