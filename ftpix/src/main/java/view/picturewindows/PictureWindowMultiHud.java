/*
 * Shows the multi-picture copy and tagging panel inside a HudWindow. It offers forum code, HTML
 * code and direct links in 150px, 600px and full size for every selected picture, plus one tag
 * field that applies to all of them. init builds the buttons and labels, wires each copy button to
 * a getter that joins the matching string of every PostedPicture, and lays everything out at fixed
 * coordinates. Title, size and location are set on the JDialog returned by getJDialog. The save
 * button queues one TagEditTask per picture on Model.queue from a new thread, then a SaveTask,
 * then starts the queue.
 */
package view.picturewindows;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.explodingpixels.macwidgets.HudWindow;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.Model;
import model.PostedPicture;
import model.queue.tasks.SaveTask;
import model.queue.tasks.TagEditTask;
import model.tools.Tools;

import view.notifications.Notification;

/**
 * Wraps a HudWindow rather than being a dialog itself, so window calls go through getJDialog().
 */
public class PictureWindowMultiHud extends HudWindow {


    // Images sélectionnées
    private ArrayList<PostedPicture> pictures;



    // Composants à afficher
    private JLabel thumb, titleForum, titleHtml, titleUrl, titleTags;
    /**
     * There are three copy buttons per format, ordered 150px, 600px, Full. setTags triggers the
     * tag save.
     */
    private JButton forum150, forum600, forum, html150, html600, html, url150, url600, url, setTags;
    private JPanel forumPanel, htmlPanel, urlPanel;
    /**
     * Replaced in init by a HUD text field. The save listener reads whichever field is held here
     * when it is clicked.
     */
    private JTextField tags = new JTextField(" ");
    private WindowListener windowListener;


    private boolean modified = false;

    /**
     * Leaves pictures null and builds no components. init is only safe after the list constructor
     * has set pictures.
     */
    public PictureWindowMultiHud() {
    }

    public PictureWindowMultiHud(ArrayList<PostedPicture> pictures) {
        // The HUD window gets the localized "multiSelect" text, while init sets the JDialog's own
        // title to the picture count.
        super(Model.messages.getString("multiSelect"));
        // Stores the caller's list by reference, so later changes to it affect both what the
        // buttons copy and what gets tagged.
        this.pictures = pictures;
        init();

    }

