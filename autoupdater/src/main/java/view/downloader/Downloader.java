/*
 * Downloads and installs an update for the application. The constructor checks the operating
 * system, sets the system look and feel and builds the window. It then starts two background
 * threads: one runs updateApp and one loads an HTML changelog. updateApp finds the installed build
 * type, fetches a comma-separated file list for it, sums the remote sizes into toDl and downloads
 * each file into an update folder under the working directory. The Install button is enabled only
 * when every download succeeds. It copies the files to their target paths, removes the update
 * folder and relaunches the application with a command chosen by build type.
 */
package view.downloader;

import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class Downloader extends JFrame {


    /**
     * Sum of the Content-Length values reported for every listed file; it is the progress bar
     * maximum and the total shown in the size label.
     */
    private int toDl = 0; // Taille totale à télécharger
    /**
     * Set by updateApp on the update thread and read by the Install button handler, which can only
     * fire after the downloads have succeeded.
     */
    private ArrayList<FileToDl> list;
    public static final String currentFolder = System.getProperty("user.dir");
    /**
     * Set by findType from entries in the working directory; launchApp picks its relaunch command
     * from it, and it stays jar when neither marker is found.
     */
    private String type = "jar"; // jar, exe ou app
    /**
     * Set by the constructor from the os.name property to mac, win or other.
     */
    public static String SYSTEM;

    public Downloader() {
        //détermine le système et active la barre de menus du mac
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            SYSTEM = "mac";
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        } else if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
            SYSTEM = "win";
        } else {
            SYSTEM = "other";
        }
        // On any system other than mac or Windows, a dialog is shown and the JVM exits with status
        // 0 before the window is built.
        if (SYSTEM.equalsIgnoreCase("other")) {
            JOptionPane.showMessageDialog(this, "FTPix auto-updater is not available for your system");
            System.exit(0);
        }
        //met le LookAndFeel pour que l'application parraisse plus 'native'
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Image image = toolkit.getImage(getClass().getResource("/images/appIcon.png"));
            setIconImage(image);

            this.setTitle("FTPix updater");

            // Components must exist before the threads start, because both threads write to them
            // at once.
            initComponents();
            // Update and changelog run on their own threads so the constructor returns and main
            // can show the window while the network calls block.
            Thread updateThread = new Thread(new Runnable() {

                public void run() {
                    updateApp();
                }
            });
            updateThread.start();
            Thread changelogThread = new Thread(new Runnable() {

                public void run() {
                    setChangelog();
                }
            });
            changelogThread.start();

        } catch (ClassNotFoundException ex) {
            // A look-and-feel failure skips the icon, title, components and both threads, so main
            // shows an empty frame.
            Logger.getLogger(Downloader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(Downloader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Downloader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Downloader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void updateApp() {
        // The button is disabled again here and turned back on only if downloadFiles returns true.
        // A null list leaves the bar indeterminate and the button disabled.
        progress.setValue(0);
        button.setEnabled(false);
        list = getFileList();
        if (list == null) {
            subTitle.setText("Cannot connect server");
            return;
        }
        // Example: files of 1500000 and 500000 bytes give toDl 2000000, which is shown as 2.00 MB.
        toDl = getDownloadSize(list);
        progress.setMaximum(toDl);
        String readable = readableSize(toDl);
        text.setText(readable);
        button.setEnabled(downloadFiles(list));

    }

    public void setChangelog() {
        // The response is read line by line and joined without separators, then rendered as HTML.
        // On an I/O failure the placeholder stays and only stderr gets a message.
        changelog.setText("<center>Getting changelog...</center>");
        try {
            URL url = new URL("http://www.changelog-host.example/auto-update/changelog.php?noWip");
            URLConnection conn = url.openConnection();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            String changelogString = "";
            while ((line = br.readLine()) != null) {
                changelogString += line;
            }
            br.close();
            changelog.setText(changelogString);
        }
        catch (IOException ex) {
            System.err.println("Cannot connect server");
        }
    }

    public boolean copyFiles(ArrayList<FileToDl> list) {
        subTitle.setText("Copying files...");
        // Copies update/name to each target path in list order. The first failure puts that path
        // in the subtitle, returns false and leaves the update folder in place.
        for (FileToDl f : list) {
            File from = new File(currentFolder + "/update/" + f.getName());
            File to = new File(f.getPath());
            if (!copy(from, to)) {
                subTitle.setText("Cannot copy " + f.getPath());
                return false;
            }
        }
        // The folder is emptied first because File.delete removes a directory only when it is
        // empty.
        clearFolder("update");
        File f = new File("update");
        f.delete();
        return true;
    }

    public boolean downloadFiles(ArrayList<FileToDl> list) {
        subTitle.setText("Downloading update...");
        // Creates the update folder if needed and saves each URL there under its listed name. The
        // first malformed URL or I/O error logs, names the target path and returns false; files
        // already saved stay.
        File test = new File(currentFolder + "/update/");
        if (!test.exists()) {
            test.mkdir();
        }
        // From here the bar is determinate, so the byte counts that downloadUrlFile adds show as
        // progress against toDl.
        progress.setIndeterminate(false);
        for (FileToDl f : list) {
            try {
                downloadUrlFile(f.getUrl(), currentFolder + "/update/" + f.getName());
            }
            catch (MalformedURLException ex) {
                Logger.getLogger(Downloader.class.getName()).log(Level.SEVERE, null, ex);
                subTitle.setText("Cannot download " + f.getPath());
                return false;
            }
            catch (IOException ex) {
                Logger.getLogger(Downloader.class.getName()).log(Level.SEVERE, null, ex);
                subTitle.setText("Cannot download " + f.getPath());
                return false;
            }
        }
        return true;
    }

    public void launchApp() {
        // Starts the updated application for the detected type and exits without waiting for it.
        // If starting the process throws, the error is logged and the updater stays open.
        try {
            if (type.equalsIgnoreCase("jar")) {
                File f = new File(currentFolder + "/FTPix.jar");
                String[] cmd = new String[]{"java", "-jar", f.getPath()};
                Runtime.getRuntime().exec(cmd);
            }
            else if (type.equalsIgnoreCase("exe")) {
                // "start" est une commande interne de cmd.exe
                String[] cmd = new String[]{"cmd", "/c", "start", "FTPix.exe"};
                Runtime.getRuntime().exec(cmd);

            }
            else if (type.equalsIgnoreCase("app")) {
                // open -a asks macOS to launch an application by its name.
                String[] cmd = new String[]{"open", "-a", "FTPix"};
                Runtime.getRuntime().exec(cmd);
            }
            System.exit(0);
        }
        catch (IOException ex) {
            Logger.getLogger(Downloader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public boolean copy(File from, File to) {
        // Streams from into to through a 512 KB buffer; createNewFile and the output stream create
        // or truncate the target. Each catch returns false, and every path goes through finally,
        // which closes both streams and ignores any error from close.
        boolean resultat = false;
        FileInputStream sourceFile = null;
        FileOutputStream destinationFile = null;
        try {
            to.createNewFile();
            sourceFile = new FileInputStream(from);
            destinationFile = new FileOutputStream(to);
            byte buffer[] = new byte[512 * 1024];
            int nbLecture;
            while ( (nbLecture = sourceFile.read(buffer)) != -1) {
                destinationFile.write(buffer, 0, nbLecture);
            }
        }
        catch (FileNotFoundException f) {
            try {
                sourceFile.close();
            }
            catch (Exception e) {
            }
            try {
                destinationFile.close();
            }
            catch (Exception e) {
            }
            return resultat;
        }
        catch (IOException e) {
            try {
                sourceFile.close();
            }
            catch (Exception e1) {
            }
            try {
                destinationFile.close();
            }
            catch (Exception e1) {
            }
            return resultat;
        }
        finally {
            try {
                sourceFile.close();
            }
            catch (Exception e) {
            }
            try {
                destinationFile.close();
            }
            catch (Exception e) {
            }
        }
        // Reached only when no exception was thrown, since both catch blocks return.
        resultat = true;
        return (resultat);
    }

    /**
     * Retourne une taille de fichier formatée en B, KB ou MB
     * @param i
     * @return
     */
    public String readableSize(int i) {
        // Uses decimal units: bytes are divided by 1000 or 1000000, and the second test overrides
        // the first for larger values. Example: 999 gives 999.00 B, 1500 gives 1.50 KB and 2500000
        // gives 2.50 MB. The decimal separator follows the default locale.
        Float f = (float) i;
        String unit = "B";
        if (i > 999) {
            f = i / (float) 1000;
            unit = "KB";
        }
        if (i > 999999) {
            f = i / (float) 1000000;
            unit = "MB";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        String res = df.format(f) + " " + unit;
        return res;
    }

    /**
     * Determine si l'update concerne un .jar, un .app ou un .exe
     */
    public String findType() {
        // Scans the working directory. An entry named like the Windows executable sets exe, and an
        // entry named app sets app; if both exist, whichever the loop meets last wins. The result
        // is printed to stdout.
        subTitle.setText("Connecting...");
        File folder = new File(".");
        File files[] = folder.listFiles();
        for (File f : files) {
            if (f.getName().equalsIgnoreCase("FTPix.exe")) {
                type = "exe";
            }
            if (f.getName().equalsIgnoreCase("app")) {
                type = "app";
            }
        }
        System.out.println(type);
        return type;
    }

    /**
     * Retourne une int qui dit quel est la taille à download en fonction de la liste
     * @param list
     * @return
     */
    public int getDownloadSize(ArrayList<FileToDl> list) {
        // Opens a connection for each file only to read its Content-Length and adds the values up.
        // A file whose connection throws is logged and adds nothing.
        subTitle.setText("Fetching download size");
        int size = 0;
        for (FileToDl file : list) {
            try {
                URL url = new URL(file.getUrl());
                URLConnection connection = url.openConnection();
                int length = connection.getContentLength();
                size += length;
            }
            catch (IOException ex) {
                Logger.getLogger(Downloader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return size;
    }

    /**
     * récupère la liste des fichiers à update
     * @return la liste, ou null si le serveur ne l'a pas donnée en entier
     */
    public ArrayList<FileToDl> getFileList() {
        ArrayList<FileToDl> files = new ArrayList<FileToDl>();
        // The detected type is sent as a query parameter, so the server answers with the file list
        // for that build.
        String type = findType();
        try {
            URL url = new URL("http://www.files-host.example/auto-update/?type="+type);
            URLConnection conn = url.openConnection();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                // Each line is url,path,name once any <br /> tags are removed. Example: a line
                // a,b,c becomes url a, path b, name c.
                line = line.replaceAll("<br />", "");
                String split[] = line.split(",");
                FileToDl file = new FileToDl(split[0],split[1],split[2]);
                files.add(file);
            }
            br.close();
        }
        catch (IOException ex) {
            // Any I/O failure discards the partial list and returns null, which updateApp reports
            // as a connection error.
            System.err.println("Cannot connect server");
            return null;
        }
        return files;
    }

    /**
     * Téléchargement du fichier à l'URL donnée en l'enregistrant dans le
     * fichier de destination
     * @param urlPath
     * @param destination
     * @throws MalformedURLException
     * @throws IOException
     */
    public void downloadUrlFile(String urlPath, String destination) throws MalformedURLException, IOException {
        URL url = new URL(urlPath);
        URLConnection connection = url.openConnection();
        // The whole body is buffered in an array of the advertised length, so a response without a
        // Content-Length (-1) is rejected before reading.
        int length = connection.getContentLength();
        if (length == -1) {
            throw new IOException("Fichier vide");
        }
        InputStream is = new BufferedInputStream(connection.getInputStream());
        byte[] data = new byte[length];
        int currentBit = 0;
        int deplacement = 0;
        // A read may return fewer bytes than asked, so the offset advances until length bytes are
        // in or the stream ends.
        while (deplacement < length) {
            currentBit = is.read(data, deplacement, data.length - deplacement);
            if (currentBit == -1) // fin du fichier
            {
                break;
            }
            deplacement += currentBit;
            // The bar value keeps adding up across all files, so the label shows bytes so far
            // against the overall total, e.g. 1.20 MB / 2.00 MB.
            progress.setValue(progress.getValue() + currentBit);
            text.setText(readableSize(progress.getValue()) + " / " + readableSize(toDl));
        }
        is.close();
        // A short stream throws before the destination is opened, so no partial file is written.
        if (deplacement != length) {
            throw new IOException("Le fichier n'a pas Ã©tÃ© lu en entier (seulement " + deplacement + " sur " + length + ")");
        }
        FileOutputStream destinationFile = new FileOutputStream(destination);
        destinationFile.write(data);
        destinationFile.flush();
        destinationFile.close();
    }

    /**
     * Vide le contenu du dossier passé en paramètre
     * @param dir
     */
    public void clearFolder(String dir) {
        // Deletes contents depth-first, emptying each subfolder before deleting it, and keeps the
        // folder itself. A path that is not a directory is left alone.
        File folder = new File(dir);
        if (folder.isDirectory()) {
            File files[] = folder.listFiles();
            for (File f : files) {
                if (f.isDirectory()) {
                    clearFolder(f.getPath());
                }
                f.delete();
            }
        }
    }

    /**Defines the update to download class */
    public class FileToDl {

        /**
         * Creates a new instance, defining the source URL, the destination path and the name for new file
         */
        public FileToDl(String url, String path, String name) {
            this.url = url;
            this.path = path;
            this.name = name;
        }
        /**
         * url is the download source, path is where copyFiles writes the file, and name is the
         * file name inside the update folder. The class is an inner class, so each instance is
         * tied to the Downloader that built it in getFileList.
         */
        String url;
        String path;
        String name;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Shows only the source and target; the name is left out.
            return url + " -> " + path;
        }
    }

    private void initComponents() {

        progress = new JProgressBar();
        button = new JButton();
        text = new JLabel();
        jScrollPane1 = new JScrollPane();
        changelog = new JTextPane();
        jLabel1 = new JLabel();
        subTitle = new JLabel();

        // Closing the window ends the JVM, including any download still running.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);

        // The bar stays indeterminate and the button disabled until updateApp has a list and its
        // size.
        progress.setIndeterminate(true);

        button.setText("Install");
        button.setEnabled(false);
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonActionPerformed(evt);
            }
        });

        text.setText(" ");

        // The HTML content type lets the fetched changelog and the centred placeholder render as
        // markup.
        changelog.setContentType("text/html");
        changelog.setEditable(false);
        jScrollPane1.setViewportView(changelog);

        jLabel1.setFont(new Font("Lucida Grande", 0, 10));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("If you are facing issues with the update downloader, disable it in FTPix preferences");

        // Placeholder, replaced by the first status message from findType.
        subTitle.setText("jLabel2");

        // From top to bottom: subtitle, progress bar, size label beside the button, changelog pane
        // fixed at 256 pixels high, and the note label.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(12, 12, 12).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE)).add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(6, 6, 6).add(text, GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(button)).add(progress, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE))).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(12, 12, 12).add(jLabel1, GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE)).add(layout.createSequentialGroup().addContainerGap().add(subTitle, GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE))).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(subTitle).addPreferredGap(LayoutStyle.RELATED, 13, Short.MAX_VALUE).add(progress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(button).add(text)).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 256, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel1).add(10, 10, 10)));

        pack();
    }

    private void buttonActionPerformed(ActionEvent evt) {
        // A successful copy relaunches the application and exits; a failed copy leaves the message
        // set by copyFiles in the subtitle.
        if (copyFiles(list)) {
            launchApp();
        }
    }
    private JButton button;
    private JTextPane changelog;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JProgressBar progress;
    private JLabel subTitle;
    private JLabel text;
}
