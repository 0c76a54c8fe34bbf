/*
 * Paints the same black-to-gray backdrop as the slide show. While loading is set, it also draws a
 * progress bar from a shared DoubleLoading value read on a 0 to 100 scale. Once loading is cleared
 * it paints its child components instead. setPercent must be called before the first paint while
 * loading is set, because paintComponent reads percent then.
 */
package view.sideShow;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import model.tools.DoubleLoading;

public class SlideShowPicturePanel extends JPanel {

    private boolean loading = true;
    private DoubleLoading percent;

    public SlideShowPicturePanel() {
    }

    public SlideShowPicturePanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public SlideShowPicturePanel(LayoutManager layout) {
        super(layout);
    }

    public SlideShowPicturePanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    public void drawLoading(Graphics2D buffer) {
        int x = (this.getWidth() / 2) - 150;
        int y = (this.getHeight() / 2) - 5;
        double maxLoading = 296;
        //percent sur 100
        double loadingPercent = (maxLoading * percent.getValue()) / 100;
        buffer.drawRect(x, y, 300, 10);
        buffer.setColor(Color.DARK_GRAY);
        buffer.fillRect(x + 2, y + 2, (int) loadingPercent, 7);
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D buffer = (Graphics2D) g;
        buffer.fillRect(0, 0, this.getWidth(), this.getHeight());
        GradientPaint gp = new GradientPaint(this.getWidth() / 2, this.getHeight() / 2, Color.BLACK,
                this.getWidth() / 2, this.getHeight() + 1, Color.GRAY, false);
        buffer.setPaint(gp);
        buffer.fillRect(0, this.getHeight() / 2, this.getWidth(), this.getHeight() / 2 + 1);
        buffer.setColor(Color.GRAY);

        if (loading) {
            // The bar stays hidden until progress is above zero.
            if (percent.getValue() > 0) {
                drawLoading(buffer);
            }
        } else {
            // Child components are painted over the backdrop.
            super.paintComponents(buffer);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public DoubleLoading getPercent() {
        return percent;
    }

    public void setPercent(DoubleLoading percent) {
        this.percent = percent;
    }

}
