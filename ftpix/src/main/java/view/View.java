package view;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.explodingpixels.macwidgets.IAppWidgetFactory;

import controller.Controller;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileSystemView;

import model.Model;
import model.PostedPicture;
import model.galleries.Gallery;
import model.listeners.ActionLabelAdapter;
import model.listeners.QueueSizeListener;
import model.queue.QueueTask;
import model.queue.tasks.PaintGalsTask;
import model.queue.tasks.SaveGalTask;
import model.queue.tasks.SynchronizeGalTask;
import model.queue.tasks.SynchronizeTask;
import model.tools.Tools;

import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

import view.buttons.MenuButton;
import view.dropbox.DropBox;
import view.os.mac.DockDrop;
import view.picturewindows.PictureWindowHud;
import view.queueframe.QueueFrame;
import view.screenshot.ScreenCropFrame;
import view.sideShow.SlideShow2;
import view.systray.SystrayMenu;
import view.thumbs.GalleryThumb;
import view.thumbs.PictureThumb;
import view.tools.FTPixError;
import view.tools.FadeLabel;
import view.tools.ModifiedFlowLayout;
import view.tools.MyFileTransferHandler;
import view.tools.icon.ProgressIcon;

/**
 * This class is in charge of all of the display and displays a main window (JFrame) to the user.
 */
public class View extends JFrame {

    // ------------------------------------
    // properties
    private Model model;

    private JPanel menu;
    private JPanel pictures;
    private JPanel galleries;
    private JSplitPane splitPanel, status;
    private MenuButton buttonPictures, buttonScreen, buttonPreferences, buttonUpload, buttonViewMore, buttonViewLess, buttonQueue, buttonGalleries, buttonAddGallery, buttonSlideshow;
    private FadeLabel statusLabel = new FadeLabel("");
    private JFileChooser fileChooser;
    private JScrollPane scrollPanel, scrollGalleries;
    /**
     * displayedFrom and displayedTo give the range of the visible-picture list shown on the
     * current page, end excluded.
     */
    private Integer displayedTo, displayedFrom, progressCurrent, progressMax;
    private JTextField searchField;
    private QueueFrame queueFrame;
    private DropBox dropBox;
    private TrayIcon trayIcon;
    /**
     * Pictures that the page and the slideshow draw from: either the search results or the model's
     * full list.
     */
    private ArrayList<PostedPicture> viewablePictures;
    private ResourceBundle messages;
    /**
     * Filled by takeScreenshot(). It is null before that call and after clearScreenFrames().
     */
    private ArrayList<ScreenCropFrame> screenFrames;

    // ------------------------------------
    // tricks to avoid problems, useful to stop some loops or modify the software's behaviour
    /** This property determines if the program is painting the pictures. If the program is already painting the pictures, the user should be able to know that without disturbing anything in the process. */
    private volatile boolean paintingPicts = false;
    /** This property determines if the program is painting the galleries. If the program is already painting the galleries, the user should be able to know that without disturbing anything in the process. */
    private volatile boolean paintingGals = false;

    // ------------------------------------
    // constructor
    /**
     * This is the constructor of the object, it allows initialisation of the user interface
     *
     * @param modelParam an instance of the Model
     */
    public View(Model modelParam) {        model = modelParam;
        messages = Model.messages;
        init();}

    // ------------------------------------
    // methods

    /** This method clears the status bar and its location */
    public void clearStatus(){
        statusLabel.setText("");
    }

    /** This method clears the borders around thumbnails, causes them to be deselected */
    public void clearBorders(){
        Component[] thumbs = pictures.getComponents();
        for(Component t : thumbs)
            if(t.getClass().toString().equalsIgnoreCase("class view.thumbs.PictureThumb")){
                PictureThumb tmp = (PictureThumb)t;
                tmp.setSelected(false);
            }
    }

    /**
     * This method counts the currently selected picture thumbnails.
     *
     * @return the number of selected thumbnails
     */
    public int getSelectedThumbsCount(){
        Integer i = 0;
        Component[] thumbs = pictures.getComponents();
        for(Component t : thumbs)
            if(t.getClass().toString().equalsIgnoreCase("class view.thumbs.PictureThumb")){
                PictureThumb tmp = (PictureThumb)t;
                if(tmp.isSelected()) i++;
            }
        return i;
    }

    /**
     * This method returns the currently selected picture thumbnails.
     *
     * @return a list of the selected thumbnails
     */
    public ArrayList<PictureThumb> getSelectedThumbs(){
        ArrayList<PictureThumb> pix = new ArrayList<PictureThumb>();
        Integer i = 0;
        Component[] thumbs = pictures.getComponents();
        for(Component t : thumbs)
            if(t.getClass().toString().equalsIgnoreCase("class view.thumbs.PictureThumb")){
                PictureThumb tmp = (PictureThumb)t;
                if(tmp.isSelected())
                    pix.add(tmp);
            }
        return pix;
    }

