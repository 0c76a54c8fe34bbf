/*
 * Small 75×56 tile for a slideshow strip that holds a picture, its position and the path of its
 * full-size download. getThumb loads the preview into a centred label on the calling thread.
 * getFullPict downloads the full picture once and keeps the resulting path for later calls.
 * Selection only swaps the label border, as in the main picture tiles.
 */
package view.thumbs;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import model.PostedPicture;
import model.tools.DoubleLoading;

import view.thumbs.border.PictureThumbBorder;
import view.tools.FadeLabel;

/**
 * Slideshow encapsulates a picture and index info
 */
public class SlideshowThumb extends JPanel{

    private FadeLabel label=new FadeLabel("");
    private boolean selected = false;
    private PostedPicture picture;
    private int index;
    /**
     * Progress holder passed to the full-size download and shared through getPercent and
     * setPercent.
     */
    private DoubleLoading percent=new DoubleLoading(0.0);
    /**
     * An empty string means the full picture has not been fetched yet.
     */
    private String filePath="";
    
    public SlideshowThumb(PostedPicture pict, int index){
        picture=pict;
        this.index=index;
        setLayout(null);
        Dimension dim = new Dimension(75,56);
        setPreferredSize(dim);
        setMinimumSize(dim);
        setSize(dim);
        setMaximumSize(dim);
        this.add(label);
        label.setHorizontalAlignment(label.CENTER);
        label.setBounds(0, 0, 75, 56);
        this.setBackground(Color.BLACK);
        setSelected(false);
    }
    
    public void setSelected(boolean selected){
        this.selected=selected;
        if (selected) label.setBorder(new PictureThumbBorder());
        else label.setBorder(new LineBorder(new Color(168, 169, 171), 1));
    }

    public PostedPicture getPicture() {
        return picture;
    }
    
    /*Get the picture in full size. Download and get filepath when necessary*/
    public String getFullPict() {
        // Only the first call downloads. A failure stores "404", so later calls return it without
        // trying again.
        if (filePath.equalsIgnoreCase("")){
            try {
                filePath = picture.downloadThumbFull(percent);
            } catch (IOException ex) {
                filePath="404";
            }
        }
        return filePath;
    }
    
    /*Get picture from online*/
    public void getThumb(){
        // Unlike the main tile, this runs on the caller's thread, and the download blocks until it
        // finishes.
        try {
            /*Image coords and dimensions*/
            int x = 0;
            int y = 0;
            int width = 75;
            int height = 56;
            ImageIcon icon = new ImageIcon(picture.downloadThumb());
             /*Loading the picture preview*/
            if (icon.getIconWidth()<width) {x=(width/2)-(icon.getIconWidth()/2); width=icon.getIconWidth();}
            if (icon.getIconHeight()<height) {y=(height/2)-(icon.getIconHeight()/2); height=icon.getIconHeight();} // center the image
            /*Set up*/
            if (icon.getIconWidth()!=-1 && icon.getIconHeight()!=-1) {
                label.setBounds(x, y, width, height);
                label.setIcon(icon);
            }
        }
        catch (IOException ex){
            label.setIcon(new ImageIcon(getClass().getResource("/images/thumbBack404.png")));
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public DoubleLoading getPercent() {
        return percent;
    }

    public void setPercent(DoubleLoading percent) {
        this.percent = percent;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
}
