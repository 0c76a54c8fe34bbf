package model.notifications;

/**
 *
 * Growl notifications features
 */
public class Growl {
    
    /**
     * Shows a notification bubble onscreen
     * @param message notification bubble message text
     * @param title notification bubble title
     */
    public void showNotification(String message, String title) {
    }
    

}
