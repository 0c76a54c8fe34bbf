/*
 * End-to-end tests of the Swing view. startApplication wipes the FTPix folder and preferences
 * under a temporary user.home, writes COUNT pictures with cached 40x30 thumbnails and two
 * galleries, then builds the model, view and controller once and shows the main window. Every test
 * shares that one application. Tests act on real components on the event thread through onEdt,
 * click and type. They find components with all and button, or through private fields opened by
 * reflection, and poll with waitFor until background painting, the task queue or a window has
 * settled. Several tests put shared galleries, preferences or the community address back before
 * leaving.
 */
package view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import controller.Controller;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import model.Model;
import model.PostedPicture;
import model.SessionFTP;
import model.galleries.Gallery;
import model.galleries.links.Link;
import model.pictures.PictureList;
import model.tools.DoubleLoading;
import model.tools.Tools;
import model.xml.XMLPictureSave;

import org.junit.BeforeClass;
import org.junit.Test;

import view.anotation.Annotation;
import view.galleries.panels.LinkToGalleryDialog;
import view.galleries.panels.LinksPanel;
import view.galleries.panels.PicturesPanel;
import view.itunes.ITunesButton;
import view.picturewindows.PictureWindowClassic;
import view.preferences.PreferencesFrame;
import view.preferences.panels.AppPanel;
import view.preferences.panels.CommunityPanel;
import view.preferences.panels.CustomSizePanel;
import view.preferences.panels.FtpPanel;
import view.preferences.panels.ScreenPanel;
import view.preferences.panels.SlideShowPanelPref;
import view.preferences.panels.SyncPanel;
import view.preferences.panels.UpdatesPanel;
import view.sideShow.SlideShow;
import view.sideShow.SlideShow2;
import view.sideShow.SlideShowPicturePanel;
import view.systray.SystrayMenu;
import view.thumbs.GalleryThumb;
import view.thumbs.GalleryThumbMenu;
import view.thumbs.PictureThumb;
import view.tools.LoadingPanel;
import view.tools.filters.XRayFilter;

/**
 * Travaux de la vue, avec le modèle, la vue et le contrôleur reliés comme dans prinevex.Main.
 * Les miniatures des photos sauvegardées sont déjà dans le cache : rien n'est téléchargé.
 */
public class ViewJobsTest {

    /** Une page de photos et une page incomplète */
    private static final int COUNT = Controller.pagePictNum + 5;

    /**
     * Single application shared by every test, built once in startApplication.
     */
    private static Model model;
    private static View view;

    @BeforeClass
    public static void startApplication() throws Exception {
        String home = System.getProperty("user.home");
        // Refuses to run unless user.home differs from HOME, because the next lines wipe the
        // .FTPix folder under it.
        assertNotEquals("lancer avec -Duser.home=<dossier temporaire>", System.getenv("HOME"), home);
        Tools.clearFolder(home + "/.FTPix");
        // Stored preferences are cleared too, so every preference starts at its default.
        Preferences.userRoot().node("FTPix").clear();
        // An empty session replaces any earlier one, so no FTP server is set during these tests.
        Model.ftp = new SessionFTP();
        File svg = new File(home, ".FTPix/svg");
        File cache = new File(home, ".FTPix/cache");
        svg.mkdirs();
        cache.mkdirs();

        // photos de la plus récente à la plus ancienne ; une sur cinq porte le tag "beach"
        ArrayList<PostedPicture> pictures = new ArrayList<PostedPicture>();
        // Image written as every picture's cached thumbnail; the startup test checks that icons
        // are 40 wide.
        BufferedImage thumb = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < COUNT; i++) {
            // i % 5 == 1 tags pic1, pic6, pic11 and so on.
            PostedPicture picture = new PostedPicture("pic" + i, url(i), false, false, i % 5 == 1 ? "all beach" : "all");
            // Dates drop by one second per index, so pic0 is the newest and date order matches
            // index order.
            picture.setDate(new Date(1000000000000L - i * 1000L));
            pictures.add(picture);
            ImageIO.write(thumb, "png", new File(cache, "pic" + i + ".png"));
        }
        XMLPictureSave.pictureSaving(new File(svg, "pictures2.xml"), pictures);

        Gallery holidays = new Gallery();
        holidays.setName("Holidays");
        holidays.addPicture(pictures.get(0));
        Gallery family = new Gallery();
        family.setName("Family");
        // Family has a web address, which the link dialog test later reads back from the added
        // link.
        family.setUrl("http://127.0.0.1:1/gal/family.html");
        XMLEncoder encoder = new XMLEncoder(new FileOutputStream(new File(svg, "galleries.xml")));
        encoder.writeObject(new ArrayList<Gallery>(List.of(holidays, family)));
        encoder.close();

