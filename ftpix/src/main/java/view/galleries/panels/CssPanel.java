/*
 * Lets the user edit a gallery's CSS text in an editor pane and keeps the Gallery in step with it.
 * The constructor fills the editor from gal.getCss() during initComponents. addListeners then
 * copies the editor text into the gallery whenever the editor loses focus. The restore button,
 * after a yes/no confirmation, replaces the text with Gallery.defaultCss. Typed edits reach the
 * gallery only on focus loss or restore, so text typed while the editor still has focus is not yet
 * stored.
 */
package view.galleries.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import model.Model;
import model.galleries.Gallery;

public class CssPanel extends JPanel {

	private Gallery gal;
	private JButton buttonRestoreDefault;
	private JEditorPane css;
	private JScrollPane jScrollPane1;

	/** Creates new form CssPanel */
	public CssPanel(Gallery gal) {
		// Assigned before initComponents, which reads gal.getCss() to fill the editor; reversing
		// the order would call getCss on a null field.
		this.gal = gal;
		initComponents();
		addListeners();
	}

	/**
	 * Restore the default css in the input
	 * */
	public void restoreCss() {
		// Only a YES answer changes anything; NO or closing the dialog leaves both the editor and
		// the gallery as they were.
		if (JOptionPane.showConfirmDialog(this, Model.messages.getString("galRestoreDefault") + " ?", "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			css.setText(Gallery.defaultCss);
			// Stored at once because setText does not move focus, so the focus listener would not
			// save the restored text.
			gal.setCss(css.getText());
		}
	}

	/**
	 * Add listener on components
	 * */
	public void addListeners() {
		css.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Copies the whole editor text, replacing whatever CSS the gallery held before.
				gal.setCss(css.getText());
			}
		});
		buttonRestoreDefault.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				restoreCss();
			}
		});
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		jScrollPane1 = new JScrollPane();
		css = new JEditorPane();
		buttonRestoreDefault = new JButton();

		jScrollPane1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

		css.setBorder(null);
		css.setText(gal.getCss());
		jScrollPane1.setViewportView(css);

		buttonRestoreDefault.setText(Model.messages.getString("galRestoreDefault"));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
								.addComponent(buttonRestoreDefault))
								.addContainerGap())
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(buttonRestoreDefault)
						.addContainerGap())
		);
	}

}
