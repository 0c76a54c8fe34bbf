/*
 * Gallery editing window. Four header buttons swap the centre panel between the preferences,
 * pictures, links and CSS editors, and a fifth generates the gallery page and queues it to be
 * saved and sent. Each tab click starts a thread, and a fair lock runs these threads one at a
 * time. Each thread fades the glass pane out, swaps the panel on the Swing thread, waits 100 ms
 * and fades back in. currentPanel holds the action command of the panel on show, so clicking the
 * active tab again does nothing. Closing the window refreshes the gallery thumb and queues a save
 * task on a background thread.
 */
package view.galleries;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import model.Model;
import model.PostedPicture;
import model.galleries.Gallery;
import model.queue.QueueTask;
import model.queue.tasks.SaveGalTask;
import model.queue.tasks.SendTask;
import model.tools.Tools;

import view.galleries.panels.CssPanel;
import view.galleries.panels.LinksPanel;
import view.galleries.panels.PicturesPanel;
import view.galleries.panels.PreferencesPanel;
import view.itunes.ITunesButton;
import view.itunes.ITunesNavigationHeader;
import view.notifications.Notification;
import view.thumbs.GalleryThumb;
import view.tools.jpanels.FadePanel;

/**
 * Class de la fenetre d'edition de gallerie.
 */
public class GalleryFrame extends JFrame {

    /**
     * Gallery being edited; every panel is built around it, and saving updates its last-edit date
     * and URL.
     */
    private Gallery gal;
    /**
     * Passed on only to PicturesPanel.
     */
    private ArrayList<PostedPicture> pics;

    private ITunesButton buttonCss;
    private ITunesButton buttonPictures;
    private ITunesButton buttonLinks;
    private ITunesButton buttonPrefs;
    private ITunesButton buttonSave;

    /**
     * Panel contenant les onglets.
     */
    private JPanel panel;

    /**
     * Thumb de la galerie
     */
    private GalleryThumb thumb;

    /**
     * Panneau permettant de mettre un fond en fondu lorsqu'on change de panel
     */
    private FadePanel glassPane;

    /*
     * current displayed panel (css links etc)
     * used to determine what to "fadeout/in"
     */
    private String currentPanel = "";

    /*
     * one tab change at a time, in the order of the clicks
     */
    private final ReentrantLock tabLock = new ReentrantLock(true);



    /**
     * Only stores the references before init, which needs gal for the title and the first
     * PreferencesPanel.
     */
    public GalleryFrame(Gallery gal,ArrayList<PostedPicture> pics,GalleryThumb thumb){

        this.gal = gal;
        this.pics = pics;
        this.thumb=thumb;

        init();
    }

    /**
     * Initialise la fenetre.
     */
    public void init(){

            //icone
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Image image = toolkit.getImage(getClass().getResource("/images/appIcon.png"));
            this.setIconImage(image);


            buttonCss = new ITunesButton("CSS");
            buttonPictures = new ITunesButton(Tools.capitalize(Model.messages.getString("pictures")));
            buttonLinks = new ITunesButton(Model.messages.getString("links"));
            buttonPrefs = new ITunesButton(Model.messages.getString("preferences"));
            // Starts selected to match the PreferencesPanel that init adds as the first centre
            // panel.
            buttonPrefs.setSelected(true);
            buttonSave = new ITunesButton(Model.messages.getString("saveNsend"));
            // Because the save button carries the preferences command, its events can be passed to
            // manageEvent to bring up the preferences panel, as uploadGal and noFileName do. It
            // also means selectButton never deselects buttonPrefs when save is clicked, nor save
            // when preferences is clicked.
            buttonSave.setActionCommand(Model.messages.getString("preferences"));

            int width = 0;
            width += buttonCss.getPreferredSize().width;
            width += buttonPictures.getPreferredSize().width;
            width += buttonLinks.getPreferredSize().width;
            width += buttonPrefs.getPreferredSize().width;
            width += buttonSave.getPreferredSize().width;


            this.setLayout(new BorderLayout());


            // The same 580x300 size is used as preferred, minimum and starting size.
            Dimension dim = new Dimension(580,300);
            this.setPreferredSize(dim);
            this.setMinimumSize(dim);
            this.setSize(dim);


            this.setTitle(Model.messages.getString("gallery")+" : "+gal.getName());


            ITunesNavigationHeader header = new ITunesNavigationHeader();
            header.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            header.add(buttonPrefs);
            header.add(buttonPictures);
            header.add(buttonLinks);
            header.add(buttonCss);
            header.add(buttonSave);

            panel = new PreferencesPanel(gal,this);
            panel.setBackground(new Color(238,238,238));

            this.add(panel,BorderLayout.CENTER);
            this.add(header,BorderLayout.NORTH);

            System.out.println(header.getPreferredSize().height);
            // The glass pane is built with the header's preferred height and shown at once; its
            // fadeOut and fadeIn bracket every panel swap.
            this.setGlassPane(glassPane = new FadePanel(0, header.getPreferredSize().height));
            this.getGlassPane().setVisible(true);

            //ajout des actions listeners
            actionListeners();

    }