    /**
     * This method checks that the parameter is in the range of currently displayed thumbnails, if not it does nothing.
     * If the parameter is in the range, it selects all thumbnails from the first selected one to the parameter.
     *
     * @param to this parameter contains in the index of the last thumbnail to be selected
     */
    public void shiftThumbSelect(int to){
        boolean done=false;
        // Turns a list index into a position in the current page: displayedFrom 20 and to 25 give
        // 5.
        to -= displayedFrom;
        int found=0, lastFound=0;
        Component[] thumbs = pictures.getComponents();
        // Stops at the first selected thumb after to and keeps it in found. lastFound is the last
        // selected thumb scanned.
        for(int i=0;!done && i<thumbs.length;i++)
        {
            Component t = thumbs[i];
            if(t.getClass().toString().equalsIgnoreCase("class view.thumbs.PictureThumb")){
                PictureThumb tmp = (PictureThumb)t;
                if(tmp.isSelected())
                {
                    lastFound=i;
                    if(to<i)
                    {
                        done=true;
                        found=i;
                    }
                }
            }
        }
        // found stays 0 when no selected thumb lies after to. Selection then runs from the last
        // selected thumb forward to to, inclusive.
        if(found==0)
        {
            for(int j=lastFound;j<=to;j++)
            {
                Component t=thumbs[j];
                if(t.getClass().toString().equalsIgnoreCase("class view.thumbs.PictureThumb"))
                {
                    PictureThumb tmp=(PictureThumb)t;
                    tmp.setSelected(true);
                }
            }
        }
        else if(found!=0)
        {
            // Otherwise selection runs backwards from found down to to + 1.
            for(int j=found;j>to;j--)
            {
                Component t=thumbs[j];
                if(t.getClass().toString().equalsIgnoreCase("class view.thumbs.PictureThumb"))
                {
                    PictureThumb tmp=(PictureThumb)t;
                    tmp.setSelected(true);
                }
            }
        }
    }

    /**
     * This method shows or hides windows
     *
     * @param visible this parameter contains tells the method to show or hide the window
     */
    public void showWindows(boolean visible){
        setVisible(visible);
        // The queue frame is hidden in both cases.
        queueFrame.setVisible(false);
    }

    /**
     * This method adds a gallery by creating a new queueTask. It also re-loads the displayed galleries.
     *
     * @see model.galleries.Gallery
     * @see QueueTask
     */
    public void addGallery(){
        String name = JOptionPane.showInputDialog(getContentPane(), Model.messages.getString("galleryName"));
        // null means the dialog was cancelled. An empty name still creates a gallery.
        if(name != null){
            Gallery gal = new Gallery(); gal.setName(name);
            // Index 0 puts the new gallery first, right after the add button.
            model.getGalleries().add(0, gal);
            // The repaint is queued before the save.
            QueueTask tmp = new PaintGalsTask(Model.queue);
            Model.queue.add(tmp);
            tmp = new SaveGalTask(Model.queue);
            Model.queue.add(tmp);
            Model.queue.startQueue();
        }
    }

