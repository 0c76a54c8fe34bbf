/*
 * Builds the general settings page: it reads stored values into checkboxes, combo boxes and a text
 * field, places them by hand in a null layout, and then wires listeners that write each change
 * back to Model.prefs. Some changes also act at once on the View, such as showing the drop box,
 * refreshing the tray icon or clearing thumbnails. The constructor order matters: init fills and
 * selects every widget before addActionListeners attaches the listeners, so the initial selections
 * trigger no writes or dialogs.
 */
package view.preferences.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.Model;
import model.tools.Tools;

import view.View;

/* Panel des préférences générales */
public class AppPanel extends JPanel {

    private JComboBox prefLanguage;
    private JComboBox prefStyle;
    private JComboBox prefScreenFormat;
    private JCheckBox prefSystray;
    private JCheckBox prefDropBox;
    private JButton prefClearCache;
    private JTextField prefScreenDelay;
    private View view;

    public AppPanel(View view) {
        this.view = view;
        init();
        addActionListeners();
    }

    /*instancie les composants et les ajoute
     au panel, la géré la position à l'aide de JLabel et une variable*/
    public void init() {
        // Initial values are read from the user-root node named FTPix, while the listeners below
        // write to Model.prefs.
        Preferences prefs = Model.prefs;
        prefs = Preferences.userRoot();
        prefs = prefs.node("FTPix");
        setBackground(new Color(238, 238, 238));
        // With no layout manager, every child is positioned by the setBounds calls below, and the
        // panel size is set by hand at the end.
        setLayout(null);

        prefSystray = new JCheckBox(Model.messages.getString("ftpixSystray"));
        prefClearCache = new JButton(Model.messages.getString("clearCache"));
        prefDropBox = new JCheckBox(Model.messages.getString("displayDropBox"));
        prefLanguage = new JComboBox();
        prefStyle = new JComboBox();
        prefScreenFormat = new JComboBox();
        // Screen delay defaults to 50 when nothing is stored.
        prefScreenDelay = new JTextField(String.valueOf(prefs.getInt("screenDelay", 50)));

        JLabel prefLanguageLabel = new JLabel(Model.messages.getString("language") + ": ");
        JLabel prefStyleLabel = new JLabel(Model.messages.getString("style") + ": ");
        JLabel prefScreenFormatLabel = new JLabel(Model.messages.getString("screenFormat") + ": ");
        JLabel prefScreenDelayLabel = new JLabel(Model.messages.getString("screenDelay") + ": ");

        prefSystray.setSelected(prefs.getBoolean("sysTray", true));
        prefDropBox.setSelected(prefs.getBoolean("dropBox", true));
        prefSystray.setOpaque(false);
        prefDropBox.setOpaque(false);

        /* ajout des composants */
        add(prefSystray);
        add(prefClearCache);
        add(prefDropBox);
        add(prefLanguage);
        add(prefLanguageLabel);
        add(prefStyleLabel);
        add(prefStyle);
        add(prefScreenDelayLabel);
        add(prefScreenFormatLabel);
        add(prefScreenDelay);
        add(prefScreenFormat);

        // The first item added to an empty combo becomes its selection, so Français stays selected
        // whenever the stored language is neither en nor fr.
        prefLanguage.addItem("Français");
        prefLanguage.addItem("English");
        prefStyle.addItem("HUD");
        prefStyle.addItem("Classic");

        // Both lookups default to en, so English is selected when no language is stored.
        if (prefs.get("lan", "en").equalsIgnoreCase("en")) {
            prefLanguage.setSelectedItem("English");
        }
        if (prefs.get("lan", "en").equalsIgnoreCase("fr")) {
            prefLanguage.setSelectedItem("Français");
        }

        prefScreenFormat.addItem("png");
        prefScreenFormat.addItem("jpg");

        // On an uneditable combo, setSelectedItem with a value that is not in the list leaves the
        // current selection, so an unknown stored style or format falls back to the first item.
        prefStyle.setSelectedItem(prefs.get("style", "HUD"));
        prefScreenFormat.setSelectedItem(prefs.get("screenFormat", "png"));

        /* setUnBounds générique pour la liste d'éléments de préférence à afficher */
        Integer actualHeight = 5, marge = 15, ecart = 5;
        Integer espacement = 400;
        Dimension sizeL = prefLanguageLabel.getPreferredSize();
        Dimension sizeT = prefLanguage.getPreferredSize();
        prefLanguageLabel.setBounds(marge, actualHeight + ecart, sizeL.width, sizeL.height);
        // The language combo has a fixed width of 120 and starts right after its label.
        prefLanguage.setBounds(marge + sizeL.width, actualHeight, 120, sizeT.height);

        actualHeight += ecart + sizeT.height;

        sizeL = prefSystray.getPreferredSize();
        prefSystray.setBounds(marge, actualHeight + ecart, sizeL.width, sizeL.height);

        actualHeight += ecart + sizeL.height;

        sizeL = prefDropBox.getPreferredSize();
        prefDropBox.setBounds(marge, actualHeight + ecart, sizeL.width, sizeL.height);

        actualHeight += ecart + sizeL.height;

        sizeL = prefClearCache.getPreferredSize();
        prefClearCache.setBounds(marge, actualHeight + ecart, sizeL.width, sizeL.height);

        // A triple gap separates the checkbox and button block from the combo rows below.
        actualHeight += ecart * 3 + sizeL.height;

        sizeL = prefStyleLabel.getPreferredSize();
        sizeT = prefStyle.getPreferredSize();
        prefStyleLabel.setBounds(marge, actualHeight + ecart, sizeL.width, sizeL.height);
        prefStyle.setBounds(marge + sizeL.width, actualHeight, sizeL.width, sizeT.height);
        actualHeight += ecart * 3 + sizeT.height;

        sizeL = prefScreenFormatLabel.getPreferredSize();
        prefScreenFormatLabel.setBounds(marge, actualHeight + ecart, sizeL.width, sizeL.height);
        prefScreenFormat.setBounds(marge + sizeL.width, actualHeight, 80, sizeT.height);
        actualHeight += ecart * 3 + sizeT.height;

        sizeL = prefScreenDelayLabel.getPreferredSize();
        prefScreenDelayLabel.setBounds(marge, actualHeight + ecart, sizeL.width, sizeL.height);
        prefScreenDelay.setBounds(marge + sizeL.width, actualHeight, 80, sizeT.height);
        // Seven gaps plus the label height, then one more gap and label height, leave blank space
        // under the last row; with ecart at 5, that adds 40 pixels plus twice the label height.
        actualHeight += ecart * 7 + sizeL.height;

        actualHeight += ecart + sizeL.height;

        // The width is fixed at 450 and the height is the accumulated actualHeight;
        // PreferencesFrame reads this preferred height as the target of its resize animation.
        Dimension dim = new Dimension(450, actualHeight);

        this.setSize(dim);
        this.setPreferredSize(dim);
        this.setMinimumSize(dim);
    }

