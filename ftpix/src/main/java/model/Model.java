/*
 * Holds the application's shared state in static fields: storage folders, picture list, galleries,
 * FTP session, task queue, preferences and localized messages. The constructor picks folders for
 * the running system, creates them, loads or writes the FTP session, and only then builds the
 * queue. Static helpers that touch the queue, such as setFtp, therefore need a Model built first.
 * Picture and gallery saves write a temporary file first and then swap it in place of the real
 * one. Uploads run uploadFiles, then resizeAndAddToQueue, which writes scaled copies into tmpDir
 * and queues send, add and save tasks before the queue is started.
 */
package model;

import exceptions.LogInException;
import exceptions.LogOutException;
import exceptions.WrongUrlException;

import java.awt.Image;
import java.awt.Toolkit;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import model.galleries.Gallery;
import model.notifications.Growl;
import model.notifications.GrowlDummy;
import model.notifications.GrowlNotification;
import model.pictures.PictureList;
import model.queue.Queue;
import model.queue.QueueTask;
import model.queue.tasks.AddPictureTask;
import model.queue.tasks.PaintPictsTask;
import model.queue.tasks.SaveTask;
import model.queue.tasks.SendTask;
import model.synchronisation.AutoSynchro;
import model.tools.StringOperation;
import model.tools.Tools;
import model.xml.XMLPictureSave;
import model.xml.XMLPicturesHandler;

import org.xml.sax.SAXException;

import view.tools.FTPixError;

/**
 * Classe du modèle, contenant toutes les données
 */
public class Model {

    /**
     * Dossier des différents fichiers (dont la liste des galeries et des
     * photos)
     */
    public static String dir = "svg";
    /**
     * Dossier des miniatures
     */
    public static String cache = "cache";
    /**
     * Dossier temporaire
     */
    public static String tmpDir = "tmp";
    /**
     * Liste des photos
     */
    public static PictureList pictures;
    /**
     * Liste des galeries
     */
    public static ArrayList<Gallery> galleries = new ArrayList<Gallery>();
    /**
     * Session ftp
     */
    public static SessionFTP ftp = new SessionFTP();
    /**
     * File d'attente des actions (envoie de photos...)
     */
    public static Queue queue;
    /**
     * Préférences
     */
    public static Preferences prefs;
    /**
     * Objet Growl
     */
    private Growl growl;
    /**
     * Objet pour la synchronisation automatique
     */
    private AutoSynchro synchro;
    /**
     * Ressources du programme
     */
    public static ResourceBundle messages;
    /**
     * System d'exécution du programme (mac, win ou other)
     */
    public static String SYSTEM;
    /**
     * URL de base de l'API communautaire
     */
    public static String communityBaseUrl = "http://community.example/api/";

    /**
     * Steps run in a fixed order. Preferences come first, because appId feeds the Mac temp folder
     * and PictureList. The folder choice comes next, since every later path is built from dir,
     * cache and tmpDir. On Windows the three folders keep their relative defaults, so they resolve
     * against the working directory.
     */
    public Model() {

        System.out.println(new Date());

        prefs = Preferences.userRoot();
        prefs = prefs.node("FTPix");

        // An appId of "0" means none was stored yet; the current time in milliseconds is saved
        // once and reused by every later start.
        if (prefs.get("appId", "0").equalsIgnoreCase("0")) {
            Date appId = new Date();
            prefs.put("appId", String.valueOf(appId.getTime()));
        }

        // Only the lowercase os.name prefix is tested, "mac" first and then "win"; any other
        // system gets a hidden .FTPix folder in the home directory.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            dir = System.getProperty("user.home") + "/Library/Preferences/FTPix/svg";
            cache = System.getProperty("user.home") + "/Library/Caches/FTPix";
            SYSTEM = "mac";
            // Suffixing the appId gives each installation its own folder under /tmp.
            tmpDir = "/tmp/ftpix-" + prefs.get("appId", "0");

        } else if(System.getProperty("os.name").toLowerCase().startsWith("win")){
            SYSTEM = "win";
        }else {
            dir = System.getProperty("user.home") + "/.FTPix/svg";
            cache = System.getProperty("user.home") + "/.FTPix/cache";
            tmpDir = System.getProperty("user.home") + "/.FTPix/tmp";
            SYSTEM = "other";
        }
        // Runs after the system branch so it targets the final tmpDir, and before the folder
        // creation below.
        Tools.clearFolder(tmpDir);
        // Language comes from the "lan" preference, default "en"; messages must be loaded before
        // uploadFiles reads error texts from it.
        Locale currentLocale = new Locale(prefs.get("lan", "en"));
        messages = ResourceBundle.getBundle("lan/MessagesBundle", currentLocale);
        
