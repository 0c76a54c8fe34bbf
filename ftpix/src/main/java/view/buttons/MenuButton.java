/*
 * Builds borderless, transparent 49x49 icon buttons from classpath images under /images. Each
 * button pairs a base image with a "Selected" variant, which is used for the rollover,
 * rollover-selected and selected states. Both constructors go through init, which sets the icons,
 * transparency, tooltip and light grey text. setNewIcon and setNewSelectedIcon swap those images
 * in place later.
 */
package view.buttons;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class MenuButton extends JButton {

    public MenuButton(String imageName,String tooltip) {

        super();

        this.init(imageName, tooltip,false);
    }

    public MenuButton(String imageName,String tooltip,String text,boolean freesize) {

        super(text);

        this.init(imageName, tooltip,freesize);
    }

    public void init(String imageName,String tooltip,boolean freesize){

        // Applied below as the maximum, preferred and minimum size unless freesize is true, so a
        // layout can neither stretch nor shrink the button.
        Dimension dim = new Dimension(49,49);

        // For imageName "play" this loads /images/playSelected.png, and the base icon below loads
        // /images/play.png.
        ImageIcon selectedIcon = new ImageIcon(getClass().getResource("/images/" + imageName + "Selected.png"));

        this.setRolloverEnabled(true);
        this.setRolloverIcon(selectedIcon);
        this.setRolloverSelectedIcon(selectedIcon);

        this.setIcon(new ImageIcon(getClass().getResource("/images/" + imageName + ".png")));
        this.setSelectedIcon(selectedIcon);

        this.setOpaque(false);
        // Together with setOpaque(false), this draws only the icon over the parent's background,
        // without the look-and-feel button face.
        this.setContentAreaFilled(false);
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setBorder(null);

        if(!freesize){

            this.setMaximumSize(dim);
            this.setPreferredSize(dim);
            this.setMinimumSize(dim);
        }

        this.setToolTipText(tooltip);
        this.setForeground(new Color(200, 200, 200));
    }

    public void setNewIcon(String filename){

        this.setIcon(new ImageIcon(getClass().getResource("/images/"+filename)));
        this.repaint();
        this.validate();
    }

    /**
     * Unlike setNewIcon, the new image also replaces both rollover icons, so hover and selected
     * states keep showing the same picture.
     */
    public void setNewSelectedIcon(String filename){

        ImageIcon icon = new ImageIcon(getClass().getResource("/images/"+filename));
        this.setSelectedIcon(icon);
        this.setRolloverIcon(icon);
        this.setRolloverSelectedIcon(icon);
        this.repaint();
        this.validate();


    }

}
