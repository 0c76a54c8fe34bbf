package model.queue.tasks;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import model.Model;
import model.PostedPicture;
import model.queue.Queue;
import model.queue.QueueTask;
import model.tools.Tools;
import model.xml.XMLPicturesHandler;

import org.xml.sax.SAXException;

/**
 * Met les photos de l'utilisateur à jour sur le FTP.
 */
public class SynchronizeTask extends QueueTask {

    /**
     * Local file uploaded to FTPix-sync under its own name. When the listing had no index.html,
     * synchronise() reassigns it to a temporary index.html, so getFileName() and getMax() then
     * describe that file.
     */
    File file;

    public SynchronizeTask(File fileToSend, Queue queue) {
        action = "synchronise";
        file = fileToSend;
        parent = queue;
        setActionLabel();
    }

    @Override
    public void doTask() throws IOException, ParserConfigurationException {
        synchronise();
    }

    @Override
    public String toString() {
        return actionLabel;
    }

    @Override
    public void setActionLabel() {
        actionLabel = Model.messages.getString("synchronizing");
    }

    /**
     * Runs inside FTPix-sync and returns to the parent folder at the end. Every listed file except
     * index.html and gal-* files is downloaded, merged into the local pictures and then deleted
     * from the server. The merged list is then uploaded under this task's file name.
     */
    public void synchronise() throws IOException, ParserConfigurationException {
        Model.ftp.createFolder("FTPix-sync");
        Model.ftp.changeDirectory("FTPix-sync");

        // Queued here, ahead of the SaveTask added at the end of this method.
        parent.add(new PaintPictsTask(parent));

        ArrayList<PostedPicture> ftpList = new ArrayList<PostedPicture>();
        // Entries are separated by \n, and blank entries are skipped below.
        String[] files = Model.ftp.listFiles().split("\n");

        boolean index = false;
        for (String s : files) {
            if(s.equalsIgnoreCase("index.html")) {index = true;}
            if (!s.trim().equalsIgnoreCase("") && !s.equalsIgnoreCase("index.html") && !s.startsWith("gal-")) {
                String downloadedFile = Model.tmpDir + "/downloaded-" + s;
                String url = Model.ftp.getUrl() + "FTPix-sync/" + s;
                File tmpFile = new File(downloadedFile);
                // The temp copy is recreated for each entry and removed when the JVM exits.
                if (tmpFile.exists()) {tmpFile.delete();}
                tmpFile.createNewFile();
                tmpFile.deleteOnExit();
                parent.setAction(Model.messages.getString("syncDownloadSave"));
                Tools.downloadUrlFile(url, downloadedFile);
                parent.setAction(actionLabel);

                // An empty download is not parsed, but the remote file is still deleted below.
                if(tmpFile.length() > 0) {
                    // picts-* files are read with the SAX handler. Any other name is read as an
                    // XMLEncoder list of PostedPicture.
                    if(s.startsWith("picts-")) {
                        try {
                            SAXParserFactory fabrique = SAXParserFactory.newInstance();
                            // Pas d'entités externes dans un fichier venant du FTP
                            fabrique.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            fabrique.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            SAXParser parseur = fabrique.newSAXParser();
                            XMLPicturesHandler gestionnaire = new XMLPicturesHandler();

                            parseur.parse(downloadedFile, gestionnaire);

                            ftpList.addAll(gestionnaire.getPictures());
                        } catch (SAXException ex) {
                            Logger.getLogger(QueueTask.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    else {
                        try {
                            // Throws NoSuchElementException for a file holding anything outside
                            // the allowed bean elements. It is caught below, and that file adds
                            // nothing to ftpList.
                            Tools.checkBeansFile(downloadedFile);
                            XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream(downloadedFile)));
                            ftpList.addAll((ArrayList<PostedPicture>)d.readObject());
                            d.close();
                        } catch (NoSuchElementException ex) {
                            System.out.println(ex.getMessage());
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            System.out.println(ex.getMessage());
                        }
                    }
                }
                // Runs whether or not the file was read, so a file that failed to parse is also
                // gone from the server after this pass.
                Model.ftp.deleteFile(s);
            }
        }

        mergeSaves(ftpList);
        
        // Saved first so pictures2.xml holds the merged list before it is copied into the upload
        // file.
        parent.getModel().savePictures();
        File picturesFile = new File(parent.getModel().getDir() + "/pictures2.xml");
        Tools.copy(picturesFile, file);
        uploadFile();
        file.delete();

        // An empty index.html is uploaded only when the listing did not contain one.
        if(!index) {
            file = new File(Model.tmpDir+"/"+"index.html");
            file.createNewFile();
            uploadFile();
            file.delete();
        }
        
        Model.ftp.parentDirectory();

        if(!Model.prefs.getBoolean("syncGal", true)) {
            parent.getModel().getGrowl().showNotification(Model.messages.getString("syncCompleteMessage"), Model.messages.getString("syncCompleteTitle"));
        }

        // Milliseconds since the epoch.
        parent.getModel().getPrefs().putLong("lastSync", new Date().getTime());

        parent.add(new SaveTask(parent));

    }

    /**
     * Merges by URL into the list returned by getPictures(), in place. A known URL is replaced
     * only when the FTP copy's lastEdit is strictly later, and the replacement moves to the end of
     * the list. Equal dates keep the local copy, and an unknown URL is appended. Later duplicates
     * in ftpList are compared against what earlier ones added.
     */
    private void mergeSaves(ArrayList<PostedPicture> ftpList) {
        ArrayList<PostedPicture> original = parent.getModel().getPictures().getPictures();

        boolean alreadyGot = false;
        for(PostedPicture ftpPict : ftpList) {
            alreadyGot = false;
            PostedPicture localPict = new PostedPicture();
            // Stops at the first local picture with the same URL.
            for(ListIterator<PostedPicture> li = original.listIterator(); li.hasNext() && !alreadyGot;) {
                PostedPicture savePict = li.next();
                if(ftpPict.getUrl().equals(savePict.getUrl())) {
                    alreadyGot = true;
                    localPict = savePict;
                }
                else {
                    alreadyGot = false;
                }
            }
            if(alreadyGot) {
                if(ftpPict.getLastEdit().after(localPict.getLastEdit())) {
                    original.remove(localPict);
                    localPict = ftpPict;
                    original.add(localPict);
                }
            }
            else {
                original.add(ftpPict);
            }
        }
    }

    public void uploadFile() throws IOException {
        Model.ftp.sendFile(file.getPath(), file.getName());
        parent.getModel().getGrowl().showNotification(file.getName(), Model.messages.getString("uploadComplete"));
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public long getMax() {
        // Returns 0 when the file is missing, for example once it has been uploaded and deleted.
        if(file != null && file.exists()) {
            return file.length();
        }
        else {
            return 0;
        }
    }
}
