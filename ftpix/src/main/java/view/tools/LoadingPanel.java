/*
 * Draws a centred 300 by 10 pixel progress bar whose filled part tracks value as a share of
 * maxValue. Only the maxValue constructor starts a daemon thread that calls repaint every 10 ms,
 * so there setValue needs no repaint of its own; with the other constructors the bar redraws only
 * when Swing repaints.
 */
package view.tools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class LoadingPanel extends JPanel {

    private Graphics2D buffer;
    private RenderingThread renderingThread = new RenderingThread();
    //Current loading percent
    private double percent = 0;
    private double maxValue = 0;
    private double value=0;

    public LoadingPanel(double maxValue) {
        this.maxValue = maxValue;
        renderingThread.setDaemon(true);
        renderingThread.start();
    }
    
    public LoadingPanel() {        
    }
    
    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    
    
    public LoadingPanel(LayoutManager layout) {
        super(layout);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // drawLoading draws through this field, so it needs a Graphics left here by a paint pass.
        buffer = (Graphics2D) g;
        drawLoading();          
    }
    
    public void setValue(double value) {
        this.value=value;
        // For example value 50 with maxValue 200 gives percent 25.
        percent=value/maxValue*100;
    }

    public void drawLoading() {
        buffer.setColor(Color.GRAY);      
        int x=getWidth()/2-150;
        int y=getHeight()/2-5;
        double maxLoading=296;
        // The fill is at most 296 pixels, inside the 2 pixel border inset; percent 25 gives 74
        // pixels.
        double loadingPercent=maxLoading*percent/100;            
        buffer.drawRect(x, y, 300, 10);
        buffer.setColor(Color.DARK_GRAY);
        buffer.fillRect(x+2, y+2,(int) loadingPercent, 7);       
    }

    class RenderingThread extends Thread {

        @Override
        public void run() {
            while (true) {
                try {                    
                    repaint();
                    sleep(10);
                } catch (Exception e) {
                }
            }
        }
    }
}
