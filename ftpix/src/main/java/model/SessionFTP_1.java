/*
 * Holds the same account settings as SessionFTP but drives a model.ftp.FTPConnection, and reports
 * login and test failures as return values instead of exceptions. openConnection connects, logs in
 * and moves into folder; createFolder, sendFile and deleteFile then act in that working directory;
 * closeConnection logs out and disconnects. testConnection runs the whole cycle by itself and
 * returns an error key, or an empty string on success. This class has no transfer-listener
 * support.
 */
package model;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.ftp.FTPConnection;
import model.tools.Tools;

public class SessionFTP_1 implements Serializable{
    /**
     * Created with each instance using the fixed arguments (true, 1); every operation below goes
     * through this one connection object.
     */
    private FTPConnection session = new FTPConnection(true, 1);
    private String name;
    private String login;
    private String password;
    private String folder;
    private String server;
    private String url;
    /**
     * These two fields are package-private, unlike the others, so classes in package model can
     * read or set them directly.
     */
    boolean ignore=false;
    int port = 21;
    
    /**
     * Leaves every setting at its default (port 21, ignore false, strings null), so the setters
     * must run before connecting.
     */
    public SessionFTP_1() {
        
    }
    
    /**
     * Crée une session FTP
     * @param nom
     * @param id
     * @param password
     * @param port
     * @param dossier
     * @param serveur
     * @param ignorerDossier 
     */
    public SessionFTP_1(String nom,String id, String password, int port, String dossier, String serveur, boolean ignorerDossier) {
        this.name = nom;
        this.login = id;
        this.password = password;
        this.port = port;
        this.folder = dossier;
        this.server = serveur;
        this.ignore = ignorerDossier;
    }
    
    /**
     * Sets url, which testConnection and getFullUrl read, but leaves name unset.
     */
    public SessionFTP_1(String server, String login, String password, String folder, String url, int port) {
        this.server = server;
        this.login = login;
        this.password = password;
        this.folder = folder;
        this.url = url;
        this.port = port;
    }
    
    /**
     * Crée un dossier sur le serveur
     * @param dossier Nom du dossier à créer
     * @return 
     */
    public boolean createFolder(String dossier) {
        try {
            // A folder that can be entered counts as existing; only a folder that can't be entered
            // is created.
            if (!session.changeDirectory(dossier)) {
                return session.makeDirectory(dossier);
            }
            else {
                // Returns to the parent of the folder just entered; an existing folder is reported
                // as false.
                session.parentDirectory();
                return false;
            }
        } catch (IOException ex) {
            // Logs under SessionFTP's logger name, so messages from both classes go to the same
            // logger.
            Logger.getLogger(SessionFTP.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
    
    /**
     * Permet d'ouvrir la connexion FTP
     * @return La réussite de l'ouverture de la connexion
     */
    public boolean openConnection() throws UnknownHostException, IOException {
        boolean res;
        
        // The boolean result of connect is ignored here, unlike in testConnection.
        session.connect(server, port);
        
        if (session.login(login, password)) {
            if (!session.changeDirectory(folder)) {
                session.makeDirectory(folder);
                session.changeDirectory(folder);
            }
            res = true;
        }
        else {
            // A rejected login disconnects and returns false instead of throwing as SessionFTP
            // does.
            session.disconnect();
            res = false;
        }
        
        return res;
    }
    
    /**
     * Ferme la connexion FTP
     * @return La réussite de la fermeture de la connexion
     */
    public boolean closeConnection() throws IOException {
        boolean res=false;
        
        // The logout result is ignored and disconnect always follows, so the method returns true
        // unless one of the calls throws.
        session.logout();
        session.disconnect();
        res = true;
        
        return res;
    }
    
    /**
     * Envoi un fichier FTP
     * 
     * @param path
     * @param nomFichier Nom du fichier
     * @return 
     */
    public boolean sendFile(String path, String nomFichier) {
        try {
            // The remote target is an absolute path built from the current directory: in
            // "/photos", name "a.jpg" targets "/photos/a.jpg". IOExceptions are logged and turned
            // into false.
            return session.uploadFile(session.getCurrentDirectory() + "/" + nomFichier, path);
        } catch (IOException ex) {
            Logger.getLogger(SessionFTP.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
    
    /**
     * Permet de tester la connexion FTP
     * @return String d'erreur de la connexion FTP
     */
    public String testConnection() throws UnknownHostException, IOException {
        // Empty means success; otherwise only the first failure is reported, as
        // ftpConnectionError, ftpLoginError or ftpUrlError.
        String res = "";
        
        if (session.connect(server, port)) {
            if (!session.changeDirectory(folder)) {
                session.makeDirectory(folder);
                session.changeDirectory(folder);
            }
            if (session.login(login, password)) {
                if (!session.changeDirectory(folder)) {
                    session.makeDirectory(folder);
                    session.changeDirectory(folder);
                }
                // Probe file in the application's temporary directory; it is created empty if
                // missing and removed locally when the JVM exits.
                File f = new File(Model.tmpDir + "/testFile");
                if (!f.exists()) {
                    f.createNewFile();
                }
                f.deleteOnExit();

                // The upload result is ignored; a failed upload shows up only through the URL
                // check.
                sendFile(f.getPath(), f.getName());               

                // Test de l'URL
                boolean urlTest = Tools.urlExists(url + f.getName());
                // A missing URL only records the error; the probe is still deleted and the session
                // closed, whereas SessionFTP throws here.
                if (!urlTest) {
                    res = "ftpUrlError";
                }

                deleteFile(f.getName());
                closeConnection();
            }
            else {
                session.disconnect();
                res = "ftpLoginError";
            }
        }
        else {
            // When connect reports failure nothing is open, so only the key is set.
            res = "ftpConnectionError";
        }
            
        return res;
    }
    
    /**
     * Supprime un fichier sur le serveur FTP
     * @param nom Nom du fichier à supprimer
     * @return 
     */
    public boolean deleteFile(String nom) {
        try {
            return session.deleteFile(nom);
        } catch (IOException ex) {
            Logger.getLogger(SessionFTP.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
    
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    public String getFullUrl() {
        String dossiertmp = folder;
        if (isIgnore()) {
            String[] tmpDossier = folder.split("/");
            // Same trimming as SessionFTP.getFullUrl: with ignore set, "site/img" becomes "img"
            // (substring(5)), and the result is url + "img".
            dossiertmp = folder.substring(Math.min(tmpDossier[0].length()+1, folder.length()));
        }
        return getUrl() + dossiertmp;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String serveur) {
        this.server = serveur;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String dossier) {
        this.folder = dossier;
    }

    public FTPConnection getSession() {
        return session;
    }

    public void setSession(FTPConnection session) {
        this.session = session;
    }

    public String getId() {
        return login;
    }

    public void setId(String id) {
        this.login = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public String getNom() {
        return name;
    }

    public void setNom(String nom) {
        this.name = nom;
    }
    
    @Override
    public String toString() {
        return getServer();
    }
}
