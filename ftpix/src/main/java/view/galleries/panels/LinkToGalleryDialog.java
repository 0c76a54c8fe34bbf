/*
 * Lists links that belong to other galleries and, when Add is clicked, adds every selected one to
 * the gallery of the given LinksPanel, then reloads that panel's list from the gallery. The
 * constructor builds, sizes, places and shows the window itself, so creating an instance is all a
 * caller does. When modal is true, the constructor does not return until the dialog is disposed.
 */
package view.galleries.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import model.Model;
import model.galleries.links.Link;

/**
 * Boîte de dialogue qui liste les liens des autres galeries et ajoute ceux
 * choisis à la galerie du LinksPanel. Elle s'affiche dès sa construction.
 */
public class LinkToGalleryDialog extends JDialog {

    private JList linkList;
    private LinksPanel panel;

    public LinkToGalleryDialog(Frame parent, boolean modal, ArrayList<Link> links, LinksPanel panel) {
        super(parent, Model.messages.getString("linkAddFromGallery"), modal);
        this.panel = panel;

        // The list is built from an array copy of the links passed in, so later changes to that
        // ArrayList do not appear here.
        linkList = new JList(links.toArray());
        JScrollPane scroll = new JScrollPane(linkList);
        scroll.setPreferredSize(new Dimension(250, 200));

        JButton add = new JButton(Model.messages.getString("linkAdd"));
        JButton cancel = new JButton(Model.messages.getString("cancel"));
        add.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Links are added before the dialog closes. Both buttons dispose the dialog, but
                // only this one changes the gallery.
                addSelectedLinks();
                dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancel);
        buttons.add(add);
        // Pressing Enter triggers Add.
        getRootPane().setDefaultButton(add);

        JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        content.add(scroll, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(panel);
        // This call must stay last: for a modal dialog it blocks, so any step placed after it
        // would run only once the dialog is closed.
        setVisible(true);
    }

    /** Ajoute les liens choisis à la galerie du panneau et rafraîchit sa liste */
    private void addSelectedLinks() {
        // With an empty selection nothing is added, but the panel's list is still reloaded below.
        for (Object link : linkList.getSelectedValuesList()) {
            panel.getGal().addLink((Link) link);
        }
        // The panel's list gets a fresh array of all the gallery's links, so the added links
        // appear wherever the gallery's own order puts them.
        panel.getLinkList().setListData(panel.getGal().getLinks().toArray());
    }
}
