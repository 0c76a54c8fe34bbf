/*
 * Shows a fixed-width preferences dialog whose centre first holds a grid of buttons, one per
 * settings page, and swaps in that page's panel when a button is clicked. Each click or back press
 * starts its own thread, which takes the shared anim lock, fades the glass pane out, swaps panels
 * on the Swing thread, animates the dialog height step by step and fades back in. The open page
 * lives in panel, while mainPanel is kept so that back can restore the grid. The header with the
 * back button is shown only while a page is open.
 */
package view.preferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import model.Model;
import model.community.Community;

import view.View;
import view.aboutBox.AboutBox;
import view.buttons.PreferenceButton;
import view.itunes.ITunesButton;
import view.itunes.ITunesNavigationHeader;
import view.preferences.panels.AppPanel;
import view.preferences.panels.CommunityPanel;
import view.preferences.panels.CustomSizePanel;
import view.preferences.panels.FtpPanel;
import view.preferences.panels.ScreenPanel;
import view.preferences.panels.SlideShowPanelPref;
import view.preferences.panels.SyncPanel;
import view.preferences.panels.UpdatesPanel;
import view.tools.InterfaceTools;
import view.tools.jpanels.JPanelAlternateBackground;
import view.tools.jpanels.PreferenceGlassPanel;

/* gère la fenêtre des options */
public class PreferencesFrame extends JDialog {

    private PreferenceButton ftp;		/* serveur ftp */
    private PreferenceButton app;		/* application */
    private PreferenceButton sync;	/* synchronisation */
    private PreferenceButton about;	/* à propos de */
    private PreferenceButton slideShow;	/* slideShow */
    private PreferenceButton screenshot;/* copie d'écran */
    private PreferenceButton customSize;/* taille perso */
    private PreferenceButton updates;
    private PreferenceButton community;
    private ITunesButton back;		/* revenir au menu précédent */
    private JPanel panel;		/* panel actuellement affiché */
    private JPanelAlternateBackground mainPanel;	/* panel principal */
    private View view;
    private ITunesNavigationHeader header = new ITunesNavigationHeader();
    private Dimension mainDim;		/* dimension du panel principal */
    private PreferenceGlassPanel glassPane;
    /**
     * Content width in pixels; setGoodSize adds the frame insets on top of it.
     */
    private int DEFAULT_WIDTH = 460;
    /**
     * Content height of the button grid, and the height every back animation returns to; init
     * raises it by 105 when the community button is added, giving 315.
     */
    private int DEFAULT_HEIGHT = 210;
    private final Object anim = new Object();	/* une animation à la fois, sans bloquer le fil de Swing */

    public PreferencesFrame(View view) {
        this.view = view;
        init();
    }

