/*
 * Tests the updater window end to end. A local UpdateServer serves a temporary folder, and the
 * JVM's http.proxyHost and http.proxyPort properties point at it, so the Downloader's HTTP
 * requests reach that server. Each test builds the window through AsWindows.create and polls its
 * Swing components until Install is enabled or a "Cannot" label appears. It then checks the files
 * under Downloader.currentFolder. The proxy properties apply to the whole process, so each test
 * clears them in finally, along with the files it wrote to the install folder.
 */
package view.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.Container;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.function.Predicate;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import updateserver.AsWindows;
import updateserver.UpdateServer;

/**
 * Mise à jour à travers le serveur de remplacement, vue comme un proxy HTTP.
 * Downloader travaille dans le dossier courant (Maven : target/test-work).
 */
public class DownloaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void updateDownloadsFilesThenInstallPutsThemAtTheirPath() throws Exception {
        Path folder = tmp.getRoot().toPath();
        // Random seeded with 1 gives the same 3000 bytes on every run, and they are compared byte
        // for byte after download and after install.
        byte[] jar = new byte[3000];
        new Random(1).nextBytes(jar);
        byte[] notes = "Notes de version".getBytes("UTF-8");
        Files.createDirectories(folder.resolve("jar/lib"));
        Files.write(folder.resolve("jar/FTPix.jar"), jar);
        Files.write(folder.resolve("jar/lib/notes.txt"), notes);
        Files.write(folder.resolve("changelog.html"), "<b>FTPix 2.1</b>".getBytes("UTF-8"));
        Path install = Paths.get(Downloader.currentFolder);
        // copyFiles needs lib/ in the install folder to place lib/notes.txt; the second test
        // leaves it out so that this copy fails.
        Files.createDirectories(install.resolve("lib"));
        // Port 0 lets the system pick a free port, read back through getAddress().getPort().
        HttpServer server = UpdateServer.start(0, folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        Downloader dl = AsWindows.create(Downloader::new);
        try {
            JButton button = install(dl);
            JTextPane changelog = (JTextPane) find(dl, k -> k instanceof JTextPane);
            // Waits at most 200 times 100 ms, about 20 seconds, for both conditions; the loop
            // itself never fails, so a timeout shows up in the asserts below.
            for (int i = 0; i < 200 && !(button.isEnabled() && changelog.getText().contains("FTPix 2.1")); i++) {
                Thread.sleep(100);
            }
            assertTrue(button.isEnabled());
            assertTrue(changelog.getText().contains("FTPix 2.1"));
            // The progress label reads "done / total" once everything is downloaded, here 3000 +
            // 16 bytes ("Notes de version" is 16 bytes in UTF-8), each formatted by readableSize.
            String total = dl.readableSize(jar.length + notes.length);
            assertNotNull(find(dl, k -> k instanceof JLabel && (total + " / " + total).equals(((JLabel) k).getText())));
            // Downloads are staged in update/ under a flat name, so lib/notes.txt becomes
            // lib_notes.txt.
            assertArrayEquals(jar, Files.readAllBytes(install.resolve("update/FTPix.jar")));
            assertArrayEquals(notes, Files.readAllBytes(install.resolve("update/lib_notes.txt")));

            // Install, sans relancer FTPix : ce que fait le bouton avant launchApp()
            dl.copyFiles(dl.getFileList());
            assertArrayEquals(jar, Files.readAllBytes(install.resolve("FTPix.jar")));
            assertArrayEquals(notes, Files.readAllBytes(install.resolve("lib/notes.txt")));
            // A fully successful copy removes the staging folder.
            assertFalse(Files.exists(install.resolve("update")));
        } finally {
            dl.dispose();
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            Files.deleteIfExists(install.resolve("FTPix.jar"));
            Files.deleteIfExists(install.resolve("lib/notes.txt"));
            // lib is deleted after its file, since deleteIfExists throws on a non-empty directory.
            Files.deleteIfExists(install.resolve("lib"));
        }
    }

