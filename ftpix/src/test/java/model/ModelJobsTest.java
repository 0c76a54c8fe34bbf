/*
 * Integration tests for the model's FTP jobs. An embedded FTP server and a small HTTP file server
 * run on loopback ports picked by the system, and both map onto the same temporary folder, so a
 * file stored by FTP can be checked through its web address. Most tests build a Model, configure
 * FTP through setFtp and queue uploads, deletions or synchronisations. They wait for the queue to
 * drain with waitForQueue, then inspect the served folder or the lists that a new Model reloads
 * from disk. Model.ftp, Model.queue and Model.pictures are read through the class, so they hold
 * state shared across tests.
 */
package model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import exceptions.LogInException;
import exceptions.WrongUrlException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler.TransferSupport;

import model.community.Community;
import model.galleries.Gallery;
import model.galleries.links.Link;
import model.queue.tasks.DeleteTask;
import model.queue.tasks.SynchronizeGalTask;
import model.queue.tasks.SynchronizeTask;
import model.xml.XMLPictureSave;

import view.queueframe.QueueFrame;
import view.tools.MyFileTransferHandler;

import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tâches du modèle (réglage FTP, envoi, suppression) sur un serveur FTP et un serveur HTTP locaux
 * qui partagent le même dossier
 */
public class ModelJobsTest {

    /**
     * Folder shared by both servers and used as the FTP user's home directory.
     */
    private static File root;
    private static FtpServer ftpServer;
    private static HttpServer httpServer;
    /**
     * Port chosen for the FTP listener, kept as text because Model.setFtp takes the port as a
     * string.
     */
    private static String ftpPort;
    /**
     * Web address of the pix subfolder on the HTTP server, passed to the model as the picture URL.
     */
    private static String url;

