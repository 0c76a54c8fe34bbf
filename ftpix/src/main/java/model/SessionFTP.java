/*
 * Wraps an Apache Commons Net FTPClient together with the account settings needed to log in,
 * upload files and check that uploads can be reached over HTTP: server, port, login, password,
 * remote folder and public URL. openConnection must run before createFolder, sendFile, deleteFile,
 * listFiles or the directory moves, since they all act on the same client and its current working
 * directory; closeConnection ends the connection. testConnection runs the whole cycle by itself:
 * connect, log in, enter the folder, upload an empty probe file, fetch it through the public URL,
 * delete it and log out. Upload progress goes through one CopyStreamAdapter that listeners attach
 * to and that a replacing session can take over.
 */
package model;

import exceptions.LogInException;
import exceptions.LogOutException;
import exceptions.WrongUrlException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.tools.Tools;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.CopyStreamAdapter;
import org.apache.commons.net.io.CopyStreamListener;
import org.apache.commons.net.io.Util;

public class SessionFTP implements Serializable {
    /**
     * Every FTP call below goes through whatever client this field holds at that moment, including
     * one swapped in through setSession.
     */
    private FTPClient session = new FTPClient();
    private String name;
    private String login;
    private String password;
    private String folder;
    private String server;
    private String url;
    /**
     * When set, getFullUrl drops the first path segment of folder before appending it to url.
     */
    private boolean ignore=false;
    /**
     * Standard FTP control port; only the no-argument constructor keeps it, the others overwrite
     * it.
     */
    private int port = 21;
    /**
     * Progress sink handed to Util.copyStream in sendFile; listeners registered through
     * addCopyStreamListener receive the byte counts of each upload.
     */
    private CopyStreamAdapter adapter;
    