    /**
     * This method displays the galleries.
     * This method hands the event thread a task that will run until it shows all of the galleries.
     */
    public void displayGalleries(){
        // While a repaint is pending, further calls are dropped. The panel is emptied now and
        // refilled later on the event thread.
        if(!paintingGals){
            paintingGals = true;
            galleries.removeAll();
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    displayGalleriesThread();
                    paintingGals = false;
                }
            });
        }
    }

    /**
     * This method is responsible for actually displaying all of the galleries in the galleries panel
     */
    public void displayGalleriesThread(){
        // start by adding a 'New Gallery' button
        galleries.add(buttonAddGallery);
        // Iterates over a copy, so changes to the model's list during the loop do not affect it.
        // Deleted galleries are skipped.
        for(final Gallery gal : new ArrayList<Gallery>(model.getGalleries()))
            if(!gal.isDeleted()){
                final GalleryThumb thumb = new GalleryThumb(gal, model);
                galleries.add(thumb);
                thumb.addMouseListener(new MouseAdapter(){
                    @Override
                    public void mouseClicked(MouseEvent e){
                        // Single selection: every other gallery is cleared first.
                        galleryClearSelection();
                        thumb.setSelected(true);
                    }
                });
            }
        galleries.updateUI();
    }

    /**
     * This method clears the selected galleries
     */
    public void galleryClearSelection(){
        Component[] thumbs = galleries.getComponents();
        for(Component t : thumbs)
            if(t.getClass().toString().equalsIgnoreCase("class view.thumbs.GalleryThumb")){
                GalleryThumb thumb = (GalleryThumb)t;
                thumb.setSelected(false);
            }
    }

    /**
     * This method displays pictures in the displayable area.
     * This method hands the event thread a task that will run until it shows all of the thumbnails you want to see display.
     *
     * @param start this parameter contains the index of the picture stored in the <code>arrayList</code> that should be displayed first. The pictures before this index are not going to be displayed.
     * @param end this parameter contains the index after the last picture that should be displayed. This number must always be higher than the other number or nothing will be shown
     */
    public void displayPictures(final int start, final int end){
        // Calls made while painting are ignored and do not update displayedFrom or displayedTo.
        if(!paintingPicts){ // make sure we don't already have a thread that is running
            displayedFrom = start; // remember what layout of the pictures is currently being displayed
            displayedTo = end;
            pictures.removeAll(); // clear the panel
            paintingPicts = true;
            SwingUtilities.invokeLater(new Runnable(){  // run it on the event thread, after the current event
                public void run(){
                    displayPicturesThread(start, end);
                }
            });
        }
    }
    /** This method contains the code to display the pictures. It should be called on the event thread, the thumbnails download in their own threads. */
    public void displayPicturesThread(int start, int end){
        if(start > 0)   // also if start is bigger than 0, then show a view less button
            pictures.add(buttonViewLess);

        // Deleted pictures are removed before indexing, so start and end count only visible ones.
        // Example: start 20 and end 40 with 25 visible shows 20 to 24 and no view more button.
        ArrayList<PostedPicture> list = new ArrayList<PostedPicture>();
        for(PostedPicture tmp : viewablePictures)
            if(!tmp.isDeleted()) list.add(tmp);
        Integer size = list.size();

        for(Integer i=start; i<end; i++)   // display all pictures in the displayable range
            if(size > i && i >= 0){  // if the index does not exceed the length of the array
                PostedPicture pict = list.get(i);
                PictureThumb tmp = new PictureThumb(pict, this, true);   // make the thumb
                tmp.setIndex(i);
                pictures.add(tmp);      //   add it to the panel
            }
        // displayedTo equals end here, as set by displayPictures().
        if(displayedTo < size)   // only if there are more to display, show a view more button
            pictures.add(buttonViewMore);
        scrollPanel.getVerticalScrollBar().setValue(0); // scroll pane to the top
        Component[] thumbs = pictures.getComponents();
        for(Component t : thumbs)
            if(t.getClass().toString().equalsIgnoreCase("class view.thumbs.PictureThumb")){
                PictureThumb tmp = (PictureThumb)t;
                // Thumbnail loading starts only after every thumb is in the panel.
                tmp.getThumb();
            }
        // Cleared before updateUI(), so any request made from here on is accepted.
        paintingPicts = false;
        pictures.updateUI();
    }

    /** this method deselects the pictures and galleries menu buttons */
    public void deselectButtons(){
        buttonPictures.setSelected(false);
        buttonGalleries.setSelected(false);
    }
    /** this method displays the status panel with the given text */
    public void displayStatusPanel(String desc){
        statusLabel.setText(desc);
        status.setVisible(true);
    }
    /** this method hides the status panel */
    public void hideStatusPanel(){
        status.setVisible(false);
    }

    /** this method returns the Queue related button */
    public MenuButton getButtonQueue(){
        return buttonQueue;
    }
    /** returns the model linked with the view */
    public Model getModel(){
        return model;
    }
    /** returns the drop box */
    public DropBox getDropBox(){
        return dropBox;
    }
    /** makes the view display the pictures list */
    public void viewPictures(){
        splitPanel.setRightComponent(scrollPanel);
        splitPanel.grabFocus();
        buttonSlideshow.setVisible(true);
        searchField.setEnabled(true);
        searchField.setVisible(true);
        setTitle(Tools.capitalize(Model.messages.getString("pictures")));
    }

    /** makes the view display the galleries list */
    public void viewGalleries(){
        splitPanel.setRightComponent(scrollGalleries);
        splitPanel.grabFocus();
        buttonSlideshow.setVisible(false);
        searchField.setVisible(false);
        setTitle(Model.messages.getString("galleries"));
    }

    /** this method gives the given files to the model to upload, in a background thread */
    public void uploadFiles(final File[] files){
        // Runs off the event thread, and errors are only logged.
        new Thread(new Runnable() {
            public void run() {
                try {
                    model.uploadFiles(files);
                } catch (UnknownHostException ex) {
                    Logger.getLogger(View.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(View.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }).start();
    }

    /** this method causes the view to display the file chooser and gives the chosen files to the model to upload */
    public void viewFileChooser(){
        try {
            // Unlike uploadFiles(), the upload runs on the calling thread. ERROR_OPTION also
            // reaches the else branch, where an empty selection is skipped.
            int returnVal = fileChooser.showOpenDialog(this);
            if (returnVal == JFileChooser.CANCEL_OPTION){
                // don't do nothing because the cancel button was clicked
            }
            else{
                File[] files = fileChooser.getSelectedFiles();
                if(files.length > 0)
                    model.uploadFiles(files);
            }
        } catch (UnknownHostException ex) {
            new FTPixError("Synchronise: Unknown Host: "+ex.getMessage());
            clearStatus();
        } catch (IOException ex) {
            new FTPixError("Synchronise: IO Exception: "+ex.getMessage());
            clearStatus();
        }
    }

    /** this method causes the view to display more pictures */
    public void viewMore(){
        // Example with pagePictNum 20: a page of 40 to 60 becomes 60 to 80.
        displayPictures(displayedTo, displayedTo + Controller.pagePictNum);
    }

    /** this method causes the view to display less pictures */
    public void viewLess(){
        // From 0 the start goes negative. displayPicturesThread skips negative indexes and shows
        // no view less button.
        displayPictures(displayedFrom - Controller.pagePictNum, displayedFrom);
    }

    /** this method captures all screens and opens the windows used to crop the screenshot */
    public void takeScreenshot(){
        try {
            showWindows(false);
            // Gives the hidden windows time to disappear before the capture. screenDelay is in
            // milliseconds, 50 by default.
            Thread.sleep(Model.prefs.getInt("screenDelay", 50));

            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice[] gs = ge.getScreenDevices();
            Robot robot = new Robot();
            Rectangle maximum=new Rectangle(0, 0, 0, 0);
            int maxWidth=0, maxHeight=0;
            Date maDate=new Date();
            DateFormat dateFormat=new SimpleDateFormat("mmss");
            dateFormat.format(maDate);
            File f=new File(Model.tmpDir+"/Screen."+Model.prefs.get("screenFormat", "png"));
            f.deleteOnExit();

            BufferedImage[] images=new BufferedImage[gs.length];
            for(int j=0;j<gs.length;j++)
            {
                GraphicsDevice gd = gs[j];
                GraphicsConfiguration config = gd.getDefaultConfiguration();
                Rectangle bounds = new Rectangle( config.getBounds() );

                BufferedImage image = robot.createScreenCapture(bounds);
                // Keeps the furthest right and bottom edge of any screen. Example: 1920x1080 at
                // (0,0) and 1280x1024 at (1920,0) give 3200x1080. Areas at negative coordinates
                // lie outside the rectangle starting at (0,0).
                if((config.getBounds().x + config.getBounds().width>=maxWidth))
                    maxWidth=config.getBounds().x + config.getBounds().width;
                if((config.getBounds().y + config.getBounds().height>=maxHeight))
                    maxHeight=config.getBounds().y + config.getBounds().height;
                images[j]=image;
            }
            maximum=new Rectangle(0, 0, maxWidth, maxHeight);
            BufferedImage maximumImage=robot.createScreenCapture(maximum);
            // The whole desktop image goes to the temp folder and is removed when the JVM exits.
            ImageIO.write(maximumImage, Model.prefs.get("screenFormat", "png"), f);
            screenFrames=new ArrayList<ScreenCropFrame>();
            for(int j=0;j<gs.length;j++)
            {
                // On Mac only the first screen gets a crop window. Elsewhere every screen gets
                // one, full-screen on its own device.
                if(Tools.isMac())
                {
                    if(j==0)
                    {
                        GraphicsDevice gd = gs[j];
                        GraphicsConfiguration config = gd.getDefaultConfiguration();
                        ScreenCropFrame window = new ScreenCropFrame(this, images[j], config.getBounds());
                        screenFrames.add(window);
                        gd.setFullScreenWindow(window);
                    }
                }
                else
                {
                    GraphicsDevice gd = gs[j];
                    GraphicsConfiguration config = gd.getDefaultConfiguration();
                    ScreenCropFrame window = new ScreenCropFrame(this, images[j], config.getBounds());
                    screenFrames.add(window);
                    gd.setFullScreenWindow(window);
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(View.class.getName()).log(Level.SEVERE, null, ex);
            // Any failure shows the main window again, since it was hidden at the start.
            showWindows(true);
        } catch (InterruptedException ex) {
            Logger.getLogger(View.class.getName()).log(Level.SEVERE, null, ex);
            showWindows(true);
        } catch (AWTException ex) {
            Logger.getLogger(View.class.getName()).log(Level.SEVERE, null, ex);
            showWindows(true);
        }
    }

    /** this method displays the queue and its options */
    public void viewQueueTask(){
        queueFrame.setVisible(true);
        // Toggling always-on-top raises the frame without keeping it above other windows.
        queueFrame.setAlwaysOnTop(true);
        queueFrame.setAlwaysOnTop(false);
        queueFrame.displayQueue();
    }

    /** this method clears the thumbnails */
    public void clearThumbnails(){
        File thumbnails = new File(Model.cache);
        // Only files directly in the cache folder are deleted. Model.cache must be an existing
        // folder, since listFiles() returns null otherwise.
        for(File f : thumbnails.listFiles())
            f.delete();
        JOptionPane.showMessageDialog(
            this, messages.getString("cacheClear")
        );
        splitPanel.grabFocus();
        // Redraws the current page and the galleries so thumbnails are fetched again.
        displayPictures(displayedFrom, displayedTo);
        displayGalleries();
    }

    /** this method starts the slideshow */
    public void startSlideshow(){
        SlideShow2 slideShow = new SlideShow2(viewablePictures);
        GraphicsDevice myDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        // Full screen is used only when the device supports it and ssFullScreen is on (default
        // true).
        if ( myDevice.isFullScreenSupported() && Model.prefs.getBoolean("ssFullScreen", true)) {
            slideShow.setUndecorated(true);
            slideShow.setFullScreen(true, myDevice);
            myDevice.setFullScreenWindow(slideShow);
        }
        slideShow.setVisible(true);
    }

    /** this method fill the queue with the tasks required to synchronize FTP with local files */
    public void synchroniseFtp(){
        // Copying and queueing run off the event thread.
        new Thread(new Runnable(){
            public void run(){
                // The temp copy is named picts-<appId>.xml, the name SynchronizeTask uploads it
                // under. appId defaults to "0".
                File tmpFile = new File(Model.tmpDir+"/picts-"+Model.prefs.get("appId", "0")+".xml");
                File sourceFile = new File(model.getDir()+"/pictures.xml");
                Tools.copy(sourceFile, tmpFile);
                QueueTask task = new SynchronizeTask(tmpFile, model.getQueue());
                model.getQueue().add(task);
                // Galleries are synchronised only when syncGal is on (default true).
                if(Model.prefs.getBoolean("syncGal", true)){
                    tmpFile = new File(Model.tmpDir+"/gal-"+Model.prefs.get("appId", "0")+".xml");
                    sourceFile = new File(model.getDir()+"/galleries.xml");
                    Tools.copy(sourceFile, tmpFile);
                    task = new SynchronizeGalTask(tmpFile, model.getQueue());
                    model.getQueue().add(task);
                }
                model.getQueue().startQueue();
            }
        }).start();
    }

    /** this method searches the pictures to display them, if it finds the searched term in any of the tags */
    public void searchPictures(){
        String text = searchField.getText().trim();
        // The placeholder text in the field counts as an empty search.
        if(!text.equals("") && !text.equals(Model.messages.getString("search"))){
            ArrayList<PostedPicture> list = new ArrayList<PostedPicture>();
            // A picture is kept only if getTags().contains() finds every word. The first miss
            // removes it and ends the word loop by setting i past the end.
            String [] rech = text.split(" ");
            for(PostedPicture tmp : model.getPictures().getPictures())
                for(int i=0; i<rech.length;i++)
                    if(tmp.getTags() != null && tmp.getTags().contains(rech[i])){
                        if(!list.contains(tmp)) list.add(tmp);
                    }
                    else{
                        if(list.contains(tmp))
                            list.remove(tmp);
                        i = rech.length;
                    }
            viewablePictures = list;
        }
        else
            // if nothing was searched, show all of the pictures
            viewablePictures = model.getPictures().getPictures();
        // Results always restart at the first page.
        displayPictures(0, Controller.pagePictNum);
    }

    /** this method disposes the screen capture windows */
    public void disposeScreenFrames(){
        // Needs screenFrames to be set, so call this after takeScreenshot() and before
        // clearScreenFrames().
        for(ScreenCropFrame frame : screenFrames)
            frame.dispose();
    }

    /** this method sets the screen capture windows collection to null */
    public void clearScreenFrames(){
        screenFrames = null;
    }

    /** this method assigns an action listener to the picture button */
    public void buttonPicturesActionListener(ActionListener action){
        buttonPictures.addActionListener(action);
    }
    /** this method assigns an action listener to the preferences button */
    public void buttonPreferencesActionListener(ActionListener action){
        buttonPreferences.addActionListener(action);
    }
    /** this method assigns an action listener to the upload button */
    public void buttonUploadActionListener(ActionListener action){
        buttonUpload.addActionListener(action);
    }
    /** this method assigns an action listener to the view more buttons */
    public void buttonViewMoreActionListener(ActionListener action){
        buttonViewMore.addActionListener(action);
    }
    /** this method assigns an action listener to the slide show buttons */
    public void buttonSlideShowAddActionListener(ActionListener action){
        buttonSlideshow.addActionListener(action);
    }
    /** this method assigns an action listener to the gallery button */
    public void buttonGalleriesActionListener(ActionListener action){
        buttonGalleries.addActionListener(action);
    }
    /** this method assigns an action listener to the Add Gallery button */
    public void buttonAddGalleryActionListener(ActionListener action){
        buttonAddGallery.addActionListener(action);
    }
    /** this method assigns an action listener to the view less button */
    public void buttonViewLessActionListener(ActionListener action){
        buttonViewLess.addActionListener(action);
    }
    /** this method assigns an action listener to the screenshot button */
    public void buttonScreenActionListener(ActionListener action){
        buttonScreen.addActionListener(action);
    }
    /** this method assigns a window listener to the main frame */
    public void frameWindowListener(WindowListener action){
        addWindowListener(action);
    }
    /** this method assigns an action to the queue button */
    public void buttonQueueActionListener(ActionListener action){
        buttonQueue.addActionListener(action);
    }
    /** this method assigns a window listener to the queue frame */
    public void queueFrameWindowListener(WindowListener action){
        queueFrame.addWindowListener(action);
    }
    /** this method assigns a focus listener to the search text field */
    public void textFieldSearchFocusListener(FocusListener focusListener){
        searchField.addFocusListener(focusListener);
    }
    /** this method assigns a key listener to the search text field */
    public void textFieldSearchKeyListener(KeyListener action){
        searchField.addKeyListener(action);
    }
    /** this method assigns a window listener to the main frame */
    public void mainFrameWindowListener(WindowListener action){
        addWindowListener(action);
    }
    /** this method assigns a mouse listener to the status label */
    public void statusLabelMouseListener(MouseListener action){
        statusLabel.addMouseListener(action);
    }

    /** this method initializes the GUI and displays it, setting all of the attributes to the JFrame. */
    public void init(){
        try {
            // ----- create file chooser
            fileChooser = new JFileChooser(FileSystemView.getFileSystemView().getDefaultDirectory());
            fileChooser.setMultiSelectionEnabled(true);
            // setLookAndFeel is inside the try, so any exception caught below ends init before any
            // panel is built.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            
            // ---------------------------------------------------------------------------------
            // DRAW THE WHOLE PROGRAM

            // set the displayed picture icon and title
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Image image = toolkit.getImage(getClass().getResource("/images/appIcon.png"));
            this.setIconImage(image);
            setTitle(Tools.capitalize(Model.messages.getString("pictures")));

            // register pane as drop target for files
            JComponent cp = (JComponent)this.getContentPane();
            cp.setTransferHandler(new MyFileTransferHandler(model));

            // create various panels
            initMenu();
            // Order matters. initMenu() creates buttonAddGallery, which is used here. The panels
            // must exist before initScrollPanel() wraps them, and initSplitPanel() needs the menu
            // and the scroll panel.
            initGalleriesPanel();
            initPicturesPanel();
            initStatusBar();
            initScrollPanel();
            initSplitPanel();
            initActionListeners();
            initDropBox();
            initSystray();
                
            // add status pane to south of frame
            getContentPane().add(status, BorderLayout.SOUTH);
            // The same size is also the minimum size.
            setSize(705, 524);
            setMinimumSize(new Dimension(705, 524));
            setLocationRelativeTo(null);
            this.getContentPane().add(splitPanel, BorderLayout.CENTER);
            this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

            // set up the window hud
            new PictureWindowHud();

            // set up the queue frame
            queueFrame = new QueueFrame(model.getQueue(), model);
            // The queue frame opens 320 px left of the centred main window, or at x = 10 when that
            // would be negative.
            int xLoc = this.getLocation().x-320;
            if(xLoc < 0) xLoc = 10;
            queueFrame.setLocation(xLoc, this.getLocation().y);

            // This os.name prefix test is case-sensitive, unlike Tools.isMac().
            if(System.getProperty("os.name").startsWith("Mac"))
                new DockDrop(this);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(View.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(View.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(View.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(View.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /** this method initializes the picture panel and puts all of the settings required on it (like layout and background color) */
    public void initPicturesPanel(){
        // for pictures, we need a panel to put all of the rows in
        pictures = new JPanel(new ModifiedFlowLayout(FlowLayout.LEFT, 5, 5));
        pictures.setBackground(new java.awt.Color(238, 238, 238));
    }
    
    /** this method initializes the gallery panel and puts all of the settings required on it (like layout and background color) */
    public void initGalleriesPanel(){
        // for galleries, we need a panel to put all of the rows in
        galleries = new JPanel(new ModifiedFlowLayout(FlowLayout.LEFT, 1, 1));
        galleries.setBackground(new java.awt.Color(238, 238, 238));
        buttonAddGallery.setHorizontalAlignment(SwingConstants.CENTER);
        buttonAddGallery.setVerticalAlignment(SwingConstants.CENTER);
    }
    
    /** this method initializes the scroll panel and puts all of the settings required on it */
    public void initScrollPanel(){
        // add a vertical scroller
        scrollPanel = new JScrollPane(pictures);
        scrollPanel.setBorder(null);
        scrollPanel.getVerticalScrollBar().setUnitIncrement(15);
        
        // add a vertical scroller to the galleries
        scrollGalleries = new JScrollPane(galleries);
        scrollGalleries.setBorder(null);
        scrollGalleries.getVerticalScrollBar().setUnitIncrement(15);
        
        if(Tools.isMac()){
            IAppWidgetFactory.makeIAppScrollPane(scrollPanel);
            IAppWidgetFactory.makeIAppScrollPane(scrollGalleries);
        }                
    }

    /** this method initializes the splitpanel that contains categories and the scrollpanel with the contents */
    public void initSplitPanel(){
        // create split panel for two columns
        splitPanel = new JSplitPane();
        // 49 matches the width of the menu buttons, so the left column shows exactly the menu.
        splitPanel.setDividerLocation(49);
        splitPanel.setLeftComponent(menu);
        splitPanel.setRightComponent(scrollPanel);
        splitPanel.setDividerSize(0);
        splitPanel.setBorder(null);
    }

    /** this method initializes the left menu split panel that contains categories */
    public void initMenu(){
        // set up the menu and buttons
        buttonScreen        = new MenuButton("capture",      messages.getString("takeScreen"));
        buttonPictures      = new MenuButton("pictures",     messages.getString("pictureList"));
        buttonPreferences   = new MenuButton("preferences",  messages.getString("preferences"));
        buttonUpload        = new MenuButton("upload",       messages.getString("uploadPicture"));
        buttonGalleries     = new MenuButton("galleries",    messages.getString("galleries"));
        buttonPictures.setSelected(true);

        // create more button
        buttonViewMore = new MenuButton("viewMore", messages.getString("viewMorePict"));
        buttonViewMore.setPreferredSize(new Dimension(150, 112));
        buttonViewMore.setSize(new Dimension(     150, 112));
        buttonViewMore.setMinimumSize( new Dimension(150, 112));

        // create add a gallery button
        buttonAddGallery = new MenuButton("addGal", messages.getString("galAdd"));
        buttonAddGallery.setPreferredSize(new Dimension(200, 200));
        buttonAddGallery.setSize(new Dimension(200, 200));
        buttonAddGallery.setMinimumSize( new Dimension(200, 200));
        
        // queue
        buttonQueue = new MenuButton("queue", messages.getString("showQueue"));
        buttonQueue.setPreferredSize(new Dimension(20, 20));
        
        // create less button
        buttonViewLess = new MenuButton("viewLess", messages.getString("viewLessPict"));
        buttonViewLess.setPreferredSize( new Dimension(150, 112));
        buttonViewLess.setSize(          new Dimension(150, 112));
        buttonViewLess.setMinimumSize( new Dimension(150, 112));

        // create menu pane
        menu = new JPanel(null);
        menu.setBackground(new java.awt.Color(40, 40, 40));
        Insets insets = menu.getInsets();
        menu.add(buttonUpload);
        menu.add(buttonPictures);
        menu.add(buttonScreen);
        menu.add(buttonPreferences);
        menu.add(buttonGalleries);
        // Buttons are 49 px high at a 50 px pitch, leaving 1 px between them.
        buttonUpload.setBounds(         insets.left,    insets.top,         49, 49);
        buttonPictures.setBounds(       insets.left,    insets.top + 50,    49, 49);
        buttonGalleries.setBounds(      insets.left,    insets.top + 100,   49, 49);
        buttonScreen.setBounds(         insets.left,    insets.top + 150,   49, 49);
        buttonPreferences.setBounds(    insets.left,    insets.top + 200,   49, 49);
        menu.setPreferredSize(new Dimension(49, 200));
        menu.setMinimumSize(new Dimension(49, 200));
    }

    /** this method initializes the status bar on the bottom of the program */
    public void initStatusBar(){
        // add a status pane
        status = new JSplitPane();

        // add a slide show management button
        buttonSlideshow = new MenuButton(
                "statusPlay", messages.getString("playSlideShow"),
                messages.getString("playSlideShow"), true
        );
        Dimension dim = new Dimension(20, 20);
        buttonSlideshow.setMinimumSize(dim);
        buttonSlideshow.setMaximumSize(new Dimension(100, 20));
        JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

        status.setRightComponent(right);
        status.setLeftComponent(left);
        status.setDividerSize(0);
        status.setBorder(null);

        // search
        Font font = statusLabel.getFont();
        searchField = HudWidgetFactory.createHudTextField(messages.getString("search"));
        searchField.setPreferredSize(new Dimension(150, searchField.getPreferredSize().height));
        searchField.setForeground(new Color(200, 200, 200));
        statusLabel.setForeground(new Color(200, 200, 200));
        statusLabel.setFont(new Font(font.getName(), font.getStyle(), 11));
        statusLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // queue.png is the idle icon. The action label listener switches it and puts it back.
        setLabelImage(statusLabel, "queue.png");
        statusLabel.setText("");
        right.setBackground(new Color(40, 40, 40));
        left.setBackground(new Color(40, 40, 40));
        right.add(statusLabel);
        right.setMaximumSize(new Dimension(400, 30));

        // spacer aligning the search field with the content next to the menu
        JLabel dummy = new JLabel();
        dummy.setPreferredSize(new Dimension(38, 20));
        left.add(dummy);
        left.add(searchField);
        left.add(buttonSlideshow);
    }

    /** this method initializes the system tray icon */
    public void initSystray(){
        if(SystemTray.isSupported()) {
            if(System.getProperty("os.name").startsWith("Mac"))
                trayIcon = new TrayIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/appIconMac.png")), "FTPix", new SystrayMenu(this));
            else
                trayIcon = new TrayIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/appIcon.gif")), "FTPix", new SystrayMenu(this));
            // Adds the icon only if sysTray is on.
            updateSystray();
            trayIcon.setImageAutoSize(true);
        }
    }

    /** this method adds or removes the system tray icon according to the preferences */
    public void updateSystray(){
        if(SystemTray.isSupported()){
            SystemTray systemTray = SystemTray.getSystemTray();
            if(Model.prefs.getBoolean("sysTray", true)){
                try {
                    // SystemTray.add() throws IllegalArgumentException for an icon already in the
                    // tray, and that is not caught here.
                    systemTray.add(trayIcon);
                } catch (AWTException ex) {
                    new FTPixError("Problem while adding FTPix to the system tray");
                }
            }
            else
                systemTray.remove(trayIcon);
        }
    }

    /** this method initializes the glass window, that allows us to display
    about windows or the Queue windows on top of another pane */
    public void initGlassPane(){}

    /** this method initializes the drop box, its location and its visibility */
    public void initDropBox(){
        dropBox = new DropBox(model);
        // Last saved position, (20, 20) by default.
        dropBox.setLocation(
                Model.prefs.getInt("dropX",     20),
                Model.prefs.getInt("dropY",     20)
        );
        dropBox.setVisible(Model.prefs.getBoolean("dropBox", true));
    }

    /** this method defines some of the event based interactions with the user */
    public void initActionListeners(){
        // show the upload progress in the status label icon
        Model.ftp.addCopyStreamListener(new CopyStreamListener(){
            public void bytesTransferred(final CopyStreamEvent event){
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        // if we are uploading a picture, handle it
                        if(statusLabel.getText().startsWith(messages.getString("sending"))){
                            progressCurrent = (int)event.getTotalBytesTransferred();
                            progressMax     = (int)event.getStreamSize();
                            float percent = 0;
                            if(progressCurrent != null && progressMax != null){
                                // Both values are cast to int first. Example: 512000 of 2048000
                                // bytes gives 25.
                                percent = ((float)progressCurrent / (float)progressMax) * 100;
                                statusLabel.setIcon( new ProgressIcon((int)percent));
                            }
                        }
                    }
                });
            }
            public void bytesTransferred(long totalBytesTransfered, int bytesTransferred, long streamSize){}
        });

        // detect a change in the action label (we need to display a new action related to the queue)
        model.getQueue().addActionLabelListener(new ActionLabelAdapter(){
            public void ActionLabelChanged(String oldLabel, final String newLabel){
                // These two labels are repaint commands and never appear in the status bar.
                if(newLabel.equalsIgnoreCase("paintGals") || newLabel.equalsIgnoreCase("paintPicts")){
                    // the queue runs in its own thread: the panels are redrawn on the event thread
                    SwingUtilities.invokeLater(new Runnable(){
                        public void run(){
                            if(newLabel.equalsIgnoreCase("paintGals"))
                                displayGalleries();
                            else if(newLabel.equalsIgnoreCase("paintPicts"))
                                displayPictures(displayedFrom, displayedTo);
                        }
                    });
                }
                else{
                    new Thread(new Runnable(){
                        public void run(){
                            statusLabel.fadein();
                            statusLabel.setText(newLabel);
                            statusLabel.fadeOut();
                            String[] split = newLabel.split(" ");

                            // A sending label restarts the progress icon at 0.
                            if(split[0].startsWith(messages.getString("sending")))
                                statusLabel.setIcon(new ProgressIcon(0));

                            if(newLabel.equalsIgnoreCase(messages.getString("synchronizing")))
                                setLabelImage(statusLabel, "sync.gif");
                            else if(    newLabel.equalsIgnoreCase(messages.getString("connecting"))
                                        ||  newLabel.equalsIgnoreCase(messages.getString("disconnecting"))
                                        ||  newLabel.equalsIgnoreCase(messages.getString("saving"))
                                        ||  newLabel.equalsIgnoreCase(messages.getString("deleting")))
                                setLabelImage(statusLabel, "networking.gif");
                            // An empty label resets the bar to a single space and the idle
                            // queue.png icon.
                            if(newLabel.equalsIgnoreCase(""))
                            {
                                statusLabel.setText(" ");
                                setLabelImage(statusLabel, "queue.png");
                            }
                        }
                    }).start();
                }
            }
        });

        // listen for changes in the queue size
        model.getQueue().addQueueSizeListener(new QueueSizeListener(){
            public void queueSizeChanged(Integer oldSize, Integer newSize) {
                if(newSize == 0){
                }
            }
        });
    }

    /** this method allows us to assign an arrayList of pictures to the viewable pictures */
    public void setViewablePictures(ArrayList<PostedPicture> viewablePictures) {
        this.viewablePictures = viewablePictures;
    }

    /** this method returns the search text field which is useful for reading what the user searched */
    public JTextField getSearchField() {
        return searchField;
    }

    /** this method allows us to set a label's image */
    public void setLabelImage(JLabel label, String image){
        // image is a file name under the /images/ resources.
        label.setIcon(new ImageIcon(getClass().getResource("/images/"+image)));
    }
}