    @Test
    public void installKeepsTheUpdateWhenAFileCannotBeCopied() throws Exception {
        Path folder = tmp.getRoot().toPath();
        Files.createDirectories(folder.resolve("jar/lib"));
        Files.write(folder.resolve("jar/lib/notes.txt"), "Notes".getBytes("UTF-8"));
        Path install = Paths.get(Downloader.currentFolder);
        HttpServer server = UpdateServer.start(0, folder);
        Downloader dl = update(server.getAddress().getPort());
        try {
            assertTrue(install(dl).isEnabled());
            // pas de dossier lib/ dans le dossier d'installation : la copie échoue
            dl.copyFiles(dl.getFileList());
            assertTrue(Files.exists(install.resolve("update/lib_notes.txt")));
            assertNotNull(find(dl, k -> k instanceof JLabel && "Cannot copy lib/notes.txt".equals(((JLabel) k).getText())));
        } finally {
            dl.dispose();
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            Files.deleteIfExists(install.resolve("update/lib_notes.txt"));
            // The staged file goes first, because update/ must be empty to be deleted.
            Files.deleteIfExists(install.resolve("update"));
        }
    }

    @Test
    public void updateDoesNotOfferInstallWhenTheListOrAFileCannotBeHad() throws Exception {
        // Opening and closing a ServerSocket yields a port with no listener; a proxy on that port
        // makes the list request fail with "Cannot connect server".
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // serveur dont la liste donne un fichier qu'il n'a pas
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The list line holds url,name,name ended by <br />; only /auto-update/ answers 200
            // and every other path 404, so the list loads but notes.txt cannot be downloaded.
            byte[] body = "http://www.files-host.example/auto-update/files/jar/notes.txt,notes.txt,notes.txt<br />".getBytes("UTF-8");
            boolean isList = exchange.getRequestURI().getPath().equals("/auto-update/");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(isList ? 200 : 404, isList ? body.length : -1);
            exchange.getResponseBody().write(isList ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        Downloader lost = update(closed.getLocalPort());
        Downloader missing = update(server.getAddress().getPort());
        try {
            assertFalse(install(lost).isEnabled());
            assertNotNull(find(lost, k -> k instanceof JLabel && "Cannot connect server".equals(((JLabel) k).getText())));
            assertFalse(install(missing).isEnabled());
            assertNotNull(find(missing, k -> k instanceof JLabel && "Cannot download notes.txt".equals(((JLabel) k).getText())));
        } finally {
            lost.dispose();
            missing.dispose();
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            // Removes an update/ folder the failed attempts may have created.
            Files.deleteIfExists(Paths.get(Downloader.currentFolder, "update"));
        }
    }

    /** Premier composant de la fenêtre qui remplit la condition */
    private static Component find(Container c, Predicate<Component> condition) {
        for (Component k : c.getComponents()) {
            // Depth-first search: a matching component is returned before its children are
            // searched, and null comes back when nothing in the tree matches.
            Component found = condition.test(k) ? k : k instanceof Container ? find((Container) k, condition) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Bouton Install de la fenêtre */
    private static JButton install(Downloader dl) {
        return (JButton) find(dl, k -> k instanceof JButton && "Install".equals(((JButton) k).getText()));
    }

    /**
     * Lance l'updater à travers le proxy donné et attend la fin de la mise à
     * jour : Install actif ou message d'échec
     */
    private static Downloader update(int proxyPort) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + proxyPort);
        Downloader dl = AsWindows.create(Downloader::new);
        for (int i = 0; i < 200 && !install(dl).isEnabled()
                && find(dl, k -> k instanceof JLabel && ("" + ((JLabel) k).getText()).startsWith("Cannot")) == null; i++) {
            Thread.sleep(100);
        }
        return dl;
    }
}
