/*
 * Variant picture tile that paints its preview itself instead of using a label icon. The preview
 * is read from the downloaded file on a background thread, then tinted with a sepia filter, and
 * the tile is repainted. Clicks use the view's selection helpers, and a clicked tile gets a
 * 3-pixel blue border. isThumbed and setVoidThumb are fixed here: the first always returns true
 * and the second does nothing.
 */
package view.thumbs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import model.Model;
import model.PostedPicture;
import model.tools.Tools;

import view.View;
import view.picturewindows.PictureWindowMultiClassic;
import view.picturewindows.PictureWindowMultiHud;

/**
 * Draws the picture thumbnail manually
 */
public class PictureThumbDraw extends JPanel{
    /*Attributes*/
    private PostedPicture picture;
    private View view;
    /**
     * Written by the download thread and read by paintComponent; stays null until a download
     * succeeds.
     */
    BufferedImage image=null;
    /**
     * Tile size, used both for the component's size hints and for the background fill.
     */
    private Dimension DIM = new Dimension(150,112);
        
    public PictureThumbDraw(PostedPicture picture, View viewParam, boolean clickable){
        /*Init*/
        this.picture=picture;
        this.view=viewParam;
        this.setSize(150,112);
        this.setPreferredSize(DIM);
        this.setMinimumSize(DIM);
        this.setMaximumSize(DIM);
        
        if (clickable){
            /*MouseListener*/
            addMouseListener(new MouseAdapter(){
                @Override
                public void mouseClicked(MouseEvent e){
                    // Focus is moved to the whole view, not to this tile.
                    view.requestFocus();
                    if (e.getClickCount()>1){ //Double click
                        if (view.getSelectedThumbsCount()==1)
                            viewWindow();
                        else viewWindowMulti();
                    }
                    // Shift or Ctrl keep the other borders; any other click clears them before
                    // this tile is outlined.
                    if (!e.isShiftDown() && !e.isControlDown())
                        view.clearBorders();
                    setBorder(new LineBorder(new Color(37, 110, 225),3));
                    if(e.getButton()==MouseEvent.BUTTON3){
                    }
                }
            });
        } else {
            getThumb();
        }
    }
    
    /*View picture in a PictureWindow*/
    public void viewWindow(){
        if (Model.prefs.get("style", "HUD").equals("HUD")) {
        }
    }
    
    /*View selected pictures in a multi picture window*/
    public void viewWindowMulti(){
        ArrayList<PostedPicture> pix = new ArrayList<>();
        // The selection comes from the view's PictureThumb list, not from tiles of this class.
        for (PictureThumb thumb : getView().getSelectedThumbs())
            pix.add(thumb.getPicture());
        if (Model.prefs.get("style", "HUD").equals("HUD")) {
            PictureWindowMultiHud tmp = new PictureWindowMultiHud(pix);
            tmp.getJDialog().setLocationRelativeTo(this);
            tmp.getJDialog().setVisible(true);
        }
        else {
            PictureWindowMultiClassic tmp = new PictureWindowMultiClassic(pix);
            tmp.setLocationRelativeTo(this);
            tmp.setVisible(true);
        }
    }
    
    /*Draw*/
    @Override
    public void paintComponent(Graphics g){
        Graphics2D buffer = (Graphics2D) g;
        buffer.setColor(new Color(100,100,100));
        // The grey fill covers the whole tile, so areas outside a smaller image stay grey; the
        // image is drawn unscaled at the top-left corner.
        buffer.fillRect(0, 0, DIM.width, DIM.height);
        buffer.drawImage(image, 0, 0, null);
    }
    
    /*Get picture from online*/
    public void getThumb(){
        new Thread(new Runnable(){
            public void run(){
                try {
                    /*Loading the picture*/
                    image = ImageIO.read(new File(picture.downloadThumb()));
                    /*Alter*/
                    try {
                        // A failing filter is only logged; the image is still painted, without the
                        // tint.
                        Tools.applySepiaFilter(image, 100);
                    } catch (Exception ex) {
                        Logger.getLogger(PictureThumbDraw.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    /*Set up*/
                    repaint();
                }
                catch (IOException ex){
                    // When reading fails the error is logged and image stays null, so only the
                    // grey background is drawn.
                    Logger.getLogger(PictureThumbDraw.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }).start();
    }
    
    public void setVoidThumb(){
    }
    
    public boolean isThumbed(){
        return true;
    }
    
    public PostedPicture getPicture(){
        return picture;
    }
    
    public Model getModel(){
        return view.getModel();
    }
    
    public View getView(){
        return view;
    }
    
    public PictureThumbDraw getItself(){
        return this;
    }
    
}
