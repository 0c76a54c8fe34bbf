/*
 * Preference-pane toolbar button: a caption plus an icon from /images/preferences, drawn by
 * UnifiedToolbarButtonUI.
 */
package view.buttons;

import com.explodingpixels.macwidgets.plaf.UnifiedToolbarButtonUI;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class PreferenceButton extends JButton {

    public PreferenceButton(String name,String imageName){

            super(name);

            this.setUI(new UnifiedToolbarButtonUI());
            this.setIcon(new ImageIcon(getClass().getResource("/images/preferences/"+imageName)));
            this.setForeground(new Color(200,200,200));

            
            // Only minimum and preferred sizes are fixed, so a layout may still grow the button
            // past 115x105.
            Dimension dim = new Dimension(115,105);
                    this.setMinimumSize(dim);
                    this.setPreferredSize(dim);

    }


}
