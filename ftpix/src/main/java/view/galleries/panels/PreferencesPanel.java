/*
 * Edits one gallery's settings in a panel whose fields are filled from a Gallery at construction
 * and whose listeners write changes straight back into that same Gallery object. The constructor
 * must build the components before wiring the listeners, since every listener refers to them. Name
 * and file name are committed when their fields lose focus, and the file name is first checked for
 * an .html or .php ending. The lightbox box is committed on each click. Deleting flags the
 * gallery, clears its pictures and links, queues a PaintGalsTask and a SaveGalTask on the shared
 * Model.queue, then closes the owning frame.
 */
package view.galleries.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.LayoutStyle.ComponentPlacement;

import model.Model;
import model.galleries.Gallery;
import model.queue.QueueTask;
import model.queue.tasks.PaintGalsTask;
import model.queue.tasks.SaveGalTask;
import model.tools.Tools;

import view.notifications.Notification;

public class PreferencesPanel extends javax.swing.JPanel {

    /**
     * Gallery edited in place: each listener writes into this object directly, so the panel itself
     * offers no cancel step.
     */
    private Gallery gal;
    /**
     * Frame that owns the file-name confirmation dialog and is disposed after a confirmed delete.
     */
    private JFrame parent;

    /** Creates new form PreferencesPanel */
    public PreferencesPanel(Gallery gal, JFrame parent) {
        // gal must be assigned before initComponents, because that method reads the gallery's
        // name, flags, file name and URL to fill the fields.
        this.gal = gal;

        initComponents();
        // The Cooliris box is built, filled and given a listener, but stays hidden, so its flag
        // can't be changed from this panel.
        cooliris.setVisible(false);
        this.parent = parent;
        // A null URL or one that is only whitespace disables the browser button; its listener
        // repeats the same check.
        if (this.gal.getUrl() == null || this.gal.getUrl().trim().equalsIgnoreCase("")) {
            buttonAddress.setEnabled(false);
        }
        // Listeners are attached only after initComponents, since each one uses a component that
        // would still be null before it.
        actionListeners();
    }

