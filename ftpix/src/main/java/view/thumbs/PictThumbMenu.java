/*
 * Builds the right-click menu for a picture thumbnail, with entries to open, add to a gallery,
 * annotate, rename and delete. init creates the items, fills the gallery submenu and wires the
 * listeners. The menu is disabled in part when several thumbnails are selected. Gallery, rename
 * and delete actions do not change the server directly: each adds tasks to the model's queue and
 * then calls startQueue. Delete and add-to-gallery run on a new thread, so their dialogs and queue
 * calls happen off the event thread.
 */
package view.thumbs;

import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import model.Model;
import model.PostedPicture;
import model.galleries.Gallery;
import model.queue.tasks.DeleteTask;
import model.queue.tasks.PaintPictsTask;
import model.queue.tasks.RenameTask;
import model.queue.tasks.SaveGalTask;

import view.anotation.Annotation;
import view.tools.FTPixError;

/**
 * Context menu for options: open, add to gallery, annotate, rename and delete
 */
public class PictThumbMenu extends JPopupMenu{
    /**
     * Thumbnail the menu was opened on; its picture is the target of gallery, rename and annotate,
     * and its view supplies the current selection.
     */
    PictureThumb thumb;
    JMenuItem open;
    JMenuItem rename;
    JMenuItem delete;
    JMenuItem annotate;
    JMenu addToGallery;
    public PictThumbMenu(PictureThumb thumb){
        this.thumb=thumb;
        MouseInfo.getPointerInfo().getLocation();
        init();
    }
    
    public void init(){
        open = new JMenuItem(Model.messages.getString("open"));
        rename = new JMenuItem(Model.messages.getString("rename"));
        delete = new JMenuItem(Model.messages.getString("deletePicture"));
        addToGallery = new JMenu(Model.messages.getString("addToGal"));
        annotate = new JMenuItem(Model.messages.getString("annotate"));
        add(open);
        add(addToGallery);
        add(annotate);
        add(rename);
        add(delete);
        buildGalleryMenu();
        addActionListeners();
        // Rename, add-to-gallery and annotate only ever use this thumb's picture, so they are
        // greyed out for a multi-selection; open and delete stay enabled because their listeners
        // loop over the selected thumbs.
        if (thumb.getView().getSelectedThumbsCount()>1){
            rename.setEnabled(false);
            addToGallery.setEnabled(false);
            annotate.setEnabled(false);
        }
           
    }
    
    /**
     * Lists only galleries that are not deleted and do not already hold this picture, so the same
     * picture cannot be added twice through the menu.
     */
    public void buildGalleryMenu(){
        // Counts the galleries actually offered; zero disables the submenu.
        int i=0;
        for (final Gallery gal : Model.galleries){
            if (!gal.isDeleted()){            
                boolean contains =false;
                for (PostedPicture pict : gal.getPictures()){
                    // Pictures are matched by URL ignoring case, so two URLs that differ only in
                    // letter case count as the same picture.
                    if (pict.getUrl().equalsIgnoreCase(thumb.getPicture().getUrl()))
                        contains=true;
                }
                if (!contains){
                    JMenuItem tmp = new JMenuItem(gal.getName());
                    addToGallery.add(tmp);
                    i++;                
                    /*ActionListeners*/
                    tmp.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            new Thread(new Runnable() {
                                public void run() {
                                    // The picture is added to the in-memory gallery first, and a
                                    // SaveGalTask is queued after it, so the save sees the new
                                    // entry.
                                    gal.addPicture(thumb.getPicture());
                                    thumb.getModel().getQueue().add(new SaveGalTask(thumb.getModel().getQueue()));
                                    thumb.getModel().getQueue().startQueue();
                                }
                            }).start();
                        }
                    });
                }
            }
        }
        if (i==0) addToGallery.setEnabled(false); //disable menu if empty

    }
    
    public void addActionListeners(){
        open.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Exactly one selected thumb opens a single-picture window; any other count,
                // including zero, opens the multi-picture window built from the selection.
                if (thumb.getView().getSelectedThumbsCount()==1){
                    thumb.viewWindow();
                } else thumb.viewWindowMulti();
            }
        });
        rename.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // The dialog is pre-filled with the current name and returns null when cancelled.
                String newName = JOptionPane.showInputDialog(thumb, Model.messages.getString("newName"), thumb.getPicture().getName());
                // Cancel and blank or whitespace-only input are ignored, but the untrimmed text is
                // what gets passed to RenameTask.
                if (newName!=null && !newName.trim().equalsIgnoreCase("")){
                    thumb.getModel().getQueue().add( new RenameTask(thumb.getPicture(), newName, thumb.getModel().getQueue()));
                    thumb.getModel().getQueue().startQueue();
                }
            }
        });
        delete.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent e){
                new Thread(new Runnable(){
                   public void run(){
                       /*Check FTP*/
                       if (Model.ftp.toString()==null) new FTPixError(Model.messages.getString("pleaseSetUpFTP"));
                       else {
                            // The confirmation wording switches to the plural message when more
                            // than one thumb is selected.
                            String message=Model.messages.getString("deleteQuestion");
                            if (thumb.getView().getSelectedThumbsCount()>1) {
                                 message=Model.messages.getString("deleteQuestionMulti");
                            }
                            int n = JOptionPane.showConfirmDialog(thumb, message,"",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
                            if (n==JOptionPane.YES_OPTION){
                                
                                // With one selected thumb only this thumb's picture is deleted;
                                // any other count takes the loop over the selected thumbs.
                                if (thumb.getView().getSelectedThumbsCount()==1){
                                    thumb.getModel().getQueue().add(new DeleteTask(thumb.getPicture(), thumb.getModel().getQueue()));
                                    // Thumbs are hidden at once, before the queued delete has run
                                    // on the server.
                                    thumb.setVisible(false);
                                }
                                else {
                                    for (PictureThumb tmpThumb : thumb.getView().getSelectedThumbs()){ //for multiple selected thumbs
                                        thumb.getModel().getQueue().add(new DeleteTask(tmpThumb.getPicture(), thumb.getModel().getQueue()));
                                        tmpThumb.setVisible(false);
                                    } 
                                }
                                // The repaint task is queued after every DeleteTask, so it runs
                                // once all deletions have been added.
                                Model.queue.add(new PaintPictsTask(Model.queue));
                                thumb.getModel().getQueue().startQueue();
                            }
                       }
                   }
                }).start();
            }
        });
        
        /*Annotation*/
        annotate.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // The annotation window gets the picture and the view, and is centred on screen
                // because the location is relative to null.
                Annotation annotation = new Annotation(thumb.getPicture(),thumb.getView());
                annotation.setLocationRelativeTo(null);
                annotation.setVisible(true);
            }
        });
    }
}
