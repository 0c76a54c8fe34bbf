package view.anotation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import model.Model;
import model.PostedPicture;
import model.annotation.ItemToDraw;
import model.tools.DoubleLoading;
import model.tools.Tools;

/**
 * Panel.
 * 
 * When loading picture, we show loading panel with progress bar showing the
 * loaded percent. When loading finished, we show image from bufferImage and
 * components for annotate.
 */
public class AnnotationPanel extends JPanel {
    //pointer to graphics
    private Graphics2D buffer = null;
    private BufferedImage pict1;
    //thread for drawing
    private RenderingThread renderingThread = new RenderingThread();
    //true for drawing repeatedly
    private volatile boolean painting = true;
    //image to draw, add annotations
    private BufferedImage bufferedImage = null;
    //original image, which is came from web
    private BufferedImage originalImage = null;
    //true for loading, false -> annotations
    private volatile boolean loading = true;
    //loading percent
    private DoubleLoading percent = new DoubleLoading(0.0d);
    //picture post to get image
    private PostedPicture pict;
    //selected action to draw
    private String action = "brush";
    //inputed text
    private String text;
    //list of drawn items
    private ArrayList<ItemToDraw> toDraw = new ArrayList<ItemToDraw>();
    //brush points - for draging
    private ArrayList<Point> brushPoints = new ArrayList<Point>();
    //shapes filled?
    private boolean filled = false;
    //annotation color
    private Color color = Color.ORANGE;
    //size of stroke (annotation)
    private float size = 1f;
    //annotation font
    private Font font;
    //bounds of the current shape
    private Rectangle bounds = new Rectangle(0,0,0,0);
    //mouse pressed point
    private Point mousePressed = new Point(0,0);
    //mouse dragged point
    private Point mouseDragged = new Point(0,0);
    //are we drawing now?
    private boolean drawing = false;
    private boolean canWrite = false;
    //scale
    float scale = 1;
    //parent for back reference
    private Annotation parent = null;

    /**
     * Constructor for loading picture.
     * @param pict post with picture.
     * @param parent parent of panel.
     */
    public AnnotationPanel(PostedPicture pict, Annotation parent) {
        this.pict = pict;

        //start rendering thread
        renderingThread.start();
        this.parent = parent;

        loading();
        addListeners();
        setFocusable(true); 
    }

    /**
     * Constructor for loaded image.
     * @param bufferedImage image to add annotations on.
     */
    public AnnotationPanel(BufferedImage bufferedImage) {
        //do not loading, only annotating mode
        loading = false;
        this.bufferedImage = Tools.createCompatibleImage(bufferedImage);
        originalImage = Tools.createCompatibleImage(bufferedImage);

        //start rendering thread
        renderingThread.start();
        addListeners();
        setFocusable(true);

        //set panel size
        Dimension dim = new Dimension(
                bufferedImage.getWidth(), bufferedImage.getHeight());
        setSize(dim);
        setPreferredSize(dim);
        setMinimumSize(dim);
        setMaximumSize(dim);
    }

    /**
     * Override paintcomponent. Paints the loading panel or the annotated
     * image, depending on loading variable.
     * @param g 
     */

    @Override
    public void paintComponent(Graphics g) {
        //get a copy of the graphics
        buffer = (Graphics2D) g.create();
        //sets smothing antialiasing
        buffer.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        //if is loading, draw loading panel
        if (loading) {
            drawLoading();
        } else {
            //if no, draw annotating form
            buffer.scale(scale, scale);
            drawAnnotate();
            drawOverHide();
        }

        // buffer is only valid while paintComponent runs. The draw methods that use it must not be
        // called from anywhere else.
        buffer.dispose();
    }

