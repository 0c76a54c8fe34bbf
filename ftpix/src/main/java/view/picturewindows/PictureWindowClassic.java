/*
 * Shows one posted picture in a fixed-size dialog: its thumbnail, rows of buttons that pass forum,
 * HTML or URL code at each stored size to Tools.copyClipBoard, an editable tag field, a browser
 * button and a delete button. The constructors that take a picture call init, which builds the
 * widgets, places them with absolute bounds, starts the thumbnail download, wires the listeners
 * and shows the dialog. Typing in the tag field sets a shared modified flag that the
 * window-closing handler reads to decide whether to queue a tag edit followed by a save. Delete
 * asks for confirmation on a background thread, then disposes the dialog and queues a delete task
 * followed by a repaint task.
 */
package view.picturewindows;

import com.explodingpixels.macwidgets.HudWidgetFactory;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import model.Model;
import model.PostedPicture;
import model.queue.tasks.DeleteTask;
import model.queue.tasks.PaintPictsTask;
import model.queue.tasks.SaveTask;
import model.queue.tasks.TagEditTask;
import model.tools.Tools;

import view.notifications.Notification;
import view.thumbs.PictureThumb;
import view.tools.FTPixError;

public class PictureWindowClassic extends JDialog {

    private PostedPicture picture;
    private JLabel thumb;
    private JLabel titleForum, titleHtml, titleUrl, titleTags;
    private JButton forum150, forumCust, forum600, forum, html150, htmlCust, html600, html, url150, urlCust, url600, url, viewBrowser, deletePicture;
    private JPanel forumPanel, htmlPanel, urlPanel;
    /**
     * Starts as a placeholder; init replaces it with the HUD text field, and only that replacement
     * gets the key listener.
     */
    private JTextField tags = new JTextField(" ");
    /**
     * The thumb this dialog was opened from, or null when built from a bare picture; it is used
     * for positioning and is hidden on delete.
     */
    private PictureThumb parent;
    private WindowListener windowListener;
    /**
     * Set by the tag key listener and never cleared, so once any differing text is typed the close
     * handler queues a tag edit even if the text was typed back.
     */
    private boolean modified = false;

    /**
     * Builds an empty dialog: picture stays null and init is not called, so no widgets or
     * listeners exist.
     */
    public PictureWindowClassic() {
        super();
    }

    /**
     * Takes the picture from the thumb; because init ends with setVisible(true), constructing the
     * dialog also displays it.
     */
    public PictureWindowClassic(PictureThumb parent) {
        super();
        setTitle(parent.getPicture().getName());
        picture = parent.getPicture();
        this.parent = parent;
        // On macOS the root pane's "Window.style" client property asks for the small window
        // decoration.
        if (Tools.isMac()) {
            getRootPane().putClientProperty("Window.style", "small");
        }
        init();
    }

    /**
     * With a null parent, setLocationRelativeTo(null) in init centres the dialog on the screen
     * before the 100px downward shift.
     */
    public PictureWindowClassic(PostedPicture pix) {
        super();
        setTitle(pix.getName());
        picture = pix;
        parent = null;
        if (Tools.isMac()) {
            getRootPane().putClientProperty("Window.style", "small");
        }
        init();
    }

