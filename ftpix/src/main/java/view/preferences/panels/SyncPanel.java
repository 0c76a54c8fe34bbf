/*
 * Synchronisation preference panel with two checkboxes stored as booleans, a button that starts a
 * synchronisation through the View, and a label with the last sync time. Initial states come from
 * Model.prefs in initComponents. The listeners attached afterwards write each change at once.
 */
package view.preferences.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import model.Model;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import view.View;

/**
 * Panel des préférences de synchronisation : synchronisation automatique,
 * synchronisation des galeries, synchronisation immédiate et date de la
 * dernière synchronisation.
 */
public class SyncPanel extends JPanel {

    private View view;

    public SyncPanel(View view) {
        // The view is assigned before the listeners exist, and only those listeners read it.
        this.view = view;
        initComponents();
        addActionListeners();
    }

    /** Enregistre chaque choix dès qu'il est fait */
    public void addActionListeners() {
        autoSynchro.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The preference is stored before updateAutoSynchro runs, so it already matches
                // the checkbox when the model is notified.
                Model.prefs.putBoolean("autoSynchro", autoSynchro.isSelected());
                view.getModel().updateAutoSynchro();
            }
        });
        syncGal.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Model.prefs.putBoolean("syncGal", syncGal.isSelected());
            }
        });
        syncNow.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // This only starts a synchronisation; the last-sync label is not touched here.
                view.synchroniseFtp();
            }
        });
    }

    private void initComponents() {
        autoSynchro = new JCheckBox(Model.messages.getString("autoSynchroActivate"));
        syncGal = new JCheckBox(Model.messages.getString("syncGalleries"));
        syncNow = new JButton(Model.messages.getString("syncNow"));
        lastSync = new JLabel();

        autoSynchro.setSelected(Model.prefs.getBoolean("autoSynchro", false));
        syncGal.setSelected(Model.prefs.getBoolean("syncGal", true));
        /* lastSync : millisecondes depuis 1970, 0 si jamais synchronisé */
        long last = Model.prefs.getLong("lastSync", 0);
        // For example, last = 0 gives the lastSync text, " : ", then the lastSyncNever text. Any
        // other value is shown as a medium date with a short time in the default locale. The text
        // is computed only here, at construction.
        lastSync.setText(Model.messages.getString("lastSync") + " : "
                + (last == 0 ? Model.messages.getString("lastSyncNever") : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(last))));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, all four widgets sit in one left-aligned column.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(autoSynchro).add(syncGal).add(lastSync).add(syncNow)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Vertically, a larger gap separates the two checkboxes from the label and the button.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(autoSynchro).addPreferredGap(LayoutStyle.RELATED).add(syncGal).addPreferredGap(LayoutStyle.UNRELATED).add(lastSync).addPreferredGap(LayoutStyle.RELATED).add(syncNow).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }
    private javax.swing.JCheckBox autoSynchro;
    private javax.swing.JCheckBox syncGal;
    private javax.swing.JButton syncNow;
    private javax.swing.JLabel lastSync;
}
