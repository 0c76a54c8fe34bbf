package model.queue.tasks;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import javax.xml.parsers.ParserConfigurationException;

import model.Model;
import model.galleries.Gallery;
import model.queue.Queue;
import model.queue.QueueTask;
import model.tools.Tools;

/**
 * Task which synchronize serializable gallery XML File
 */
public class SynchronizeGalTask extends QueueTask {

    /**
     * The file changes during the task: first the gallery upload, then index.html. getFileName and
     * getMax report whichever is current.
     */
    File file;

    public SynchronizeGalTask(File fileToSend, Queue queue) {
        this.action = "synchroniseGals";
        this.file = fileToSend;
        this.parent = queue;
        setActionLabel();
    }

    @Override
    public void doTask() throws IOException, ParserConfigurationException {
        synchroniseGalleries();
    }

    @Override
    public String toString() {
        return actionLabel;
    }

    @Override
    public void setActionLabel() {
        actionLabel = Model.messages.getString("synchronizingGals");
    }

    /**
     * Synchronises gallery arrays between the local folder and the
     * FTPix-sync folder on the FTP server; steps are:
     * 
     * - reading the gal- files of the FTPix-sync folder into an array list
     * 
     * - merging of this arraylist with the one saved localy
     * 
     * - saving of the new merged arraylist both local and remote
     */
    public void synchroniseGalleries() throws IOException {

        // The result is ignored, because false also means the folder already exists. createFolder
        // never enters the folder, so the change of directory below is always needed.
        Model.ftp.createFolder("FTPix-sync");
        Model.ftp.changeDirectory("FTPix-sync");
        parent.add(new PaintGalsTask(parent));
        
        // galleries list read from the sync folder
        ArrayList<Gallery> ftpList = new ArrayList<Gallery>();

        // The listing is split on newlines; blank entries are skipped by the test below.
        String[] files = Model.ftp.listFiles().split("\n");

        boolean index = false;

        // looping on files to find index.html and download the gal- files
        for (String s : files) {

            if (s.equalsIgnoreCase("index.html")) {
                index = true;
            }
            // Only "gal-" files are galleries; index.html and other files are left alone.
            if ((!s.trim().equalsIgnoreCase(""))
                    && (!s.equalsIgnoreCase("index.html"))
                    && (s.startsWith("gal-"))) {

                // Each gallery file is fetched over HTTP from the session url plus "FTPix-sync/".
                // That url must therefore serve the FTP folder.
                String downloadedFile = Model.tmpDir + "/downloaded-" + s;
                String url = Model.ftp.getUrl() + "FTPix-sync/" + s;

                File tmpFile = new File(downloadedFile);

                // A copy left from an earlier run is removed first, so its old content cannot be
                // decoded.
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }

                tmpFile.createNewFile();
                tmpFile.deleteOnExit();

                // The queue label shows the download step and is restored afterwards.
                parent.setAction(Model.messages.getString("syncDownloadSave"));
                Tools.downloadUrlFile(url, downloadedFile);
                parent.setAction(actionLabel);

                // Empty downloads are not decoded.
                if (tmpFile.length() > 0) {
                    try {
                        Tools.checkBeansFile(downloadedFile);
                        XMLDecoder d = new XMLDecoder(
                                new BufferedInputStream(
                                new FileInputStream(downloadedFile)));

                        // The file must hold an ArrayList<Gallery> as its first object. Any other
                        // type throws ClassCastException, which is not caught here.
                        ftpList.addAll((ArrayList<Gallery>) d.readObject());
                        d.close();

                    } catch (NoSuchElementException ex) {
                        System.out.println(ex.getMessage());
                        // do nothing, if empty or refused
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        System.out.println(ex.getMessage());
                    }
                }

                // Every remote gal- file is deleted once read, whether it decoded or not. The
                // merged list uploaded below takes their place under this application's own name.
                Model.ftp.getSession().deleteFile(s);
            }
        }

        // merging saved galleries list with the downloaded gallery list
        mergeSavesGals(ftpList);

        // saving merged list
        parent.getModel().saveGalleries();

        // copying the saved file to the upload file
        File galleriesFile = new File(parent.getModel().getDir() + "/galleries.xml");
        // The upload name comes from the appId preference ("gal-0.xml" when it is unset).
        file = new File(Model.tmpDir + "/" + "gal-" + Model.prefs.get("appId", "0") + ".xml");

        Tools.copy(galleriesFile, file);
        uploadFile();
        // Deleting the local copy makes getMax return 0 from here on.
        file.delete();

        // creating index file
        if (!index) {
            // An empty index.html is created only when the listing had none.
            file = new File(Model.tmpDir + "/" + "index.html");
            file.createNewFile();
            uploadFile();
            file.delete();
        }

        // Returning to the parent restores the working directory that was in use before the task.
        Model.ftp.parentDirectory();

        parent.getModel().getGrowl().showNotification(Model.messages.getString("syncCompleteMessage"),
                Model.messages.getString("syncCompleteTitle"));

        parent.add(new SaveGalTask(parent));
    }

    /**
     * Uploads the task's current file
     */
    public void uploadFile() throws IOException {

        Model.ftp.sendFile(file.getPath(), file.getName());

        parent.getModel().getGrowl().showNotification(file.getName(), Model.messages.getString("uploadComplete"));
    }

    /**
     * Merges local timestamp with remote timestamp on storing the latest one;
     * if the remote gallery is not found locally, it is added
     * 
     * @param ftpList galleries list of the FTP server
     */
    private void mergeSavesGals(ArrayList<Gallery> ftpList) {

        // The merge changes the model's own list in place.
        ArrayList<Gallery> original = parent.getModel().getGalleries();

        boolean alreadyGot = false;

        for (Gallery ftpGal : ftpList) {
            alreadyGot = false;
            // This placeholder is replaced whenever a match is found, and only read in that case.
            Gallery localGal = new Gallery();
            ListIterator<Gallery> li = original.listIterator();
            while ((li.hasNext()) && (!alreadyGot)) {
                Gallery saveGal = li.next();
                // Galleries are matched by their creation date, which serves as their identity
                // across machines.
                if (ftpGal.getDate().equals(saveGal.getDate())) {
                    alreadyGot = true;
                    localGal = saveGal;
                } else {
                    alreadyGot = false;
                }
            }

            if (alreadyGot) {
                // The remote copy wins only when it is strictly newer; equal timestamps keep the
                // local one.
                if (ftpGal.getLastEdit().after(localGal.getLastEdit())) {
                    // Removing and then adding moves the replaced gallery to the end of the list.
                    original.remove(localGal);
                    localGal = ftpGal;
                    original.add(localGal);
                }
            } else {
                original.add(ftpGal);
            }
        }
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public long getMax() {
        // Returns 0 when there is no file or it has already been deleted.
        if ((file != null) && (file.exists())) {
            return file.length();
        } else {
            return 0;
        }
    }
}
