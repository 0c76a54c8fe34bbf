package model.ftp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Connexion FTP simple (utilisée par l'ancienne SessionFTP_1), au-dessus du FTPClient de commons-net
 */
public class FTPConnection {

    private FTPClient client = new FTPClient();
    private boolean passive;

    /**
     * @param debug affiche les échanges avec le serveur sur la sortie standard
     * @param mode 1 pour le mode passif, sinon mode actif
     */
    public FTPConnection(boolean debug, int mode) {
        if (debug) {
            client.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out, true)));
        }
        passive = mode == 1;
    }

    /**
     * Se connecte au serveur
     * @return true si le serveur accepte la connexion
     */
    public boolean connect(String host, int port) throws IOException {
        // Throws if no socket can be opened. Passive mode affects only the data connections opened
        // later.
        client.connect(host, port);
        if (passive) {
            client.enterLocalPassiveMode();
        }
        // True only for a 2xx greeting reply from the server.
        return FTPReply.isPositiveCompletion(client.getReplyCode());
    }

    public boolean login(String user, String password) throws IOException {
        return client.login(user, password);
    }

    public boolean logout() throws IOException {
        return client.logout();
    }

    public void disconnect() throws IOException {
        client.disconnect();
    }

    public boolean changeDirectory(String dir) throws IOException {
        return client.changeWorkingDirectory(dir);
    }

    public boolean makeDirectory(String dir) throws IOException {
        return client.makeDirectory(dir);
    }

    public boolean parentDirectory() throws IOException {
        return client.changeToParentDirectory();
    }

    public String getCurrentDirectory() throws IOException {
        return client.printWorkingDirectory();
    }

    /**
     * Envoie un fichier en binaire
     * @param serverPath chemin du fichier sur le serveur
     * @param localPath chemin du fichier local
     */
    public boolean uploadFile(String serverPath, String localPath) throws IOException {
        // Binary type is set before every upload, so file bytes are sent without ASCII line-ending
        // conversion.
        client.setFileType(FTP.BINARY_FILE_TYPE);
        // try-with-resources closes the local stream even if storeFile throws.
        try (InputStream input = new FileInputStream(localPath)) {
            return client.storeFile(serverPath, input);
        }
    }

    /**
     * A relative name is resolved against the current working directory.
     */
    public boolean deleteFile(String file) throws IOException {
        return client.deleteFile(file);
    }
}
