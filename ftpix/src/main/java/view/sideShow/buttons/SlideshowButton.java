/*
 * Builds a borderless, transparent Swing button 55 pixels high whose whole look comes from a
 * family of PNG images under /images/slideshow chosen by a base file name; the constructor fixes
 * the size and then hands over to changeIcon, which can also be called later to swap the image
 * set.
 */
package view.sideShow.buttons;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class SlideshowButton extends JButton {
    public SlideshowButton(String fileName, int width) {
        Dimension dim = new Dimension(width, 55);
        setSize(dim);
        setPreferredSize(dim);
        setMinimumSize(dim);
        changeIcon(fileName);
    }
    public void changeIcon(String fileName) {
        setRolloverEnabled(true);
        // For a base name such as "play", the files play.png, playHover.png, playSelected.png and
        // playDisabled.png are read, and the Selected image serves the selected, pressed and
        // rollover-selected states.
        setRolloverIcon(new ImageIcon(getClass().getResource("/images/slideshow/" + fileName + "Hover.png")));
        setIcon(new ImageIcon(getClass().getResource("/images/slideshow/" + fileName + ".png")));
        setSelectedIcon(new ImageIcon(getClass().getResource("/images/slideshow/" + fileName + "Selected.png")));
        setPressedIcon(new ImageIcon(getClass().getResource("/images/slideshow/" + fileName + "Selected.png")));
        setDisabledIcon(new ImageIcon(getClass().getResource("/images/slideshow/" + fileName + "Disabled.png")));
        setRolloverSelectedIcon(new ImageIcon(getClass().getResource("/images/slideshow/" + fileName + "Selected.png")));
        setOpaque(false);
        setBorder(null);
        setContentAreaFilled(false);
    }
}
