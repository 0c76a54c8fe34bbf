/*
 * Builds the system-tray popup menu for the main view and wires each item to an action. Upload and
 * screenshot are guarded by an FTP check, two items toggle the main window and the drop box, one
 * reopens the newest undeleted picture, and quit asks for confirmation while the queue holds
 * tasks. Labels come from the shared message bundle.
 */
package view.systray;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import model.Model;
import model.PostedPicture;

import view.View;
import view.picturewindows.PictureWindowClassic;
import view.picturewindows.PictureWindowHud;
import view.tools.FTPixError;

public class SystrayMenu extends PopupMenu {
    View view;
    MenuItem upload;
    MenuItem displayFtpix;
    MenuItem quit;
    MenuItem displayDropBox;
    MenuItem fullScreen;
    MenuItem partScreen;
    MenuItem lastPicture;
    public SystrayMenu( View viewable){
        view = viewable;
        upload = new MenuItem(Model.messages.getString("uploadPicture"));
        displayFtpix = new MenuItem(Model.messages.getString("hideFTPix"));
        quit = new MenuItem(Model.messages.getString("quit"));
        displayDropBox = new MenuItem(Model.messages.getString("hideDropBox"));
        fullScreen = new MenuItem(Model.messages.getString("takeScreen"));
        partScreen = new MenuItem(Model.messages.getString("areaCap"));
        lastPicture = new MenuItem(Model.messages.getString("lastPict"));
        add(upload);
        add(fullScreen);
        // Each separator index is past the current item count, so each separator is appended,
        // grouping upload and screenshot, then the two display toggles, then last picture, then
        // quit.
        insertSeparator(3);
        add(displayFtpix);
        add(displayDropBox);
        insertSeparator(6);
        add(lastPicture);
        insertSeparator(8);
        add(quit);
        uploadAction();
        displayFTPixAction();
        fullScreeAction();
        lastPictureAction();
        quitAction();
        dropBoxDisplay();
    }

    public void uploadAction(){
        upload.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // A null string form of the FTP settings counts as not configured, so an error is
                // shown instead of acting.
                if(Model.ftp.toString() == null){
                    new FTPixError(Model.messages.getString("pleaseSetUpFTP"));
                } else {
                    view.viewFileChooser();
                }
            }
        });
    }
    public void displayFTPixAction(){
       displayFtpix.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                view.setVisible(!view.isVisible());
                // Turning always-on-top on and straight off brings the window to the front without
                // keeping it pinned above others.
                if(view.isVisible()){
                    view.setAlwaysOnTop(true);
                    view.setAlwaysOnTop(false);
                }
            }
        });
    }
    public void fullScreeAction(){
       fullScreen.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                if(Model.ftp.toString() == null){
                    new FTPixError(Model.messages.getString("pleaseSetUpFTP"));
                } else {
                    view.takeScreenshot();
                    
                }
            }
        });
    }
    public void lastPictureAction(){
       lastPicture.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                PostedPicture picture = new PostedPicture();
                picture.setDeleted(true);
                int i = 0;
                // Scans the model's pictures from index 0 and stops at the first one not marked
                // deleted; the seed picture is marked deleted so the loop body runs at least once.
                // With an empty list, or only deleted pictures, the handler returns without
                // opening a window.
                do{
                    if(i >= view.getModel().getPictures().getPictures().size())
                        return; // no picture left to show
                    picture = view.getModel().getPictures().getPictures().get(i);
                    i++;
                }while(picture.isDeleted());
                // The window style comes from the "style" preference, which defaults to HUD; any
                // other value opens the classic window.
                if(Model.prefs.get("style","HUD").equals("HUD")){
                    PictureWindowHud window = new PictureWindowHud(picture);
                    window.getJDialog().setAlwaysOnTop(true);
                    window.getJDialog().setAlwaysOnTop(false);
                } else {
                    PictureWindowClassic window = new PictureWindowClassic(picture);
                    window.setAlwaysOnTop(true);
                    window.setAlwaysOnTop(false);
                }
            }
        });
    }
    public void quitAction(){
       quit.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // Exits at once when the queue is empty; otherwise the process ends only if the
                // user answers yes.
                if(Model.queue.getSize() > 0){
                    if(JOptionPane.showConfirmDialog(view, Model.messages.getString("queueNotZero"),"",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
                        System.exit(0);
                    }
                } else {
                    System.exit(0);
                }
            }
        });
    }
    public void dropBoxDisplay(){
       displayDropBox.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // Stores the inverse of the drop box's current visibility, then reads the flag
                // back from Model.prefs, with a default of true, to show or hide it.
                view.getModel().getPrefs().putBoolean("dropBox",!view.getDropBox().isVisible());
                view.getDropBox().setVisible(Model.prefs.getBoolean("dropBox", true));
            }
        });
    }
    
}
