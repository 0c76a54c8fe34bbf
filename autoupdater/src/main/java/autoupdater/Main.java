/*
 * Builds the updater window, centres it on screen and shows it.
 */
package autoupdater;

import view.downloader.Downloader;

public class Main {
    public static void main(String[] args) {
        Downloader dl = new Downloader();

        dl.setLocationRelativeTo(null);
        dl.setVisible(true);
    }
}