    public void init() {
        // Null tags become an empty string so the key listener's equalsIgnoreCase and the HUD text
        // field both get a non-null value.
        if (picture.getTags() == null) {
            picture.setTags("");
        }

        setBackground(new Color(40, 40, 40));
        getContentPane().setBackground(new Color(40, 40, 40));

        setResizable(false);
        thumb = new JLabel();
        thumb.setHorizontalAlignment(SwingConstants.CENTER);
        // Only the 112px height is used later; the label's bounds stretch it to the full dialog
        // width so the centred icon sits in the middle.
        thumb.setMaximumSize(new Dimension(150, 112));
        thumb.setPreferredSize(new Dimension(150, 112));
        thumb.setSize(new Dimension(150, 112));

        forum150 = HudWidgetFactory.createHudButton("150px");
        forum600 = HudWidgetFactory.createHudButton("600px");
        forum = HudWidgetFactory.createHudButton("Full");
        forumPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        forumPanel.setOpaque(false);
        html150 = HudWidgetFactory.createHudButton("150px");
        html600 = HudWidgetFactory.createHudButton("600px");
        html = HudWidgetFactory.createHudButton("Full");
        htmlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        htmlPanel.setOpaque(false);
        url150 = HudWidgetFactory.createHudButton("150px");
        url600 = HudWidgetFactory.createHudButton("600px");
        url = HudWidgetFactory.createHudButton("Full");
        urlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        urlPanel.setOpaque(false);

        // Every copy listener reads the picture's code when clicked and shows a notification
        // anchored to its button, replacing the "ssizee" placeholder in the message with a size
        // label.
        forum150.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(picture.getForum150());
                new Notification(forum150, Model.messages.getString("forumCopied").replaceFirst("ssizee", "150px"));
            }
        });

        forum600.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(picture.getForum600());
                new Notification(forum600, Model.messages.getString("forumCopied").replaceFirst("ssizee", "600px"));
            }
        });

        forum.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(picture.getForum());
                // The full-size buttons fill the placeholder with the localised "fullSize" text
                // instead of a pixel count.
                new Notification(forum, Model.messages.getString("forumCopied").replaceFirst("ssizee", Model.messages.getString("fullSize")));
            }
        });

        html150.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(picture.getHtml150());
                new Notification(html150, Model.messages.getString("htmlCopied").replaceFirst("ssizee", "150px"));
            }
        });

        html600.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(picture.getHtml600());
                new Notification(html600, Model.messages.getString("htmlCopied").replaceFirst("ssizee", "600px"));
            }
        });

        html.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(picture.getHtml());
                new Notification(html, Model.messages.getString("htmlCopied").replaceFirst("ssizee", Model.messages.getString("fullSize")));
            }
        });

        url150.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(picture.getThumb150());
                new Notification(url150, Model.messages.getString("urlCopied").replaceFirst("ssizee", "150px"));
            }
        });

        url600.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(picture.getThumb600());
                new Notification(url600, Model.messages.getString("urlCopied").replaceFirst("ssizee", "600px"));
            }
        });

        url.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(picture.getUrl());
                new Notification(url, Model.messages.getString("urlCopied").replaceFirst("ssizee", Model.messages.getString("fullSize")));
            }
        });
        // Custom-size buttons exist only for custom pictures; otherwise these fields stay null, so
        // every later use is guarded by isCustom.
        if (picture.isCustom()) {
            urlCust = HudWidgetFactory.createHudButton(picture.getCustomSize() + "px");
            urlCust.setOpaque(false);
            forumCust = HudWidgetFactory.createHudButton(picture.getCustomSize() + "px");
            forumCust.setOpaque(false);
            htmlCust = HudWidgetFactory.createHudButton(picture.getCustomSize() + "px");
            htmlCust.setOpaque(false);
            urlCust.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Tools.copyClipBoard(picture.getThumbCustom());
                    // The label is built as the custom size plus "px", for example 400 gives
                    // "400px", matching the button caption.
                    new Notification(urlCust, Model.messages.getString("urlCopied").replaceFirst("ssizee", String.valueOf(picture.getCustomSize()) + "px"));
                }
            });
            forumCust.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Tools.copyClipBoard(picture.getForumCustom());
                    new Notification(forumCust, Model.messages.getString("forumCopied").replaceFirst("ssizee", String.valueOf(picture.getCustomSize()) + "px"));
                }
            });
            htmlCust.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Tools.copyClipBoard(picture.getHtmlCustom());
                    new Notification(htmlCust, Model.messages.getString("htmlCopied").replaceFirst("ssizee", String.valueOf(picture.getCustomSize()) + "px"));
                }
            });
        }
        // Base size 250 by 430; a custom picture adds one more button per row, so the width grows
        // by one custom button's preferred width, e.g. 250 + 60 = 310 for a 60px-wide button.
        Dimension dim = new Dimension(250, 430);
        if (picture.isCustom()) {
            dim = new Dimension(dim.width + htmlCust.getPreferredSize().width, dim.height);
        }
        setSize(dim);
        setPreferredSize(dim);
        // The custom size buttons are placed among the fixed sizes in ascending order
        if (picture.isCustom() && picture.getCustomSize() <= 150) {
            urlPanel.add(urlCust);
            htmlPanel.add(htmlCust);
            forumPanel.add(forumCust);
        }
        // Example: custom size 400 with both thumbnails stored gives rows ordered 150px, 400px,
        // 600px, Full; a custom size of exactly 150 goes before the 150px button and exactly 600
        // before the 600px button.
        if (picture.isThumb150()) {
            urlPanel.add(url150);
            htmlPanel.add(html150);
            forumPanel.add(forum150);
        }
        if (picture.isCustom() && picture.getCustomSize() > 150 && picture.getCustomSize() <= 600) {
            urlPanel.add(urlCust);
            htmlPanel.add(htmlCust);
            forumPanel.add(forumCust);
        }
        if (picture.isThumb600()) {
            urlPanel.add(url600);
            htmlPanel.add(html600);
            forumPanel.add(forum600);
        }
        if (picture.isCustom() && picture.getCustomSize() > 600) {
            urlPanel.add(urlCust);
            htmlPanel.add(htmlCust);
            forumPanel.add(forumCust);
        }
        // The full-size button is added in every case and is always last in its row.
        urlPanel.add(url);
        htmlPanel.add(html);
        forumPanel.add(forum);
        titleForum = HudWidgetFactory.createHudLabel(Model.messages.getString("forumCode"));
        // The forum title's font is the template for all four titles, keeping its name and style
        // but forcing 15pt.
        Font font = titleForum.getFont();
        titleForum.setFont(new Font(font.getFontName(), font.getStyle(), 15));
        titleForum.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        titleUrl = HudWidgetFactory.createHudLabel(Model.messages.getString("pictUrl"));
        titleUrl.setFont(new Font(font.getFontName(), font.getStyle(), 15));
        titleUrl.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        titleHtml = HudWidgetFactory.createHudLabel(Model.messages.getString("htmlCode"));
        titleHtml.setFont(new Font(font.getFontName(), font.getStyle(), 15));
        titleHtml.setAlignmentX(JLabel.LEFT_ALIGNMENT);

        titleTags = HudWidgetFactory.createHudLabel(Model.messages.getString("tags"));
        titleTags.setFont(new Font(font.getFontName(), font.getStyle(), 15));

        // Replaces the placeholder field; addTagListener runs later in init so it attaches to this
        // instance.
        tags = HudWidgetFactory.createHudTextField(picture.getTags());

        viewBrowser = HudWidgetFactory.createHudButton(Model.messages.getString("viewInBrowser"));
        viewBrowser.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // If the desktop or its BROWSE action is unsupported, the click does nothing.
                if (Desktop.isDesktopSupported()) {
                    Desktop desktop = Desktop.getDesktop();
                    if (desktop.isSupported(Desktop.Action.BROWSE)) {
                        try {
                            // The inner catch handles a malformed picture URL from the URI
                            // constructor, the outer one a failure in browse; both are only
                            // logged.
                            try {
                                desktop.browse(new URI(picture.getUrl()));
                            } catch (URISyntaxException ex) {
                                Logger.getLogger(PictureWindowHud.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(PictureWindowHud.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        });

        deletePicture = HudWidgetFactory.createHudButton(Model.messages.getString("deletePicture"));

        // Running y coordinate; each widget is placed at it and it then advances by the widget's
        // height plus a gap.
        Integer actualHeight = 0;
        // A null layout means nothing is positioned unless setBounds is called, so every added
        // component gets explicit bounds below.
        getContentPane().setLayout(null);
        Insets insets = getContentPane().getInsets();
        getContentPane().add(thumb);
        getContentPane().add(titleForum);
        getContentPane().add(forumPanel);
        getContentPane().add(htmlPanel);
        getContentPane().add(titleHtml);
        getContentPane().add(titleUrl);
        getContentPane().add(urlPanel);
        getContentPane().add(tags);
        getContentPane().add(titleTags);
        getContentPane().add(viewBrowser);
        getContentPane().add(deletePicture);
        Dimension size = thumb.getPreferredSize();
        // The thumb starts at the top inset and spans the full dialog width.
        thumb.setBounds(0, actualHeight + insets.top, dim.width, size.height);
        actualHeight = actualHeight + insets.top + size.height;
        size = viewBrowser.getPreferredSize();
        // Centred horizontally: with a 250px dialog and a 100px button, x = 125 - 50 = 75; the top
        // inset is added again here and in the next step.
        viewBrowser.setBounds((dim.width / 2) - (size.width / 2), actualHeight + insets.top + 3, size.width, size.height);
        actualHeight = actualHeight + insets.top + size.height;

        size = titleTags.getPreferredSize();
        // Titles sit 10px in from the left inset with a 5px gap above them.
        titleTags.setBounds(10 + insets.left, actualHeight + 5, size.width, size.height);
        actualHeight = actualHeight + (size.height + 5);

        size = tags.getPreferredSize();
        // The tag field spans the dialog width minus 20, leaving 10px on each side.
        tags.setBounds(10 + insets.left, actualHeight + 5, dim.width - 20, size.height);
        actualHeight = actualHeight + (size.height + 5);

        size = titleForum.getPreferredSize();
        titleForum.setBounds(10 + insets.left, actualHeight + 5, size.width, size.height);
        actualHeight = actualHeight + (size.height + 5);

        size = forumPanel.getPreferredSize();
        // Button panels are indented 30px and placed at the running y directly, since the 5px gap
        // was already added after the title above.
        forumPanel.setBounds(30 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + (size.height + 5);

        size = titleUrl.getPreferredSize();
        titleUrl.setBounds(10 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + (size.height + 5);

        size = urlPanel.getPreferredSize();
        urlPanel.setBounds(30 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + (size.height + 5);

        size = titleHtml.getPreferredSize();
        titleHtml.setBounds(10 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + (size.height + 5);

        size = htmlPanel.getPreferredSize();
        htmlPanel.setBounds(30 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + (size.height + 5);

        size = deletePicture.getPreferredSize();
        // The delete button goes 20px below the last panel at x = 5; actualHeight is not advanced
        // and the dialog height stays the fixed 430.
        deletePicture.setBounds(5, actualHeight + 20, size.width, size.height);
        
        // Loads the thumbnail after layout so the spinner icon shows in the already-placed label.
        getThumb();

        // Builds the listener first; registering before this call would pass a still-null field.
        addWindowListener();
        addWindowListener(windowListener);
        addTagListener();
        addDeleteListener();
        setLocationRelativeTo(parent);
        // Shifts the dialog 100px down from the position setLocationRelativeTo chose.
        setLocation(getLocation().x, getLocation().y + 100);
        setVisible(true);

    }

    /**
     * Shows a spinner from the classpath, downloads the thumbnail on a new thread, then sets the
     * icon on the event dispatch thread through invokeLater; on IOException the error is logged
     * and the spinner stays.
     */
    public void getThumb() {
        thumb.setIcon(new ImageIcon(getClass().getResource("/images/load.gif")));
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final ImageIcon icon = new ImageIcon(picture.downloadThumb());
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            thumb.setIcon(icon);
                        }
                    });
                } catch (IOException ex) {
                    Logger.getLogger(PictureWindowClassic.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }).start();
    }

    /**
     * Gives anonymous inner classes a reference to the dialog, where this would mean the listener
     * or Runnable.
     */
    public PictureWindowClassic getItself() {
        return this;
    }

    /**
     * Overrides Component.getParent with a covariant return, giving the originating thumb rather
     * than the AWT container; may be null.
     */
    @Override
    public PictureThumb getParent() {
        return parent;
    }

    public void addTagListener() {
        tags.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }

            // Checked on key release, when the field already holds the new text; the comparison
            // ignores case, so changing only letter case does not mark the tags modified.
            @Override
            public void keyReleased(KeyEvent e) {
                if (!picture.getTags().equalsIgnoreCase(tags.getText())) {
                    modified = true;
                }
            }
        });
    }

    public void addWindowListener() {
        windowListener = new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // The tasks are queued on a new thread; the tag edit is added before the save so
                // the save runs after the new tags are applied, and nothing is queued if no
                // differing text was typed.
                if (modified == true) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Model.queue.add(new TagEditTask(picture, tags.getText(), Model.queue));
                            Model.queue.add(new SaveTask(Model.queue));
                            Model.queue.startQueue();
                        }
                    }).start();
                }
            }
        };
    }

    /**
     * The check and confirmation run on a new thread, leaving the button's event handler to return
     * at once.
     */
    public void addDeleteListener() {
        deletePicture.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // When Model.ftp.toString() returns null an FTPixError with the set-up
                        // message is shown and nothing is queued or closed.
                        if (Model.ftp.toString() == null) {
                            new FTPixError(Model.messages.getString("pleaseSetUpFTP"));
                        } else if (JOptionPane.showConfirmDialog(getItself(), Model.messages.getString("deleteQuestion"), "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {

                            // The thumb is hidden and the dialog disposed before queuing, then the
                            // delete task is added ahead of the repaint task so the pictures are
                            // redrawn after the removal.
                            if (parent != null) parent.setVisible(false);
                            dispose();
                            Model.queue.add(new DeleteTask(picture, Model.queue));
                            Model.queue.add(new PaintPictsTask(Model.queue));
                            Model.queue.startQueue();
                        }
                    }
                }).start();
            }
        });
    }
}