    /**
     * Gives anonymous inner classes, where this is the listener, a way to reach the frame.
     */
    public JFrame getItSelf(){
        return this;
    }

    /**
     * change la sélection des boutons du header
     * @param button
     */
    public void selectButton(ITunesButton button){

        // Each check deselects a header button whose command differs from the clicked one,
        // ignoring case, and the clicked button is selected last. Buttons that share the clicked
        // command keep their state.
        if(!button.getActionCommand().equalsIgnoreCase(buttonCss.getActionCommand())){

            buttonCss.setSelected(false);
        }
        if(!button.getActionCommand().equalsIgnoreCase(buttonLinks.getActionCommand())){

            buttonLinks.setSelected(false);
        }
        if(!button.getActionCommand().equalsIgnoreCase(buttonPrefs.getActionCommand())){

            buttonPrefs.setSelected(false);
        }
        if(!button.getActionCommand().equalsIgnoreCase(buttonSave.getActionCommand())){

            buttonSave.setSelected(false);
        }
        if(!button.getActionCommand().equalsIgnoreCase(buttonPictures.getActionCommand())){

            buttonPictures.setSelected(false);
        }

        button.setSelected(true);
    }

    /**
     * Lance le thread changeant les onglets
     * @param e
     */
    public void manageEvent(final ActionEvent e){

        // The selection changes at once on the event thread; the fade, the sleep and the panel
        // swap run on a new thread so Swing is not blocked.
        ITunesButton source = (ITunesButton)e.getSource();
        selectButton(source);

         new Thread(new Runnable(){

            public void run(){

                // The fair lock lets waiting click threads run in arrival order, and unlocking in
                // finally stops a failed swap from blocking later clicks.
                tabLock.lock();
                try {
                    manageEventThread(e);
                } finally {
                    tabLock.unlock();
                }
            }
        }).start();

    }

