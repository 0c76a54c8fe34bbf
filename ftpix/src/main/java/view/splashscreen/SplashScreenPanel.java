/*
 * Paints the splash image, read once from the classpath at construction, at the panel's top-left
 * corner. If reading fails, the error is logged and the image stays null. setPercent only
 * schedules a repaint.
 */
package view.splashscreen;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class SplashScreenPanel extends JPanel {
    private BufferedImage bufferedImage = null;
    private BufferedImage filtered = null;
    public SplashScreenPanel() {
        try {
            bufferedImage = ImageIO.read(getClass().getResource("/images/splash.png"));
        } catch (IOException ex) {
            Logger.getLogger(SplashScreenPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    public void setPercent(int percent){
        repaint();
    }
    @Override public void paintComponent(Graphics g){
        g.drawImage(bufferedImage, 0, 0, null);

    }
}