    private void init() {
        // Must run before setGoodSize below, so the first size already includes the extra height.
        if (Community.IS_COMMUNITY) {
            DEFAULT_HEIGHT += 105;
        }
        /* mise en place de la gestion des animations */
        setGlassPane(glassPane = new PreferenceGlassPanel());
        getGlassPane().setVisible(true);

        /* icône et mise en page */
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Image image = toolkit.getImage(getClass().getResource("/images/appIcon.png"));
        this.setIconImage(image);
        this.setLayout(new BorderLayout());
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        /* header iTunes */
        header.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // The back button sits alone in the header, which stays hidden until a page is opened.
        back = new ITunesButton("< " + Model.messages.getString("back"));
        header.add(back);

        /* création de chaque bouton */
        ftp = new PreferenceButton(Model.messages.getString("ftpServer"), "globe_48.png");
        // Each action command is the key that changeAnim matches to pick the page panel, so a new
        // button needs a matching branch there.
        ftp.setActionCommand("ftp");
        screenshot = new PreferenceButton(Model.messages.getString("screenshot"), "camera_48.png");
        screenshot.setActionCommand("screenshot");
        customSize = new PreferenceButton(Model.messages.getString("customSize"), "image_48.png");
        customSize.setActionCommand("custom");
        slideShow = new PreferenceButton(Model.messages.getString("slideShow"), "diapo_48.png");
        slideShow.setActionCommand("slideShow");
        app = new PreferenceButton(Model.messages.getString("application"), "spanner_48.png");
        app.setActionCommand("app");
        sync = new PreferenceButton(Model.messages.getString("synchronization"), "refresh_48.png");
        sync.setActionCommand("sync");
        about = new PreferenceButton(Model.messages.getString("aboutFTPix"), "questionmark_48.png");
        about.setActionCommand("about");
        updates = new PreferenceButton(Model.messages.getString("updates"), "update.png");
        updates.setActionCommand("updates");
        community = new PreferenceButton(Model.messages.getString("communityAccount"), "user.png");
        community.setActionCommand("community");
        mainPanel = new JPanelAlternateBackground(105, new Color(238, 238, 238), new Color(230, 230, 230), new Color(216, 216, 216));
        mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        mainPanel.setDoubleBuffered(true);

        // Insertion order is the display order, because the FlowLayout packs the buttons left to
        // right and wraps them.
        mainPanel.add(app);
        mainPanel.add(ftp);
        if (Community.IS_COMMUNITY) {
            mainPanel.add(community);
        }
        mainPanel.add(sync);
        mainPanel.add(customSize);
        mainPanel.add(screenshot);
        mainPanel.add(slideShow);
        mainPanel.add(updates);
        mainPanel.add(about);

        /* ajout du titre, du panel principal, et ajustement de la taille */
        setTitle(Model.messages.getString("preferences"));
        add(header, BorderLayout.NORTH);
        header.setVisible(false);
        int width = ftp.getPreferredSize().width + app.getPreferredSize().width + sync.getPreferredSize().width
                + slideShow.getPreferredSize().width + about.getPreferredSize().width;
        // The dialog starts at the grid's height, and panel then points at the grid so that the
        // first swap removes it.
        setGoodSize(DEFAULT_HEIGHT);
        panel = mainPanel;
        add(panel, BorderLayout.CENTER);
        setResizable(false);
        // Listeners are attached last, once every button exists.
        addActionListeners();
    }

