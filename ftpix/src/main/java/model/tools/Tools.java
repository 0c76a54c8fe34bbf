package model.tools;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import view.tools.filters.SepiaFilter;

/**
 * Fonctions utilitaires (fichiers, téléchargements, images...)
 */
public class Tools {

    /**
     * Copie un fichier (la destination est créée ou écrasée)
     * @return true si la copie a réussi
     */
    public static boolean copy(File src, File dst) {
        try {
            // REPLACE_EXISTING overwrites dst. Any IOException, including a missing src, gives
            // false.
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Vide le contenu du dossier passé en paramètre (le dossier est conservé)
     * @param dir
     */
    public static void clearFolder(String dir) {
        File folder = new File(dir);
        if (folder.isDirectory()) {
            // Subfolders are emptied first because File.delete() does not remove a non-empty
            // folder.
            for (File f : folder.listFiles()) {
                if (f.isDirectory()) {
                    clearFolder(f.getPath());
                }
                f.delete();
            }
        }
    }

    /**
     * Écrit dans dst une copie redimensionnée de la photo src
     * @param width largeur voulue
     * @param height hauteur voulue
     * @param extension format du fichier (png, jpg, jpeg, gif ou bmp)
     * @param ratio rapport entre la nouvelle largeur et l'ancienne
     */
    public static void resizePicture(File src, File dst, int width, double height, String extension, float ratio) throws IOException {
        String format = extension.toLowerCase();
        // Height is rounded and kept at least 1: 240.4 gives 240, 0.3 gives 1. Width is used as
        // given and must be at least 1.
        int h = Math.max(1, (int) Math.round(height));
        BufferedImage scaled = getScaledInstance(ImageIO.read(src), width, h, RenderingHints.VALUE_INTERPOLATION_BILINEAR, true);
        // jpg et bmp ne s'écrivent pas avec une couche alpha
        int type = format.equals("png") || format.equals("gif") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        // In an RGB target, pixels that were transparent in the source come out black.
        BufferedImage res = new BufferedImage(width, h, type);
        Graphics2D g = res.createGraphics();
        g.drawImage(scaled, 0, 0, null);
        g.dispose();
        ImageIO.write(res, format, dst);
    }

    /**
     * Ajoute le texte à la fin du fichier, en UTF-8
     */
    public static void writeToFileUTF8(File f, String text) {
        try {
            // With CREATE and APPEND, a missing file is created and an existing one keeps its
            // content, with text added after it. Errors are only logged.
            Files.writeString(f.toPath(), text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ex) {
            Logger.getLogger(Tools.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Écrit le texte dans le fichier (en remplaçant son contenu), en UTF-8
     */
    public static void writeToFile(File f, String text) throws IOException {
        Files.writeString(f.toPath(), text, StandardCharsets.UTF_8);
    }

    /**
     * Télécharge l'URL dans le fichier de destination (écrasé)
     */
    public static void downloadUrlFile(String url, String destPath) throws IOException {
        // Progress goes to a throwaway DoubleLoading.
        downloadUrlFile(url, destPath, new DoubleLoading(0));
    }

    /**
     * Télécharge l'URL dans le fichier de destination (écrasé), en donnant le
     * pourcentage téléchargé ; il vaut 100 à la fin, même en cas d'erreur
     */
    public static void downloadUrlFile(String url, String destPath, DoubleLoading percent) throws IOException {
        try {
            URLConnection connection = new URL(url).openConnection();
            // This is -1 when the server sends no length. The percentage then stays unchanged
            // until the final 100.
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destPath)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (length > 0) {
                        // Capped at 99 so that only the finally block reports 100. Example: 4096
                        // of 8192 bytes gives 50.
                        percent.setValue(Math.min(99, done * 100d / length));
                    }
                }
            }
        } finally {
            // Also runs when the download fails, and the exception still reaches the caller.
            percent.setValue(100);
        }
    }

    /**
     * Teste si l'URL répond (code HTTP 2xx)
     */
    public static boolean urlExists(String url) {
        try {
            // Only http or https URLs work here. Any other scheme fails this cast with
            // ClassCastException, which is not caught.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            connection.disconnect();
            return code >= 200 && code < 300;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Copie le texte dans le presse-papier
     */
    public static void copyClipBoard(String text) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }

    /**
     * Ouvre l'URL dans le navigateur par défaut
     */
    public static void browseUrl(String url) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(url));
            } catch (URISyntaxException | IOException ex) {
                Logger.getLogger(Tools.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Met la première lettre en majuscule
     */
    public static String capitalize(String text) {
        // An empty string throws StringIndexOutOfBoundsException.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Ne garde que les chiffres du texte ("0" s'il n'y en a aucun)
     */
    public static String getOnlyNumerics(String text) {
        // Example: "12 px" gives "12", and "px" gives "0".
        String res = text.replaceAll("[^0-9]", "");
        return res.isEmpty() ? "0" : res;
    }

    /**
     * Empreinte MD5 du texte, en 32 caractères hexadécimaux minuscules
     */
    public static String md5(String text) {
        try {
            // The text is hashed as UTF-8 bytes.
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Copie tout le flux d'entrée dans le flux de sortie, puis ferme les deux
     */
    public static void copyCompletely(InputStream in, OutputStream out) throws IOException {
        // Both streams are closed even when the copy fails.
        try (in; out) {
            in.transferTo(out);
        }
    }

    /**
     * Copie de l'image dans un format adapté à l'écran (même transparence), null pour null
     */
    public static BufferedImage createCompatibleImage(BufferedImage image) {
        if (image == null) {
            return null;
        }
        BufferedImage res = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().createCompatibleImage(image.getWidth(), image.getHeight(), image.getTransparency());
        Graphics2D g = res.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return res;
    }

    /**
     * Convertit une image AWT en BufferedImage sans transparence (fond blanc)
     */
    public static BufferedImage toBufferedImage(Image image) {
        // ImageIcon waits for the image to load, so the width and height read next are not -1.
        image = new ImageIcon(image).getImage();
        BufferedImage res = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = res.createGraphics();
        g.setColor(Color.WHITE);
        // The white fill shows wherever the source was transparent, since TYPE_INT_RGB has no
        // alpha.
        g.fillRect(0, 0, res.getWidth(), res.getHeight());
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return res;
    }

    /**
     * Copie de l'image optimisée pour l'affichage
     */
    public static BufferedImage optimizeImage(BufferedImage image) {
        return createCompatibleImage(image);
    }

    /**
     * Redimensionne l'image selon le facteur donné
     */
    public static BufferedImage scale(BufferedImage image, double factor) {
        // Sizes are truncated: factor 0.5 on 101 px gives 50. A result of 0 makes the
        // BufferedImage constructor throw.
        return getScaledInstance(image, (int) (image.getWidth() * factor), (int) (image.getHeight() * factor),
                RenderingHints.VALUE_INTERPOLATION_BILINEAR, false);
    }

    /**
     * Redimensionne l'image à la taille donnée
     * @param hint interpolation (RenderingHints.VALUE_INTERPOLATION_*)
     * @param higherQuality réduit par étapes de moitié pour une meilleure qualité
     */
    public static BufferedImage getScaledInstance(BufferedImage img, int targetWidth, int targetHeight, Object hint, boolean higherQuality) {
        int type = img.getTransparency() == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
        BufferedImage res = img;
        // With higherQuality the size is halved on each pass but never below the target: 1000x800
        // to 300x200 goes to 500x400, then 300x200. Without it, a single pass draws straight at
        // the target size. When enlarging, the first pass already reaches the target.
        int w = higherQuality ? img.getWidth() : targetWidth;
        int h = higherQuality ? img.getHeight() : targetHeight;
        do {
            if (higherQuality) {
                w = Math.max(w / 2, targetWidth);
                h = Math.max(h / 2, targetHeight);
            }
            BufferedImage tmp = new BufferedImage(w, h, type);
            Graphics2D g = tmp.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
            g.drawImage(res, 0, 0, w, h, null);
            g.dispose();
            res = tmp;
        } while (w != targetWidth || h != targetHeight);
        return res;
    }

    /**
     * Passe l'image en sépia (l'image est modifiée)
     */
    public static void applySepiaFilter(BufferedImage image, int depth) {
        new SepiaFilter(depth).filter(image, image);
    }

    /**
     * Vérifie qu'un fichier écrit par XMLEncoder ne contient que des listes de photos ou de
     * galeries, avant de le lire avec XMLDecoder (qui sinon crée n'importe quel objet)
     * @throws NoSuchElementException si le fichier est illisible ou contient autre chose
     */
    public static void checkBeansFile(String path) throws IOException {
        // These are allow-lists for element names, for the classes that may appear in class
        // attributes, and for the remaining attribute names. A new bean type saved with XMLEncoder
        // must be added here, or files containing it are refused.
        Set<String> elements = Set.of("java", "object", "void", "null", "string", "char", "boolean", "int", "long");
        Set<String> classes = Set.of("java.beans.XMLDecoder", "java.util.ArrayList", "java.util.Date",
                "model.PostedPicture", "model.galleries.Gallery", "model.galleries.links.Link");
        Set<String> others = Set.of("version", "id", "idref", "code");
        try {
            SAXParserFactory fabrique = SAXParserFactory.newInstance();
            // Any DOCTYPE makes the parse fail, so no entity can be declared in the file.
            fabrique.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            fabrique.newSAXParser().parse(new File(path), new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    boolean ok = elements.contains(qName);
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String name = attributes.getQName(i);
                        String value = attributes.getValue(i);
                        // &= means one refused attribute rejects the element. method may only be
                        // add, and property may not be class.
                        ok &= name.equals("class") ? classes.contains(value)
                                : name.equals("method") ? value.equals("add")
                                : name.equals("property") ? !value.equals("class")
                                : others.contains(name);
                    }
                    if (!ok) {
                        throw new SAXException("Refused element: " + qName);
                    }
                }
            });
        } catch (ParserConfigurationException | SAXException ex) {
            // Parser errors and refusals both become NoSuchElementException, which callers catch
            // as an unreadable file. IOException passes through.
            throw new NoSuchElementException(ex.getMessage());
        }
    }

    /**
     * Teste si le programme tourne sur Mac OS
     */
    public static boolean isMac() {
        // Case-insensitive prefix test on os.name.
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }
}
