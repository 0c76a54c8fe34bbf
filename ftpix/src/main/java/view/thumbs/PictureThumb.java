/*
 * Shows one uploaded picture as a fixed 150×112 tile in the main view and handles its selection,
 * opening and right-click menu. A clickable tile starts with a placeholder icon and reacts to
 * mouse clicks. A non-clickable tile downloads its preview straight away. Selection state is kept
 * per tile, and the view coordinates it through clearBorders, shiftThumbSelect and the
 * selected-thumb list. Double-clicks open a single-picture or multi-picture window in HUD or
 * classic style, based on the "style" preference.
 */
package view.thumbs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import model.Model;
import model.PostedPicture;

import view.View;
import view.picturewindows.PictureWindowClassic;
import view.picturewindows.PictureWindowHud;
import view.picturewindows.PictureWindowMultiClassic;
import view.picturewindows.PictureWindowMultiHud;
import view.thumbs.border.PictureThumbBorder;
import view.tools.FadeLabel;

/**
 * Pictures preview to PictureWindow
 */
public class PictureThumb extends JPanel{
    /*Attributes*/
    private PostedPicture picture;
    /**
     * The label fills the tile and carries the preview icon and the selection border.
     */
    private FadeLabel label=new FadeLabel("");
    private View view;
    /**
     * Tells whether the tile is in the view's selection; setSelected keeps the border in step with
     * it.
     */
    private boolean selected=false;
    /**
     * Position of the tile in the view, passed to shiftThumbSelect to select a range with Shift.
     */
    private int index;
        
    public PictureThumb(PostedPicture picture, View viewParam, boolean clickable){
        /*Init*/
        this.picture=picture;
        this.view=viewParam;
        // With a null layout the BorderLayout constraint has no effect; the label is placed only
        // by its setBounds call.
        this.setLayout(null);
        this.setSize(150,112);
        this.setPreferredSize(new Dimension(150,112));
        this.setMinimumSize(new Dimension(150,112));
        this.setMaximumSize(new Dimension(150,112));
        this.add(label, BorderLayout.CENTER);
        label.setHorizontalAlignment(label.CENTER);
        label.setBounds(0, 0, 150, 112);
        this.setBackground(new Color(238, 238, 238));
        this.setSelected(false);
        label.setFocusable(true);
        
        if (clickable){
            /*MouseListener*/
            addMouseListener(new MouseAdapter(){
                @Override
                public void mouseClicked(MouseEvent e){                     
                    if (e.getClickCount()>1){ //Double click
                        // Double-click opens one picture when exactly one tile is selected,
                        // several when more are selected, and nothing when the selection is empty.
                        int selectedNum = view.getSelectedThumbsCount();
                        if (selectedNum==1){
                            viewWindow();
                        } else if (selectedNum>1)
                            viewWindowMulti();
                    }
                    else {
                        /*Manage multi-selection and selection*/
                        if (e.isShiftDown()) {
                            view.shiftThumbSelect(index);
                            setSelected(true);
                        } else {
                            // Because && binds tighter than ||, Ctrl toggles with any button,
                            // while Meta toggles only when the button is not the right one; an
                            // already selected tile is deselected here.
                            if ((e.isControlDown() || e.isMetaDown() && e.getButton()!=MouseEvent.BUTTON3) && isSelected()){
                                setSelected(false);
                            } else {
                                // A plain click on an unselected tile clears every other border
                                // first. A plain click on a selected tile leaves the selection
                                // alone, so a right-click on a multi-selection keeps it for the
                                // menu.
                                if (e.isControlDown() || e.isMetaDown() && e.getButton()!=MouseEvent.BUTTON3) setSelected(true);
                                else if (!isSelected()) {
                                    /*Clear border*/
                                    view.clearBorders();
                                    setSelected(true);
                                }
                            }
                        }
                        // Focus goes to the label, which is what the key listener from
                        // addListeners is attached to.
                        label.requestFocus(); //Force focus!
                        /*Launch menu if context click*/
                        if(e.getButton()==MouseEvent.BUTTON3){
                           // A new menu is built for each right-click, so the gallery list
                           // reflects the galleries as they are at that moment.
                           PictThumbMenu tmp = new PictThumbMenu(getItself());
                           tmp.show(getItself(), e.getX(), e.getY());
                        }
                    }
                }
            });
            // Clickable tiles only get the placeholder here; the real preview comes from a later
            // getThumb call.
            label.setIcon(new ImageIcon(getClass().getResource("/images/thumbBack.png")));
        
        } else {
            getThumb();
        }
    }
    
