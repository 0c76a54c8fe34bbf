/*
 * Shows a list of posted pictures in an 800x600 window, with a central SlideShowPanel and a bottom
 * bar of previous, play, next and cancel buttons. The constructor stores the pictures and the
 * parent view, builds the layout in init and then wires the buttons in addListeners. Previous and
 * next hand off to the panel's goPrevious and goNext. Play toggles a background thread that calls
 * goNext once per slide length, while the volatile playing flag and the player reference decide
 * when that thread stops. Closing the window or pressing cancel leaves full-screen mode if it is
 * set, stops playback and releases the panel and pictures.
 */
package view.sideShow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;

import model.Model;
import model.PostedPicture;

import view.View;
import view.buttons.MenuButton;

public class SlideShow extends JFrame {

    private ArrayList<PostedPicture> pictures;
    private SlideShowPanel panel;

    private MenuButton previous;
    private MenuButton next;
    private MenuButton play;
    private MenuButton cancel;

    /**
     * Written by the Swing listeners and closeSlideShow and read by the player thread, so it is
     * volatile and each loop check sees the latest value.
     */
    private volatile boolean playing = false;
    private boolean fullScreen = false;
    private GraphicsDevice myDevice=null;
    private View parent;
    /**
     * Holds the current autoplay thread. A running loop compares itself against this field, so an
     * older thread exits once a newer one replaces it.
     */
    private volatile Thread player;

    /**
     * Leaves every field null and builds no components, so init and addListeners must run before
     * the frame is usable.
     */
    public SlideShow() {
    }
    public SlideShow(ArrayList<PostedPicture> pictures,View parent) {
        this.pictures = pictures;
        this.parent = parent;
        init();
        addListeners();
    }

    public void init() {

        // The window has no size yet at this point. The second call below, made after setSize,
        // centres the full 800x600 frame.
        setLocationRelativeTo(null);
        Dimension dim = new Dimension(800, 600);
        // Closing is handled by the windowClosing listener, which runs closeSlideShow instead of
        // letting Swing dispose the frame directly.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setSize(dim);
        setPreferredSize(dim);
        dim = new Dimension(300, 200);
        setMinimumSize(dim);

        previous = new MenuButton("slideShowPrevious", "Previous");
        next = new MenuButton("slideShowNext", "Next");
        play = new MenuButton("slideShowPlay", "Play");
        cancel = new MenuButton("cancel", "");
        // The panel receives this frame, so it can reach getPictures and showButtons.
        panel = new SlideShowPanel(this);

        

        add(panel, BorderLayout.CENTER);
        
        setLocationRelativeTo(null);
        // All four buttons share one 70x50 size, and their tooltips are cleared.
        dim = new Dimension(70, 50);
        next.setPreferredSize(dim);
        next.setSize(dim);
        next.setToolTipText(null);
        play.setPreferredSize(dim);
        play.setSize(dim);
        play.setToolTipText(null);
        previous.setPreferredSize(dim);
        previous.setSize(dim);
        previous.setToolTipText(null);
        cancel.setPreferredSize(dim);
        cancel.setSize(dim);
        cancel.setToolTipText(null);
        // The zero gaps make previous, play and next sit edge to edge in the centre, while cancel
        // is pushed to the east edge of bottomPanel.
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        dim = new Dimension(800, 60);
        bottom.setMinimumSize(dim);
        JPanel bottomPanel = new JPanel(new BorderLayout(0, 0));

        bottomPanel.setBackground(Color.GRAY);

        bottom.add(previous);
        bottom.add(play);
        bottom.add(next);

        bottomPanel.add(bottom, BorderLayout.CENTER);
        bottomPanel.add(cancel, BorderLayout.EAST);
        bottom.setBackground(Color.GRAY);
        bottom.setMinimumSize(dim);
        bottom.setPreferredSize(dim);
        bottom.setBorder(null);

        add(bottomPanel, BorderLayout.SOUTH);
        // The buttons start hidden and stay hidden until showButtons(true) is called.
        showButtons(false);
    }

    public void addListeners() {

        previous.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                panel.goPrevious();
            }
        });

        next.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                panel.goNext();
            }
        });

        play.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // The same button both starts and pauses playback. Its icon switches between the
                // pause and play images to show which action the next click will take.
                if (!playing) {
                    play.setNewIcon("slideShowPause.png");
                    play.setNewSelectedIcon("slideShowPause.png");
                    player = new Thread(new Runnable() {

                        @Override
                        public void run() {

                            // The flag is set inside the new thread rather than in the listener,
                            // so playing becomes true only once the thread has begun running.
                            playing = true;
                            previous.setEnabled(!playing);
                            next.setEnabled(!playing);
                            try {
                                // Waits 2000 ms before the first advance, so the current picture
                                // stays on screen for at least that long after Play is pressed.
                                Thread.sleep(2000);
                            } catch (InterruptedException ex) {
                                Logger.getLogger(SlideShow.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            // The loop ends when pause or close clears playing, or when a newer
                            // thread has been stored in player.
                            while (playing && player == Thread.currentThread()) {
                                try {
                                    panel.goNext();
                                    // The slide length is read from the "slideLenght" preference
                                    // on every pass, so a change applies to the next slide; with
                                    // no stored value, each slide lasts 4000 ms.
                                    Thread.sleep(Model.prefs.getInt("slideLenght", 4000));
                                } catch (InterruptedException ex) {
                                    Logger.getLogger(SlideShow.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }
                    });
                    player.start();


                } else {
                    play.setNewIcon("slideShowPlay.png");
                    play.setNewSelectedIcon("slideShowPlaySelected.png");
                    // The running thread is not interrupted. It finishes its current sleep and
                    // then exits at the next loop check.
                    playing = false;
                    previous.setEnabled(!playing);
                    next.setEnabled(!playing);

                }
                // Runs after either branch, so the play button stays transparent and borderless
                // whatever icon it now shows.
                play.setOpaque(false);
                play.setContentAreaFilled(false);
                play.setBorderPainted(false);
            }
        });

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                closeSlideShow();
            }
        });

        cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                closeSlideShow();
            }
        });
    }
    
    /**
     * Used by both the window-close handler and the cancel button. When fullScreen is true,
     * myDevice must already have been supplied through setFullScreen.
     */
    public void closeSlideShow(){
        if(fullScreen)
            myDevice.setFullScreenWindow(null);
        // Clearing the flag makes any player thread leave its loop at the next check.
        playing = false;
        dispose();
        // The panel is told to release its content before this frame drops its own reference to
        // it.
        panel.clearSlideShow();
        panel = null;
        pictures = null;

        System.gc();
       
    }

    public ArrayList<PostedPicture> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<PostedPicture> pictures) {
        this.pictures = pictures;
    }

    public void showButtons(boolean visible) {
        previous.setVisible(visible);
        next.setVisible(visible);
        play.setVisible(visible);
        cancel.setVisible(visible);
    }

    /**
     * Only records the mode and device; closeSlideShow later uses them to leave full-screen.
     */
    public void setFullScreen(boolean fullScreen,GraphicsDevice myDevice) {
        this.fullScreen = fullScreen;
        this.myDevice = myDevice;
    }

    
}
