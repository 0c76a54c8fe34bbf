package view.tools.jpanels;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panneau dont le fond est une image : centrée ou répétée en mosaïque
 */
public class JpanelImageBg extends JPanel {

    public static final int CENTRE = 0;
    public static final int TEXTURE = 1;
    private Image image;
    private int mode;

    /**
     * @param path chemin de l'image dans les ressources (ex. "/images/...")
     * @param mode CENTRE ou TEXTURE
     */
    public JpanelImageBg(String path, int mode) {
        this.image = new ImageIcon(getClass().getResource(path)).getImage();
        this.mode = mode;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = image.getWidth(this);
        int h = image.getHeight(this);
        // Width and height are -1 until the image has loaded. Returning here keeps the TEXTURE
        // loop from stepping by zero or less and never ending.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Any mode other than TEXTURE centres the image.
        if (mode == TEXTURE) {
            for (int x = 0; x < getWidth(); x += w) {
                for (int y = 0; y < getHeight(); y += h) {
                    g.drawImage(image, x, y, this);
                }
            }
        } else {
            // A larger image gets negative offsets and is cropped evenly. Example: a panel 300
            // wide and an image 100 wide give x = 100.
            g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, this);
        }
    }
}