        pictures = new PictureList(prefs.get("appId", "0"), dir); //ouvre le fichier XML et importe les photos dans la liste

        try {
            File tmp = new File(dir);

            if (!tmp.exists()) {
                tmp.mkdirs();
            }

            tmp = new File(cache);

            if (!tmp.exists()) {
                tmp.mkdirs();
            }

            File tmpFolder = new File(tmpDir);

            if (!tmpFolder.exists()) {
                tmpFolder.mkdirs();
            }

            // On the first run ftp.xml is created and filled with the default session; later runs
            // replace the static ftp with the decoded one.
            tmp = new File(dir + "/ftp.xml");

            if (!tmp.exists()) {
                tmp.createNewFile();
                saveFTP();
            } else {
                loadFTP();
            }   

            // Built after loadFTP so the queue starts with the stored session rather than the
            // default one.
            queue = new Queue(ftp, this);

            // The constructor only ensures pictures2.xml exists, writing the current list into a
            // new file; it does not parse the file itself.
            tmp = new File(dir + "/pictures2.xml");

            if (!tmp.exists()) {
                tmp.createNewFile();
                savePictures();
            }
            
            if(Tools.isMac())
                growl = new GrowlNotification();
            else
                growl = new GrowlDummy();
        } catch (IOException ex) {
            // Any IOException above is only logged; fields assigned after the failing step, such
            // as queue or growl, are then left unset.
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Created last, once preferences and folders are ready; updateAutoSynchro then starts or
        // stops it from the "autoSynchro" preference.
        synchro = new AutoSynchro(this);
        updateAutoSynchro();
    }

    /**
     * Getter pour la liste des photos
     * @return la liste des photos
     */
    public PictureList getPictures() {
        return pictures;
    }

    /**
     * Getter pour la liste des actions en attente
     * @return la liste des actions en attente
     */
    public Queue getQueue() {
        return queue;
    }

