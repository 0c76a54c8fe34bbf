/*
 * Slideshow preference panel with a full-screen checkbox stored under ssFullScreen and a duration
 * field bound to the slideLenght integer preference with a default of 4000. initComponents reads
 * the stored checkbox state first. addActionListeners then attaches the writers, so start-up
 * writes nothing.
 */
package view.preferences.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.Model;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import view.tools.InterfaceTools;

/**
 * Panel des préférences du diaporama : durée d'affichage de chaque image (en
 * millisecondes) et plein écran.
 */
public class SlideShowPanelPref extends JPanel {

    public SlideShowPanelPref() {
        // This must run before addActionListeners, which uses the fields created here.
        initComponents();
        addActionListeners();
    }

    /**
     * Enregistre le plein écran et la durée
     */
    public void addActionListeners() {
        fullScreen.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Model.prefs.putBoolean("ssFullScreen", fullScreen.isSelected());
            }
        });
        // The key must match, character for character, wherever the duration is read.
        InterfaceTools.bindIntPreference(slideLength, "slideLenght", 4000);
    }

    private void initComponents() {
        fullScreen = new JCheckBox(Model.messages.getString("slideShowFullScreen"));
        jLabel1 = new JLabel(Model.messages.getString("slideLength") + " : ");
        slideLength = new JTextField();

        // The default is true, so full screen stays on until the box is unchecked.
        fullScreen.setSelected(Model.prefs.getBoolean("ssFullScreen", true));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the checkbox and the label-plus-field row (field fixed at 87 px) share one
        // left edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(fullScreen).add(layout.createSequentialGroup().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(slideLength, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Vertically, the duration row comes first, then the checkbox after a larger gap.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(slideLength, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(fullScreen).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }
    private javax.swing.JCheckBox fullScreen;
    private javax.swing.JTextField slideLength;
    private javax.swing.JLabel jLabel1;
}
