/*
 * A preferences panel that edits two values in Model.prefs: the "customBool" switch and the
 * "customSize" width, which defaults to 450. The checkbox writes its state as soon as it is
 * clicked. The text field is checked and saved after every key release, with oldText holding the
 * last accepted text so that invalid input is put back to it. If the field is left empty when it
 * loses focus, it is refilled from the stored value.
 */
package view.preferences.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.Model;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * In this panel, you can activate and set a custom width.
 */
public class CustomSizePanel extends JPanel {

    /**
     * This starts with the stored width, so an invalid first keystroke reverts the field to the
     * saved value.
     */
    private String oldText = String.valueOf(Model.prefs.getInt("customSize", 450));

    public CustomSizePanel() {
        initComponents();
        addActionListeners();
    }

    /**
     * Gives actions to elements: <br/> <ul> <li>Saves the activation of the
     * custom size</li> <li>Checks and saves the field's value while it is
     * edited</li> <li>Sets the field's value on focus lost</li> </ul>
     */
    public void addActionListeners() {
        // Set the activation
        customActive.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Model.prefs.putBoolean("customBool", customActive.isSelected());
            }
        });
        // Set the value of the field with controls
        customSize.addKeyListener(new KeyAdapter() {

            // Typing "45x" after "45" fails to parse, so the field goes back to "45". "007" is
            // saved and shown as "7". A number too large for an int, such as "99999999999", also
            // fails to parse and reverts. Negative values such as "-5" parse and are saved.
            public void keyReleased(KeyEvent e) {
                JTextField source = (JTextField) e.getSource();
                Integer value;
                try {
                    value = Integer.valueOf(source.getText());
                    // Zero is raised to 1, so a width of 0 is never stored.
                    if (value == 0) {
                        value++;
                    }
                    Model.prefs.putInt("customSize", value);
                    source.setText(String.valueOf(value));
                    oldText = source.getText();
                } catch (NumberFormatException ex) {
                    if (!source.getText().trim().equals("")) {
                        source.setText(oldText);
                    } else {
                        // Clearing the field stores nothing; it only empties oldText, so the
                        // preference keeps its previous value until a valid number is typed.
                        oldText = "";
                    }
                }
            }
        });
        // Set the value to default on focus lost
        customSize.addFocusListener(new FocusAdapter() {

            // Only an empty or blank field is changed on focus loss. It is refilled with the last
            // saved width, which the key listener has already kept up to date.
            public void focusLost(FocusEvent e) {
                JTextField source = (JTextField) e.getSource();
                if (source.getText().trim().equals("")) {
                    source.setText(String.valueOf(Model.prefs.getInt("customSize", 450)));
                }
            }
        });
    }

    private void initComponents() {

        customActive = new JCheckBox();
        jLabel1 = new JLabel();
        customSize = new JTextField();

        // Both widgets start from the stored preferences, using the same defaults as the listeners
        // (false and 450).
        customActive.setSelected(Model.prefs.getBoolean("customBool", false));
        customActive.setText(Model.messages.getString("customSizeActivate"));

        jLabel1.setText(Model.messages.getString("customSizeWidth") + " : ");

        customSize.setText(String.valueOf(Model.prefs.getInt("customSize", 450)));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The checkbox sits above a row made of the label and an 87-pixel field; the space to the
        // right takes up any extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(customActive).add(layout.createSequentialGroup().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(customSize, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))).addContainerGap(199, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(customActive).addPreferredGap(LayoutStyle.UNRELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(customSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }
    private javax.swing.JCheckBox customActive;
    private javax.swing.JTextField customSize;
    private javax.swing.JLabel jLabel1;
}