    /**
     * Sauvegarde la session ftp
     * @throws FileNotFoundException
     */
    public static void saveFTP() throws FileNotFoundException {
        // Static so setFtp can persist a new session; XMLEncoder writes the whole static ftp bean,
        // overwriting ftp.xml. A missing folder only logs the FileNotFoundException.
        try {
            XMLEncoder e = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(dir + "/ftp.xml")));
            e.writeObject(ftp);
            e.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Charge la session ftp
     * @throws FileNotFoundException
     */
    public void loadFTP() throws FileNotFoundException {
        // Opening the file can throw FileNotFoundException to the caller. XMLDecoder.readObject
        // throws ArrayIndexOutOfBoundsException when the file holds no object, and a failed cast
        // means another type; both keep the current session.
        XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream(dir + "/ftp.xml")));
        try {
            ftp = (SessionFTP) d.readObject();
        } catch (ArrayIndexOutOfBoundsException | ClassCastException ex) {
            // fichier illisible : la session par défaut est gardée
        }
        d.close();
    }

    /**
     * Sauvegarde la liste des photos
     * @throws FileNotFoundException
     */
    public void savePictures() throws FileNotFoundException {
        boolean created = false;
        try {
            // Sorting by PostedPicture.compareTo and then reversing puts the newest date first;
            // this reorders the shared list in place, not only the file.
            Collections.sort(pictures.getPictures());
            Collections.reverse(pictures.getPictures());

            // The list is written to ~pictures2.xml first, so pictures2.xml is only touched by the
            // swap in the finally block.
            File tmp = new File(dir + "/~pictures2.xml");

            if (tmp.exists()) {
                tmp.delete();
            }
            // created turns true as soon as the temporary file exists, and the swap below depends
            // only on this flag.
            created = tmp.createNewFile();

            XMLPictureSave.pictureSaving(tmp, pictures.getPictures());
        } catch (IOException ex) {
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            File f = new File(dir + "/~pictures2.xml");
            File f2 = new File(dir + "/pictures2.xml");

            // le fichier enregistré n'est remplacé que si le fichier temporaire a pu être créé
            if (created) {
                // The old file is deleted first because File.renameTo may fail when the target
                // already exists on some platforms.
                if (f2.exists()) {
                    f2.delete();
                }

                f.renameTo(f2);
            }
        }



    }

    /**
     * Charge la liste des photos
     * @throws FileNotFoundException
     */
    public void loadPictures(String file) throws FileNotFoundException {
        // Parses the given file with SAX, letting XMLPicturesHandler collect the pictures, then
        // replaces the shared list. Parse, IO and configuration errors are only logged and leave
        // the list as it was.
        try {
            System.out.println("Loading: " + file);
            //Récupération d'une instance de notre fabrique de parseurs
            SAXParserFactory fabrique = SAXParserFactory.newInstance();
            // External general and parameter entities are turned off so the parser does not load
            // content from outside the file.
            fabrique.setFeature("http://xml.org/sax/features/external-general-entities", false);
            fabrique.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parseur = fabrique.newSAXParser();
            File fichier = new File(file);
            XMLPicturesHandler gestionnaire = new XMLPicturesHandler();
            parseur.parse(fichier, gestionnaire);


            pictures.setPictures(gestionnaire.getPictures());
            System.out.println("Success !");

            File f = new File(dir + "/pictures.xml");

            // An empty result with a legacy pictures.xml present triggers a one-time import.
            // loadOldSave decodes and re-saves the file, and the rename to pictures.xml.old keeps
            // it from being imported again.
            if (pictures.getPictures().size() == 0 && f.exists()) {
                loadOldSave(f);

                f.renameTo(new File(dir + "/pictures.xml.old"));
            }
        } catch (IOException ex) {
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SAXException ex) {
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
        }


    }

    /**
     * En cas d'erreur, charge un backup de la liste de photos
     */
    public void loadBackupPictures(Exception ex, String file) {
        // Prints the error, then retries only when the failed file is dir/pictures.xml, compared
        // without case: it loads ~pictures.xml and saves the list back through savePictures.
        System.out.println(ex.getMessage());
        System.out.println("Fail :(");
        if (file.equalsIgnoreCase(dir + "/pictures.xml")) {
            try {
                loadPictures(dir + "/~pictures.xml");
                savePictures();
            } catch (FileNotFoundException ex1) {
                Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex1);
            }
        }
    }

    /**
     * Charge la liste des galeries
     * @param file
     * @throws FileNotFoundException
     */
    public void loadGalleries(String file) throws FileNotFoundException {

        // galleries.xml is created and filled with the current list whenever it is missing,
        // whatever file is asked for.
        File tmp = new File(dir + "/galleries.xml");

        if (!tmp.exists()) {
            try {
                tmp.createNewFile();
                saveGalleries();
            } catch (IOException ex) {
                Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        try {
            System.out.println("Loading: " + file);
            // FileNotFoundException is an IOException, so a missing file takes the same fallback
            // as a corrupt one.
            XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)));
            // The cast checks only that the object is an ArrayList; its element types are not
            // checked here.
            ArrayList<Gallery> tmpGal = (ArrayList<Gallery>) d.readObject();
            d.close();
            // galleries is replaced only after a full decode, so any failure keeps the previous
            // list.
            galleries = tmpGal;

            System.out.println("Success !");
        } catch (java.util.NoSuchElementException ex) {
            loadBackupGalleries(ex, file);
        } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
            loadBackupGalleries(ex, file);
        } catch (java.io.IOException ex) {
            loadBackupGalleries(ex, file);
        } catch (java.lang.ClassCastException ex) {
            loadBackupGalleries(ex, file);
        }

    }

    /**
     * En cas d'erreur, charge un backup de la liste des galeries
     */
    public void loadBackupGalleries(Exception ex, String file) {
        System.out.println(ex.getMessage());
        System.out.println("Fail :(");
        // Only the main galleries.xml falls back. The retry passes ~galleries.xml, which fails
        // this test, so a broken backup stops after one attempt instead of looping.
        if (file.equalsIgnoreCase(dir + "/galleries.xml")) {
            try {
                loadGalleries(dir + "/~galleries.xml");
                saveGalleries();
            } catch (FileNotFoundException ex1) {
                Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex1);
            }
        }
    }

    /**
     * Sauvegarde la liste des galeries
     */
    public void saveGalleries() {
        boolean saved = false;
        try {
            // Opening the stream truncates ~galleries.xml at once; the list is then sorted in
            // place by Gallery's natural order and reversed before it is encoded.
            FileOutputStream saveBackup = new FileOutputStream(dir + "/~galleries.xml");
            Collections.sort(galleries);
            Collections.reverse(galleries);
            XMLEncoder e = new XMLEncoder(
                    new BufferedOutputStream(saveBackup));
            e.writeObject(galleries);
            e.close();
            // Set only after the encoder is closed, so an unopened temporary file never replaces
            // galleries.xml.
            saved = true;
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
        } finally {

            File f = new File(dir + "/~galleries.xml");
            File f2 = new File(dir + "/galleries.xml");

            // le fichier enregistré n'est remplacé que si le fichier temporaire a pu être écrit
            if (saved) {
                if (f2.exists()) {
                    f2.delete();
                }

                f.renameTo(f2);
            }
        }
    }

    /**
     * Getter pour l'endroit où sont sauvegardées les données
     * @return l'endroit où sont sauvegardées les données
     */
    public String getDir() {
        return dir;
    }

    /**
     * Ajoute une photo à la file d'attente
     * @param files photos à ajouter
     * @throws UnknownHostException
     * @throws IOException
     */
    public void uploadFiles(File[] files) throws UnknownHostException, IOException {
        // Files are filtered by the text after the last dot, ignoring case: "trip.Photo.JPG"
        // splits into trip, Photo and JPG and is accepted. A name with no dot is tested as a
        // whole. Rejected files show an FTPixError, and the loop goes on with the next file.
        for (File tmp : files) {
            String[] split = tmp.getName().split("\\.");
            if (split[split.length - 1].equalsIgnoreCase("png") || split[split.length - 1].equalsIgnoreCase("jpg") || split[split.length - 1].equalsIgnoreCase("jpeg") || split[split.length - 1].equalsIgnoreCase("gif") || split[split.length - 1].equalsIgnoreCase("bmp")) {
                resizeAndAddToQueue(tmp);
            } else {
                new FTPixError(Model.messages.getString("wrongFileFormat"));
            }
        }
        // Runs even when every file was rejected: the queue gets the current session, a repaint
        // task is appended after the upload tasks, and the queue is started.
        queue.setFtp(ftp);
        QueueTask tmp = new PaintPictsTask(queue); //ajout d'une action qui redéssine les photos (miniature corresponant à l'action en cours)
        queue.add(tmp);
        startQueue();
    }

    /**
     * Redimensionne une photo si besoin et ajoute les actions dans la file d'attente
     * @param file
     * @throws IOException
     */
    public void resizeAndAddToQueue(File file) throws IOException {
        // Writes a renamed full-size copy and up to three scaled copies into tmpDir and queues a
        // SendTask for each. It then queues the AddPictureTask and SaveTask after all the sends.
        // ImageIcon supplies the pixel size; getIconWidth returns -1 for an image that could not
        // be loaded, which skips every scaled copy.
        double rapport = 0;
        double height = 0;

        PostedPicture newPicture = new PostedPicture();

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Image image = toolkit.getImage(file.getPath());

        ImageIcon icone = new ImageIcon(image);

        Date maDate = new Date();
        String date = String.valueOf(maDate.getTime());
        date = date.replaceAll(" ", "_");

        // The base name is the part before the first dot. After noAccent, the regex drops
        // everything outside a-z, A-Z and 0-9, so "my photo!" becomes "myphoto". An empty result
        // falls back to "picture".
        String[] nameSplit = file.getName().split("\\.");
        nameSplit[0] = StringOperation.noAccent(nameSplit[0]);
        nameSplit[0] = nameSplit[0].replaceAll("[^a-zA-Z0-9]", "");

        if (nameSplit[0].trim().equalsIgnoreCase("")) {
            nameSplit[0] = "picture";
        }

        // Appending the millisecond timestamp after a dash keeps uploads of the same base name
        // apart, unless two fall in the same millisecond.
        String fileName = nameSplit[0] + "-" + date;
        // The extension is the last dot segment, so for a.b.jpg the base is a and the middle part
        // is dropped.
        String extension = nameSplit[nameSplit.length - 1];

        newPicture.setName(file.getName().replaceAll(" ", ""));


        File imgFull = new File(tmpDir + "/" + fileName + "." + extension);
        Tools.copy(file, imgFull);

        // Widths above 600 get a 600-wide _m copy with the height scaled by the same ratio:
        // 1200x800 gives rapport 0.5 and height 400.
        if (icone.getIconWidth() > 600) {
            File img600 = new File(tmpDir + "/" + fileName + "_m." + extension);

            rapport = 600d / icone.getIconWidth();
            height = icone.getIconHeight() * rapport;

            Tools.resizePicture(file, img600, 600, height, extension, (float) rapport);
            newPicture.setThumb600(true);



            QueueTask tmp = new SendTask(img600, queue);
            queue.add(tmp);
            img600.deleteOnExit();
        }


        // The custom copy needs the "customBool" preference and a width above "customSize"
        // (default 450); 900 wide with 450 gives rapport 0.5 and a _c file.
        if (prefs.getBoolean("customBool", false) && icone.getIconWidth() > prefs.getInt("customSize", 450)) {
            int width = prefs.getInt("customSize", 450);

            File imgCust = new File(tmpDir + "/" + fileName + "_c." + extension);

            rapport = (double) width / icone.getIconWidth();
            height = icone.getIconHeight() * rapport;

            Tools.resizePicture(file, imgCust, width, height, extension, (float) rapport);
            newPicture.setCustom(true);
            newPicture.setCustomSize(width);

            QueueTask tmp = new SendTask(imgCust, queue);
            queue.add(tmp);
            imgCust.deleteOnExit();
        }


        // Widths above 150 get a _s copy: 1200x800 gives rapport 0.125 and height 100. Flags left
        // unset make the PostedPicture thumbnail getters fall back to the full URL.
        if (icone.getIconWidth() > 150) {

            File img150 = new File(tmpDir + "/" + fileName + "_s." + extension);

            rapport = 150d / icone.getIconWidth();
            height = icone.getIconHeight() * rapport;

            Tools.resizePicture(file, img150, 150, height, extension, (float) rapport);
            newPicture.setThumb150(true);



            QueueTask tmp = new SendTask(img150, queue);
            queue.add(tmp);
            img150.deleteOnExit();
        }


        // The full-size copy is queued after the scaled ones, followed by the task that adds the
        // picture and the one that saves the list.
        QueueTask tmp = new SendTask(imgFull, queue);
        queue.add(tmp);

        // The URL is the session's base URL plus the generated name. PostedPicture derives
        // thumbnail URLs by inserting _s, _m or _c before the last dot, which matches the temp
        // file names above.
        newPicture.setUrl(ftp.getUrl() + fileName + "." + extension);
        // Overwrites the name set earlier with the cleaned base name.
        newPicture.setName(nameSplit[0]);
        tmp = new AddPictureTask(newPicture, queue);
        queue.add(tmp);

        tmp = new SaveTask(queue);
        queue.add(tmp);

        // Temp copies are deleted only when the JVM exits, so queued SendTasks can still read
        // them.
        imgFull.deleteOnExit();
    }

    /**
     * Charge une ancienne sauvegarde de la liste des photos
     * @param file
     */
    public void loadOldSave(File file) {
        // Reads the legacy format, a JavaBeans-encoded list of PostedPicture, replaces the shared
        // list and rewrites it to pictures2.xml through savePictures.
        try {
            System.out.println("Loading old save: " + file);
            XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)));
            ArrayList<PostedPicture> tmpPictures = (ArrayList<PostedPicture>) d.readObject();
            d.close();
            pictures.setPictures(tmpPictures);
            System.out.println("Success !");
            savePictures();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Modifie la session ftp
     * @param server
     * @param login
     * @param password
     * @param folder
     * @param url
     * @param port
     * @return true si les infos sont corrects, false si il y a une erreur
     * @throws UnknownHostException
     * @throws IOException
     * @throws LogOutException
     * @throws LogInException
     * @throws WrongUrlException
     */
    public static boolean setFtp(String server, String login, String password, String folder, String url, String port) throws UnknownHostException, IOException, LogOutException, LogInException, WrongUrlException {
        // Builds a separate session and tests it before touching the shared one, so a failed test
        // leaves ftp unchanged. Integer.valueOf throws NumberFormatException for a non-numeric
        // port before any connection is tried. Requires a constructed Model, since queue is set in
        // the constructor.
        SessionFTP ftpTest = new SessionFTP();
        ftpTest.setServer(server);
        ftpTest.setId(login);
        ftpTest.setPassword(password);
        ftpTest.setFolder(folder);
        ftpTest.setUrl(url);
        ftpTest.setPort(Integer.valueOf(port));
        boolean res = ftpTest.testConnection();
        if (res) {
            // Called while ftp still refers to the previous session, before it is replaced.
            ftpTest.keepListenersOf(ftp);
            ftp = ftpTest;
            // Persisted and handed to the queue only on success, so the queue then works with the
            // new session.
            saveFTP();
            queue.setFtp(ftp);
        }
        return res;
    }

    /**
     * Lance la file d'attente
     * @throws IOException
     */
    public void startQueue() throws IOException {
        getQueue().startQueue();
    }

    /**
     * Getter pour les préférences
     * @return les préférences
     */
    public Preferences getPrefs() {
        return prefs;
    }

    /**
     * Getter pour l'objet Growl
     * @return l'objet Growl
     */
    public Growl getGrowl() {
        return growl;
    }

    /**
     * Active le synchro automatique si les préférences le permette
     */
    public void updateAutoSynchro() {
        // Defaults to off; calling this again after the "autoSynchro" preference changes applies
        // the new value.
        if (prefs.getBoolean("autoSynchro", false))
            synchro.start();
        else
            synchro.stop();
    }

    public ArrayList<Gallery> getGalleries() {
        return galleries;
    }

    /**
     * Returns true if the stream decodes to an object castable to ArrayList. It returns false when
     * decoding throws NoSuchElementException or ArrayIndexOutOfBoundsException, the latter meaning
     * the stream holds no object. A ClassCastException is not caught and reaches the caller.
     */
    public boolean checkSave(FileInputStream f){
        try {
            XMLDecoder d = new XMLDecoder(new BufferedInputStream(f));
            ArrayList<PostedPicture> list = (ArrayList<PostedPicture>)d.readObject();
            d.close();
            
            return true;
        } catch (java.util.NoSuchElementException ex) {
            return false;
        } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
            return false;
        }

    }

    /**
     * Same check as checkSave, applied to a gallery list.
     */
    public boolean checkGalSave(FileInputStream f){
        try {
            XMLDecoder d = new XMLDecoder(new BufferedInputStream(f));
            ArrayList<Gallery> list = (ArrayList<Gallery>)d.readObject();
            d.close();
            
            return true;
        } catch (java.util.NoSuchElementException ex) {
            return false;
        } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
            return false;
        }

    }


}