    /* écouteurs pour les clics sur les composants */
    public void addActionListeners() {
        prefLanguage.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Compares the chosen code with the stored one, so reselecting the current
                // language neither shows the message nor writes anything.
                String lan = Model.prefs.get("lan", "en");
                String selectedLan = "";
                JComboBox source = ((JComboBox) e.getSource());
                if (source.getSelectedItem().equals("Français")) {
                    selectedLan = "fr";
                }
                if (source.getSelectedItem().equals("English")) {
                    selectedLan = "en";
                }
                if (!selectedLan.equalsIgnoreCase(lan)) {
                    JOptionPane.showMessageDialog(null, Model.messages.getString("lanChange"));
                    Model.prefs.put("lan", selectedLan);
                }

            }
        });

        prefDropBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JCheckBox source = ((JCheckBox) e.getSource());
                Model.prefs.putBoolean("dropBox", source.isSelected());
                // Besides being stored, the drop box visibility follows the checkbox immediately.
                view.getDropBox().setVisible(source.isSelected());
            }
        });

        prefSystray.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JCheckBox source = ((JCheckBox) e.getSource());
                // The new value is stored before view.updateSystray runs.
                Model.prefs.putBoolean("sysTray", source.isSelected());
                view.updateSystray();
            }
        });

        prefClearCache.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Hands the work entirely to the view; nothing is stored.
                view.clearThumbnails();
            }
        });


        prefScreenFormat.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JComboBox source = ((JComboBox) e.getSource());
                Model.prefs.put("screenFormat", (String) source.getSelectedItem());
            }
        });

        prefScreenDelay.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                JTextField source = ((JTextField) e.getSource());
                // Runs on every key release: it parses what Tools.getOnlyNumerics returns, stores
                // it as screenDelay and writes the number back, so the field shows the value that
                // was stored.
                Integer value = Integer.valueOf(Tools.getOnlyNumerics(source.getText()));
                Model.prefs.putInt("screenDelay", value);
                source.setText(String.valueOf(value));
            }
        });

        prefStyle.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JComboBox source = ((JComboBox) e.getSource());
                // This listener only stores the chosen style name.
                Model.prefs.put("style", (String) source.getSelectedItem());
            }
        });
    }
}
