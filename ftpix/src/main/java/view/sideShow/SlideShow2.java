/*
 * Runs a slideshow window with a large picture area above a control bar and a scrollable strip of
 * thumbnails. At construction, a background thread builds one SlideshowThumb per non-deleted
 * picture, selects the first one and then calls getThumb on every thumbnail. Selecting a thumb, by
 * click, arrow key, button or autoplay, goes through selectIndex, which on a new thread updates
 * selectedThumb and calls setPicture. setPicture waits for the full image, then scales it to the
 * picture area with fitToWindow. The picture panel's loading flag is shared between setPicture,
 * the play loop and resizeDisplayedPicture. scrollToIndex animates the strip, and the scrolling
 * and scrollTo fields let a later request retarget an animation that is already running.
 */
package view.sideShow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import model.Model;
import model.PostedPicture;
import model.tools.DoubleLoading;
import model.tools.Tools;

import view.sideShow.buttons.SlideshowButton;
import view.skin.scrollbar.ScrollBarModified;
import view.thumbs.SlideshowThumb;
import view.tools.FTPixError;
import view.tools.FadeLabel;
import view.tools.jpanels.JpanelImageBg;

public class SlideShow2 extends JFrame {

    private ArrayList<PostedPicture> pictures = null;
    private boolean fullScreen;
    private volatile boolean playing = false;
    private GraphicsDevice myDevice;
    /**
     * Its loading flag marks a full picture still being fetched. The play loop waits on it, and
     * resizeDisplayedPicture skips rescaling while it is set.
     */
    private SlideShowPicturePanel main = new SlideShowPicturePanel();
    private JPanel bottomPanel = new JPanel();
    private JPanel picturesPanel = new JPanel(new FlowLayout());
    private JPanel controls = new JPanel();
    private JScrollPane picturesScroll;
    private SlideshowButton prev = new SlideshowButton("previous", 71);
    private SlideshowButton next = new SlideshowButton("next", 71);
    private SlideshowButton play = new SlideshowButton("play", 70);
    private SlideshowButton close = new SlideshowButton("close", 71);
    private SlideshowButton hide = new SlideshowButton("hide", 71);
    private FadeLabel currentPic = new FadeLabel("");
    private SlideshowThumb selectedThumb;
    /**
     * The thread that repaints the loading progress. Each setPicture call interrupts the previous
     * one before starting its own.
     */
    private Thread percentThread = null;
    /**
     * Height of the thumbnail strip. The bottom panel is 55 px of controls plus this value when
     * thumbs are shown, and 55 px alone when they are hidden.
     */
    public static int MAX_CONTROLS_HEIGHT = 85;
    /**
     * Counts scroll animations in progress. While it is above zero, a new scrollToIndex call only
     * moves scrollTo instead of starting a second animation.
     */
    private int scrolling = 0;
    private int scrollTo = 0;
    private volatile Thread player;

    public SlideShow2(ArrayList<PostedPicture> pictures) {
        this.pictures = pictures;
        init();
        addListeners();
    }