    /**
     * This method delete a gallery, with confirmation dialog.
     */
    public void deleteGal() {
        // Nothing changes unless the user picks Yes; No or closing the dialog leaves the gallery
        // untouched.
        if (JOptionPane.showConfirmDialog(this, Model.messages.getString("galDelete"), "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            gal.setDeleted(true);

            gal.setPictures(null);
            gal.setLinks(null);

            // The PaintGalsTask is added before the SaveGalTask, and the queue is started only
            // once both are in.
            QueueTask task = new PaintGalsTask(Model.queue);
            Model.queue.add(task);

            task = new SaveGalTask(Model.queue);
            Model.queue.add(task);

            Model.queue.startQueue();
            // The frame closes only on a Yes answer and only after both tasks have been queued.
            parent.dispose();
        }
    }

    /**
     * This method add action listeners to buttons of the dialog
     */
    public void actionListeners() {
        cooliris.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                gal.setCooliris(cooliris.isSelected());
            }
        });

        lightBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                gal.setLightbox(lightBox.isSelected());
            }
        });

        galFileName.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                // answer starts at 0, which equals JOptionPane.OK_OPTION and YES_OPTION, so when
                // no warning is shown the typed name is accepted without asking.
                boolean found = false;
                int answer = 0;
                String error = "";

                // Example: stored "index.html", typed "gallery.htm" differs and has neither
                // ending, so the warning appears; typed "gallery.php" is saved silently. endsWith
                // is case-sensitive, so "gallery.HTML" also warns, while a name differing from the
                // stored one only in case skips the check.
                if (!galFileName.getText().equalsIgnoreCase(gal.getFileName())
                        && !galFileName.getText().endsWith(".html")
                        && !galFileName.getText().endsWith(".php")) {
                    if (found) {
                        error += "\n";
                    }
                    found = true;
                    error += Model.messages.getString("galFilenameExtension");
                }

                if (found) {
                    error += "\n" + Model.messages.getString("saveAnyway");
                    answer = JOptionPane.showConfirmDialog(parent, error, "", JOptionPane.YES_NO_OPTION);
                }

                // Yes stores the text; No or closing the dialog (answer 1 or -1) puts the stored
                // file name back into the field.
                if (answer == JOptionPane.OK_OPTION) {
                    gal.setFileName(galFileName.getText());
                } else {
                    galFileName.setText(gal.getFileName());
                }
            }
        });

        galName.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                // The name is stored on every focus loss without any check, so empty text is saved
                // as well.
                gal.setName(galName.getText());
            }
        });

        address.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Clicks on an empty or blank field do nothing.
                if (!address.getText().trim().equalsIgnoreCase("")) {
                    address.setSelectionStart(0);
                    address.setSelectionEnd(address.getText().length());
                    // The clipboard gets gal.getUrl(), not the field text; both match only because
                    // the field was filled from that URL at construction.
                    Tools.copyClipBoard(gal.getUrl());
                    new Notification(address, Model.messages.getString("galURLCopied"));
                }
            }
        });

        buttonAddress.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (gal.getUrl() != null && !gal.getUrl().trim().equalsIgnoreCase("")) {
                    Tools.browseUrl(gal.getUrl());
                }

            }
        });

        buttonDelete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // invokeLater lets the button's click event finish before the modal confirmation
                // dialog from deleteGal opens.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        deleteGal();
                    }
                });
            }
        });

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labelName = new javax.swing.JLabel();
        galName = new javax.swing.JTextField();
        lightBox = new javax.swing.JCheckBox();
        cooliris = new javax.swing.JCheckBox();
        labelFileName = new javax.swing.JLabel();
        galFileName = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        address = new javax.swing.JTextField();
        buttonAddress = new javax.swing.JButton();
        buttonDelete = new javax.swing.JButton();

        labelName.setText(Model.messages.getString("galName")+": ");

        // Each field is filled once from gal here; changes made to the gallery elsewhere won't
        // show until a new panel is built.
        galName.setText(gal.getName());

        lightBox.setSelected(gal.isLightbox());
        lightBox.setText(Model.messages.getString("useLightBox"));

        cooliris.setSelected(gal.isCooliris());
        cooliris.setText(Model.messages.getString("useCooliris"));

        labelFileName.setText(Model.messages.getString("galFileName")+": ");

        galFileName.setText(gal.getFileName());
        galFileName.setName("filename"); // NOI18N

        jLabel1.setText(Model.messages.getString("galUrl"));

        // Read-only, so the URL can only be selected and copied through the click listener, never
        // edited.
        address.setEditable(false);
        address.setText(gal.getUrl());

        buttonAddress.setText(Model.messages.getString("viewInBrowser"));

        buttonDelete.setText(Model.messages.getString("galDelete"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The three text fields share a default width of 364 and stretch up to Short.MAX_VALUE;
        // the check boxes sit in the text columns and both buttons are right-aligned.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(labelFileName)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(galFileName, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                                    .addComponent(cooliris)))
                            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(labelName)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(galName, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE))
                            .addComponent(buttonAddress, Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(lightBox)
                                    .addComponent(address, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE))))
                        .addContainerGap())
                    .addComponent(buttonDelete, Alignment.TRAILING))));
        // Name, file name and URL rows align on their baselines with 18-pixel gaps; below the
        // browser button, the lightbox and Cooliris boxes stack beside the right-aligned delete
        // button.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(labelName)
                    .addComponent(galName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(labelFileName)
                    .addComponent(galFileName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(address, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(buttonAddress)
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(7, 7, 7)
                        .addComponent(lightBox)
                        .addPreferredGap(ComponentPlacement.RELATED, 73, Short.MAX_VALUE)
                        .addComponent(cooliris)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(buttonDelete)))));
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField address;
    private javax.swing.JButton buttonAddress;
    private javax.swing.JButton buttonDelete;
    private javax.swing.JCheckBox cooliris;
    private javax.swing.JTextField galFileName;
    private javax.swing.JTextField galName;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel labelFileName;
    private javax.swing.JLabel labelName;
    private javax.swing.JCheckBox lightBox;
    // End of variables declaration//GEN-END:variables
}
