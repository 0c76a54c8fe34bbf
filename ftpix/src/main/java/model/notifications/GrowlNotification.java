/*
 * Shows desktop notifications through an AppleScript bundled as a resource. The constructor copies
 * that script into Model.tmpDir and keeps the copy in file. Each showNotification call then runs
 * osascript on that copy, passing title and message as arguments. If the copy fails, the error is
 * logged and file stays null.
 */
package model.notifications;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.Model;
import model.tools.Tools;

/**
 * AppleScript notifications, run through osascript
 */
public class GrowlNotification extends Growl{
    
    File file;

    public GrowlNotification() {
        try {
            URL script = getClass().getResource("/applescript/notification.scpt");
            script.openStream();
            
            File f = new File(Model.tmpDir+"/"+"notification.scpt");
            f.createNewFile();
            Tools.copyCompletely(script.openStream(), new FileOutputStream(f));
            this.file = f;
            
            // The temporary script copy is removed when the JVM exits, so every run writes its own
            // copy again.
            this.file.deleteOnExit();
            
        } catch (IOException ex) {
            Logger.getLogger(GrowlNotification.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Shows a notification bubble onscreen
     * @param message notification bubble message text
     * @param title notification bubble title
     */
    @Override
    public void showNotification(String message, String title) {
        try {
            // Each argument goes in its own array slot, so a title or message with spaces reaches
            // the script as one argument, with no shell splitting.
            String[] cmd = new String[4];
            cmd[0] = "osascript";
            cmd[1] = file.getPath();
            cmd[2] = title;
            cmd[3] = message;
            
            // exec returns as soon as the process starts, without waiting for it, so a queued task
            // is not held up by the notification.
            Runtime.getRuntime().exec(cmd);

        } catch (IOException ex) {
            Logger.getLogger(GrowlNotification.class.getName()).log(Level.SEVERE, null, ex);
        }

        
    }

}
