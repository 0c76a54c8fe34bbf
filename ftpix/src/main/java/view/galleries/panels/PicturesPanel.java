/*
 * Moves posted pictures between two lists. The left list holds pictures from the caller's full
 * list that are neither deleted nor already in the gallery; the right list holds the gallery's own
 * pictures in order. updateLists rebuilds both after each add, each remove and each key released
 * in the search field, passing both through search, which keeps only pictures whose tags contain
 * every typed word. Selecting a row starts a background thread that shows a loading image, then
 * the downloaded thumbnail cropped to 112 pixels high. Move up and move down reorder the gallery
 * itself, mapping rows of the possibly filtered right list back to gallery positions.
 */
package view.galleries.panels;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import model.Model;
import model.PostedPicture;
import model.galleries.Gallery;

public class PicturesPanel extends JPanel {

	private Gallery gal;
	/**
	 * The caller's list of all posted pictures, read again on every updateLists call.
	 */
	private ArrayList<PostedPicture> list = new ArrayList<PostedPicture>();
	private JButton addPic;
	private JList galList;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JButton moveDown;
	private JButton moveUp;
	private JLabel pictureLabel;
	private JButton remPic;
	private JList saveList;
	private JTextField searchText;

	/** Creates new form PicturesPanel */
	public PicturesPanel(Gallery gal, ArrayList<PostedPicture> fullList) {
		this.gal = gal;
		initComponents();
		// Set after initComponents and before updateLists, which needs this list as well as both
		// JLists and the search field.
		this.list = fullList;
		// The transfer buttons start disabled; the selection listeners enable them once a row is
		// chosen.
		addPic.setEnabled(false);
		remPic.setEnabled(false);
		updateLists();
		addListeners();
	}

	
	/**
	 * Update the pictures lists
	 * */
	public void updateLists() {
		ArrayList<PostedPicture> tmpList = new ArrayList<PostedPicture>();
		ArrayList<PostedPicture> tmpGalList = new ArrayList<PostedPicture>();
		ArrayList<PostedPicture> toRemove = new ArrayList<PostedPicture>();
		// Pictures marked deleted never reach the left list.
		for (PostedPicture pic : list) {
			if (!pic.isDeleted()) {
				tmpList.add(pic);
			}
		}

		// Remove pictures that are already in the gallery
		for (PostedPicture pic : gal.getPictures()) {
			for (PostedPicture tmpPic : tmpList) {
				if (tmpPic.getUrl().equalsIgnoreCase(pic.getUrl())) {
					toRemove.add(tmpPic);
				}
			}
		}
		for (PostedPicture pic : toRemove) {
			tmpList.remove(pic);
		}

		// To search in the list
		tmpList = search(tmpList);
		// The gallery side is filtered too, so the right JList may show only a subset of
		// gal.getPictures(); the move handlers map rows back through indexOf for this reason.
		tmpGalList = search(gal.getPictures());
		saveList.setListData(tmpList.toArray());
		galList.setListData(tmpGalList.toArray());
	}

