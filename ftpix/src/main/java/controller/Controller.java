/*
 * Wires the main FTPix window at startup. The constructor loads the saved picture and gallery XML
 * files from Model.dir into the model, passes the pictures to the view, shows the first page and
 * builds the preferences frame. It then registers anonymous listeners on the view's menu buttons,
 * status bar and search field, each forwarding to one view method. Upload and screenshot first
 * check through ftpSetUp that an FTP account is set, and stop there otherwise. The static
 * preferences field is assigned by the constructor and opened by the Preferences button.
 */
package controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import model.Model;

import view.View;
import view.preferences.PreferencesFrame;
import view.tools.FTPixError;

/**
 * Contrôleur de FTPix : charge les listes sauvegardées, crée la fenêtre de préférences
 * et relie les boutons de la vue aux actions correspondantes.
 */
public class Controller {

    /** Version affichée dans la boîte "A propos" */
    public static String version = "2.0";
    /** Nombre de photos affichées par page */
    public static int pagePictNum = 20;
    /** Fenêtre des préférences */
    public static PreferencesFrame preferences;

    /**
     * Kept so the anonymous listeners can reach the view after the constructor returns.
     */
    private View view;

    /**
     * Charge les photos et les galeries, les affiche et enregistre les écouteurs de la vue
     * @param viewParam la vue
     * @param model le modèle
     */
    public Controller(View viewParam, Model model) {
        view = viewParam;
        // Only FileNotFoundException is caught and logged; the constructor then goes on with
        // whatever the model holds, so the window still opens without saved lists.
        try {
            model.loadPictures(Model.dir + "/pictures2.xml");
            model.loadGalleries(Model.dir + "/galleries.xml");
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
        view.setViewablePictures(model.getPictures().getPictures());
        view.displayPictures(0, pagePictNum);
        view.displayGalleries();

        // Built after the view is filled, and stored statically so it is shared rather than
        // recreated on each click.
        preferences = new PreferencesFrame(view);

        initMenuListeners();
        initStatusListeners();
    }

    /** Relie les boutons du menu de gauche */
    private void initMenuListeners() {
        view.buttonPicturesActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Every menu button is deselected before the clicked one is selected; in the
                // reverse order the clicked button could be cleared again.
                view.deselectButtons();
                ((AbstractButton) e.getSource()).setSelected(true);
                view.viewPictures();
            }
        });
        view.buttonGalleriesActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view.deselectButtons();
                ((AbstractButton) e.getSource()).setSelected(true);
                view.viewGalleries();
            }
        });
        view.buttonUploadActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The FTP check runs on the event thread, so with no account the error shows and
                // no chooser thread is started.
                if (ftpSetUp()) {
                    // la file d'attente envoie dans le même thread : on ne bloque pas la fenêtre
                    new Thread(new Runnable() {
                        public void run() {
                            view.viewFileChooser();
                        }
                    }).start();
                }
            }
        });
        view.buttonScreenActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ftpSetUp()) {
                    view.takeScreenshot();
                }
            }
        });
        view.buttonPreferencesActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                preferences.setLocationRelativeTo(view);
                preferences.setVisible(true);
            }
        });
        view.buttonViewMoreActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view.viewMore();
            }
        });
        view.buttonViewLessActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view.viewLess();
            }
        });
        view.buttonAddGalleryActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view.addGallery();
            }
        });
    }

    /** Relie la barre d'état : diaporama, file d'attente et recherche */
    private void initStatusListeners() {
        view.buttonSlideShowAddActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view.startSlideshow();
            }
        });
        view.statusLabelMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                view.viewQueueTask();
            }
        });
        view.textFieldSearchFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                JTextField source = (JTextField) e.getSource();
                // The placeholder comes from the messages bundle and is compared ignoring case, so
                // a typed text equal to it in any case is also cleared on focus.
                if (source.getText().equalsIgnoreCase(Model.messages.getString("search"))) {
                    source.setText("");
                }
            }

            public void focusLost(FocusEvent e) {
                JTextField source = (JTextField) e.getSource();
                // Empty or whitespace-only text brings the placeholder back when focus leaves.
                if (source.getText().trim().equalsIgnoreCase("")) {
                    source.setText(Model.messages.getString("search"));
                }
            }
        });
        view.textFieldSearchKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // The search runs again on every key release, so results follow each keystroke.
                view.searchPictures();
            }
        });
    }

    /** Vérifie que le FTP est configuré, sinon demande de le configurer */
    private boolean ftpSetUp() {
        // The FTP account counts as unset when its toString() returns null; an FTPixError is
        // raised with the message, and false stops the caller's action.
        if (Model.ftp.toString() == null) {
            new FTPixError(Model.messages.getString("pleaseSetUpFTP"));
            return false;
        }
        return true;
    }
}
