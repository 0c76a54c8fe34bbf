/*
 * Draws a 200 by 200 gallery tile. A background thread downloads up to fifteen picture thumbnails,
 * composes them into an off-screen image as a stack of rotated cards, then plays a short
 * grow-and-shrink. Until loading ends, paintComponent shows only the blank card; after that it
 * paints the composed image, scaled about the tile centre. Mouse press and release animate the
 * scale through threads that take turns using the painting flag. A double click opens the gallery
 * frame and a right click opens the tile's popup menu.
 */
package view.thumbs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import model.Model;
import model.PostedPicture;
import model.galleries.Gallery;
import model.tools.Tools;

import view.galleries.GalleryFrame;
import view.tools.FadeLabel;

public class GalleryThumb extends JPanel {
    private JLabel icon = new JLabel();
    private JLabel name = new JLabel();
    private JFrame galFrame = null;
    private Gallery gal;
    private Model model;
    private BufferedImage background;
    /**
     * Off-screen composite that paintComponent copies once loading has ended; drawBackground
     * replaces it with a new image.
     */
    private BufferedImage toDraw = new BufferedImage(200,200,BufferedImage.TYPE_INT_RGB);
    private float angle = 20;
    /**
     * Current zoom factor, moved between minScale and maxScale by the animation threads and read
     * on every paint.
     */
    private float scale = 1.0f;
    private Dimension dim = new Dimension(200,200);
    /**
     * True while a grow or shrink animation runs; another animation thread waits for it to clear
     * before it starts.
     */
    private boolean painting = false;
    private boolean selected = false;
    private boolean loading = true;
    private float minScale = 1.0f;
    private float maxScale = 1.03f;
    private float trans = 1f;
    private int[] angles = new int[10];
    private int maxPicts = 15;
    private int paintNum = 0;
    private Image[] images = new Image[maxPicts];
    public GalleryThumb(Gallery gal, Model model){
        name.setText(gal.getName());
        this.gal = gal;
        this.model = model;
        // Resized to maxPicts before init fills it, because its initial ten slots are fewer than
        // the fifteen angles that init draws.
        angles = new int[maxPicts];
        scale = minScale;
        init();
        addListeners();
    }
    public void init(){
        try {
            setLayout(null);
            add(name);
            this.setSize(dim);
            setMinimumSize(dim);
            this.setPreferredSize(dim);
            background = Tools.createCompatibleImage(ImageIO.read(getClass().getResource("/images/SingleGalleryBackGround.png")));
            Font font = name.getFont();
            name.setFont(new Font(font.getName(), font.getStyle(),11));
            name.setHorizontalAlignment(JLabel.CENTER);
            // With the null layout this absolute box makes the 100-pixel-wide centred label span x
            // from -44 to 56 and y from 52 to 65.
            name.setBounds(-44, 52, 100, 13);
            Random generator = new Random();
            // Each stacked card gets a random value from 0 to 359, which is later passed to
            // Math.cos, so every tilt lies between -1 and 1 radian.
            for (int i = 0; i < maxPicts; i++) {
                angles[i] = generator.nextInt(360);
            }
            // Loading, composing and the pop animation run off the event thread so downloads do
            // not block the UI; the repaint then shows the finished tile.
            new Thread(new Runnable() {
                @Override public void run() {
                    loadingThumbs();
                    drawBackground();
                    repaint();
                    pop();
                }
            }).start();
        } catch (IOException ex) {
            Logger.getLogger(GalleryThumb.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    @Override public void paintComponent(Graphics g){
        // Translating to (100,100) before scaling zooms about the tile centre; at scale 1.03 the
        // 200-pixel tile grows to about 206 pixels around the same midpoint.
        if(loading){
            Graphics2D buffer = (Graphics2D)g;
            buffer.setColor(new Color(238,238,238));
            buffer.fillRect(0, 0, dim.width, dim.height);
            buffer.translate(100, 100);
            buffer.scale(scale, scale);
            buffer.drawImage(background, -100, -50, null);
        } else {
            if(paintNum == 0){
                paintNum++;
            }
            draw(g);
        }
    }
    public void draw(Graphics g){
        Graphics2D buffer = (Graphics2D)g;
        buffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        buffer.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        buffer.setColor(new Color(238,238,238));
        buffer.fillRect(0, 0, dim.width, dim.height);
        buffer.translate(100, 100);
        buffer.scale(scale, scale);
        // Drawing at (-100,-100) after the translation places the composite exactly over the tile
        // at scale 1.
        buffer.drawImage(Tools.createCompatibleImage(toDraw), null, -100, -100);
    }
    public void loadingThumbs(){
        loading = true;
        // The count is capped at maxPicts, so with 20 pictures only indices 14 down to 0 are
        // loaded.
        int max = gal.getPictures().size();
        if(max > maxPicts){
            max = maxPicts;
        }
        for (int i = max -1; i >= 0 ; i--) {
            PostedPicture p = gal.getPictures().get(i);
            String file = "";
            try {
                file = p.downloadThumb();
                images[i] = Tools.createCompatibleImage( ImageIO.read(new File(file)));
            } catch (IOException ex) {
                file = "nf";
                images[i] = null;
            }
        }
        loading = false;
    }
    public void drawBackground(){
        toDraw = new BufferedImage(200,200,BufferedImage.TYPE_INT_RGB);
        Graphics2D buffer = toDraw.createGraphics();
        buffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        buffer.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        buffer.setColor(new Color(238,238,238));
        buffer.fillRect(0, 0, dim.width, dim.height);
        buffer.translate(100, 100);
        int max = gal.getPictures().size();
        if(max > maxPicts){
            max = maxPicts;
        }
        if(gal.getPictures().size()>0){
            // Cards are drawn from the highest index down, so picture 0 lands on top and
            // unrotated; every other card is rotated, drawn, then rotated back so the tilts do not
            // add up.
            for (int i = max -1; i >= 0; i--) {
            if(i > 0){
                int angleRand = angles[i];
                if(i%2 == 0){
                }
                buffer.rotate(Math.cos(angleRand));
                buffer.drawImage(background, -100, -50, null);
                if(images[i]!=null){
                    buffer.drawImage(images[i], -45, -27, 101, 75, null);
                }
                buffer.rotate(-Math.cos(angleRand));
            } else {
                buffer.drawImage(background, -100, -50, null);
                if(images[i]!=null){
                buffer.drawImage(images[i], -45, -27, 101, 75, null);
            }
            }
            }
        } else {
            // An empty gallery shows a single blank card.
            buffer.drawImage(background, -100, -50, null);
        }
        buffer.dispose();
    }


    public void mouseIn(){
        new Thread(new Runnable() {
            @Override public void run() {
                // Polls every 100 ms until any running animation finishes, then sets the flag
                // itself.
                while(painting){
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(GalleryThumb.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                painting = true;
                // Grows in 0.07 steps every 30 ms and then clamps to maxScale; from 1.0 a single
                // step reaches 1.07, which is then reset to 1.03.
                while(scale < maxScale){
                    try {
                        scale += .07f;
                        repaint();
                        Thread.sleep(30);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(GalleryThumb.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                scale = maxScale;
                repaint();
                painting = false;
            }
        }).start();

    }
    public void mouseOut(){
        new Thread(new Runnable() {
            @Override public void run() {
                while(painting){
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(GalleryThumb.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                painting = true;
                // From 1.03 one 0.05 step gives 0.98, so the loop ends after one step and the
                // scale is clamped back to 1.0.
                while(scale > minScale){
                    try {
                        scale -= .05f;
                        repaint();
                        Thread.sleep(30);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(GalleryThumb.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                scale = minScale;
                repaint();
                painting = false;
            }
        }).start();
    }
    public void addListeners(){
        addMouseListener(new MouseAdapter() {
            // Pressing grows the tile and releasing shrinks it back, so every click also plays the
            // animation.
            @Override public void mousePressed(MouseEvent e) {
                mouseIn();
            }
            @Override public void mouseReleased(MouseEvent e) {
                mouseOut();
            }
            @Override public void mouseClicked(MouseEvent e){
                clickEvent(e);
            }
        });
    }
    public void clickEvent(MouseEvent e){
        // Any multi-click opens the gallery; a single click with the right button shows the popup
        // menu at the pointer.
        if(e.getClickCount() > 1){
            viewGallery();
        } else if(e.getButton() == MouseEvent.BUTTON3){
            GalleryThumbMenu tmp = new GalleryThumbMenu(this);
            tmp.show(this, e.getX(), e.getY());
        }
    }
    public void viewGallery(){
        // The gallery frame is built on first use, with this tile passed to it, and is reused on
        // later calls.
        if(galFrame == null){
            galFrame = new GalleryFrame(gal,model.getPictures().getPictures(),this);
        }
        galFrame.setLocationRelativeTo(this.getRootPane());
        this.getParent().requestFocus();
        galFrame.setVisible(true);
        // Toggling always-on-top brings the frame to the front without pinning it there.
        galFrame.setAlwaysOnTop(true);
        galFrame.setAlwaysOnTop(false);

    }
    public void fadein(){
        // Runs on the calling thread, stepping trans down from 1 in 0.1 steps with a 10 ms pause
        // each time, about nine steps, and then resets it to 1.
        float f = 1f;
        while(f>.1f){
            try {
                trans = f;
                f -= .1f;
                repaint();
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                Logger.getLogger(FadeLabel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        trans = 1f;
        repaint();
    }
    public void fadeOut(){
        // Mirrors fadein: trans rises from 0 in 0.1 steps with 10 ms pauses and is then reset to
        // 1.
        float f = 0f;
        while(f<.9f){
            try {
                trans = f;
                f += .1f;
                repaint();
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                Logger.getLogger(FadeLabel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        trans = 1f;
        repaint();
    }
    public boolean isSelected() {
        return selected;
    }
    public void pop(){
        // Starts a grow thread and then a shrink thread, which gives the tile a brief bounce once
        // loading is done.
        mouseIn();
        mouseOut();
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public JLabel getLabel(){
        return name;
    }
    public Gallery getGal(){
        return gal;
    }
}