    @BeforeClass
    public static void startServers() throws Exception {
        root = Files.createTempDirectory("ftpix-server").toFile();
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("secret");
        user.setHomeDirectory(root.getPath());
        // Write permission lets this user store and delete files.
        user.setAuthorities(List.of(new WritePermission()));
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(user);
        FtpServerFactory factory = new FtpServerFactory();
        factory.setUserManager(users);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port, which is read back after the server starts.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        ftpServer = factory.createServer();
        ftpServer.start();
        ftpPort = String.valueOf(factory.getListener("default").getPort());

        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Maps the request path onto root, so /pix/a.png serves root/pix/a.png. Anything that is
        // not a regular file gets 404.
        httpServer.createContext("/", exchange -> {
            File f = new File(root, exchange.getRequestURI().getPath());
            if (f.isFile()) {
                byte[] body = Files.readAllBytes(f.toPath());
                // For HttpServer a length of -1 means no body and 0 means chunked, so an empty
                // file must be sent with -1.
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        httpServer.start();
        // served() strips this prefix back off to find the stored file.
        url = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/pix/";
    }

    @AfterClass
    public static void stopServers() {
        ftpServer.stop();
        httpServer.stop(0);
    }

    @Test(timeout = 60000)
    public void setFtpChecksAndSavesTheSession() throws Exception {
        // A new Model loads whatever settings are saved before setFtp replaces them.
        new Model();
        assertTrue(setFtp("secret", url));
        SessionFTP saved = Model.ftp;
        // A second Model must reload the session from disk, so Model.ftp is a new object whose
        // fields are compared with what was set.
        new Model();
        assertNotSame(saved, Model.ftp);
        assertEquals("127.0.0.1", Model.ftp.getServer());
        assertEquals(url, Model.ftp.getUrl());
        assertEquals(Integer.parseInt(ftpPort), Model.ftp.getPort());

        // A web address the HTTP server does not serve must raise WrongUrlException, and a wrong
        // password must raise LogInException.
        assertThrows(WrongUrlException.class, () -> setFtp("secret", url + "elsewhere/"));
        assertThrows(LogInException.class, () -> setFtp("wrong", url));
    }

    @Test(timeout = 60000)
    public void uploadSendsPictureAndThumbsAndSavesIt() throws Exception {
        Model model = new Model();
        // Copy-on-write list because the listener is called from the upload thread while the test
        // thread reads the list.
        List<Long> heardSizes = new CopyOnWriteArrayList<Long>();
        // The listener is added before setFtp, and the last assertion expects it to still be
        // called after the session is set up.
        Model.ftp.addCopyStreamListener(new CopyStreamListener() {
            public void bytesTransferred(CopyStreamEvent event) {
                heardSizes.add(event.getStreamSize());
            }
            public void bytesTransferred(long total, int bytes, long streamSize) {
            }
        });
        assertTrue(setFtp("secret", url));
        PostedPicture picture = upload(model);

        assertTrue(served(picture.getUrl()).isFile());
        // The 800-pixel source must come back as 600- and 150-pixel-wide thumbnails.
        assertEquals(600, ImageIO.read(served(picture.getThumb600())).getWidth());
        assertEquals(150, ImageIO.read(served(picture.getThumb150())).getWidth());
        // Among the stream sizes the listener heard, one must match the byte count of the main
        // picture.
        assertTrue(heardSizes.contains(served(picture.getUrl()).length()));

        // Reloading from disk must put the uploaded picture first in the saved list.
        new Model();
        assertEquals(picture.getUrl(), Model.pictures.getPictures().get(0).getUrl());
    }

    @Test(timeout = 60000)
    public void deleteTaskRemovesFilesAndSavesPictureAsDeleted() throws Exception {
        Model model = new Model();
        assertTrue(setFtp("secret", url));
        PostedPicture picture = upload(model);

        // The task goes straight onto the static queue and runs only once startQueue is called.
        Model.queue.add(new DeleteTask(picture, Model.queue));
        model.startQueue();
        waitForQueue();

        // The main file and both thumbnails must be gone from the served folder.
        assertFalse(served(picture.getUrl()).exists());
        assertFalse(served(picture.getThumb600()).exists());
        assertFalse(served(picture.getThumb150()).exists());
        new Model();
        PostedPicture saved = Model.pictures.getPictures().get(0);
        assertEquals(picture.getUrl(), saved.getUrl());
        // The entry stays in the saved list but is flagged as deleted.
        assertTrue(saved.isDeleted());
    }

    @Test(timeout = 60000)
    public void synchroniseMergesTheListOfEveryOtherComputer() throws Exception {
        Model model = new Model();
        assertTrue(setFtp("secret", url));
        // Gallery sync is turned off, so only the picture lists take part.
        Model.prefs.putBoolean("syncGal", false);
        // Shared folder where each computer leaves its own picts-<appId>.xml list.
        File sync = new File(root, "pix/FTPix-sync");
        sync.mkdirs();
        // Two other computers, each listing one picture at its own address.
        for (String other : new String[]{"111", "222"}) {
            ArrayList<PostedPicture> list = new ArrayList<PostedPicture>();
            list.add(new PostedPicture(other, url + other + ".png", false, false, ""));
            XMLPictureSave.pictureSaving(new File(sync, "picts-" + other + ".xml"), list);
        }

        // This computer's own list, named with its appId, or 0 when none is stored.
        File mine = new File(Model.tmpDir + "/picts-" + Model.prefs.get("appId", "0") + ".xml");
        Model.queue.add(new SynchronizeTask(mine, Model.queue));
        model.startQueue();
        waitForQueue();

        List<String> urls = new ArrayList<String>();
        for (PostedPicture picture : Model.pictures.getPictures()) {
            urls.add(picture.getUrl());
        }
        assertTrue(urls.contains(url + "111.png"));
        assertTrue(urls.contains(url + "222.png"));
        // The merged remote list must be consumed, and this computer's merged list must be written
        // back to the shared folder.
        assertFalse(new File(sync, "picts-111.xml").exists());
        assertTrue(new File(sync, mine.getName()).length() > 0);
    }

    @Test(timeout = 60000)
    public void queueWindowIsEmptyOnceTheUploadsAreDone() throws Exception {
        Model model = new Model();
        assertTrue(setFtp("secret", url));
        QueueFrame window = new QueueFrame(model.getQueue(), model);
        File file = pictureFile();
        // Six uploads of the same file put several tasks in the queue window at once.
        model.uploadFiles(new File[]{file, file, file, file, file, file});
        waitForQueue();
        // An empty job on the event thread runs after any Swing updates already queued by the
        // finishing tasks.
        SwingUtilities.invokeAndWait(() -> { });
        // Private QueueFrame fields, read through reflection: the counter must read 0 items and
        // the task panel must be empty.
        assertEquals("0 " + Model.messages.getString("items"), ((JLabel) field("nbItems").get(window)).getText());
        assertEquals(0, ((JPanel) field("tasks").get(window)).getComponentCount());
        window.dispose();
    }

    @Test(timeout = 60000)
    public void synchroniseMergesTheGalleriesOfEveryOtherComputer() throws Exception {
        Model model = new Model();
        assertTrue(setFtp("secret", url));
        File sync = new File(root, "pix/FTPix-sync");
        sync.mkdirs();
        Gallery gallery = new Gallery();
        gallery.setName("other");
        gallery.addPicture(new PostedPicture("other", url + "333.png", true, true, ""));
        gallery.addLink(new Link("site", url));
        ArrayList<Gallery> list = new ArrayList<Gallery>();
        list.add(gallery);
        // Writes a gallery list as gal-333.xml with XMLEncoder, the same form the test expects a
        // remote computer to leave.
        XMLEncoder encoder = new XMLEncoder(new FileOutputStream(new File(sync, "gal-333.xml")));
        encoder.writeObject(list);
        encoder.close();

        String appId = Model.prefs.get("appId", "0");
        // Picture and gallery synchronisation are queued together before the queue is started.
        Model.queue.add(new SynchronizeTask(new File(Model.tmpDir + "/picts-" + appId + ".xml"), Model.queue));
        Model.queue.add(new SynchronizeGalTask(new File(Model.tmpDir + "/gal-" + appId + ".xml"), Model.queue));
        model.startQueue();
        waitForQueue();

        // The merged gallery must keep its name, its picture address and its single link.
        assertTrue(model.getGalleries().stream().anyMatch(g -> "other".equals(g.getName())
                && g.getPictures().get(0).getUrl().equals(url + "333.png") && g.getLinks().size() == 1));
        assertFalse(new File(sync, "gal-333.xml").exists());
        assertTrue(new File(sync, "gal-" + appId + ".xml").length() > 0);
    }

    @Test(timeout = 60000)
    public void aFailedSaveKeepsTheSavedLists() throws Exception {
        Model model = new Model();
        // Saving once makes sure both files exist before their bytes are captured.
        model.saveGalleries();
        File pictures = new File(Model.dir, "pictures2.xml");
        File galleries = new File(Model.dir, "galleries.xml");
        byte[] savedPictures = Files.readAllBytes(pictures.toPath());
        byte[] savedGalleries = Files.readAllBytes(galleries.toPath());
        // un dossier à la place de chaque fichier temporaire : il ne peut être ni créé ni écrit
        File[] busy = {new File(Model.dir, "~pictures2.xml/busy"), new File(Model.dir, "~galleries.xml/busy")};
        for (File f : busy) {
            f.mkdirs();
        }

        // Both saves are expected to fail on the blocked temporary paths, and the asserts below
        // require the previous files to stay byte for byte the same.
        model.savePictures();
        model.saveGalleries();

        assertArrayEquals(savedPictures, Files.readAllBytes(pictures.toPath()));
        assertArrayEquals(savedGalleries, Files.readAllBytes(galleries.toPath()));
        // File.delete removes only empty directories, so the inner busy folder goes first, then
        // its ~ parent.
        for (File f : busy) {
            f.delete();
            f.getParentFile().delete();
        }
    }

    @Test(timeout = 60000)
    public void startsWithATruncatedFtpSettingsFile() throws Exception {
        new Model();
        assertTrue(setFtp("secret", url));
        File settings = new File(Model.dir, "ftp.xml");
        String saved = Files.readString(settings.toPath());
        // Keeping only the first half of the settings file leaves broken XML on disk.
        Files.writeString(settings.toPath(), saved.substring(0, saved.length() / 2));

        // Building the model must survive the broken file, and setFtp must still succeed
        // afterwards.
        new Model();
        assertTrue(setFtp("secret", url));
    }

    public void storeRefusedByTheServerFailsAsAnIOException() throws Exception {
        // A second user with no write permission, added to the running server through its context.
        // Storing must then fail as an IOException and leave no file behind.
        BaseUser reader = new BaseUser();
        reader.setName("reader");
        reader.setPassword("secret");
        reader.setHomeDirectory(root.getPath());
        ((DefaultFtpServer) ftpServer).getServerContext().getUserManager().save(reader);
        SessionFTP session = new SessionFTP("127.0.0.1", "reader", "secret", "/", url, Integer.parseInt(ftpPort));
        assertTrue(session.openConnection());
        File file = pictureFile();
        assertThrows(IOException.class, () -> session.sendFile(file.getPath(), "refused.png"));
        assertFalse(new File(root, "refused.png").exists());
    }

    @Test
    public void fullUrlOfASingleLevelIgnoredFolderIsTheUrl() {
        // With a one-level folder and an address ending at the host root, the full URL must equal
        // the address unchanged, for both session classes.
        SessionFTP session = new SessionFTP("n", "user", "secret", 21, "www", "127.0.0.1", true);
        session.setUrl("http://127.0.0.1/");
        assertEquals("http://127.0.0.1/", session.getFullUrl());
        SessionFTP_1 old = new SessionFTP_1("n", "user", "secret", 21, "www", "127.0.0.1", true);
        old.setUrl("http://127.0.0.1/");
        assertEquals("http://127.0.0.1/", old.getFullUrl());
    }

    @Test(timeout = 60000)
    public void oldSessionConnectsOnItsPort() throws Exception {
        // The older session class, built with the same server, folder, address and port as the
        // live session.
        SessionFTP_1 old = new SessionFTP_1("127.0.0.1", "user", "secret", "pix", url, Integer.parseInt(ftpPort));
        assertTrue(old.openConnection());
        old.closeConnection();
    }

    @Test(timeout = 60000)
    public void sharingAPictureReturnsTheCommunityReply() throws Exception {
        new Model();
        // Local HTTP server that answers any request with 1 and a newline; length 2 matches those
        // two bytes.
        HttpServer community = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        community.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("1\n".getBytes());
            exchange.close();
        });
        community.start();
        // The community address is static, so it is swapped for the test and restored in finally.
        String base = Model.communityBaseUrl;
        Model.communityBaseUrl = "http://127.0.0.1:" + community.getAddress().getPort() + "/";
        try {
            // The returned reply must be 1 without its newline.
            assertEquals("1", Community.sharePict(new PostedPicture("p", url + "p.png", false, false, ""), "1"));
        } finally {
            Model.communityBaseUrl = base;
            community.stop(0);
        }
    }

    /**
     * Opens a private QueueFrame field for reading.
     */
    private static Field field(String name) throws NoSuchFieldException {
        Field field = QueueFrame.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Always uses the local server, the login user, the pix folder and the live port; only the
     * password and the web address change.
     */
    private static boolean setFtp(String password, String ftpUrl) throws Exception {
        return Model.setFtp("127.0.0.1", "user", password, "pix", ftpUrl, ftpPort);
    }

    @Test(timeout = 60000)
    public void droppedFilesAreUploaded() throws Exception {
        Model model = new Model();
        assertTrue(setFtp("secret", url));
        final File file = pictureFile();
        // Transferable that offers only the file-list flavor, like files dragged from the desktop.
        Transferable dropped = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor};
            }
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }
            public Object getTransferData(DataFlavor flavor) {
                return List.of(file);
            }
        };
        int before = Model.pictures.getPictures().size();
        // importData returns before the upload, which runs on its own thread.
        assertTrue(new MyFileTransferHandler(model).importData(new TransferSupport(new JPanel(), dropped)));
        // waitForQueue could return at once if the upload thread had not queued anything yet, so
        // the test first waits for the new picture to appear in the list.
        while (Model.pictures.getPictures().size() == before) {
            Thread.sleep(50);
        }
        waitForQueue();
        // The served copy must have the same byte count as the dropped file.
        assertEquals(file.length(), served(Model.pictures.getPictures().get(0).getUrl()).length());
    }

    /** Envoie une photo PNG de 800 pixels de large et rend la photo enregistrée (la plus récente) */
    private static PostedPicture upload(Model model) throws Exception {
        File file = pictureFile();
        // Counting beforehand lets the test expect exactly one new entry.
        int before = Model.pictures.getPictures().size();
        model.uploadFiles(new File[]{file});
        waitForQueue();
        assertEquals(before + 1, Model.pictures.getPictures().size());
        PostedPicture picture = Model.pictures.getPictures().get(0);
        assertEquals(file.length(), served(picture.getUrl()).length());
        // The saved name must start with photoete-, so the space and the accent in the source name
        // do not survive as they are.
        assertTrue(picture.getUrl().startsWith(url + "photoete-"));
        return picture;
    }

    /** Photo PNG de 800 pixels de large, dans un dossier temporaire */
    private static File pictureFile() throws Exception {
        // 800 by 400, so both thumbnail widths, 600 and 150, are below the source width.
        BufferedImage image = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillOval(100, 50, 600, 300);
        g.dispose();
        // A name with a space and an accented letter, which the upload has to turn into a web
        // name.
        File file = new File(Files.createTempDirectory("ftpix-src").toFile(), "photo été.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    private static void waitForQueue() throws InterruptedException {
        // The queue is finished only when it holds no task and getAction() is empty.
        while (Model.queue.getSize() > 0 || !Model.queue.getAction().isEmpty()) {
            Thread.sleep(50);
        }
    }

    /** Fichier du serveur correspondant à une URL */
    private static File served(String fileUrl) {
        // Strips the web address prefix and maps the rest under root/pix: url + "a.png" gives
        // root/pix/a.png.
        return new File(root, "pix/" + fileUrl.substring(url.length()));
    }
}
