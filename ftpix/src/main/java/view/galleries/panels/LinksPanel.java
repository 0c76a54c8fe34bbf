/*
 * Edits the ordered link list of one gallery: adding a typed name and URL, adding a link to
 * another gallery, deleting links and moving them. Each action changes the Gallery first and then
 * refills the JList from gal.getLinks(), so after each action the list shows the gallery's current
 * order. Reselecting the affected link keeps it highlighted. otherGalsLinks is built from
 * Model.galleries at construction, to decide whether the gallery-link button is enabled, and again
 * just before the link-to-gallery dialog opens. Delete and move buttons start disabled and then
 * follow the list's selection.
 */
package view.galleries.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import model.Model;
import model.galleries.Gallery;
import model.galleries.links.Link;

public class LinksPanel extends JPanel {

	private Gallery gal;
	/**
	 * Links of the other galleries that are not marked deleted; getGalleriesLink replaces this
	 * with a new list, so a reference to an older list does not see later refreshes.
	 */
	private ArrayList<Link> otherGalsLinks = new ArrayList<Link>();
	private JButton addGalleryLink;
	private JButton addLink;
	private JButton deleteLink;
	private JScrollPane jScrollPane1;
	private JList linkList;
	private JButton moveDown;
	private JButton moveUp;


	/** Creates new form LinksPanel */
	public LinksPanel(Gallery gal) {
		this.gal = gal;
		initComponents();
		// toArray hands the JList a snapshot, so later gallery changes appear only after another
		// setListData call.
		linkList.setListData(this.gal.getLinks().toArray());
		deleteLink.setEnabled(false);
		moveUp.setEnabled(false);
		moveDown.setEnabled(false);
		getGalleriesLink();
		// With no other usable gallery the button is disabled, and nothing in this class enables
		// it again.
		if (otherGalsLinks.size() < 1) addGalleryLink.setEnabled(false);
		actionListeners();
	}

	/**
	 * Get the links of galleries and store them in otherGalsLinks
	 * */
	public void getGalleriesLink() {
		// Starts from an empty list on each call, so repeated calls do not pile up duplicates;
		// this gallery itself is excluded by equals.
		otherGalsLinks = new ArrayList<Link>();
		for (Gallery gallery : Model.galleries) {
			if (!gallery.equals(gal) && !gallery.isDeleted()) {
				otherGalsLinks.add(gallery.getLink());
			}
		}
	}

	/**
	 * Add listeners on components
	 * */
	public void actionListeners() {
		addLink.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Cancelling either input dialog returns null and aborts without changes; an empty
				// string is still accepted as a name or URL.
				String name = JOptionPane.showInputDialog(getParent(), Model.messages.getString("linkNameToDisplay"));
				if (name != null) {
					String url = JOptionPane.showInputDialog(getParent(), Model.messages.getString("linkUrl"));
					if (url != null) {
						Link link = new Link(name, url);
						gal.addLink(link);
						linkList.setListData(gal.getLinks().toArray());
						// Selecting the new link fires the selection listener, which enables the
						// delete and move buttons.
						linkList.setSelectedValue(link, true);
					}
				}
			}
		});

		addGalleryLink.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Rebuilt right before the dialog opens, so galleries created or deleted since
				// construction are taken into account.
				getGalleriesLink();
				new LinkToGalleryDialog(null, true, otherGalsLinks, getItSelf());
			}
		});

		deleteLink.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Only the first selected link is removed when several are selected, because
				// getSelectedValue returns just one.
				Link link = (Link)linkList.getSelectedValue();
				gal.removeLink(link);
				linkList.setListData(gal.getLinks().toArray());
			}
		});

		moveUp.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The JList mirrors gal.getLinks() one to one, so the row index is also the
				// gallery position. Example: for A,B,C with B selected, index 1 becomes 0, B is
				// removed and reinserted at 0, giving B,A,C. At the top row the index stays 0 and
				// the link goes back where it was.
				int index = linkList.getSelectedIndex();
				Link link = (Link)linkList.getSelectedValue();
				if (index > 0) index--;
				gal.removeLink(link);
				gal.addLink(index, link);
				linkList.setListData(gal.getLinks().toArray());
				linkList.setSelectedValue(link, true);
			}
		});

		moveDown.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int index = linkList.getSelectedIndex();
				Link link = (Link)linkList.getSelectedValue();
				// Example: for A,B,C with B selected, index 1 becomes 2; after B is removed, A,C
				// has size 2, so inserting at 2 appends and gives A,C,B. The last link keeps its
				// index and stays in place.
				if (index != gal.getLinks().size() - 1) {
					index++;
				}
				gal.removeLink(link);
				gal.addLink(index, link);
				linkList.setListData(gal.getLinks().toArray());
				linkList.setSelectedValue(link, true);
			}
		});

		linkList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// -1 means nothing is selected, for instance after setListData or a delete cleared
				// the selection.
				if (linkList.getSelectedIndex() == -1) {
					deleteLink.setEnabled(false);
					moveUp.setEnabled(false);
					moveDown.setEnabled(false);
				} else {
					deleteLink.setEnabled(true);
					moveUp.setEnabled(true);
					moveDown.setEnabled(true);
				}
			}
		});

	}

	/**
	 * @return the gallery
	 */
	public Gallery getGal() {
		return gal;
	}
	/**
	 * @param gal the gallery to set
	 */
	public void setGal(Gallery gal) {
		this.gal = gal;
	}

	/**
	 * @return the linkList
	 */
	public JList getLinkList() {
		return linkList;
	}

	/**
	 * @param linkList the linkList to set
	 */
	public void setLinkList(JList linkList) {
		this.linkList = linkList;
	}

	/**
	 * @return the linksPanel
	 */
	public LinksPanel getItSelf() {
		// Lets the anonymous listeners pass the panel on, since this inside them refers to the
		// listener object.
		return this;
	}


	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		jScrollPane1 = new JScrollPane();
		linkList = new JList();
		addLink = new JButton();
		deleteLink = new JButton();
		moveDown = new JButton();
		moveUp = new JButton();
		addGalleryLink = new JButton();

		jScrollPane1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

		jScrollPane1.setViewportView(linkList);

		addLink.setText(Model.messages.getString("linkAdd"));

		deleteLink.setText(Model.messages.getString("linkDelete"));

		moveDown.setText(Model.messages.getString("moveDown"));

		moveUp.setText(Model.messages.getString("moveUp"));

		addGalleryLink.setText(Model.messages.getString("linkAddFromGallery"));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
								.addComponent(deleteLink, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(moveUp, javax.swing.GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)
								.addComponent(moveDown, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(addGalleryLink, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(addLink, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
								.addGroup(layout.createSequentialGroup()
										.addComponent(addLink)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(addGalleryLink)
										.addGap(31, 31, 31)
										.addComponent(deleteLink)
										.addGap(41, 41, 41)
										.addComponent(moveUp)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(moveDown)))
										.addContainerGap())
		);
	}

}
