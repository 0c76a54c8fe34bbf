/*
 * Shows a numbered announcement as an image in a black, fixed-size frame. init downloads the image
 * for the announcement number and the current language preference into the temp directory, loads
 * it, deletes the file and builds the frame with a website button and a close button. Button
 * listeners are attached only after the frame is shown. Download errors are logged, and the frame
 * is then never made visible.
 */
package view.announcement;

import com.explodingpixels.macwidgets.HudWidgetFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import model.Model;
import model.tools.Tools;

import view.tools.InterfaceTools;

/**
 * Each instance downloads and shows its announcement as soon as it is constructed.
 */
public class Announcement extends JFrame {

    JButton close;
    JButton goWebsite;

    public Announcement(int announcement) {

        init(announcement);

    }

    public void init(int announcement) {

        try {
            Insets insets = InterfaceTools.frameInsets();

            setBackground(Color.black);
            getContentPane().setBackground(Color.black);

            setLayout(new BorderLayout());

            JLabel pict = new JLabel();

            // The image always goes to the same temp file name, so a second announcement
            // overwrites the first.
            File f = new File(Model.tmpDir + "/announcement.jpg");

            // The remote file name joins the number and the language preference, which defaults to
            // "en": announcement 3 with language "fr" fetches 3_fr.jpg.
            Tools.downloadUrlFile("http://www.app-site-fr.example/announcements/" + String.valueOf(announcement) + "_" + Model.prefs.get("lan", "en") + ".jpg", f.getPath());

            pict.setIcon(new ImageIcon(f.getPath()));

            // ImageIcon built from a path waits for the image to load, so the file can be removed
            // straight after.
            f.delete();

            JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 15, 10));
            panel.setBackground(Color.black);

            close = HudWidgetFactory.createHudButton(Model.messages.getString("close"));
            goWebsite = HudWidgetFactory.createHudButton(Model.messages.getString("goWebsite"));

            panel.add(goWebsite);
            panel.add(close);

            add(panel, BorderLayout.SOUTH);

            add(pict, BorderLayout.CENTER);

            // Leaves 700 by 520 for the image, adds the close button's height plus 40 for the
            // button row, and adds the frame insets on both axes.
            Dimension dim = new Dimension(insets.left + insets.right + 700, insets.top + insets.bottom + 520 + close.getSize().height + 40);

            setSize(dim);
            setResizable(false);
            setLocationRelativeTo(null);

            setVisible(true);
            setAlwaysOnTop(true);

            // Listeners are added after the frame is shown. Any exception thrown earlier skips
            // this call too.
            addActions();




        } catch (MalformedURLException ex) {
            Logger.getLogger(Announcement.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Announcement.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Opens the default browser at one of two sites: the English one when the language preference
     * is "en", the other one for any other language. Nothing happens if the desktop or the browse
     * action is unsupported, and URI or I/O errors are silently ignored.
     */
    public void goWebsite() {

        if (Desktop.isDesktopSupported()) {

            Desktop desktop = Desktop.getDesktop();
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                try {
                    try {

                        if (Model.prefs.get("lan", "en").equals("en")) {
                            desktop.browse(new URI("http://www.app-site.example"));
                        }else{
                            desktop.browse(new URI("http://www.app-site-fr.example"));
                        }

                    } catch (URISyntaxException ex) {
                    }
                } catch (IOException ex) {
                }
            }
        }

    }

    /**
     * Website button opens the browser, and the close button disposes the frame without touching
     * the preferences.
     */
    public void addActions() {

        goWebsite.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                goWebsite();
                
            }
        });

        close.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                dispose();
                
            }
        });


    }

}