    /**
     * Leaves server, login, password and folder null, so the setters must fill them before
     * openConnection.
     */
    public SessionFTP() {
        initAdapter();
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
    public SessionFTP(String nom,String id, String password, int port, String dossier, String serveur, boolean ignorerDossier) {
        this.name = nom;
        this.login = id;
        this.password = password;
        this.port = port;
        this.folder = dossier;
        this.server = serveur;
        this.ignore = ignorerDossier;
        
        initAdapter();
    }
    
    /**
     * Unlike the seven-argument constructor, this one sets url, which testConnection and
     * getFullUrl read, but leaves name null and ignore false.
     */
    public SessionFTP(String server, String login, String password, String folder, String url, int port) {
        this.server = server;
        this.login = login;
        this.password = password;
        this.folder = folder;
        this.url = url;
        this.port = port;
        
        initAdapter();
    }
    
    /**
     * Replaces the adapter with a fresh one, which drops any listeners registered earlier; each
     * constructor calls it once.
     */
    public void initAdapter() {
        adapter = new CopyStreamAdapter(){
            @Override
            public void addCopyStreamListener(CopyStreamListener listener) {
                super.addCopyStreamListener(listener);
            }
        };
    }
    
    /**
     * Crée un dossier sur le serveur
     * @param dossier Nom du dossier à créer
     * @return 
     */
    public boolean createFolder(String dossier) {
        try {
            // A successful changeWorkingDirectory serves as the existence test: if the folder can
            // be entered, it already exists.
            if (!session.changeWorkingDirectory(dossier)) {
                return session.makeDirectory(dossier);
            }
            else {
                // Steps back out; for a single-level name this returns to the starting directory.
                // An existing folder yields false, just like a failed creation.
                session.changeToParentDirectory();
                return false;
            }
        } catch (IOException ex) {
            // I/O errors are logged and reported as false instead of being thrown.
            Logger.getLogger(SessionFTP.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
    
    /**
     * Permet d'ouvrir la connexion FTP
     * @return La réussite de l'ouverture de la connexion
     */
    public boolean openConnection() throws UnknownHostException, IOException, LogInException {
        boolean res = false;
        
        // An unreachable host surfaces here as UnknownHostException or IOException, before any
        // login is attempted.
        session.connect(server, port);
        
        if (session.login(login, password)) {
            // After login the client moves into folder; if it can't be entered, the folder is
            // created and entered again.
            if (!session.changeWorkingDirectory(folder)) {
                session.makeDirectory(folder);
                session.changeWorkingDirectory(folder);
            }
            res = true;
        }
        else {
            // A rejected login disconnects before throwing, so the method returns true or throws
            // and never returns false.
            session.disconnect();
            res = false;
            throw new LogInException();
        }
        
        return res;
    }
    
    /**
     * Ferme la connexion FTP
     * @return La réussite de la fermeture de la connexion
     */
    public boolean closeConnection() throws IOException, LogOutException {
        boolean res=false;
        
        // Both branches disconnect, so the socket is closed even when the server refuses the
        // logout; that refusal then surfaces as LogOutException.
        if (session.logout()) {
            session.disconnect();
            res = true;
        }
        else {
            session.disconnect();
            throw new LogOutException();
        }
        
        return res;
    }
    
    /**
     * Envoi un fichier FTP
     * @param path Chemin du fichier
     * @param nomFichier Nom du fichier
     * @return 
     */
    public boolean sendFile(String path, String nomFichier) throws IOException {
        // Binary mode sends the file's bytes unchanged; ASCII mode could rewrite line endings.
        session.setFileType(FTP.BINARY_FILE_TYPE);
        try (FileInputStream input = new FileInputStream(new File(path))) {
            // storeFileStream opens the data connection and returns null when the server refuses
            // the store; the server's reply text then becomes the exception message.
            OutputStream output = session.storeFileStream(nomFichier);
            if (output == null) {
                throw new IOException(session.getReplyString());
            }
            // The file length is passed as the total so listeners can compute progress, for
            // example bytes so far out of 2000000 for a 2000000-byte file.
            Util.copyStream(input, output, session.getBufferSize(), new File(path).length(), adapter);
            // The data stream must be closed before completePendingCommand, which reads the
            // server's final reply for the transfer and returns whether it reports success.
            output.close();
            return session.completePendingCommand();
        }
    }
    
    /**
     * Permet de tester la connexion FTP
     * @return La réussite du test de la connexion FTP
     */
    public boolean testConnection() throws UnknownHostException, IOException, LogOutException, LogInException, WrongUrlException {
        // Stays true whenever the method returns; every failure leaves by an exception.
        boolean res = true;
        
        session.connect(server, port);

        if (!session.changeWorkingDirectory(folder)) {
            session.makeDirectory(folder);
            session.changeWorkingDirectory(folder);
        }
        if (session.login(login, password)) {
            if (!session.changeWorkingDirectory(folder)) {
                session.makeDirectory(folder);
                session.changeWorkingDirectory(folder);
            }
            // Probe file in the application's temporary directory; it is created empty if missing
            // and deleted locally when the JVM exits.
            File f = new File(Model.tmpDir + "/testFile");
            if (!f.exists()) {
                f.createNewFile();
            }
            f.deleteOnExit();

            // The boolean result is ignored; a failed store shows up only as an IOException or
            // through the URL check below.
            sendFile(f.getPath(), f.getName());               

            // Test de l'URL
            boolean urlTest = Tools.urlExists(url + f.getName());
            if (!urlTest) {
                res = false;
                // On a failed URL check the client disconnects without logging out, and the probe
                // stays on the server.
                session.disconnect();
                throw new WrongUrlException();
            }

            // Cleanup happens only on this path: the remote probe is deleted, then closeConnection
            // logs out and disconnects.
            deleteFile(f.getName());
            closeConnection();
        }
        else {
            session.disconnect();
            res = false;
            throw new LogInException();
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
            // With ignore set, folder "www/photos" splits into "www" and "photos", and
            // substring(4) leaves "photos". Math.min keeps the index in range, so a folder with no
            // slash such as "www" becomes "" instead of throwing, and "/www/photos" loses only its
            // leading slash.
            String[] tmpDossier = folder.split("/");
            dossiertmp = folder.substring(Math.min(tmpDossier[0].length()+1, folder.length()));
        }
        return getUrl() + dossiertmp;
    }
    
    public void changeDirectory(String folderName) throws IOException {
        // The boolean result is discarded, so a folder that can't be entered is not reported.
        session.changeWorkingDirectory(folderName);
    }
    
    public void parentDirectory() throws IOException {
        session.changeToParentDirectory();
    }
    
    /**
     * Liste les fichiers du dossier courant
     * @return String avec les fichiers séparés par du retour à la ligne
     * @throws IOException 
     */
    public String listFiles() throws IOException {
        String res = "";
        // Each name from the current working directory is followed by a newline in the result.
        String[] file = session.listNames();
        
        for (String file1 : file) {
            res += file1 + "\n";
        }
        
        return res;
    }
    
    /**
     * Listeners attach to the current adapter; a later initAdapter call discards them, while
     * keepListenersOf carries them over to another session.
     */
    public void addCopyStreamListener(CopyStreamListener listener) {
        adapter.addCopyStreamListener(listener);
    }

    /**
     * Reprend les écouteurs de transfert d'une autre session (celle qu'elle remplace)
     * @param old ancienne session
     */
    public void keepListenersOf(SessionFTP old) {
        // Shares the old session's adapter object instead of copying its listeners, so afterwards
        // both sessions report to the same listeners.
        adapter = old.adapter;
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

    public FTPClient getSession() {
        return session;
    }

    public void setSession(FTPClient session) {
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
        // Represents the session by its server name alone.
        return getServer();
    }
}