    /**
     * Repaints * black lanes *, that are next to the panel.
     */
    public void drawOverHide() {
        // Runs in scaled coordinates, so screen sizes are divided by scale. Example: parent 800 px
        // wide, image 300 px, scale 2 gives 600 px of image on screen. The strip starts at x=300
        // with a width of 400-300=100 image units, which is 200 screen px.
        buffer.setColor(new Color(238, 238, 238));

        //count bounds
        int parentX = getParent().getWidth();
        int parentY = getParent().getHeight();

        float bufferedWidth = bufferedImage.getWidth() * scale;
        float bufferedHeight = bufferedImage.getHeight() * scale;

        //paint
        if(parentX > bufferedWidth){
            buffer.fillRect(
                    bufferedImage.getWidth(),
                    0,
                    (int)(parentX / scale) - bufferedImage.getWidth(),
                    (int)(parentY / scale));
        }

        if(parentY > bufferedHeight) {
            buffer.fillRect(
                    0,
                    bufferedImage.getHeight(),
                    (int)(parentX / scale),
                    (int)(parentY / scale) - bufferedImage.getHeight());
        }
    }
    /**
     * Starts downloading original image.
     */
    public void loading() {
        //new loading thread
        new Thread(new Runnable() {
            // Runs off the event thread. percent is passed to the download so the progress bar can
            // follow it.
            public void run() {
                try {
                    //read downloaded image
                    originalImage = ImageIO.read(new File(pict.downloadThumbFull(percent)));
                    //optimized for draw image
                    bufferedImage = Tools.optimizeImage(originalImage);
                    //show it on the event thread
                    SwingUtilities.invokeLater(new Runnable() {
                        // Runs on the event thread. loading is cleared before the parent builds
                        // its tools, so the panel starts painting the image and the
                        // RenderingThread loop ends.
                        public void run() {
                            loading = false;

                            //set panel size
                            Dimension dim = new Dimension(
                                    bufferedImage.getWidth(),
                                    bufferedImage.getHeight());
                            setSize(dim);
                            setPreferredSize(dim);
                            setMinimumSize(dim);
                            setMaximumSize(dim);

                            //invoke repaint in parent
                            parent.initTools();
                            parent.initMenu();
                            parent.addActionListeners();
                            parent.setCorrectSize(
                                    bufferedImage.getWidth(),
                                    bufferedImage.getHeight());
                            parent.setLocationRelativeTo(null);
                            parent.repaint();
                            parent.validate();
                        }
                    });
                } catch (IOException ex) {
                    // On a read failure the error is only logged, and the panel keeps showing the
                    // loading screen.
                    Logger.getLogger(AnnotationPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }).start();
    }

    /**
     * It renders image and current drawings to graphics.
     */
    public void drawAnnotate() {
        // Clears the area under the image before drawing it, so transparent parts of the image
        // don't show what was painted before.
        buffer.setColor(new Color(238, 238, 238));
        buffer.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
        buffer.drawImage(bufferedImage, 0, 0, null);

        // The shape being dragged is drawn on screen only. It is added to toDraw and to the image
        // on mouse release.
        if(drawing)
        drawCurrent(buffer);
    }

    /**
     * Draws currently drawn item.
     * @param g2d
     */
    public void drawCurrent(Graphics2D g2d) {
        //create dummy item
        if(!action.equals("text")){
            // Text is skipped because it gets no drag preview; it is placed through a dialog on
            // click.
            ItemToDraw current = new ItemToDraw(); 

            //set current attributes
            current.setColor(color);
            current.setFilled(filled);
            current.setAction(action);
            current.setBounds(bounds);
            current.setA(mousePressed);
            current.setB(mouseDragged);
            current.setSize(size);
            current.setPoints(brushPoints);

            //draw it to the given graphics
            drawItem(current, g2d);
        }
    }

    /**
     * Renders all drawings to same image.
     */
    public void drawDrawnItems() {
        // Draws onto bufferedImage as it is. The caller must reset the image from originalImage
        // first, as undo does, or items are drawn twice.
        for (ItemToDraw item : toDraw) {
            drawItem(item, (Graphics2D) bufferedImage.getGraphics());
        }

        repaint();
    }

    /**
     * For annotation.
     * @param item
     * @param buffer 
     */
    public void drawItem(ItemToDraw item, Graphics2D buffer) {
        buffer.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        //set current attributes
        buffer.setColor(item.getColor());
        buffer.setStroke(new java.awt.BasicStroke(item.getSize()));
        Rectangle boundsItem = item.getBounds();
        boundsItem = new Rectangle(
                boundsItem.x,
                boundsItem.y,
                boundsItem.width,
                boundsItem.height);
        Point a = new Point(item.getA().x, item.getA().y);
        Point b = new Point(item.getB().x, item.getB().y);

        //constructs shape
        if (item.getAction().equals("oval")) {
            if (item.isFilled()) {
                buffer.fillOval(boundsItem.x, boundsItem.y, boundsItem.width, boundsItem.height);
            } else {
                buffer.drawOval(boundsItem.x, boundsItem.y, boundsItem.width, boundsItem.height);
            }
        } else if (item.getAction().equals("rect")) {
            if (item.isFilled()) {
                buffer.fillRect(boundsItem.x, boundsItem.y,  boundsItem.width, boundsItem.height);
            } else {
                buffer.drawRect(boundsItem.x, boundsItem.y, boundsItem.width, boundsItem.height);
            }
        } else if (item.getAction().equals("line")) {
            buffer.drawLine(a.x, a.y, b.x, b.y);
        } else if (item.getAction().equals("text"))  {
            if(item.getText() != null){
                buffer.setFont(item.getFont());
                // drawString takes y as the baseline, so the text sits just above the clicked
                // point.
                buffer.drawString(item.getText(), boundsItem.x, boundsItem.y);
            }
        } else if(item.getAction().equalsIgnoreCase("brush")){
            // Brush strokes are drawn as one polyline through every recorded point, in order.
            int[] xPoints = new int[item.getPoints().size()];
            int[] yPoints = new int[item.getPoints().size()];
            
            int i = 0;
            for(Point p : item.getPoints()){
                xPoints[i] = p.x;
                yPoints[i] = p.y;
                i ++;
            }
            
            buffer.drawPolyline(xPoints, yPoints, item.getPoints().size());
        } 
    }

    /**
     * Draws loading panel, with progress bar.
     */
    public void drawLoading() {
        //background
        buffer.fillRect(0, 0, getWidth(), getHeight());

        //gradient
        GradientPaint gp = new GradientPaint(
                getWidth() / 2,
                getHeight() / 2,
                Color.BLACK,
                getWidth() / 2,
                getHeight() + 1,
                Color.GRAY,
                false);
        buffer.setPaint(gp);
        buffer.fillRect(
                0,
                getHeight() / 2,
                getWidth(),
                (getHeight() / 2)+1);

        //progress bar
        buffer.setColor(Color.GRAY);
        // The 300 px bar is centered. Its fill is at most 296 px, leaving a 2 px margin on each
        // side. Example: 50 % gives 148 px.
        int x = getWidth() / 2 - 150;
        int y = getHeight() / 2 - 5;
        double maxLoading = 296d;
        double loadingPercent = maxLoading * percent.getValue() / 100d;
        buffer.drawRect(x, y, 300, 10);

        buffer.setColor(Color.DARK_GRAY);
        buffer.fillRect(x + 2, y + 2, (int) loadingPercent, 7);

    }
    
    //removes the last drawn item and redraws the rest on the original image
    public void undo(){
        if(toDraw.size() > 0)
            toDraw.remove(toDraw.size()-1);
        
        // Rebuilds the view from the original, then replays the items left in toDraw. With an
        // empty list this just resets the image.
        bufferedImage = Tools.optimizeImage(originalImage);
        drawDrawnItems();
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTextFont(Font font) {
        this.font = font;
    }

    public Font getTextFont() {
        return font;
    }

    public void addText(MouseEvent e) {
        text = JOptionPane.showInputDialog(this, Model.messages.getString("annotateText"));

        // The click is divided by scale to get image coordinates. Example: at 200 %, a click at
        // (100,50) lands on image point (50,25).
        mousePressed = new Point(
                (int)(e.getPoint().x/scale),
                (int)(e.getPoint().y/scale));

        bounds = new Rectangle(0, 0, 0, 0);
        bounds.setLocation(mousePressed);

        ItemToDraw item = new ItemToDraw();
        item.setFont(font);
        item.setBounds(bounds);
        item.setColor(color);
        item.setText(text);
        item.setAction(action);
        toDraw.add(item);
        // The text item is kept in toDraw, so undo and toFile replay it like a shape.
        drawItem(item, bufferedImage.createGraphics());
        repaint();
    }

    /**
     * Handles listeners from mouse.
     */
    public void addListeners() {
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                if (!loading) {
                    // Each press starts a new point list, so points from earlier strokes don't end
                    // up in the new one.
                    brushPoints = new ArrayList<Point>();
                    if(!action.equalsIgnoreCase("text")){
                        //set graphics data
                        mousePressed = new Point(
                                (int)(e.getPoint().x/scale),
                                (int)(e.getPoint().y/scale));
                        drawing = true;

                        //set shape bounds to have it not null
                        bounds = new Rectangle(0, 0, 0, 0);
                        bounds.setLocation(mousePressed);

                         if(action.equalsIgnoreCase("brush")) {
                            brushPoints.add(mousePressed);
                        }
                    }
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (!loading) {
                    //add annotaion text to picture
                    if (action.equalsIgnoreCase("text")) {
                        addText(e);
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Brush items keep the zero-size bounds set on press. Lines use points A and B,
                // not bounds.
                if (!loading) {
                    if(!action.equalsIgnoreCase("text")) {
                        drawing = false;

                        //save drawn item to list of items to draw
                        ItemToDraw item = new ItemToDraw();
                        item.setSize(size);
                        item.setFont(font);
                        item.setBounds(bounds);
                        item.setA(mousePressed);
                        item.setB(mouseDragged);
                        item.setColor(color);
                        item.setFilled(filled);
                        item.setAction(action);
                        item.setText(text);
                        item.setPoints(brushPoints);
                        toDraw.add(item);

                        //draw the item
                        drawItem(item, bufferedImage.createGraphics());

                        repaint();
                    }
                } 
            }
        });

        addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseMoved(MouseEvent e) {
                //for drawing in ellipse, line, rectangle,..
                mouseDragged = new Point(
                        (int)(e.getPoint().x/scale),
                        (int)(e.getPoint().y/scale));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (!loading) {
                    //draw current user actions
                    mouseDragged = new Point(
                            (int)(e.getPoint().x/scale),
                            (int)(e.getPoint().y/scale));

                    if (!action.equalsIgnoreCase("text")) {
                        if(drawing && 
                            !action.equalsIgnoreCase("brush")){
                            // Bounds are normalized so width and height are never negative
                            // whichever way the drag goes. Example: press (50,40), drag to (20,70)
                            // gives x=20, y=40, 30x30.
                            int x2 = mouseDragged.x;
                            int y2 = mouseDragged.y;
                            int x, y, width, height;
                            if (mousePressed.x < x2) {
                                x = mousePressed.x;
                                width = x2 - mousePressed.x;
                            } else {
                                x = x2;
                                width = mousePressed.x - x2;
                            }

                            if (mousePressed.y < y2) {
                                y = mousePressed.y;
                                height = y2 - mousePressed.y;
                            } else {
                                y = y2;
                                height = mousePressed.y - y2;
                            }

                            bounds = new Rectangle(x, y, width, height);
                        } else if(action.equalsIgnoreCase("brush")) {
                            brushPoints.add(mouseDragged);
                        }
                    }

                    repaint();
                }
            }
        });
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public float getWeight() {
        return size;
    }

    public void setWeight(float size) {
        this.size = size;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getScale() {
        return scale;
    }

    /**
     * The new size is scaled from the current preferred size by the ratio of new to old scale.
     * Example: 400x300 at scale 1 becomes 600x450 at 1.5, then 300x225 at 0.75 (ratio 0.5). Sizes
     * are truncated to int at each step.
     */
    public void setScale(float scale) {
        float ratio = scale/this.scale;
        
        this.scale = scale;
        
        //set panel size
        Dimension dim = new Dimension(
                (int)(getPreferredSize().width * ratio),
                (int)(getPreferredSize().height * ratio));
        setPreferredSize(dim);
        setSize(dim);
        setMaximumSize(dim);
        setMinimumSize(dim);
    }

    public BufferedImage getBufferedImage() {
        return bufferedImage;
    }

    public void setBufferedImage(BufferedImage bufferedImage) {
        this.bufferedImage = bufferedImage;
    }

    /**
     * Saves image to file. Writes annotaions to original image (not
     * draw on view buffer, but represented just in ArrayList) and writes
     * it to image. 
     * @param f
     * @param extension 
     */
    public void toFile(File f, String extension) {
        // Items are replayed on a fresh copy of originalImage, so the output does not depend on
        // the zoom or on the on-screen buffer. A write error is only logged.
        try {
            //create buffer for image
            BufferedImage annotated = Tools.optimizeImage(originalImage);
            for (ItemToDraw item : toDraw) {
                drawItem(item, annotated.createGraphics());
            }
            ImageIO.write(annotated, extension, f);
            annotated.createGraphics().dispose();
        } catch (IOException ex) {
            Logger.getLogger(AnnotationPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Paints the given component into a new image of the given size.
     * @param component
     * @param x
     * @param y
     * @return
     */
    public BufferedImage getImage(Component component, int x, int y) {
        if (component == null) {
            return null;
        } else {
            //creates new buffer
            BufferedImage image = new BufferedImage(x, y,
                    BufferedImage.TYPE_INT_RGB);
            
            //paint the component into the buffer
            Graphics2D g = image.createGraphics();
            component.paintAll(g);
            g.dispose();
            return image;
        }
    }

    /**
     * Setter for painting thread.
     * @param painting
     */
    public void setPainting(boolean painting) {
        this.painting = painting;
    }

    /*
     * Just for repainting after loading depending on percent.
     */
    class RenderingThread extends Thread {

        /**
         * Repaints every 25 ms only while the download is in progress, to animate the progress
         * bar. The loop ends once loading is false or painting is turned off. A panel built from a
         * ready image starts with loading false, so its thread ends at once.
         */
        @Override
        public void run() {
            while (painting && loading) {
                try {
                    repaint();
                    sleep(25);
                } catch (Exception e) {
                }
            }
        }
    }
}
