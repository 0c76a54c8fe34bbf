/*
 * Builds and shows a HUD dialog of options for one posted picture. It offers buttons that copy the
 * picture's forum, HTML or plain URL links at each available size, a tags field, a view-in-browser
 * button and a delete button. init creates every widget and wires the listeners, places each
 * component at absolute coordinates using a running vertical offset, then shows the dialog.
 * Background threads load the thumbnail and, when Community.IS_COMMUNITY is true, query the
 * community server, whose reply lines parseLine turns into a status label. Tag edits are tracked
 * by the modified flag and become queued tasks when the window closes, and deletion is likewise
 * queued through Model.queue.
 */
package view.picturewindows;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.explodingpixels.macwidgets.HudWindow;
import com.sun.awt.AWTUtilities;

import java.awt.Component;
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
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import model.Model;
import model.PostedPicture;
import model.community.Community;
import model.queue.tasks.DeleteTask;
import model.queue.tasks.PaintPictsTask;
import model.queue.tasks.SaveTask;
import model.queue.tasks.TagEditTask;
import model.tools.Tools;

import view.notifications.Notification;
import view.thumbs.PictureThumb;
import view.tools.FTPixError;

/**
 * Options window for one picture.
 */
public class PictureWindowHud extends HudWindow {

    /**
     * The picture whose links, tags and status this window shows; each init-calling constructor
     * sets it before init runs, and every listener reads it.
     */
    private PostedPicture picture;
    private JLabel thumb;
    /**
     * Section headings; the two community labels are only created when Community.IS_COMMUNITY is
     * true and stay null otherwise.
     */
    private JLabel titleForum, titleHtml, titleUrl, titleTags, communityLabel, communityTitle;
    /**
     * One copy button per link kind and size; the three Cust buttons exist only when the picture
     * has a custom size, and communityButton only in community mode.
     */
    private JButton forum150, forumCust, forum600, forum, html150, htmlCust, html600, html, url150, urlCust, url600, url,
            viewBrowser, deletePicture, communityButton;
    private JPanel forumPanel, htmlPanel, urlPanel, communityPanel;
    /**
     * init replaces this with a new HUD text field, so only that later instance is laid out and
     * gets the key listener.
     */
    private JTextField tags = new JTextField(" ");
    /**
     * Thumbnail view that opened this window, or null when built from a PostedPicture directly; it
     * positions the dialog and is hidden on delete.
     */
    private PictureThumb parent;
    /**
     * Built by addWindowListener, then registered on the dialog in init.
     */
    private WindowListener windowListener;
    /**
     * Set true on the first key release where the field text differs from the stored tags ignoring
     * case; nothing sets it back, so a close after that queues a tag edit even if the text was
     * typed back.
     */
    private boolean modified = false;  // was tag edited ?

    /**
     * Builds nothing and shows no window: picture and parent stay null and init is not called.
     */
    public PictureWindowHud() {
    }

    /**
     * Title comes from the thumb's picture name; init both builds and shows the dialog, so the
     * window appears before the constructor returns.
     */
    public PictureWindowHud(PictureThumb parent) {
        super(parent.getPicture().getName());
        this.picture = parent.getPicture();
        this.parent = parent;
        init();
    }

    /**
     * Same as the thumb constructor but with no parent, so the dialog is placed relative to null
     * and delete hides no thumbnail.
     */
    public PictureWindowHud(PostedPicture pix) {
        super(pix.getName());
        this.picture = pix;
        this.parent = null;
        init();
    }