    public void init() {
        Dimension dim = new Dimension(800, 600);
        setFocusable(true);
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setSize(dim);
        setPreferredSize(dim);
        dim = new Dimension(500, 300);
        setMinimumSize(dim);
        setBackground(Color.BLACK);
        setLocationRelativeTo(null);
        setLayout(new BorderLayout(0, 0));

        initControls();
        initMain();
        add(main, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
    }

    public void initMain() {
        // initControls runs first, but both read the frame size that init has already set, so this
        // starts at 800x600.
        Dimension dim = new Dimension(getWidth(), getHeight());
        main.setMinimumSize(dim);
        main.setPreferredSize(dim);
        main.setSize(dim);
        main.setBackground(Color.BLACK);
        main.setLayout(new BorderLayout());
        // Starts the picture panel with a zero progress value, before any thumb has supplied its
        // own.
        main.setPercent(new DoubleLoading(0));
        currentPic.setHorizontalAlignment(SwingConstants.CENTER);
        currentPic.setVerticalTextPosition(SwingConstants.BOTTOM);
        currentPic.setForeground(Color.white);
        main.add(currentPic, BorderLayout.CENTER);
    }

    public void initControls() {

        bottomPanel.setLayout(new BorderLayout());
        picturesScroll = new JScrollPane(picturesPanel);
        picturesScroll.setBorder(null);
        picturesScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        picturesScroll.getHorizontalScrollBar().setUI(new ScrollBarModified());
        picturesScroll.getHorizontalScrollBar().setUnitIncrement(50);
        picturesScroll.setAutoscrolls(true);
        // 55 px holds the control buttons, and MAX_CONTROLS_HEIGHT holds the thumbnail strip below
        // them.
        Dimension dim = new Dimension(getWidth(), 55 + MAX_CONTROLS_HEIGHT);

        bottomPanel.setPreferredSize(dim);
        bottomPanel.setSize(dim);
        bottomPanel.setMinimumSize(dim);
        bottomPanel.setMaximumSize(dim);
        bottomPanel.setBackground(Color.BLACK);
        bottomPanel.add(picturesScroll, BorderLayout.CENTER);

        dim = new Dimension(100, 55);
        controls.setPreferredSize(dim);
        controls.setLayout(new BorderLayout(0, 0));
        controls.setSize(dim);
        controls.setMinimumSize(dim);

        picturesPanel.setBackground(Color.black);

        JpanelImageBg controlsButtons = new JpanelImageBg("/images/slideshow/background.png", JpanelImageBg.TEXTURE);
        controlsButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        controlsButtons.add(prev);
        controlsButtons.add(play);
        controlsButtons.add(next);
        controls.add(hide, BorderLayout.WEST);
        controls.add(close, BorderLayout.EAST);
        controls.add(controlsButtons, BorderLayout.CENTER);
        bottomPanel.add(controls, BorderLayout.NORTH);

        // Builds the thumbnail strip, shows the first picture, then loads every thumbnail image
        new Thread(new Runnable() {

            public void run() {

                // Only non-deleted pictures get a thumb, and i grows only for those. Each thumb's
                // index therefore equals its position in picturesPanel, which selectIndex relies
                // on.
                int i = 0;
                for (PostedPicture pict : pictures) {
                    if (!pict.isDeleted()) {
                        SlideshowThumb thumb = new SlideshowThumb(pict, i);
                        picturesPanel.add(thumb);
                        thumb.setPercent(new DoubleLoading(0));
                        i++;
                        thumb.addMouseListener(new MouseAdapter() {

                            @Override
                            public void mouseClicked(MouseEvent e) {
                                // The click handler reads the thumb's own stored index, so it
                                // selects exactly the thumb that was clicked.
                                selectIndex(thumb.getIndex());
                            }
                        });
                    }
                }
                selectIndex(0);
                SlideshowThumb thumb = null;
                for (Component c : picturesPanel.getComponents()) {
                    if (c.getClass().toString().contains("SlideshowThumb")) {
                        thumb = (SlideshowThumb) c;
                        thumb.getThumb();
                    }
                }
            }
        }).start();
    }

    /**
     * Blocks the calling thread until the full picture is available, which is why it is called
     * only from the thread started by selectIndex. Outside autoplay, the buttons are disabled
     * while it works.
     */
    public void setPicture(final SlideshowThumb thumb, final DoubleLoading percent) {
        if (!playing) {
            enableControls(false);
        }
        currentPic.setIcon(null);
        main.setPercent(percent);
        main.setLoading(true);
        // Stops the repaint loop left by an earlier selection, so only one progress thread runs at
        // a time.
        if (percentThread != null) {
            percentThread.interrupt();
        }
        percentThread = new Thread(new Runnable() {

            public void run() {
                try {
                    // The panel is repainted every 100 ms while the loading flag stays set, so the
                    // progress drawing follows the download.
                    while (main.isLoading()) {
                        main.repaint();
                        Thread.sleep(100);
                    }
                } catch (InterruptedException ex) {
                }
            }
        });
        percentThread.start();
        String file = "";
        // A progress value of 0 means the full picture has not been started, so getFullPict is
        // called directly. Any other value means a download is already under way, and this polls
        // every 100 ms until it reaches 100 before asking for the file.
        if (percent.getValue() == 0) {
            file = thumb.getFullPict();
        } else {
            while (percent.getValue() < 100) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    Logger.getLogger(SlideShow2.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            file = thumb.getFullPict();
        }
        main.repaint();
        // The image is shown only if this thumb is still the selected one, compared by URL. For
        // example, if the user picks thumb 3 and then thumb 5, the call for 3 finishes
        // second-best: its URL no longer matches, so its picture is dropped and loading stays set
        // for the call for 5.
        if (selectedThumb.getPicture().getUrl().equals(thumb.getPicture().getUrl())) {
            currentPic.fadein();
            currentPic.setIcon(fitToWindow(file));

            currentPic.fadeOut();
            // Clearing the loading flag ends the progress thread's loop and releases the play
            // loop's wait.
            main.setLoading(false);
        }
        if (!playing) {
            enableControls(true);

        }

    }

    /**
     * Runs on its own thread so that callers on the event thread never block on setPicture's
     * download. The index must be within the strip's component count.
     */
    public void selectIndex(final int index) {

        new Thread(new Runnable() {

            public void run() {
                SlideshowThumb thumb = null;

                Component[] c = picturesPanel.getComponents();
                if (c[index].getClass().toString().contains("SlideshowThumb")) {
                    thumb = (SlideshowThumb) c[index];
                    // The previous thumb is unmarked before the new one is marked, so only one
                    // thumb shows as selected.
                    clearSelection();
                    thumb.setSelected(true);

                    if (selectedThumb != null) {
                        // Choosing the thumb that is already shown changes only the highlight. The
                        // picture is reloaded only when the URL differs, or when nothing has been
                        // selected yet.
                        if (!thumb.getPicture().getUrl().equals(selectedThumb.getPicture().getUrl())) {

                            selectedThumb = thumb;
                            setPicture(thumb, thumb.getPercent());
                        }
                    } else {
                        selectedThumb = thumb;
                        setPicture(thumb, thumb.getPercent());
                    }
                }
            }
        }).start();
    }

    public void selectNextThumb() {

        if (selectedThumb != null) {
            // With a single thumb, the next index wraps back to the same thumb, and selectIndex
            // would then skip setPicture. Loading is therefore set only when there is more than
            // one thumb, because nothing else would clear it in that case.
            if (picturesPanel.getComponentCount() > 1) {
                main.setLoading(true);
            }
            int nextIndex = selectedThumb.getIndex() + 1;
            // Wraps past the last thumb. For example, with 3 thumbs the next index after 2 is 3,
            // which equals the count and becomes 0.
            if (nextIndex == picturesPanel.getComponentCount()) {
                nextIndex = 0;
            }
            // Each thumb is treated as 80 px wide in the strip, so index 4 scrolls to an offset of
            // 320 px.
            scrollToIndex(80 * nextIndex);
            selectIndex(nextIndex);

        }

    }

    /**
     * Toggles the strip on a separate thread. After the relayout it refits the current picture,
     * because the picture area grows or shrinks by MAX_CONTROLS_HEIGHT.
     */
    public void viewThumbs(final boolean show) {
        new Thread(new Runnable() {

            public void run() {
                if (show) {
                    Dimension dim = new Dimension(getWidth(), 55 + MAX_CONTROLS_HEIGHT);
                    bottomPanel.setPreferredSize(dim);
                    bottomPanel.setSize(dim);
                    bottomPanel.setMinimumSize(dim);
                    bottomPanel.setMaximumSize(dim);
                    hide.changeIcon("hide");
                    picturesPanel.setVisible(true);
                } else {
                    Dimension dim = new Dimension(getWidth(), 55);
                    bottomPanel.setPreferredSize(dim);
                    bottomPanel.setSize(dim);
                    bottomPanel.setMinimumSize(dim);
                    bottomPanel.setMaximumSize(dim);
                    hide.changeIcon("show");
                    picturesPanel.setVisible(false);
                }
                validate();
                repaint();

                resizeDisplayedPicture();
            }
        }).start();
    }

    /**
     * Skipped while a picture is still loading, because setPicture will fit that picture itself
     * once it arrives. Otherwise the selected picture's full file is read and scaled again to the
     * current panel size.
     */
    public void resizeDisplayedPicture() {
        if (!main.isLoading()) {
            try {
                currentPic.setIcon(fitToWindow(selectedThumb.getPicture().downloadThumbFull()));
            } catch (IOException ex) {
                Logger.getLogger(SlideShow2.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void selectPreviousThumb() {
        if (selectedThumb != null) {
            int prevIndex = selectedThumb.getIndex() - 1;
            // Going back from the first thumb wraps to the last one, whose index is the component
            // count minus one.
            if (prevIndex == -1) {
                prevIndex = picturesPanel.getComponentCount() - 1;
            }
            scrollToIndex(80 * prevIndex);
            selectIndex(prevIndex);
        }
    }

    public void scrollToIndex(final int to) {
        // The start position is read on the calling thread before the animation thread is started.
        final int from = picturesScroll.getHorizontalScrollBar().getValue();
        new Thread(new Runnable() {

            public void run() {
                int distance = to - from;
                // If an animation is already running, only the shared target is updated, and the
                // running loop compares against scrollTo on each step.
                if (scrolling > 0) {
                    scrollTo = to;
                } else {
                    scrolling++;
                    scrollTo = to;
                    if (from < to) {
                        // Each 20 ms step advances by one fifteenth of the remaining distance,
                        // re-measured from the scrollbar. That distance is kept at 40 px or more,
                        // so every step is at least 2 px. For example, from 0 to 400 the first
                        // steps are 26 px and then 24 px, and the movement slows as it nears the
                        // target.
                        for (int pos = from; pos < scrollTo; pos += distance / 15) {
                            try {
                                distance = scrollTo - picturesScroll.getHorizontalScrollBar().getValue();
                                if (distance < 40) {
                                    distance = 40;
                                }
                                picturesScroll.getHorizontalScrollBar().setValue(pos);
                                Thread.sleep(20);
                            } catch (InterruptedException ex) {
                            }
                        }
                    } else {
                        for (int pos = from; pos > scrollTo; pos += distance / 15) {
                            try {

                                distance = scrollTo - picturesScroll.getHorizontalScrollBar().getValue();
                                // Mirrors the forward case for scrolling left. The distance is
                                // held at -40 or below, so each step moves at least 2 px towards
                                // the target.
                                if (distance > -40) {
                                    distance = -40;
                                }
                                picturesScroll.getHorizontalScrollBar().setValue(pos);
                                Thread.sleep(20);
                            } catch (InterruptedException ex) {
                            }
                        }
                    }
                    // Snaps exactly onto the target, because the last step can overshoot or stop
                    // short of it.
                    picturesScroll.getHorizontalScrollBar().setValue(scrollTo);
                    scrolling--;
                }
            }
        }).start();

    }

    /**
     * The hide and close buttons are not affected, so they stay usable while a picture loads or
     * plays.
     */
    public void enableControls(boolean enabled) {

        next.setEnabled(enabled);
        prev.setEnabled(enabled);
        play.setEnabled(enabled);

    }

    /**
     * Returns null when the file cannot be read as an image, and also on an I/O error or when
     * memory runs out. An image that already fits is not scaled, but it still passes through
     * Tools.optimizeImage.
     */
    private ImageIcon fitToWindow(String filename) {
        try {
            BufferedImage pict = ImageIO.read(new File(filename));
            BufferedImage tmp = null;
            boolean modified = false;
            if (pict == null) {
                return null;
            }
            double pictW = pict.getWidth();
            // The picture must fit inside the panel less 5 px in each direction.
            double maxPictW = main.getWidth() - 5;
            double pictH = pict.getHeight();
            double maxPictH = main.getHeight() - 5;
            // Width is fitted first, then height, each keeping the aspect ratio. For example, a
            // 1000x1500 image in an 805x405 panel has a width ratio of 1000/800 = 1.25, giving
            // 800x1200. Its height ratio is then 1200/400 = 3, giving about 266x400.
            double ratio = (pictW) / (maxPictW);
            if (ratio > 1) {
                pictW = maxPictW;
                pictH = pictH * 1 / ratio;
                modified = true;
            }
            ratio = (pictH) / (maxPictH);

            if (ratio > 1) {
                pictW = pictW * 1 / ratio;
                pictH = maxPictH;
                modified = true;
            }

            if (modified) {
                // The double sizes are truncated to whole pixels when passed to the scaler.
                tmp = Tools.getScaledInstance(pict, (int) pictW, (int) pictH, RenderingHints.VALUE_INTERPOLATION_BILINEAR, false);
            }
            if (tmp == null) {
                return new ImageIcon(Tools.optimizeImage(pict));
            } else {
                return new ImageIcon(Tools.optimizeImage(tmp));
            }
        } catch (IOException ex) {
            return null;
        } catch (OutOfMemoryError error) {
            // An OutOfMemoryError from a very large image is reported to the user through
            // FTPixError instead of being thrown to the caller.
            new FTPixError("Please increas jave virtual machine heap memory in order to load big size pictures");
            return null;
        }
    }

    public void clearSelection() {
        if (selectedThumb != null) {
            selectedThumb.setSelected(false);
        }
    }

    public void setFullScreen(boolean fullScreen, GraphicsDevice myDevice) {
        this.fullScreen = fullScreen;
        this.myDevice = myDevice;
    }

    /**
     * Serves the play button and the space key alike, and each call flips between starting and
     * pausing playback.
     */
    public void play() {

        if (!playing) {
            play.setSelected(true);

            player = new Thread(new Runnable() {

                @Override
                public void run() {

                    // The flag is set inside the new thread, and prev and next are disabled for as
                    // long as playback lasts.
                    playing = true;
                    prev.setEnabled(!playing);
                    next.setEnabled(!playing);

                    // The loop ends when playing is cleared, or when a newer player thread has
                    // replaced this one.
                    while (playing && player == Thread.currentThread()) {
                        try {
                            boolean loaded = false;

                            // Waits while the current picture is still loading, so each slide is
                            // timed from the moment it is shown. The wait is skipped when the
                            // selected thumb's file path is "404", so that thumb does not hold
                            // playback indefinitely.
                            while (main.isLoading() && !selectedThumb.getFilePath().equalsIgnoreCase("404")) {

                                Thread.sleep(100);
                            }

                            // The slide length comes from the "slideLenght" preference on each
                            // pass, with 4000 ms used when no value is stored.
                            Thread.sleep(Model.prefs.getInt("slideLenght", 4000));
                            selectNextThumb();

                        } catch (InterruptedException ex) {
                            Logger.getLogger(SlideShow.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            });
            player.start();


        } else {
            play.setSelected(false);
            // The player thread is not interrupted. It stops at its next loop check, after any
            // sleep in progress has ended.
            playing = false;
            prev.setEnabled(!playing);
            next.setEnabled(!playing);

        }
    }

    public void addListeners() {

        next.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selectNextThumb();
            }
        });

        close.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                closeSlideShow();

            }
        });


        prev.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selectPreviousThumb();
            }
        });


        hide.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                viewThumbs(!picturesPanel.isVisible());
            }
        });

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                closeSlideShow();
            }
        });

        this.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {


                // Refits the current picture to the new window size. This does nothing while a
                // picture is still loading.
                resizeDisplayedPicture();
            }
        });

        play.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                play();
            }
        });

        this.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();
                // Both arrow keys are gated on whether prev is enabled. Since prev is disabled
                // during playback and while setPicture is loading, arrow presses are ignored at
                // those times.
                if (keyCode == KeyEvent.VK_LEFT) {
                    if (prev.isEnabled()) {
                        selectPreviousThumb();
                    }

                } else if (keyCode == KeyEvent.VK_RIGHT) {
                    if (prev.isEnabled()) {
                        selectNextThumb();
                    }

                } else if (keyCode == KeyEvent.VK_SPACE) {
                    play();
                } else if (keyCode == KeyEvent.VK_ESCAPE) {
                    closeSlideShow();
                }
            }
        });
    }

    /**
     * Shared by the close button, the window-close handler and the Escape key. When fullScreen is
     * true, myDevice must already have been set through setFullScreen.
     */
    public void closeSlideShow() {

        if (fullScreen) {
            myDevice.setFullScreenWindow(null);
        }
        // Clearing the flag lets the player thread leave its loop at its next check.
        playing = false;
        dispose();
        pictures = null;
        System.gc();

    }
}