    /**
     * Reads pictures right away for the title, so it must not run before the list is set.
     */
    public void init()
    {
        // On applique le titre de la fenetre, en fonction du nombre d'images séléctionées.
        super.getJDialog().setTitle(this.pictures.size() + " " + Model.messages.getString("pictures"));


        // Initialisation des boutons d'accés rapide en HUD Mac
        this.forum150 = HudWidgetFactory.createHudButton("150px");
        this.forum600 = HudWidgetFactory.createHudButton("600px");
        this.forum = HudWidgetFactory.createHudButton("Full");
        // A left-aligned FlowLayout keeps the buttons packed from the left. Because the panel is
        // non-opaque, the HUD background stays visible behind it.
        this.forumPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        forumPanel.setOpaque(false);

        this.html150 = HudWidgetFactory.createHudButton("150px");
        this.html600 = HudWidgetFactory.createHudButton("600px");
        this.html = HudWidgetFactory.createHudButton("Full");
        this.htmlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        htmlPanel.setOpaque(false);


        this.url150 = HudWidgetFactory.createHudButton("150px");
        this.url600 = HudWidgetFactory.createHudButton("600px");
        this.url = HudWidgetFactory.createHudButton("Full");
        this.urlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        urlPanel.setOpaque(false);

        // Each copy listener builds its joined string at click time, copies it to the clipboard
        // and shows a Notification on the clicked button. replaceFirst replaces only the first
        // "ssizee" in the localized text.
        this.forum150.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(getForum150());
                new Notification(forum150, Model.messages.getString("forumCopied").replaceFirst("ssizee", "150px"));
            } });

        this.forum600.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                Tools.copyClipBoard(getForum600());
                new Notification(forum600, Model.messages.getString("forumCopied").replaceFirst("ssizee", "600px"));
            } });
        this.forum.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(getForum());
                // Full size inserts the localized "fullSize" text, not the "Full" caption.
                new Notification(forum, Model.messages.getString("forumCopied").replaceFirst("ssizee", Model.messages.getString("fullSize")));
            } });
        this.html150.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(getHtml150());
                new Notification(html150, Model.messages.getString("htmlCopied").replaceFirst("ssizee", "150px"));
            } });

        this.html600.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                Tools.copyClipBoard(getHtml600());
                new Notification(html600, Model.messages.getString("htmlCopied").replaceFirst("ssizee", "600px"));
            } });
        this.html.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(getHtml());
                new Notification(html, Model.messages.getString("htmlCopied").replaceFirst("ssizee", Model.messages.getString("fullSize")));
            } });


        this.url150.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(getUrl150());
                new Notification(url150,Model.messages.getString("urlCopied").replaceFirst("ssizee", "150px"));
            } });

        this.url600.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(getUrl600());
                new Notification(url600, Model.messages.getString("urlCopied").replaceFirst("ssizee", "600px"));
            } });
        this.url.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Tools.copyClipBoard(getUrl());
                new Notification(url, Model.messages.getString("urlCopied").replaceFirst("ssizee", Model.messages.getString("fullSize")));
            } });

        // Adding in three rounds keeps the same 150, 600, Full order in every panel.
        this.urlPanel.add(url150);
        this.htmlPanel.add(html150);
        this.forumPanel.add(forum150);

        this.urlPanel.add(url600);
        this.htmlPanel.add(html600);
        this.forumPanel.add(forum600);

        this.urlPanel.add(url);
        this.htmlPanel.add(html);
        this.forumPanel.add(forum);



        // Construction des éléments inclus dans la fenetre
        // Titre Forum
        this.titleForum = HudWidgetFactory.createHudLabel(Model.messages.getString("forumCode"));
        // The HUD label font is reused at size 15 for all four titles.
        Font font = this.titleForum.getFont();
        this.titleForum.setFont(new Font(font.getFontName(), font.getStyle(),15));
        this.titleForum.setAlignmentX(JLabel.LEFT_ALIGNMENT);

        // Titre Adresse directe
        this.titleUrl = HudWidgetFactory.createHudLabel(Model.messages.getString("pictUrl"));
        this.titleUrl.setFont(new Font(font.getFontName(), font.getStyle(),15));
        this.titleUrl.setAlignmentX(JLabel.LEFT_ALIGNMENT);

        // Titre Code HTML
        this.titleHtml = HudWidgetFactory.createHudLabel(Model.messages.getString("htmlCode"));
        this.titleHtml.setFont(new Font(font.getFontName(), font.getStyle(),15));
        this.titleHtml.setAlignmentX(JLabel.LEFT_ALIGNMENT);

        // Titre Tags
        this.titleTags = HudWidgetFactory.createHudLabel(Model.messages.getString("tags"));
        this.titleTags.setFont(new Font(font.getFontName(), font.getStyle(),15));

        // This HUD field replaces the one built at declaration.
        this.tags = HudWidgetFactory.createHudTextField("");
        this.setTags = HudWidgetFactory.createHudButton(Model.messages.getString("save"));


        // Running y position. Each row adds its preferred height plus 5.
        Integer actualHeight = 0;

        // With a null layout, only the bounds set below decide where each component appears.
        this.getContentPane().setLayout(null);
        // Only insets.left is applied, as a horizontal margin. The vertical positions start at 0.
        Insets insets = this.getContentPane().getInsets();

        this.getContentPane().add(this.setTags);
        this.getContentPane().add(this.titleForum);
        this.getContentPane().add(this.forumPanel);

        this.getContentPane().add(this.htmlPanel);
        this.getContentPane().add(this.titleHtml);

        this.getContentPane().add(this.titleUrl);
        this.getContentPane().add(this.urlPanel);

        this.getContentPane().add(this.tags);
        this.getContentPane().add(this.titleTags);

        Dimension size = this.titleTags.getPreferredSize();
        // Read first because both the width of the tag field and the x position of the button
        // depend on it.
        Dimension setTagsSize = this.setTags.getPreferredSize();
        this.titleTags.setBounds(10 + insets.left, actualHeight + 5, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;


        size = this.tags.getPreferredSize();
        // The button's right edge is fixed at x 240 and the field is 225 minus the button width
        // wide. Example: an 80px button and left inset 0 put the field at x 10 to 155 and the
        // button at 160 to 240. The button is placed 1px higher than the field.
        this.tags.setBounds(10 + insets.left, actualHeight + 5, 225 - setTagsSize.width, size.height);
        this.setTags.setBounds(240 - setTagsSize.width, actualHeight + 4, setTagsSize.width, setTagsSize.height);
        actualHeight = actualHeight + size.height + 5;

        // Like the two rows above, this title gets an extra 5px from actualHeight. The URL and
        // HTML titles below are placed at actualHeight itself.
        size = this.titleForum.getPreferredSize();
        this.titleForum.setBounds(10 + insets.left, actualHeight + 5, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;

        size = this.forumPanel.getPreferredSize();
        // Button panels are indented to x 30, under titles at x 10.
        this.forumPanel.setBounds(30 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;


        size = this.titleUrl.getPreferredSize();
        this.titleUrl.setBounds(10 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;

        size = this.urlPanel.getPreferredSize();
        this.urlPanel.setBounds(30 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;



        size = this.titleHtml.getPreferredSize();
        this.titleHtml.setBounds(10 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;

        size = this.htmlPanel.getPreferredSize();
        this.htmlPanel.setBounds(30 + insets.left, actualHeight, size.width, size.height);
        actualHeight = actualHeight + size.height + 5;

        this.getJDialog().addWindowListener(this.windowListener);
        // Runs after setTags has been created above, because it attaches to that button.
        this.addTagListener();

        // On applique une taille fixe
        this.getJDialog().setSize(250,255);

        // On place la fenetre au centre de l'écran, décalée vers le bas
        this.getJDialog().setLocationRelativeTo(null);
        // Centres the dialog on screen using the size just set, then moves it 100px down. The size
        // must be set before centring.
        this.getJDialog().setLocation(this.getJDialog().getLocation().x, this.getJDialog().getLocation().y + 100);

    }

    /**
     * Returns this window. Inside the anonymous listeners here, this would mean the listener.
     */
    public PictureWindowMultiHud getItself()
    {
        return this;
    }
    // Ajout du listener sur  le bouton
    public void addTagListener() {
        // Work goes to a new thread, off the Swing event thread. One TagEditTask is queued per
        // picture in list order, then one SaveTask, and startQueue runs last. An empty selection
        // queues only the SaveTask.
        this.setTags.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new Thread(new Runnable() {
                    public void run() {
                        for (PostedPicture t : pictures) {
                            Model.queue.add(new TagEditTask(t, tags.getText(), Model.queue));
                        }
                        Model.queue.add(new SaveTask(Model.queue));
                        Model.queue.startQueue();
                    }
                }).start();
            }
        });
    }

    // Accés rapide

    public String getForum150()
    {
        // Adds each forum code followed by a space, so a non-empty result ends with a space.
        // Example: codes a and b give "a b ". No pictures gives "".
        String res = "";
        for(PostedPicture p : this.pictures)
            res+= p.getForum150() + " ";
        return res;
    }

    public String getForum600()
    {
        String res = "";
        for(PostedPicture p : this.pictures)
            res+= p.getForum600() + " ";
        return res;
    }

    public String getForum()
    {
        String res = "";
        for(PostedPicture p : this.pictures)
            res+= p.getForum() + " ";
        return res;
    }


    public String getHtml150()
    {
        // Same joining rule as the forum getters, applied to the HTML snippets.
        String res = "";
        for(PostedPicture p : this.pictures)
            res+= p.getHtml150() + " ";
        return res;
    }

    public String getHtml600()
    {
        String res = "";
        for(PostedPicture p : this.pictures)
            res+= p.getHtml600() + " ";
        return res;
    }

    public String getHtml()
    {
        String res = "";
        for(PostedPicture p : this.pictures)
            res+= p.getHtml() + " ";
        return res;
    }

    public String getUrl150()
    {
        String res = "";
        // The sized link buttons use the thumbnail links from getThumb150 and getThumb600, while
        // Full uses getUrl.
        for(PostedPicture p : this.pictures)
            res+= p.getThumb150() + " ";
        return res;
    }

    public String getUrl600()
    {
        String res = "";
        for(PostedPicture p : this.pictures)
            res+= p.getThumb600() + " ";
        return res;
    }

    public String getUrl()
    {
        String res = "";
        // Joins each picture's getUrl value, each followed by a space.
        for(PostedPicture p : this.pictures)
            res+= p.getUrl() + " ";
        return res;
    }

}