	/**
	 * Add listeners to components
	 * */
	public void addListeners() {

		saveList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				JList source = (JList) e.getSource();
				// The thumbnail follows whichever list changed last; when a selection is cleared,
				// the previous image stays shown.
				updatePictureThumb(source);
				if (source.getSelectedIndex() == -1) {
					addPic.setEnabled(false);
				} else {
					addPic.setEnabled(true);
				}
			}
		});

		saveList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click (click count above 1) adds every selected picture, the same as
				// the add button.
				if (e.getClickCount() > 1) {
					addToGal();
				}
			}
		});

		galList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					remFromGal();
				}
			}
		});

		galList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				JList source = (JList) e.getSource();
				updatePictureThumb(source);
				if (source.getSelectedIndex() == -1) {
					remPic.setEnabled(false);
					moveUp.setEnabled(false);
					moveDown.setEnabled(false);
				} else {
					remPic.setEnabled(true);
					moveUp.setEnabled(true);
					moveDown.setEnabled(true);
				}
			}
		});

		moveUp.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int index = galList.getSelectedIndex();
				PostedPicture pic = (PostedPicture) galList.getSelectedValue();
				if (index > 0)
					index--;
				// index is a row in the filtered JList, so the picture in the row above is looked
				// up in the gallery to get the real insertion position. Example: gallery
				// P0,P1,P2,P3, filter shows P1,P3, P3 selected at row 1: row 0 holds P1 at gallery
				// index 1, P3 is removed and reinserted at 1, giving P0,P3,P1,P2. At row 0 the row
				// maps to the picture itself, so nothing moves.
				index = gal.getPictures().indexOf(galList.getModel().getElementAt(index));
				gal.removePicture(pic);
				gal.addPicture(index, pic);
				galList.setListData(search(gal.getPictures()).toArray());
				galList.setSelectedValue(pic, true);
			}
		});

		moveDown.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int index = galList.getSelectedIndex();
				PostedPicture pic = (PostedPicture) galList.getSelectedValue();
				if (index != galList.getModel().getSize() - 1)
					index++;
				// The neighbour's gallery index is read before removal. Removing the selected
				// picture shifts the neighbour down one, so inserting at that index lands just
				// after it. Example: gallery P0,P1,P2 with P0 selected: row 1 holds P1 at index 1;
				// after removal P1 is at 0, and inserting at 1 gives P1,P0,P2. The last row maps
				// to its own picture, which then stays last.
				index = gal.getPictures().indexOf(galList.getModel().getElementAt(index));
				gal.removePicture(pic);
				gal.addPicture(index, pic);
				galList.setListData(search(gal.getPictures()).toArray());
				galList.setSelectedValue(pic, true);
			}
		});

		addPic.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addToGal();
			}
		});

		remPic.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				remFromGal();
			}
		});

		searchText.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				JTextField source = (JTextField) e.getSource();
				// Clears the placeholder word on focus so typing starts in an empty field; any
				// other text is kept.
				if (source.getText().equalsIgnoreCase(
						Model.messages.getString("search")))
					source.setText("");
			}

			public void focusLost(FocusEvent e) {
				JTextField source = (JTextField) e.getSource();
				// A blank field gets the placeholder back, which search treats as no filter.
				if (source.getText().trim().equalsIgnoreCase(""))
					source.setText(Model.messages.getString("search"));
				source.transferFocus();
			}
		});

		searchText.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				// Every key release, including arrows and modifier keys, rebuilds both lists with
				// the current filter.
				updateLists();
			}
		});
	}

	/**
	 * Update the picture thumbnail
	 * @param source JList
	 * */
	public void updatePictureThumb(JList source) {
		if (source.getSelectedIndex() != -1) {

			// Get pic from the selected JList
			PostedPicture selected = (PostedPicture) source.getSelectedValue();
			getThumb(selected);
		}
	}


	/**
	 * Download the thumbnail picture of the picture
	 * */
	public void getThumb(final PostedPicture picture) {

		// The download runs off the event thread. Each selection starts its own thread, so when
		// several overlap, the last to finish sets the icon. The label icon is set from this
		// worker thread.
		Thread getThumb = new Thread(new Runnable() {

			public void run() {
				try {
					Image image;
					ImageIcon icon;
					Toolkit toolkit = Toolkit.getDefaultToolkit();
					// The resource is looked up through the anonymous Runnable's class, using an
					// absolute classpath path.
					image = toolkit.getImage(this.getClass().getResource(
					"/images/load.gif"));
					icon = new ImageIcon(image);
					pictureLabel.setIcon(icon);

					// If downloadThumb throws IOException, the empty catch below leaves the
					// loading image shown.
					image = toolkit.getImage(picture.downloadThumb());
					icon = new ImageIcon(image);
					// Taller images are cropped to their top 112 rows at full width, the label's
					// preferred height; for example a 150x200 thumbnail becomes 150x112. Images
					// 112 pixels high or less are shown unchanged.
					if (icon.getIconHeight() > 112) {
						image = createImage(new FilteredImageSource(image.getSource(),
								new CropImageFilter(0, 0, icon.getIconWidth(), 112)));
						icon.setImage(image);
					}
					pictureLabel.setIcon(icon);
				} catch (IOException ex) {
				}
			}
		});

		getThumb.start(); // Start the thread
	}
	
	/**
	 * Add the selected pictures in the gallery
	 * */
	public void addToGal() {
		if (saveList.getSelectedIndices().length > 0) {
			// Pictures are added in selection order. The last one is reselected on the right after
			// the rebuild when it passes the search filter, which fires that list's listener and
			// enables remove and move.
			Object tmpList[] = saveList.getSelectedValues();
			PostedPicture lastPict = null;
			for (Object pict : tmpList) {
				gal.addPicture((PostedPicture) pict);
				lastPict = (PostedPicture) pict;
			}
			updateLists();
			galList.setSelectedValue(lastPict, true);
		}
	}

	/**
	 * Remove the selected pictures from the gallery
	 * */
	public void remFromGal() {
		if (galList.getSelectedIndices().length > 0) {
			Object tmpList[] = galList.getSelectedValues();
			PostedPicture lastPict = null;
			for (Object pict : tmpList) {
				gal.removePicture((PostedPicture) pict);
				lastPict = (PostedPicture) pict;
			}
			updateLists();
			// The last removed picture shows up on the left again unless it is deleted or filtered
			// out, and is selected there.
			saveList.setSelectedValue(lastPict, true);
		}
	}

	/**
	 * Search pictures by tags
	 * */
	public ArrayList<PostedPicture> search(ArrayList<PostedPicture> source) {
		String text = searchText.getText().trim();
		// Blank text or the placeholder means no filtering, and the given list itself is returned
		// rather than a new one.
		if (text.equals("") || text.equals(Model.messages.getString("search")))
			return source;
		ArrayList<PostedPicture> res = new ArrayList<PostedPicture>();
		// Words are split on single spaces, so two spaces in a row yield an empty word.
		String rech[] = text.split(" "); // Tous les mots clefs recherches
		// A picture is kept only if its tags contain every word. Each matching word adds it once,
		// and the first missing word removes it again and stops the loop by pushing i past the
		// end. Example: for words "sea sun" with tags holding only "sea", sea adds the picture and
		// sun removes it. Pictures with null tags never match.
		for ( PostedPicture pic : source) {
			for (int i = 0; i < rech.length; i++) {
				if (pic.getTags() != null
						&& pic.getTags().contains(rech[i])) {
					if (!res.contains(pic))
						res.add(pic);
				} else {
					if (res.contains(pic)) {
						res.remove(pic);
					}
					i = rech.length; // Termine la recherche si il y a un tag
					// non trouve
				}
			}
		}
		return res;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		jScrollPane1 = new JScrollPane();
		saveList = new JList();
		jScrollPane2 = new JScrollPane();
		galList = new JList();
		pictureLabel = new JLabel();
		addPic = new JButton();
		remPic = new JButton();
		moveUp = new JButton();
		moveDown = new JButton();
		searchText = new JTextField();

		setBackground(new java.awt.Color(238, 238, 238));

		jScrollPane1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

		saveList.setModel(new AbstractListModel() {
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		jScrollPane1.setViewportView(saveList);

		jScrollPane2.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

		galList.setModel(new AbstractListModel() {
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		jScrollPane2.setViewportView(galList);

		pictureLabel.setBackground(new java.awt.Color(100, 100, 100));
		pictureLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// The 150x112 size matches the 112-pixel crop height used in getThumb.
		pictureLabel.setMinimumSize(new java.awt.Dimension(150, 112));
		pictureLabel.setOpaque(true);
		pictureLabel.setPreferredSize(new java.awt.Dimension(150, 112));

		addPic.setText(Model.messages.getString("galAddPic") + " >>");

		remPic.setText("<< " + Model.messages.getString("galRemPic"));

		moveUp.setText(Model.messages.getString("moveUp"));
		moveUp.setEnabled(false);

		moveDown.setText(Model.messages.getString("moveDown"));
		moveDown.setEnabled(false);

		searchText.setFont(new java.awt.Font("Lucida Grande", 0, 12));
		// The field starts with the localized placeholder word, which both the focus listener and
		// search recognize.
		searchText.setText(Model.messages.getString("search"));
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);

		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(addPic)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 408, Short.MAX_VALUE)
						.addComponent(remPic))
						.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
								.addGap(11, 11, 11)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
												.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
														.addComponent(pictureLabel, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 274, Short.MAX_VALUE)
														.addComponent(moveUp)
														.addComponent(moveDown))
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 189, GroupLayout.PREFERRED_SIZE))
														.addComponent(searchText, GroupLayout.PREFERRED_SIZE, 255, GroupLayout.PREFERRED_SIZE))
														.addGap(9, 9, 9))
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(searchText, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
										.addComponent(pictureLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(moveUp)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(moveDown))
										.addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(addPic)
												.addComponent(remPic)))
		);
	}

}