    /* méthode utilisée pour la gestion des clics */
    public void manageEvent(final ActionEvent e) {
        // Runs the whole transition on a fresh thread for this click; changeAnim must not be
        // called from the Swing thread itself, because invokeAndWait throws when called from that
        // thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (anim) {
                    changeAnim(e);
                }
            }
        }).start();
    }

    /**
     * Performs one page transition for the clicked button, in this order: fade out, swap the
     * panel, grow or shrink the dialog, retitle, fade in.
     */
    public void changeAnim(ActionEvent e) {
        JButton source = ((JButton) e.getSource());
        glassPane.fadeOut();
        /* les panels sont changés sur le fil de Swing ; l'animation reste sur ce fil */
        try {
            // invokeAndWait, not invokeLater, so the new panel is in place and panel points at it
            // before sizeAnim reads its preferred height.
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    source.setSelected(true);
                    // The old page is removed and a new panel object is built on every click, so
                    // each page is constructed afresh each time it opens.
                    remove(panel);			/* suppression de l'ancien panel affiche */
                    /* on ajoute le panel choisi */
                    if (e.getActionCommand().equals("about")) {
                        panel = new AboutBox();
                    } else if (e.getActionCommand().equals("sync")) {
                        panel = new SyncPanel(view);
                    } else if (e.getActionCommand().equals("app")) {
                        panel = new AppPanel(view);
                    } else if (e.getActionCommand().equals("ftp")) {
                        panel = new FtpPanel(back);
                    } else if (e.getActionCommand().equals("slideShow")) {
                        panel = new SlideShowPanelPref();
                    } else if (e.getActionCommand().equals("screenshot")) {
                        panel = new ScreenPanel();
                    } else if (e.getActionCommand().equals("custom")) {
                        panel = new CustomSizePanel();
                    } else if (e.getActionCommand().equals("updates")) {
                        panel = new UpdatesPanel();
                    } else if (e.getActionCommand().equals("community")) {
                        panel = new CommunityPanel();
                    }
                    panel.setDoubleBuffered(true);
                    // The header is made visible before validate, so it has a laid-out height by
                    // the time the target size is computed below.
                    header.setVisible(true);
                    validate();
                    panel.setBackground(new Color(238, 238, 238));
                    add(panel, BorderLayout.CENTER);
                }
            });
        } catch (Exception ex) {
            // Any failure, including an exception thrown while building the panel, ends this
            // worker thread with an unchecked exception; leaving the synchronized block releases
            // the anim lock.
            throw new RuntimeException(ex);
        }
        // The animation always starts from DEFAULT_HEIGHT and ends at the page's preferred height
        // plus the header height, both as content heights.
        sizeAnim(DEFAULT_HEIGHT, panel.getPreferredSize().height + header.getSize().height);
        setTitle(source.getText());
        glassPane.fadeIn();
    }

    /**
     * Counterpart of manageEvent for the back button: the reverse transition runs on a new thread
     * under the same anim lock, so it waits for any transition still running.
     */
    public void back() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (anim) {
                    backAnim();
                }
            }
        }).start();

    }

    /**
     * Shrinks the dialog before swapping panels, so the page stays on screen while the height
     * eases down to DEFAULT_HEIGHT; the swap is then queued with invokeLater and is not waited
     * for.
     */
    public void backAnim() {
        glassPane.fadeOut();
        // Starts from the page's actual on-screen height plus the header, not from its preferred
        // size.
        sizeAnim(panel.getSize().height + header.getSize().height, DEFAULT_HEIGHT);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                remove(panel);
                panel = mainPanel;
                header.setVisible(false);
                panel.setDoubleBuffered(true);
                add(panel, BorderLayout.CENTER);
                PreferencesFrame.this.repaint();
                validate();
            }
        });
        // The title is set and the fade-in started right after queuing, possibly before the queued
        // swap has run.
        setTitle(Model.messages.getString("preferences"));
        glassPane.fadeIn();
    }

    /**
     * Sets the minimum, preferred and current size to the same value, adding the frame insets from
     * InterfaceTools to the content size; with zero insets, setGoodSize(210) gives 460 by 210.
     */
    public void setGoodSize(int y) {
        Insets insets = InterfaceTools.frameInsets();
        Dimension dim = new Dimension(insets.left + insets.right + DEFAULT_WIDTH, insets.top + insets.bottom + y);
        this.setMinimumSize(dim);
        this.setPreferredSize(dim);
        this.setSize(dim);
    }

    /**
     * Moves the height by half the remaining gap per step and sleeps 5 ms between steps, which
     * gives an ease-out motion. Tracing 210 to 300 gives the heights 210, 255, 277, 288, 294, 297,
     * 298 and 299, then the final setHeight(300). The gap is clamped to at least step, so each
     * stride is at least 1 and the loop ends; equal from and to skip straight to the final call.
     */
    public void sizeAnim(int from, int to) {
        int step = 2;
        if (from < to) {
            int distance = to - from;
            for (int i = from; i < to; i += distance / step) {
                try {
                    distance = to - i;
                    if (distance < step) {
                        distance = step;
                    }
                    setHeight(i);
                    Thread.sleep(5);
                } catch (InterruptedException ex) {
                }
            }
        } else {
            // Mirror of the growing branch: the stride is half the gap still left above to.
            int distance = from - to;
            for (int i = from; i > to; i -= distance / step) {
                try {
                    distance = i - to;
                    if (distance < step) {
                        distance = step;
                    }
                    setHeight(i);
                    Thread.sleep(5);
                } catch (InterruptedException ex) {
                }
            }
        }
        // Lands exactly on the target, because both loops stop before reaching it.
        setHeight(to);
    }

    /**
     * Called from the animation thread, so each resize is queued onto the Swing thread, where the
     * queued calls run in the order they were posted.
     */
    public void setHeight(final int y) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                setGoodSize(y);
            }
        });
    }

    /* on gère l'action associée à chaque clic dans cette fenêtre */
    public void addActionListeners() {
        // Back returns to the grid; every page button goes through manageEvent, which reads the
        // action command set in init.
        back.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                back();
            }
        });

        screenshot.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                manageEvent(e);
            }
        });

        customSize.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                manageEvent(e);
            }
        });

        ftp.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                manageEvent(e);
            }
        });

        sync.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                manageEvent(e);
            }
        });

        about.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                manageEvent(e);
            }
        });

        app.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                manageEvent(e);
            }
        });

        slideShow.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                manageEvent(e);
            }
        });

        updates.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                manageEvent(e);
            }
        });

        community.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                manageEvent(e);
            }
        });

    }

    //selectionne un bouton et utilise sa méthode pour se "changer" visuellement
    public void selectButton(ITunesButton button) {
        // Only about, ftp, app, sync and slideShow are cleared here before the given button is
        // selected.
        about.setSelected(false);
        ftp.setSelected(false);
        app.setSelected(false);
        sync.setSelected(false);
        slideShow.setSelected(false);
        button.setSelected(true);
    }
}
