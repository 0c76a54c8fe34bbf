/*
 * Screenshot preference panel with a png/jpg format choice, a capture delay field and an annotate
 * checkbox, each written to Model.prefs as soon as it changes. initComponents loads the stored
 * values into the widgets before addActionListeners attaches the writers. Because of that order,
 * loading the initial state never writes anything back.
 */
package view.preferences.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.Model;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import view.tools.InterfaceTools;

/**
 * Panel des préférences de copie d'écran : format de l'image, délai avant la
 * capture (en millisecondes) et annotation après la capture.
 */
public class ScreenPanel extends JPanel {

    public ScreenPanel() {
        // This order is required: the listeners use widgets that initComponents creates. Reversed,
        // addActionListeners would throw a NullPointerException.
        initComponents();
        addActionListeners();
    }

    /**
     * Enregistre le format, l'annotation et le délai
     */
    public void addActionListeners() {
        screenFormat.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The cast holds because the combo only ever contains the two strings given at
                // creation.
                Model.prefs.put("screenFormat", (String) screenFormat.getSelectedItem());
            }
        });
        annotate.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Model.prefs.putBoolean("annotateScreens", annotate.isSelected());
            }
        });
        // The delay field shows the stored value or 50, and stores every typed number of one to
        // nine digits.
        InterfaceTools.bindIntPreference(screenDelay, "screenDelay", 50);
    }

    private void initComponents() {
        formatLabel = new JLabel(Model.messages.getString("screenFormat") + " : ");
        screenFormat = new JComboBox(new String[]{"png", "jpg"});
        delayLabel = new JLabel(Model.messages.getString("screenDelay") + " : ");
        screenDelay = new JTextField();
        annotate = new JCheckBox(Model.messages.getString("annotateScreenshot"));

        // A stored format that is not one of the two items leaves png, the first item, selected on
        // this non-editable combo.
        screenFormat.setSelectedItem(Model.prefs.get("screenFormat", "png"));
        annotate.setSelected(Model.prefs.getBoolean("annotateScreens", true));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the labels share one column, and the combo and delay field share a second
        // column fixed at 87 px. The checkbox sits under both, and spare width goes to the right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(formatLabel).add(delayLabel)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(screenFormat, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE).add(screenDelay, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))).add(annotate)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Vertically, each label is baseline-aligned with its widget, and a larger gap sets the
        // checkbox apart.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.BASELINE).add(formatLabel).add(screenFormat, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(delayLabel).add(screenDelay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(annotate).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }
    /**
     * These widgets are created in initComponents, not where they are declared, so they are null
     * until the constructor calls it.
     */
    private javax.swing.JLabel formatLabel;
    private javax.swing.JComboBox screenFormat;
    private javax.swing.JLabel delayLabel;
    private javax.swing.JTextField screenDelay;
    private javax.swing.JCheckBox annotate;
}
