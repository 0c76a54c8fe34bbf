package view.preferences.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.Model;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel des préférences de copie d'écran : format de l'image, délai avant la
 * capture (en millisecondes) et annotation après la capture.
 */
public class ScreenPanel extends JPanel {

    private String oldText = String.valueOf(Model.prefs.getInt("screenDelay", 50));

    public ScreenPanel() {
        initComponents();
        addActionListeners();
    }

    /**
     * Enregistre le format et l'annotation, vérifie et enregistre le délai
     * pendant sa saisie, et remet le délai enregistré si le champ est laissé
     * vide
     */
    public void addActionListeners() {
        screenFormat.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Model.prefs.put("screenFormat", (String) screenFormat.getSelectedItem());
            }
        });
        annotate.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Model.prefs.putBoolean("annotateScreens", annotate.isSelected());
            }
        });
        screenDelay.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                String text = screenDelay.getText().trim();
                if (text.matches("\\d{1,9}")) {
                    Model.prefs.putInt("screenDelay", Integer.parseInt(text));
                    oldText = text;
                } else if (!text.equals("")) {
                    screenDelay.setText(oldText);
                }
            }
        });
        screenDelay.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                screenDelay.setText(String.valueOf(Model.prefs.getInt("screenDelay", 50)));
            }
        });
    }

    private void initComponents() {
        formatLabel = new JLabel(Model.messages.getString("screenFormat") + " : ");
        screenFormat = new JComboBox(new String[]{"png", "jpg"});
        delayLabel = new JLabel(Model.messages.getString("screenDelay") + " : ");
        screenDelay = new JTextField(oldText);
        annotate = new JCheckBox(Model.messages.getString("annotateScreenshot"));

        screenFormat.setSelectedItem(Model.prefs.get("screenFormat", "png"));
        annotate.setSelected(Model.prefs.getBoolean("annotateScreens", true));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(formatLabel).add(delayLabel)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(screenFormat, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE).add(screenDelay, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))).add(annotate)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.BASELINE).add(formatLabel).add(screenFormat, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(delayLabel).add(screenDelay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(annotate).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }
    private javax.swing.JLabel formatLabel;
    private javax.swing.JComboBox screenFormat;
    private javax.swing.JLabel delayLabel;
    private javax.swing.JTextField screenDelay;
    private javax.swing.JCheckBox annotate;
}
