/*
 * Builds a fixed-size about panel with the application icon above a centred text taken from the
 * message bundle. The version and the stored application id are filled into that text before it is
 * shown.
 */
package view.aboutBox;

import controller.Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import model.Model;

public class AboutBox extends JPanel {

    JLabel iconLabel;
    JLabel text;

    public AboutBox() {

        Toolkit.getDefaultToolkit();

        iconLabel = new JLabel(new ImageIcon(getClass().getResource("/images/iconMedium.png")));

        // The placeholder tokens are replaced by regex, so the bundle text must contain them
        // exactly as spelled here.
        String aboutString = Model.messages.getString("aboutbox").replaceAll("vversionn", Controller.version);

        // Falls back to "0" when no application id has been stored in the preferences.
        aboutString = aboutString.replaceAll("aappidd", Model.prefs.get("appId", "0"));

        text = new JLabel(aboutString);
        text.setHorizontalAlignment(SwingConstants.CENTER);

        setLayout(new BorderLayout());
        add(iconLabel, BorderLayout.NORTH);
        add(text, BorderLayout.CENTER);

        // Setting the preferred and minimum sizes as well keeps the panel at 450 by 250 inside
        // whatever container lays it out.
        Dimension dim = new Dimension(450, 250);

        setSize(dim);
        setPreferredSize(dim);
        setMinimumSize(dim);

    }



}