    /*View picture in a PictureWindow*/
    public void viewWindow(){
        // "HUD" is the default when the preference is unset; any other value gives the classic
        // window.
        if (Model.prefs.get("style", "HUD").equals("HUD"))
            new PictureWindowHud(this);
        else
            new PictureWindowClassic(this);
    }
    
    /*Multi picture window*/
    public void viewWindowMulti(){
        // Pictures are gathered in the order the view returns its selected thumbs.
        ArrayList<PostedPicture> pix = new ArrayList<>();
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
    
    /*Get picture from online*/
    public void getThumb(){
        // Download and icon loading run on a new thread; only setBounds and setIcon are posted
        // back to the event thread.
        new Thread(new Runnable(){
            public void run(){
                try {
                    /*Image coords and dimensions*/
                    int x = 0;
                    int y = 0;
                    int width = 150;
                    int height = 112;
                    // An icon whose image could not be loaded reports -1 for width and height. The
                    // shrink and centre steps below still run on those values, but the check
                    // further down then skips showing it.
                    ImageIcon icon = new ImageIcon(picture.downloadThumb());
                    /*Loading the picture preview*/
                    if (icon.getIconWidth()<150) {x=75-(icon.getIconWidth()/2); width=icon.getIconWidth();}
                    // Smaller images are centred: an 100×80 icon gives x = 75 - 50 = 25 and y = 56
                    // - 40 = 16, and the label shrinks to 100×80; larger sides keep 0 and the full
                    // 150 or 112.
                    if (icon.getIconHeight()<112) {y=56-(icon.getIconHeight()/2); height=icon.getIconHeight();} // center the image
                    /*Set up*/
                    if (icon.getIconWidth()!=-1 && icon.getIconHeight()!=-1) {
                        label.fadein();
                        final Rectangle bounds = new Rectangle(x, y, width, height);
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                label.setBounds(bounds);
                                label.setIcon(icon);
                            }
                        });
                        label.fadeOut();
                    }
                }
                catch (IOException ex){
                    // On a failed download the tile shows the 404 placeholder, with the same fade
                    // around the change.
                    label.fadein();
                    SwingUtilities.invokeLater(new Runnable(){
                        public void run(){
                            label.setIcon(new ImageIcon(getClass().getResource("/images/thumbBack404.png")));
                        }
                    });
                    label.fadeOut();
                }
            }
        }).start();
    }
    
    /**
     * Clearing the icon makes isThumbed return false.
     */
    public void setVoidThumb(){
        label.setIcon(null);
    }
    
    /**
     * True when the label currently holds any icon, including the placeholder images.
     */
    public boolean isThumbed(){
        boolean res=false;
        if (label.getIcon()==null) res=true;
        return !res;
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
    
    public PictureThumb getItself(){
        return this;
    }
    
    public FadeLabel getLabel(){
        return label;
    }
    
    public void setLabel(FadeLabel label){
        this.label=label;
    }
    
    public boolean isSelected(){
        return selected;
    }
    
    public void setSelected(boolean selected){
        this.selected=selected;
        // Selected tiles get PictureThumbBorder; unselected ones get a 1-pixel grey line.
        if (selected) label.setBorder(new PictureThumbBorder());
        else label.setBorder(new LineBorder(new Color(168, 169, 171), 1));
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    
    /**
     * Add keyboard listeners
     */
    public void addListeners(){
        // Pressed keys on the focused label are only printed to standard output.
        label.addKeyListener(new KeyAdapter(){
            @Override
            public void keyPressed(KeyEvent e){
                System.out.println(KeyEvent.getKeyText(e.getKeyCode()));
            }
        });
    }
    
}
