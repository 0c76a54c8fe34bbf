/*
 * Panel showing the running version and a button that launches the updater as a separate Java
 * process. A click calls launchUpdater, which builds a command line from this class's code
 * location and the running JVM. It then starts the child without waiting for it and logs any
 * failure.
 */
package view.preferences.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import model.Model;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import controller.Controller;

/**
 * Panel des mises à jour : version en cours et lancement du programme de mise
 * à jour.
 */
public class UpdatesPanel extends JPanel {

    public UpdatesPanel() {
        initComponents();
        addActionListeners();
    }

    /** Lance la mise à jour au clic sur le bouton */
    public void addActionListeners() {
        update.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                launchUpdater();
            }
        });
    }

    /**
     * Lance autoupdater.Main dans son propre processus, depuis le dossier qui
     * contient FTPix.jar (le programme de mise à jour travaille dans son
     * dossier courant)
     */
    public void launchUpdater() {
        try {
            // The code-source location of this class is converted to a file; toURI can throw the
            // URISyntaxException caught below.
            File jar = new File(UpdatesPanel.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // This uses the same runtime as the current process: with java.home set to /opt/jre,
            // it gives /opt/jre/bin/java on Unix.
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // The jar comes first, followed by the current class path, so the JVM looks up classes
            // in the jar before the later entries.
            String classPath = jar.getPath() + File.pathSeparator + System.getProperty("java.class.path");
            // inheritIO hands the child this process's standard streams. start() returns at once,
            // and the Process object is not kept.
            new ProcessBuilder(java, "-cp", classPath, "autoupdater.Main").directory(jar.getParentFile()).inheritIO().start();
        } catch (URISyntaxException ex) {
            // Only the exception is logged, with no message, and the panel shows nothing to the
            // user.
            Logger.getLogger(UpdatesPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(UpdatesPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void initComponents() {
        // The version text is fixed when the panel is built.
        version = new JLabel(Model.messages.getString("currentVersion") + " : " + Controller.version);
        update = new JButton(Model.messages.getString("checkUpdates"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(version).add(update)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(version).addPreferredGap(LayoutStyle.UNRELATED).add(update).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }
    private javax.swing.JLabel version;
    private javax.swing.JButton update;
}
