/*
 * Accepts drops that carry a list of files and passes them to the model for upload. canImport only
 * checks for the file-list flavor. importData repeats that check, copies the dropped list into an
 * array and starts the upload on a new thread, so the drop returns at once. Errors while reading
 * the drop or during the upload are only logged.
 */
package view.tools;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.TransferHandler;

import model.Model;

/**
 * Reçoit les fichiers déposés sur un composant et les envoie au modèle
 */
public class MyFileTransferHandler extends TransferHandler {

    /**
     * Model that receives each dropped batch, set once by the constructor.
     */
    private Model model;

    public MyFileTransferHandler(Model model) {
        this.model = model;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        try {
            // The file-list flavor gives a List of File. Copying it into an array hands the thread
            // its own fixed batch.
            List<File> list = (List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            final File[] files = list.toArray(new File[list.size()]);
            /* l'envoi est long : on le fait hors du thread graphique */
            new Thread(new Runnable() {

                public void run() {
                    try {
                        model.uploadFiles(files);
                    } catch (IOException ex) {
                        Logger.getLogger(MyFileTransferHandler.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }).start();
            // true means the drop was accepted, not that the upload worked: a failure inside the
            // thread is only logged.
            return true;
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(MyFileTransferHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(MyFileTransferHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only when the dropped data could not be read in the file-list flavor.
        return false;
    }
}
