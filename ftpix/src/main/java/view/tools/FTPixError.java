/*
 * Shows a modal error dialog titled "FTPix error" as a side effect of construction; the object
 * itself is never shown.
 */
package view.tools;

import java.io.IOException;

import javax.swing.JOptionPane;

public class FTPixError extends JOptionPane{
    
    
    public FTPixError(String message){        
        showMessageDialog(null, message, "FTPix error", JOptionPane.ERROR_MESSAGE);
    }

    FTPixError(String string, IOException ex) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    
    
    
}