    /**
     * Change l'onglet
     * @param e
     */
    public void manageEventThread(ActionEvent e){


        // currentPanel starts empty although PreferencesPanel is already on show, so the first
        // click on preferences still rebuilds that panel.
        if(!currentPanel.equals(e.getActionCommand())){

            glassPane.fadeOut();

            ITunesButton source = (ITunesButton)e.getSource();
            
            //les panneaux sont changés sur le fil de Swing
            try {
                // invokeAndWait blocks this worker until the new panel has been added and
                // validated, so fadeIn never reveals a half-built frame. It cannot be called from
                // the Swing thread, and here it runs only from the threads started in manageEvent.
                SwingUtilities.invokeAndWait(new Runnable(){

                    public void run(){

                        // The old panel is removed before any branch runs. If no branch matches
                        // the command, the same panel object is added back.
                        GalleryFrame.this.remove(panel);

                        //gestion panneau preferences
                        if(e.getActionCommand().equalsIgnoreCase(Model.messages.getString("preferences"))){

                            panel = new PreferencesPanel(gal, GalleryFrame.this);
                        }

                        //gestion panneau css
                        else if(e.getActionCommand().equalsIgnoreCase("CSS")){

                            panel = new CssPanel(gal);
                        }


                        //gestion panneau pictures
                        else if(e.getActionCommand().equalsIgnoreCase(Model.messages.getString("pictures"))){

                            panel = new PicturesPanel(gal,pics);


                        }

                        //gestion panneau links
                        else if(e.getActionCommand().equalsIgnoreCase(Model.messages.getString("links"))){

                            panel = new LinksPanel(gal);
                        }

                        // The command is recorded even when no branch matched, so a second click
                        // with it is skipped.
                        currentPanel=e.getActionCommand();
                        panel.setBackground(new Color(238,238,238));
                        GalleryFrame.this.add(panel,BorderLayout.CENTER);        
                        GalleryFrame.this.validate();
                    }
                });
            } catch (Exception ex) {
                // An interruption or a failure inside the swap is only logged, and the fade back
                // in still happens.
                Logger.getLogger(GalleryFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
            

            try {
                // Pause between the swap and fadeIn; if interrupted, the pause is logged and cut
                // short.
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                Logger.getLogger(GalleryFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
            glassPane.fadeIn();

        }

    }

    /**
     * panneau indiquant qu'une gallerie sans nom de fichier essaie d'être uploadée.
     * @param e
     */
    public void noFileName(ActionEvent e){

        //galerie sans nom de fichier
        JOptionPane.showMessageDialog(this,Model.messages.getString("galNoFileName"));

        // The save event carries the preferences command, so passing it to manageEvent switches to
        // the preferences panel after the message is dismissed.
        manageEvent(e);
       
        

    }

    /**
     * genere la page web de la gallerie et le joint aux files d'attentes(compression et envoi).
     * @param e
     */
    public void uploadGal(final ActionEvent e){

        // Runs on its own thread because it writes a file and fills the queue.
        new Thread(new Runnable(){

            public void run(){

                try {
                    //mise a jour de la gallerie
                    gal.setLastEdit(new Date());

                    thumbReload();

                    // A null or blank file name sends control to noFileName, and nothing is
                    // written or queued.
                    if(gal.getFileName()!=null && !gal.getFileName().trim().equalsIgnoreCase("")){

                            //creation de la queue et du html
                            QueueTask saveTask = new SaveGalTask(Model.queue);
                            // The save task is queued only after the HTML file is written, and the
                            // send task after it, so the queue holds save, then send, before
                            // startQueue.
                            String html = gal.generateHTML();
                            //puis on l'écrit dans un fichier
                            File f = new File(Model.tmpDir+"/"+gal.getFileName());

                            //le fichier existe deja
                            if(f.exists()){

                                // A leftover file is deleted and recreated empty, and deleteOnExit
                                // removes it when the JVM shuts down.
                                f.delete();
                            }

                            f.createNewFile();
                            f.deleteOnExit();

                            Tools.writeToFile(f, html);
                            // The notification is shown on whichever panel is current, before the
                            // tasks are queued.
                            new Notification(panel,Model.messages.getString("galSent"));

                            Model.queue.add(saveTask);

                            //definitions de l'url de la gallerie
                            gal.setUrl(Model.ftp.getUrl()+gal.getFileName());


                            // The check matches a PreferencesPanel by its class name, because the
                            // string that getClass().toString() returns ends with the simple name.
                            // Setting currentPanel to "save" makes the comparison in
                            // manageEventThread fail, and the event, pointed at buttonPrefs, then
                            // forces a fresh PreferencesPanel.
                            if(panel.getClass().toString().endsWith("PreferencesPanel")){

                                currentPanel="save";
                                e.setSource(buttonPrefs);
                                manageEvent(e);
                            }

                            // Uploads the file written above, after the gallery's URL has been set
                            // from the FTP base URL and file name.
                            Model.queue.add(new SendTask(f, Model.queue));

                            Model.queue.startQueue();

                    }
                    else{

                        noFileName(e);
                    }
                    

                } catch (IOException ex) {
                    // An error from createNewFile or writeToFile is logged, and nothing is queued,
                    // since both calls come before the first queue add.
                    Logger.getLogger(GalleryFrame.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
            
        }).start();

    }

    /**
     * recharge les thumbs de la galerie.
     */
    public void thumbReload(){


            // These steps run on background threads here, from uploadGal and on window close.
            thumb.loadingThumbs();
            thumb.drawBackground();
            thumb.getLabel().setText(gal.getName());
            thumb.repaint();
            thumb.pop();
    }

    /**
     * ajoute les diffrents actionListeners nécessaires au fonctionnement de cet objet.
     */
    public void actionListeners(){

        // The four tab buttons all go to manageEvent, and only the save button goes to uploadGal.
        buttonCss.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                
                 manageEvent(e);
            }
        });

        buttonLinks.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {

                manageEvent(e);
            }
        });

        buttonPictures.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {

                manageEvent(e);
            }
        });

        buttonPrefs.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                
                manageEvent(e);
            }
        });

        buttonSave.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                
                uploadGal(e);
            }
        });

        //fermeture de la fenetre
        this.addWindowListener(new WindowAdapter(){
            
            @Override
            public void windowClosing(WindowEvent e) {
                
                // Runs on a separate thread so closing does not wait for the thumb refresh or the
                // queue start.
                new Thread(new Runnable() {
                    public void run(){

                        thumbReload();

                        //mise a jour de la gallerie
                        gal.setLastEdit(new Date());

                        //enregistrement de la gallerie
                        Model.queue.add(new SaveGalTask(Model.queue));
                        Model.queue.startQueue();
                    }
                }).start();
            }
        });

    }

    /**
     * Retourne le thumb affilié à la gallerie ouverte
     * @return
     */
    public GalleryThumb getThumb() {
        return thumb;
    }

    /**
     * Défini le thumb affilié à la gallerie ouverte
     * @param thumb
     */
    public void setThumb(GalleryThumb thumb) {
        // Later thumbReload calls, on upload and on close, refresh this thumb.
        this.thumb = thumb;
    }





}