    public void init() {
        // Empty tags give a non-null string for the text field and for the equalsIgnoreCase test
        // in the key listener.
        if (picture.getTags() == null) {
            picture.setTags("");
        }

        //we display the thumbnail in the header
        thumb = new JLabel();
        // Fixed 150 by 112 header; its bounds later span the full dialog width, and the centred
        // alignment keeps the image in the middle.
        thumb.setMaximumSize(new Dimension(150, 112));
        thumb.setPreferredSize(new Dimension(150, 112));
        thumb.setSize(new Dimension(150, 112));
        thumb.setHorizontalAlignment(SwingConstants.CENTER);

        //creating buttons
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
        // Community widgets exist only in this mode; every later use of them sits behind the same
        // flag or in methods reached only through it.
        if (Community.IS_COMMUNITY) {
            communityLabel = HudWidgetFactory.createHudLabel("");
            communityTitle = HudWidgetFactory.createHudLabel(Model.messages.getString("commPictureTitle"));
            communityButton = HudWidgetFactory.createHudButton("");

            communityPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            communityPanel.setOpaque(false);
            communityPanel.add(communityLabel);
            communityPanel.add(communityButton);

            // Hidden until parseLine learns the picture is not shared; meanwhile the label shows a
            // loading text and animation.
            communityButton.setVisible(false);
            communityLabel.setText(Model.messages.getString("commCheckingPictureStatus"));
            communityLabel.setIcon(new ImageIcon(getClass().getResource("/images/community/loading.gif")));
            communityButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    communityButtonAction();
                }
            });
        }

        //Adding actions to them
        forum150.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Every copy button follows this pattern: put one link form on the clipboard, then
                // pop a notification anchored on the button, with the message's ssizee placeholder
                // replaced by the size text, here 150px.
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
                // Full-size buttons fill the placeholder with the localized fullSize string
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

        //custom sizes?
        if (picture.isCustom() == true) {
            // Custom-size buttons are only created here, so any later use of urlCust, forumCust or
            // htmlCust must sit behind the same isCustom check.
            urlCust = HudWidgetFactory.createHudButton(picture.getCustomSize() + "px");
            urlCust.setOpaque(false);
            forumCust = HudWidgetFactory.createHudButton(picture.getCustomSize() + "px");
            forumCust.setOpaque(false);
            htmlCust = HudWidgetFactory.createHudButton(picture.getCustomSize() + "px");
            htmlCust.setOpaque(false);

            //adding actions
            urlCust.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Tools.copyClipBoard(picture.getThumbCustom());
                    // The notification reads getCustomSize at click time, the same value the
                    // button caption was built from.
                    new Notification(urlCust, Model.messages.getString("urlCopied").replaceFirst("ssizee", picture.getCustomSize() + "px"));
                }
            });
            forumCust.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Tools.copyClipBoard(picture.getForumCustom());
                    new Notification(forumCust, Model.messages.getString("forumCopied").replaceFirst("ssizee", picture.getCustomSize() + "px"));
                }
            });
            htmlCust.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Tools.copyClipBoard(picture.getHtmlCustom());
                    new Notification(htmlCust, Model.messages.getString("htmlCopied").replaceFirst("ssizee", picture.getCustomSize() + "px"));
                }
            });
        }

        //setting main window size, depending on button show/hide
        Dimension dim;
        // Community mode adds 50 px of height for its title and status row.
        if (Community.IS_COMMUNITY) {
            dim = new Dimension(250, 470);
        } else {
            dim = new Dimension(250, 420);
        }

        //custom?
        if (picture.isCustom() == true) {
            // Widens the dialog by one custom button so the longer rows still fit; for example, a
            // 70 px wide button turns 250 into 320.
            dim = new Dimension(dim.width + htmlCust.getPreferredSize().width, dim.height);
        }

        this.getJDialog().setSize(dim);
        this.getJDialog().setPreferredSize(dim);

        //show size buttons, ordered by size
        if (picture.isCustom() == true && picture.getCustomSize() <= 150) {
            // Buttons go in ascending size: the custom button is slotted before, between or after
            // the 150 and 600 buttons by its value, so custom size 400 with both thumbs gives
            // 150px, 400px, 600px, Full.
            urlPanel.add(urlCust);
            htmlPanel.add(htmlCust);
            forumPanel.add(forumCust);
        }
        if (picture.isThumb150() == true) {
            urlPanel.add(url150);
            htmlPanel.add(html150);
            forumPanel.add(forum150);
        }

        // Sizes 151 to 600 inclusive land between the two standard thumbs; exactly 150 went before
        // the 150px button, and exactly 600 lands before the 600px one.
        if (picture.isCustom() == true && picture.getCustomSize() > 150 && picture.getCustomSize() <= 600) {
            urlPanel.add(urlCust);
            htmlPanel.add(htmlCust);
            forumPanel.add(forumCust);
        }
        if (picture.isThumb600() == true) {
            urlPanel.add(url600);
            htmlPanel.add(html600);
            forumPanel.add(forum600);
        }
        if (picture.isCustom() == true && picture.getCustomSize() > 600) {
            urlPanel.add(urlCust);
            htmlPanel.add(htmlCust);
            forumPanel.add(forumCust);
        }
        // The Full button ends each row whatever thumbnails exist.
        urlPanel.add(url);
        htmlPanel.add(html);
        forumPanel.add(forum);

        //JLabels
        titleForum = HudWidgetFactory.createHudLabel(Model.messages.getString("forumCode"));
        // All headings reuse this label's font name and style at 15 points.
        Font font = titleForum.getFont();
        titleForum.setFont(new Font(font.getFontName(), font.getStyle(), 15));
        titleForum.setAlignmentX(Component.LEFT_ALIGNMENT);

        titleUrl = HudWidgetFactory.createHudLabel(Model.messages.getString("pictUrl"));
        titleUrl.setFont(new Font(font.getFontName(), font.getStyle(), 15));
        titleUrl.setAlignmentX(Component.LEFT_ALIGNMENT);

        titleHtml = HudWidgetFactory.createHudLabel(Model.messages.getString("htmlCode"));
        titleHtml.setFont(new Font(font.getFontName(), font.getStyle(), 15));
        titleHtml.setAlignmentX(Component.LEFT_ALIGNMENT);

        titleTags = HudWidgetFactory.createHudLabel(Model.messages.getString("tags"));
        titleTags.setFont(new Font(font.getFontName(), font.getStyle(), 15));
        // Shows the picture's current tags; this instance replaces the one from the field
        // initializer.
        tags = HudWidgetFactory.createHudTextField(picture.getTags());

        if (Community.IS_COMMUNITY) {
            communityTitle.setFont(new Font(font.getFontName(), font.getStyle(), 15));
        }

        //viewInBrowser button
        viewBrowser = HudWidgetFactory.createHudButton(Model.messages.getString("viewInBrowser"));
        viewBrowser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Tools.browseUrl(picture.getUrl());
            }
        });

        //delete button
        deletePicture = HudWidgetFactory.createHudButton(Model.messages.getString("deletePicture"));

        //inserting components
        Integer actualHeight = 0;
        // With a null layout every component below needs explicit bounds, taken from its preferred
        // size, or it stays invisible.
        this.getContentPane().setLayout(null);
        Insets insets = this.getContentPane().getInsets();

        this.getContentPane().add(thumb);
        this.getContentPane().add(this.titleForum);
        this.getContentPane().add(this.forumPanel);
        this.getContentPane().add(this.htmlPanel);
        this.getContentPane().add(this.titleHtml);
        this.getContentPane().add(this.titleUrl);
        this.getContentPane().add(this.urlPanel);
        this.getContentPane().add(this.tags);
        this.getContentPane().add(this.titleTags);
        this.getContentPane().add(this.viewBrowser);
        this.getContentPane().add(this.deletePicture);
        if (Community.IS_COMMUNITY) {
            this.getContentPane().add(this.communityTitle);
            this.getContentPane().add(this.communityPanel);
        }

        //setting coordinates
        Dimension size;
        // actualHeight is the running y position: each block places a component, then advances by
        // its height plus a gap, so with zero insets and a 112 px thumbnail the browse button
        // starts at y 115.
        size = thumb.getPreferredSize();
        thumb.setBounds(0, actualHeight + insets.top, dim.width, size.height);
        actualHeight = actualHeight + insets.top + size.height;

        size = viewBrowser.getPreferredSize();
        // Centred horizontally at half the dialog width minus half the button width.
        viewBrowser.setBounds(dim.width / 2 - size.width / 2, actualHeight + insets.top + 3, size.width, size.height);
        actualHeight = actualHeight + insets.top + size.height;

        size = titleTags.getPreferredSize();
        titleTags.setBounds(10 + insets.left, actualHeight + 5, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;

        size = tags.getPreferredSize();
        // Tags field spans the dialog width less 10 px on each side.
        tags.setBounds(10 + insets.left, actualHeight + 5, dim.width - 20, size.height);
        actualHeight = actualHeight + size.height + 5;


        size = titleForum.getPreferredSize();
        titleForum.setBounds(10 + insets.left, actualHeight + 5, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;

        size = forumPanel.getPreferredSize();
        // Button rows are indented 30 px, against 10 px for their headings.
        forumPanel.setBounds(30 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;

        size = titleUrl.getPreferredSize();
        titleUrl.setBounds(10 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;

        size = urlPanel.getPreferredSize();
        urlPanel.setBounds(30 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;

        size = titleHtml.getPreferredSize();
        titleHtml.setBounds(10 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;

        size = htmlPanel.getPreferredSize();
        htmlPanel.setBounds(30 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;

        if (Community.IS_COMMUNITY) {
            size = communityTitle.getPreferredSize();
            communityTitle.setBounds(10 + insets.left, actualHeight, size.width, size.height);
            actualHeight = actualHeight + size.height + 5;

            size = communityPanel.getPreferredSize();
            // Fixed 220 px width rather than the preferred one, so text that parseLine sets later
            // has room to grow.
            communityPanel.setBounds(30 + insets.left, actualHeight, 220, size.height);
            actualHeight = actualHeight + size.height + 5;
        }

        size = deletePicture.getPreferredSize();
        // Delete sits 20 px below the last row at the left edge; the fixed dialog height set
        // earlier must leave room for it.
        deletePicture.setBounds(5, actualHeight + 20, size.width, size.height);

        //calling listeners
        getThumb();
        // addWindowListener only builds windowListener, so it must run before the next line
        // registers it; the tag listener attaches to the text field created above.
        addWindowListener();
        this.getJDialog().addWindowListener(windowListener);
        addTagListener();
        addDeleteListener();

        //Finishing this
        this.getJDialog().setLocationRelativeTo(parent);
        // With a null parent setLocationRelativeTo centres the dialog on screen; the dialog is
        // then moved 100 px down from that point.
        this.getJDialog().setLocation(this.getJDialog().getLocation().x, this.getJDialog().getLocation().y + 100);
        this.getJDialog().setVisible(true);

        //if community is active, we check picture status
        if (Community.IS_COMMUNITY) { // check picture
            // Runs after the dialog is visible, so the loading label shows while the request is in
            // flight.
            checkPicture();
        }
    }

    /*
     * check if picture is in community
     */
    public void checkPicture() {
        // Network work runs on its own thread, so opening the window does not wait for the server.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    communityLabel.setText(Model.messages.getString("commCheckingPictureStatus"));
                    communityLabel.setIcon(new ImageIcon(getClass().getResource("/images/community/loading.gif")));

                    // The query carries the encoded commLogin preference, the commMD5 preference
                    // and the encoded picture URL; a missing preference contributes an empty
                    // string.
                    String urlStr = Model.communityBaseUrl + "in.php?action=check&login=" + URLEncoder.encode(Model.prefs.get("commLogin", ""), "UTF-8") + "&password=" + Model.prefs.get("commMD5", "") + "&pict=" + URLEncoder.encode(picture.getUrl(), "UTF-8");
                    URL url = new URL(urlStr);
                    URLConnection conn = url.openConnection();

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line;
                    // Every reply line is echoed to standard output and passed to parseLine, so
                    // the last recognised line decides the label text.
                    while ((line = br.readLine()) != null) {
                        System.out.println(line);
                        parseLine(line);  // we parse the result
                    }

                    br.close();
                } catch (IOException ex) {
                    // On failure parseLine never runs, so the label keeps its loading text and
                    // icon.
                    Logger.getLogger(PictureWindowHud.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }).start();
    }

    /*
     * Parse line containing result of picture checking
     */
    public void parseLine(String line) {
        // Reply codes by prefix: 0 is not shared and also reveals the share button with action
        // command share, 1 is pending, 2 is shared, -1 is not logged in. A line of -1 matches none
        // of the first three tests because it starts with a minus sign.
        if (line.startsWith("0")) {
            communityLabel.setText(Model.messages.getString("commNotShared"));
            communityButton.setText(Model.messages.getString("commSharePicture"));
            communityButton.setActionCommand("share");
            communityButton.setVisible(true);
        } else if (line.startsWith("1")) {
            communityLabel.setText(Model.messages.getString("commPending"));
        } else if (line.startsWith("2")) {
            communityLabel.setText(Model.messages.getString("commShared"));
        } else if (line.startsWith("-1")) {
            communityLabel.setText(Model.messages.getString("commNotLoggedIn"));
        }

        // Clears the loading icon after any line, recognised or not.
        communityLabel.setIcon(null);
    }

    /*
     * community button action performed
     */
    public void communityButtonAction() {
        if (communityButton.getActionCommand().equals("share") == true) { // share picture

        }
    }

    /*
     * Opacity animation of the dialog
     */
    public void fadeOut() {
        //we raise opacity from 0 to 1, progressively
        for (float i = 0; i <= 1; i += 0.1) {
            try {
                // Raises opacity in steps of 0.1 with a 25 ms pause after each, blocking the
                // calling thread for roughly a quarter second.
                AWTUtilities.setWindowOpacity(this.getJDialog(), i);
                Thread.sleep(25);
            } catch (InterruptedException ex) {
                Logger.getLogger(PictureWindowHud.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * We load thumbnail
     */
    public void getThumb() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shows the loading image first, then the downloaded thumbnail; if the
                    // download throws IOException the loading image stays.
                    thumb.setIcon(new ImageIcon(getClass().getResource("/images/load.gif")));
                    thumb.setIcon(new ImageIcon(picture.downloadThumb()));
                } catch (IOException ex) {
                }
            }
        }).start();
    }

    /**
     * We add a key listener to look for modified tags
     */
    public void addTagListener() {
        // Only keyReleased acts, since by then the field text includes the typed character.
        tags.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // The comparison ignores case, so changing only letter case does not count as an
                // edit.
                if (!picture.getTags().equalsIgnoreCase(tags.getText())) {
                    modified = true;
                }
            }
        });
    }

    /**
     * when the window closes, if the tags were modified, we add a TagEditTask
     * and start Model queue (EDT not blocked)
     */
    public void addWindowListener() {
        windowListener = new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // The tag edit is queued before the save so the saved state includes the new tags;
                // the field text is read when the thread runs, after closing has begun.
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
     * add a listener to delete button
     */
    public void addDeleteListener() {
        deletePicture.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each click starts its own thread, which shows the confirmation and queues the
                // work outside the button's action handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // When Model.ftp's string form is null, an error is shown instead of the
                        // delete question.
                        if (Model.ftp.toString() == null) {
                            new FTPixError(Model.messages.getString("pleaseSetUpFTP"));
                        } else if (JOptionPane.showConfirmDialog(getJDialog(), Model.messages.getString("deleteQuestion"), "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                            //deleting picture and View
                            if (parent != null) parent.setVisible(false);
                            // The window and its thumbnail disappear before the queued delete
                            // runs; PaintPictsTask follows DeleteTask, so the picture views are
                            // redrawn after the removal.
                            getJDialog().dispose();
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
