/*
 * Popup menu for a gallery tile with open, slideshow and delete items. Open reuses the tile's
 * viewGallery, slideshow builds a slideshow window over the gallery's pictures, and delete marks
 * the gallery deleted and queues follow-up tasks.
 */
package view.thumbs;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import model.Model;
import model.galleries.Gallery;
import model.queue.QueueTask;
import model.queue.tasks.PaintGalsTask;
import model.queue.tasks.SaveGalTask;

import view.sideShow.SlideShow2;

public class GalleryThumbMenu extends JPopupMenu {
    GalleryThumb thumb;
    JMenuItem open;
    JMenuItem slideshow;
    JMenuItem delete;
    JMenuItem view;

    public GalleryThumbMenu(GalleryThumb thumb){
        this.thumb = thumb;
        init();
        addListeners();
    }

    public void init(){
        open = new JMenuItem(Model.messages.getString("open"));
        delete = new JMenuItem(Model.messages.getString("delete"));
        slideshow = new JMenuItem(Model.messages.getString("viewAsSlideShow"));
        add(open);
        add(slideshow);
        add(delete);
    }

    public void startSlideshow(){
        SlideShow2 SlideShowFrame = new SlideShow2(thumb.getGal().getPictures());
        GraphicsDevice myDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        // Full screen is used only when the default screen supports it and the "ssFullScreen"
        // preference, which defaults to true, is set; otherwise the slideshow opens as a normal
        // window.
        if (myDevice.isFullScreenSupported() && Model.prefs.getBoolean("ssFullScreen", true)){
            // Undecorating has to happen before the window becomes displayable, so it comes before
            // setFullScreenWindow and setVisible.
            SlideShowFrame.setUndecorated(true);
            SlideShowFrame.setFullScreen(true, myDevice);
            myDevice.setFullScreenWindow(SlideShowFrame);
        }
        SlideShowFrame.setVisible(true);
    }

    public void deleteGal(){
        // Nothing changes unless the user confirms.
        if(JOptionPane.showConfirmDialog(this, Model.messages.getString("galDelete"),"",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
            Gallery gal = thumb.getGal();
            gal.setDeleted(true);
            // The gallery object is kept, but it is flagged deleted and its picture and link lists
            // are set to null.
            gal.setPictures(null);
            gal.setLinks(null);
            // A PaintGalsTask is queued before a SaveGalTask, and the queue is started only after
            // both have been added.
            QueueTask tmp = new PaintGalsTask(Model.queue);
            Model.queue.add(tmp);
            tmp = new SaveGalTask(Model.queue);
            Model.queue.add(tmp);
            Model.queue.startQueue();
        }
    }

    public void addListeners(){
        slideshow.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                startSlideshow();
            }
        });

        open.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                thumb.viewGallery();
            }
        });

        delete.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                deleteGal();
            }
        });
    }
}
