/*
 * Shows an undecorated 500 by 200 window centred on screen as soon as it is constructed, and
 * forwards progress to the panel that paints it.
 */
package view.splashscreen;

import java.awt.Dimension;

import javax.swing.JWindow;

public class SplashScreen extends JWindow {
    private SplashScreenPanel panel = new SplashScreenPanel();
    public SplashScreen(){
        this.setContentPane(panel);
        setPreferredSize(new Dimension(500,200));
        setSize(500,200);
        setLocationRelativeTo(null);
        setVisible(true);
    }
    public void setPercent(int percent){
        panel.setPercent(percent);
    }
}