        model = new Model();
        view = new View(model);
        // The controller hooks itself onto the view and model; the test keeps no reference to it.
        new Controller(view, model);
        onEdt(() -> {
            view.setVisible(true);
            return null;
        });
    }

    @Test
    public void startUpShowsSavedPicturesAndGalleries() throws Exception {
        assertEquals(page(0), shownPictures());
        // Thumbnails load in the background, so the test polls until every icon is the 40-pixel
        // cached image.
        waitFor(() -> thumbs().stream().allMatch(t -> t.getLabel().getIcon().getIconWidth() == 40));

        click(button(view, Model.messages.getString("galleries")));
        waitFor(() -> all(view, GalleryThumb.class).size() == 2);
        // The gallery tiles must follow the saved order.
        assertEquals(List.of("Holidays", "Family"),
                all(view, GalleryThumb.class).stream().map(t -> t.getGal().getName()).collect(Collectors.toList()));

        click(button(view, Model.messages.getString("pictureList")));
        assertEquals(page(0), shownPictures());
    }

    @Test
    public void newGalleryTileAddsGalleriesOneAfterTheOther() throws Exception {
        // Copy of the galleries, used to restore them at the end.
        List<Gallery> saved = new ArrayList<Gallery>(model.getGalleries());
        click(button(view, Model.messages.getString("galleries")));
        List<String> names = new ArrayList<String>(List.of("Holidays", "Family"));
        // chaque galerie paraît aussitôt ; l'enregistrement peut changer leur ordre
        for (String name : List.of("Other gal", "Sea", "Snow")) {
            // invokeLater rather than onEdt: the button opens a modal input dialog that would
            // block a waiting call on the event thread, so the test must find and fill the dialog
            // while it is open.
            SwingUtilities.invokeLater(button(view, Model.messages.getString("galAdd"))::doClick);
            // The input dialog is the showing JDialog that holds a text field.
            Window dialog = showing(w -> w instanceof JDialog && !all((JDialog) w, JTextField.class).isEmpty());
            onEdt(() -> {
                all(dialog, JTextField.class).get(0).setText(name);
                // The OK button is found by the look and feel's label for OK.
                button(dialog, UIManager.getString("OptionPane.okButtonText")).doClick();
                return null;
            });
            names.add(name);
            names.sort(null);
            // Names are compared after sorting, since the saved order may change.
            waitFor(() -> names.equals(all(view, GalleryThumb.class).stream().map(t -> t.getGal().getName())
                    .sorted().collect(Collectors.toList())));
        }
        // Wait for the queued saves before the list is put back.
        waitFor(() -> Model.queue.getSize() == 0);
        // Restore the original galleries, wait for any running gallery painting to end, redraw,
        // and wait until only the two original tiles remain.
        model.getGalleries().clear();
        model.getGalleries().addAll(saved);
        Field painting = field(View.class, "paintingGals");
        waitFor(() -> !painting.getBoolean(view));
        view.displayGalleries();
        waitFor(() -> !painting.getBoolean(view) && all(view, GalleryThumb.class).size() == 2);
        click(button(view, Model.messages.getString("pictureList")));
    }

    @Test
    public void viewMoreAndViewLessTurnThePages() throws Exception {
        assertEquals(page(0), shownPictures());
        // Page 1 is the incomplete page of five pictures.
        click(button(view, Model.messages.getString("viewMorePict")));
        assertEquals(page(1), shownPictures());
        click(button(view, Model.messages.getString("viewLessPict")));
        assertEquals(page(0), shownPictures());
    }

    @Test
    public void searchKeepsPicturesWithTheTag() throws Exception {
        assertEquals(page(0), shownPictures());
        // type sets the text and sends a key release, which the search field reacts to.
        type(view.getSearchField(), "beach");
        // Only pic1, pic6, pic11, pic16 and pic21 must be shown.
        assertEquals(List.of(url(1), url(6), url(11), url(16), url(21)), shownPictures());
        // Clearing the search must bring back the first page.
        type(view.getSearchField(), "");
        assertEquals(page(0), shownPictures());
    }

    @Test
    public void pictureWindowWithoutThumbSavesEditedTags() throws Exception {
        // la dernière photo, ouverte comme par le menu de la barre système
        PostedPicture picture = model.getPictures().getPictures().get(0);
        // Built on the event thread, as Swing components should be.
        PictureWindowClassic window = onEdt(() -> new PictureWindowClassic(picture));
        type(all(window, JTextField.class).get(0), "all sunset");
        onEdt(() -> {
            // Closing through a WINDOW_CLOSING event lets the window's own closing handler save
            // the edited tags.
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        // Wait for the tags to be applied to the picture and for the save task to leave the queue.
        waitFor(() -> "all sunset".equals(picture.getTags()) && Model.queue.getSize() == 0);
        window.dispose();

        // A new PictureList reads the saved file back from Model.dir, so the check is on disk, not
        // in memory.
        PostedPicture saved = new PictureList("0", Model.dir).getPictures().stream()
                .filter(p -> p.getUrl().equals(picture.getUrl())).findFirst().get();
        assertEquals("all sunset", saved.getTags());
    }

    @Test
    public void linkToGalleryDialogAddsTheChosenGalleryLink() throws Exception {
        Gallery holidays = model.getGalleries().get(0);
        LinksPanel panel = onEdt(() -> new LinksPanel(holidays));
        AbstractButton fromGallery = button(panel, Model.messages.getString("linkAddFromGallery"));
        // la boîte est modale et s'affiche dans son constructeur : on la pilote pendant qu'elle attend
        SwingUtilities.invokeLater(fromGallery::doClick);
        // The dialog is found as the showing LinkToGalleryDialog while its constructor still
        // waits.
        Window dialog = showing(w -> w instanceof LinkToGalleryDialog);
        onEdt(() -> {
            // Select the first gallery offered and add it; the asserts below require it to be
            // Family.
            all(dialog, JList.class).get(0).setSelectedIndex(0);
            button(dialog, Model.messages.getString("linkAdd")).doClick();
            return null;
        });
        // Adding the link must close the dialog.
        waitFor(() -> !dialog.isShowing());

        assertEquals(1, holidays.getLinks().size());
        Link link = holidays.getLinks().get(0);
        assertEquals("Family", link.getName());
        assertEquals("http://127.0.0.1:1/gal/family.html", link.getUrl());
        // The panel's link list must show the new link at the top.
        assertEquals(link, panel.getLinkList().getModel().getElementAt(0));
    }

    @Test
    public void syncPanelSavesItsChoicesAndRestartsAutoSynchro() throws Exception {
        SyncPanel panel = shown(onEdt(() -> new SyncPanel(view)));
        AbstractButton galleries = button(panel, Model.messages.getString("syncGalleries"));
        AbstractButton auto = button(panel, Model.messages.getString("autoSynchroActivate"));
        click(galleries);
        // The preference is read with the opposite of the box's state as fallback, so a key that
        // was never written fails the assert. The other preference tests use the same check.
        assertEquals(galleries.isSelected(), Model.prefs.getBoolean("syncGal", !galleries.isSelected()));

        // marche : le fil lance une synchronisation
        click(auto);
        assertTrue(Model.prefs.getBoolean("autoSynchro", false));
        // No FTP is set, so the synchronisation ends in an error box, which is closed before going
        // on.
        closeSyncError();
        // arrêt, fin du fil, puis remise en marche : le fil repart et synchronise de nouveau
        click(auto);
        assertFalse(Model.prefs.getBoolean("autoSynchro", true));
        // Puts a finished thread in place of the sync thread, as if its loop had ended.
        endSynchroThread();
        click(auto);
        assertTrue(Model.prefs.getBoolean("autoSynchro", false));
        closeSyncError();
        // Turning auto sync back on must start a live thread again.
        assertTrue(synchroThread().isAlive());
        // Auto sync is switched off again before the window closes.
        click(auto);
        SwingUtilities.getWindowAncestor(panel).dispose();
    }

    @Test
    public void slideShowPanelSavesFullScreenAndLength() throws Exception {
        SlideShowPanelPref panel = shown(onEdt(SlideShowPanelPref::new));
        AbstractButton fullScreen = button(panel, Model.messages.getString("slideShowFullScreen"));
        click(fullScreen);
        assertEquals(fullScreen.isSelected(), Model.prefs.getBoolean("ssFullScreen", !fullScreen.isSelected()));

        JTextField length = all(panel, JTextField.class).get(0);
        type(length, "2500");
        assertEquals(2500, Model.prefs.getInt("slideLenght", 0));
        // A value that is not a number is rejected: the field returns to the last valid value and
        // the saved length stays 2500.
        type(length, "25s");
        assertEquals("2500", length.getText());
        assertEquals(2500, Model.prefs.getInt("slideLenght", 0));
        SwingUtilities.getWindowAncestor(panel).dispose();
    }

    @Test
    public void screenPanelSavesFormatDelayAndAnnotation() throws Exception {
        ScreenPanel panel = shown(onEdt(ScreenPanel::new));
        JComboBox<?> format = all(panel, JComboBox.class).get(0);
        onEdt(() -> {
            // Choosing the item on the event thread fires the combo's listener, which stores the
            // format.
            format.setSelectedItem("jpg");
            return null;
        });
        assertEquals("jpg", Model.prefs.get("screenFormat", "png"));

        AbstractButton annotate = button(panel, Model.messages.getString("annotateScreenshot"));
        click(annotate);
        assertEquals(annotate.isSelected(), Model.prefs.getBoolean("annotateScreens", !annotate.isSelected()));

        JTextField delay = all(panel, JTextField.class).get(0);
        type(delay, "300");
        assertEquals(300, Model.prefs.getInt("screenDelay", 0));
        // A value that is not a number is rejected and the field returns to 300.
        type(delay, "3s");
        assertEquals("300", delay.getText());
        SwingUtilities.getWindowAncestor(panel).dispose();
    }

    @Test
    public void ftpPanelWithAPortOutOfRangeFailsAndFreesTheFields() throws Exception {
        File ftpXml = new File(Model.dir, "ftp.xml");
        // Saved FTP settings, kept to show that a failed test leaves them unchanged.
        byte[] saved = Files.readAllBytes(ftpXml.toPath());
        // Button handed to the panel, which enables and disables it during the test.
        ITunesButton back = new ITunesButton("< " + Model.messages.getString("back"));
        FtpPanel panel = shown(onEdt(() -> new FtpPanel(back)));
        onEdt(() -> {
            ((JTextField) field(FtpPanel.class, "ftpServer").get(panel)).setText("127.0.0.1");
            ((JTextField) field(FtpPanel.class, "ftpLogin").get(panel)).setText("ftpix");
            ((JTextField) field(FtpPanel.class, "ftpPassword").get(panel)).setText("secret");
            ((JTextField) field(FtpPanel.class, "ftpUrl").get(panel)).setText("http://127.0.0.1:1/pictures/");
            return null;
        });
        // 70000 is above the highest TCP port, 65535, so the connection test must fail.
        type((JTextField) field(FtpPanel.class, "ftpPort").get(panel), "70000");
        AbstractButton save = (AbstractButton) field(FtpPanel.class, "buttonSaveFtp").get(panel);
        JLabel result = (JLabel) field(FtpPanel.class, "lFtpTest").get(panel);
        click(save);
        // le panneau réactive « < Retour » en dernier, une fois le test fini
        waitFor(() -> Model.messages.getString("ftpConnectionError").equals(result.getText()) && back.isEnabled());
        // After the failure the save button and every text field must be usable again.
        assertTrue(save.isEnabled() && all(panel, JTextField.class).stream().allMatch(JTextField::isEnabled));
        assertArrayEquals(saved, Files.readAllBytes(ftpXml.toPath()));
        SwingUtilities.getWindowAncestor(panel).dispose();
    }

    @Test
    public void updatesPanelShowsTheVersion() throws Exception {
        // Built without a window; the label text alone is checked.
        UpdatesPanel panel = onEdt(UpdatesPanel::new);
        assertTrue(all(panel, JLabel.class).stream().anyMatch(l -> l.getText().contains(Controller.version)));
    }

    @Test
    public void communityLoginLeavesTheWindowsFreeWhileTheServerAnswers() throws Exception {
        // asked opens once the request reaches the server, and answer holds back the reply until
        // the test releases it.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer community = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        community.createContext("/", exchange -> {
            asked.countDown();
            try {
                answer.await();
            } catch (InterruptedException e) {
            }
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("1\n".getBytes());
            exchange.close();
        });
        community.start();
        String base = Model.communityBaseUrl;
        Model.communityBaseUrl = "http://127.0.0.1:" + community.getAddress().getPort() + "/";
        try {
            CommunityPanel panel = shown(onEdt(CommunityPanel::new));
            type((JTextField) field(CommunityPanel.class, "login").get(panel), "ann");
            type((JTextField) field(CommunityPanel.class, "password").get(panel), "secret");
            AbstractButton login = button(panel, Model.messages.getString("commPrefLogin"));
            // invokeLater, so the click runs on the event thread without the test waiting on it.
            SwingUtilities.invokeLater(login::doClick);
            // Wait until the login request is held by the server.
            asked.await();
            // While the reply is held, a trivial task must still run on the event thread within 5
            // seconds; a login that blocked the event thread would time this out.
            FutureTask<Boolean> free = new FutureTask<Boolean>(() -> true);
            SwingUtilities.invokeLater(free);
            assertTrue(free.get(5, TimeUnit.SECONDS));
            // Releasing the reply must end in the success message.
            answer.countDown();
            JLabel status = (JLabel) field(CommunityPanel.class, "status").get(panel);
            waitFor(() -> Model.messages.getString("commLoginSuccess").equals(status.getText()));
            SwingUtilities.getWindowAncestor(panel).dispose();
        } finally {
            // Counted down again in finally, so a failed assertion never leaves the server handler
            // waiting.
            answer.countDown();
            Model.communityBaseUrl = base;
            community.stop(0);
        }
    }

    @Test
    public void lastPictureMenuWithEveryPictureDeletedOpensNothing() throws Exception {
        SystrayMenu menu = onEdt(() -> new SystrayMenu(view));
        MenuItem lastPicture = (MenuItem) field(SystrayMenu.class, "lastPicture").get(menu);
        List<PostedPicture> pictures = model.getPictures().getPictures();
        // Wait for picture painting to end before the pictures are flagged.
        shownPictures();
        // Every picture is marked deleted for the menu action, then restored in finally.
        pictures.forEach(p -> p.setDeleted(true));
        try {
            onEdt(() -> {
                // An AWT MenuItem cannot be clicked here, so its first listener is called
                // directly; the test passes if it returns without an exception.
                lastPicture.getActionListeners()[0].actionPerformed(
                        new ActionEvent(lastPicture, ActionEvent.ACTION_PERFORMED, lastPicture.getLabel()));
                return null;
            });
        } finally {
            pictures.forEach(p -> p.setDeleted(false));
        }
    }

    @Test
    public void picturesAndGalleriesAreAddedOnTheEventThread() throws Exception {
        // Copy-on-write list, because additions may be reported on any thread.
        List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
        ContainerAdapter listener = new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                onEventThread.add(SwingUtilities.isEventDispatchThread());
            }
        };
        JPanel pictures = (JPanel) field(View.class, "pictures").get(view);
        JPanel galleries = (JPanel) field(View.class, "galleries").get(view);
        Field paintingGals = field(View.class, "paintingGals");
        shownPictures();
        // Painting must be idle before the listeners are added, so only the additions below are
        // recorded.
        waitFor(() -> !paintingGals.getBoolean(view));
        pictures.addContainerListener(listener);
        galleries.addContainerListener(listener);
        try {
            click(button(view, Model.messages.getString("viewMorePict")));
            assertEquals(page(1), shownPictures());
            click(button(view, Model.messages.getString("viewLessPict")));
            assertEquals(page(0), shownPictures());
            onEdt(() -> {
                view.displayGalleries();
                return null;
            });
            waitFor(() -> !paintingGals.getBoolean(view) && all(galleries, GalleryThumb.class).size() == 2);
        } finally {
            pictures.removeContainerListener(listener);
            galleries.removeContainerListener(listener);
        }
        // At least one addition must be recorded, and every one must be on the event thread.
        assertFalse(onEventThread.isEmpty());
        assertFalse(onEventThread.contains(false));
    }

    @Test
    public void annotationWindowShowsTheDownloadedPictureFromTheEventThread() throws Exception {
        // le téléchargement attend que l'écoute soit posée ; la photo est déjà dans le cache
        CountDownLatch downloading = new CountDownLatch(1);
        // Picture whose full download waits on the latch, so the listener is in place before
        // anything is added; the file itself comes from the cache.
        PostedPicture picture = new PostedPicture("pic0", url(0), false, false, "all") {
            @Override
            public String downloadThumbFull(DoubleLoading percent) throws IOException {
                try {
                    downloading.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return super.downloadThumbFull(percent);
            }
        };
        Annotation annotation = onEdt(() -> new Annotation(picture, view));
        List<Boolean> addedOnEdt = new CopyOnWriteArrayList<Boolean>();
        annotation.getContentPane().addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                addedOnEdt.add(SwingUtilities.isEventDispatchThread());
            }
        });
        // Lets the download go ahead once the content pane is being watched.
        downloading.countDown();
        // les outils et le bas de la fenêtre
        waitFor(() -> addedOnEdt.size() == 2);
        // Both additions must have happened on the event thread.
        assertEquals(List.of(true, true), addedOnEdt);
        onEdt(() -> {
            annotation.dispatchEvent(new WindowEvent(annotation, WindowEvent.WINDOW_CLOSING));
            annotation.dispose();
            return null;
        });
    }

    @Test
    public void xRayFilterWritesTheNegativeToTheDestination() throws Exception {
        BufferedImage red = new BufferedImage(6, 5, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 6; x++) {
                red.setRGB(x, y, 0xffff0000);
            }
        }
        // A null destination asks the filter to create the output image.
        BufferedImage negative = new XRayFilter().filter(red, null);
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 6; x++) {
                assertEquals(0xffff0000, red.getRGB(x, y));
                // The source must stay unchanged, and each pixel of the output has its RGB
                // channels inverted with alpha kept: 0xff0000 becomes 0x00ffff.
                assertEquals(0xff00ffff, negative.getRGB(x, y));
            }
        }
    }

    @Test
    public void picturesPanelMovesAPictureWithinTheSearchedList() throws Exception {
        // pic0, pic1, pic2 and pic6 sorted by address, so indices 0 to 3 are pic0, pic1, pic2 and
        // pic6.
        List<PostedPicture> pics = model.getPictures().getPictures().stream()
                .filter(p -> List.of(url(0), url(1), url(2), url(6)).contains(p.getUrl()))
                .sorted((a, b) -> a.getUrl().compareTo(b.getUrl())).collect(Collectors.toList());
        Gallery gal = new Gallery();
        pics.forEach(gal::addPicture);
        // Panel built on the event thread from the test gallery and the full picture list.
        PicturesPanel panel = shown(onEdt(() -> new PicturesPanel(gal, model.getPictures().getPictures())));
        JList<?> galList = (JList<?>) field(PicturesPanel.class, "galList").get(panel);
        // « beach » ne garde que pic1 et pic6 ; pic6 monte au-dessus de pic1, puis redescend
        type(all(panel, JTextField.class).get(0), "beach");
        onEdt(() -> {
            // Index 1 of the filtered list is pic6.
            galList.setSelectedIndex(1);
            button(panel, Model.messages.getString("moveUp")).doClick();
            return null;
        });
        // The gallery becomes pic0, pic6, pic1, pic2, while the filtered list shows pic6 then
        // pic1.
        assertEquals(List.of(pics.get(0), pics.get(3), pics.get(1), pics.get(2)), gal.getPictures());
        assertEquals(List.of(pics.get(3), pics.get(1)), onEdt(() -> IntStream.range(0, galList.getModel().getSize())
                .mapToObj(galList.getModel()::getElementAt).collect(Collectors.toList())));
        click(button(panel, Model.messages.getString("moveDown")));
        // Moving pic6 down only swaps it with pic1, giving pic0, pic1, pic6, pic2; pic2, hidden by
        // the search, stays after it.
        assertEquals(List.of(pics.get(0), pics.get(1), pics.get(3), pics.get(2)), gal.getPictures());
        SwingUtilities.getWindowAncestor(panel).dispose();
    }

    @Test
    public void slideShowPlayPausePlayKeepsOnePlayer() throws Exception {
        SlideShow show = onEdt(() -> {
            SlideShow frame = new SlideShow(model.getPictures().getPictures(), view);
            frame.setVisible(true);
            return frame;
        });
        AbstractButton play = (AbstractButton) field(SlideShow.class, "play").get(show);
        AbstractButton next = (AbstractButton) field(SlideShow.class, "next").get(show);
        // The play button appears only once loading is over.
        waitFor(play::isVisible);
        playPausePlayKeepsOnePlayer(play, next, SlideShow.class, "actionPerformed");
        onEdt(() -> {
            show.closeSlideShow();
            return null;
        });
    }

    @Test
    public void slideShowOfTwoPicturesShowsItsButtons() throws Exception {
        // Copy of the two newest pictures, so the show gets its own two-element list.
        ArrayList<PostedPicture> two = new ArrayList<PostedPicture>(model.getPictures().getPictures().subList(0, 2));
        SlideShow show = onEdt(() -> {
            SlideShow frame = new SlideShow(two, view);
            frame.setVisible(true);
            return frame;
        });
        // le chargement s'achève et montre les boutons
        AbstractButton next = (AbstractButton) field(SlideShow.class, "next").get(show);
        waitFor(next::isVisible);
        onEdt(() -> {
            show.closeSlideShow();
            return null;
        });
    }

    @Test
    public void gallerySlideShowOfOnePictureGoesNextAndPlays() throws Exception {
        // The current preferences are kept and the show is set to windowed with 300 ms slides;
        // both are restored at the end.
        boolean fullScreen = Model.prefs.getBoolean("ssFullScreen", true);
        int length = Model.prefs.getInt("slideLenght", 4000);
        Model.prefs.putBoolean("ssFullScreen", false);
        Model.prefs.putInt("slideLenght", 300);
        click(button(view, Model.messages.getString("galleries")));
        waitFor(() -> all(view, GalleryThumb.class).size() == 2);
        GalleryThumb holidays = all(view, GalleryThumb.class).stream()
                .filter(t -> "Holidays".equals(t.getGal().getName())).findFirst().get();
        // Menu built for the Holidays tile, which holds only pic0.
        GalleryThumbMenu menu = onEdt(() -> new GalleryThumbMenu(holidays));
        click(button(menu, Model.messages.getString("viewAsSlideShow")));
        SlideShow2 show = (SlideShow2) showing(w -> w instanceof SlideShow2);
        SlideShowPicturePanel main = (SlideShowPicturePanel) field(SlideShow2.class, "main").get(show);
        JLabel picture = (JLabel) field(SlideShow2.class, "currentPic").get(show);
        AbstractButton next = (AbstractButton) field(SlideShow2.class, "next").get(show);
        AbstractButton play = (AbstractButton) field(SlideShow2.class, "play").get(show);
        // Wait until the picture is loaded and shown and play can be pressed.
        waitFor(() -> !main.isLoading() && picture.getIcon() != null && play.isEnabled());

        // la seule photo reste affichée, sans chargement en cours
        click(next);
        // Going to the next picture with a single picture must not start a new load.
        assertFalse(main.isLoading());
        playPausePlayKeepsOnePlayer(play, next, SlideShow2.class, "play");
        onEdt(() -> {
            show.closeSlideShow();
            return null;
        });
        Model.prefs.putBoolean("ssFullScreen", fullScreen);
        Model.prefs.putInt("slideLenght", length);
        click(button(view, Model.messages.getString("pictureList")));
    }

    @Test
    public void preferencesSwitchPanelsOnTheEventThreadAndLeaveNoHelperWindow() throws Exception {
        PreferencesFrame preferences = onEdt(() -> new PreferencesFrame(view));
        // Count of plain JFrames before the panels are switched.
        long frames = onEdt(ViewJobsTest::helperFrames);
        // chaque panel ajouté ou retiré, chaque pas de l'animation de taille : sur le fil de Swing ?
        List<Boolean> onSwingThread = new CopyOnWriteArrayList<Boolean>();
        onEdt(() -> {
            preferences.getContentPane().addContainerListener(new ContainerAdapter() {
                @Override
                public void componentAdded(ContainerEvent e) {
                    onSwingThread.add(SwingUtilities.isEventDispatchThread());
                }

                @Override
                public void componentRemoved(ContainerEvent e) {
                    onSwingThread.add(SwingUtilities.isEventDispatchThread());
                }
            });
            // Each step of the size animation changes minimumSize, so each step is recorded here.
            preferences.addPropertyChangeListener("minimumSize", e -> onSwingThread.add(SwingUtilities.isEventDispatchThread()));
            preferences.setVisible(true);
            return null;
        });
        String customSize = Model.messages.getString("customSize");
        click(button(preferences, customSize));
        waitFor(() -> customSize.equals(preferences.getTitle()) && all(preferences, CustomSizePanel.class).size() == 1);
        click(button(preferences, "< " + Model.messages.getString("back")));
        // The Custom size panel must be removed on the event thread before the title check counts.
        waitFor(() -> Model.messages.getString("preferences").equals(preferences.getTitle())
                && onEdt(() -> all(preferences, CustomSizePanel.class).isEmpty()));
        // More than four additions, removals or size steps, and none of them off the event thread.
        assertTrue(onSwingThread.size() > 4 && !onSwingThread.contains(false));
        // Switching panels must leave no extra plain JFrame behind.
        assertEquals(frames, (long) onEdt(ViewJobsTest::helperFrames));
        onEdt(() -> {
            preferences.dispose();
            return null;
        });
    }

    @Test
    public void ftpPanelKeepsASecureWebAddress() throws Exception {
        ITunesButton back = new ITunesButton("< " + Model.messages.getString("back"));
        FtpPanel panel = shown(onEdt(() -> new FtpPanel(back)));
        JTextField url = (JTextField) field(FtpPanel.class, "ftpUrl").get(panel);
        onEdt(() -> {
            ((JTextField) field(FtpPanel.class, "ftpServer").get(panel)).setText("127.0.0.1");
            ((JTextField) field(FtpPanel.class, "ftpLogin").get(panel)).setText("ftpix");
            ((JTextField) field(FtpPanel.class, "ftpPassword").get(panel)).setText("secret");
            url.setText("https://127.0.0.1:1/pictures/");
            return null;
        });
        type((JTextField) field(FtpPanel.class, "ftpPort").get(panel), "70000");
        JLabel result = (JLabel) field(FtpPanel.class, "lFtpTest").get(panel);
        click((AbstractButton) field(FtpPanel.class, "buttonSaveFtp").get(panel));
        // Same failing port as the earlier FTP panel test, so the connection test ends in an
        // error.
        waitFor(() -> Model.messages.getString("ftpConnectionError").equals(result.getText()) && back.isEnabled());
        // The https address must come back unchanged after the failed test.
        assertEquals("https://127.0.0.1:1/pictures/", url.getText());
        SwingUtilities.getWindowAncestor(panel).dispose();
    }

    @Test
    public void loadingPanelThreadDoesNotKeepTheApplicationRunning() throws Exception {
        LoadingPanel panel = onEdt(() -> new LoadingPanel(10));
        // A daemon thread does not keep the JVM alive after the last other thread ends.
        assertTrue(((Thread) field(LoadingPanel.class, "renderingThread").get(panel)).isDaemon());
    }

    @Test
    public void appPanelShowsTheScreenshotFormatAndDelay() throws Exception {
        AppPanel panel = onEdt(() -> new AppPanel(view));
        // A width above 0 shows that the panel was laid out with the field visible.
        assertTrue(all(panel, JTextField.class).get(0).getWidth() > 0);
        assertTrue(all(panel, JComboBox.class).stream().allMatch(c -> c.getWidth() > 0 && c.getHeight() > 0));
    }

    private static String url(int i) {
        // Address of picture i on port 1; the pictures' thumbnails are already in the cache.
        return "http://127.0.0.1:1/pix/pic" + i + ".png";
    }

    /** URL des photos de la page demandée (toutes les photos) */
    private static List<String> page(int page) {
        // With pagePictNum p, page 1 covers indices p to p + 4, because COUNT is p + 5.
        int from = page * Controller.pagePictNum;
        return IntStream.range(from, Math.min(from + Controller.pagePictNum, COUNT)).mapToObj(ViewJobsTest::url)
                .collect(Collectors.toList());
    }

    private static List<PictureThumb> thumbs() {
        return all(view, PictureThumb.class);
    }

    /** URL des photos affichées, une fois l'affichage en arrière-plan terminé */
    private static List<String> shownPictures() throws Exception {
        // Private flag of the view, set while the pictures are painted in the background.
        Field painting = field(View.class, "paintingPicts");
        waitFor(() -> !painting.getBoolean(view));
        return thumbs().stream().map(t -> t.getPicture().getUrl()).collect(Collectors.toList());
    }

    /** Attend la boîte d'erreur de la synchronisation (pas de FTP réglé), la ferme et attend la file vidée */
    private static void closeSyncError() throws Exception {
        // The error box is the showing JDialog titled "FTPix error".
        Window error = showing(w -> w instanceof JDialog && "FTPix error".equals(((JDialog) w).getTitle()));
        onEdt(() -> {
            error.dispose();
            return null;
        });
        waitFor(() -> Model.queue.getSize() == 0);
    }

    private static Thread synchroThread() throws Exception {
        // Private synchro object of the model, and its exec thread.
        Object synchro = field(Model.class, "synchro").get(model);
        return (Thread) field(synchro.getClass(), "exec").get(synchro);
    }

    /**
     * Termine le fil de la synchronisation automatique comme à la fin de sa boucle (qui dort 20 minutes) :
     * un fil terminé prend sa place
     */
    private static void endSynchroThread() throws Exception {
        // A thread that was started and joined has already ended.
        Thread ended = new Thread(() -> { });
        ended.start();
        ended.join();
        Object synchro = field(Model.class, "synchro").get(model);
        field(synchro.getClass(), "exec").set(synchro, ended);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Affiche le panneau dans une fenêtre, comme la fenêtre des préférences */
    private static <T extends JPanel> T shown(T panel) throws Exception {
        return onEdt(() -> {
            // A plain JFrame, which helperFrames counts while it is displayable; the tests dispose
            // it when done.
            JFrame frame = new JFrame();
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
            return panel;
        });
    }

    /** Remplace le texte du champ et relâche une touche, comme l'utilisateur qui tape */
    private static void type(JTextField field, String text) throws Exception {
        onEdt(() -> {
            field.setText(text);
            // A KEY_RELEASED with no real key, sent synchronously on the event thread to the
            // field's key listeners.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    private static void click(AbstractButton button) throws Exception {
        onEdt(() -> {
            button.doClick();
            return null;
        });
    }

    /** Bouton dont le texte ou la bulle d'aide est le libellé donné */
    private static AbstractButton button(Container root, String label) {
        // get() throws NoSuchElementException when no button matches, which fails the test.
        return all(root, AbstractButton.class).stream()
                .filter(b -> label.equals(b.getText()) || label.equals(b.getToolTipText())).findFirst().get();
    }

    /**
     * Walks the tree depth-first, so a parent comes before its children and siblings keep their
     * order in the container.
     */
    private static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /**
     * Polls until a showing window matches; when several match, the last one in getWindows order
     * is kept.
     */
    private static Window showing(Predicate<Window> which) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && which.test(w)) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Runs the job on the event thread and waits for it. get() rethrows a failure from the job
     * wrapped in an ExecutionException.
     */
    private static <T> T onEdt(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<T>(job);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms and fails with an assertion after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("attente trop longue", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Lecture, pause, lecture, puis pause : le premier fil de lecture, qui dormait encore, s'arrête
     * et le second le remplace
     */
    private static void playPausePlayKeepsOnePlayer(AbstractButton play, AbstractButton next, Class<?> owner,
            String method) throws Exception {
        // Play disables next; exactly one player thread must then be running.
        click(play);
        waitFor(() -> !next.isEnabled());
        List<Thread> first = players(owner, method);
        assertEquals(1, first.size());
        // Pause then play: the first player, still asleep, must end, and exactly one new player
        // must remain.
        click(play);
        click(play);
        waitFor(() -> first.stream().noneMatch(Thread::isAlive));
        assertEquals(1, players(owner, method).size());
        // The last click pauses again.
        click(play);
    }

    /** Fils vivants qui tournent dans le Runnable écrit dans la méthode donnée de la classe */
    private static List<Thread> players(Class<?> owner, String method) throws Exception {
        // Collects every live thread whose stack has a run frame in an anonymous or local class of
        // owner declared inside the given method, such as a Runnable created in
        // SlideShow.actionPerformed.
        List<Thread> found = new ArrayList<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(owner.getName() + "$") && "run".equals(frame.getMethodName())
                        && Class.forName(frame.getClassName()).getEnclosingMethod() != null
                        && method.equals(Class.forName(frame.getClassName()).getEnclosingMethod().getName())) {
                    found.add(thread.getKey());
                    break;
                }
            }
        }
        return found;
    }

    /** Fenêtres d'aide (JFrame nus) encore affichables */
    private static long helperFrames() {
        // Exact class test, so JFrame subclasses such as the preferences window are not counted.
        return List.of(Frame.getFrames()).stream().filter(f -> f.getClass() == JFrame.class && f.isDisplayable()).count();
    }
}
