/*
 * Modal font picker with family, style and size lists, where every selection change rebuilds the
 * current font and the preview. OK copies the current font into selectedFont and closes; Cancel or
 * closing the window keeps the font passed in, which may be null. The constructor does not show
 * the dialog. The caller shows it, which blocks because it is modal, and then reads
 * getSelectedFont.
 */
package view.tools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import model.Model;

/**
 * Boîte de dialogue modale de choix d'une police : famille, style et taille
 */
public class FontChooser extends JDialog {

    /**
     * The values are boxed so that setSelectedValue can match them, through equals, against the
     * autoboxed result of getStyle(). Values 0 to 3 are Font style bits.
     */
    private static final Integer[] STYLES = {Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC};
    /**
     * A size that is not listed, such as 13, matches no row. The selection then stays empty, and
     * updateFont keeps the current size.
     */
    private static final Integer[] SIZES = {8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 32, 36, 48, 60, 72};
    /**
     * The family names are those of the fonts installed when the dialog is created.
     */
    private JList family = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    private JList style = new JList(STYLES);
    private JList size = new JList(SIZES);
    private JLabel preview = new JLabel("AaBbYyZz 0123", SwingConstants.CENTER);
    /* police en cours de choix */
    private Font current;
    /* police rendue : l'initiale tant que l'utilisateur n'a pas validé */
    private Font selectedFont;

    public FontChooser(Frame owner, Font font) {
        super(owner, Model.messages.getString("selectFont"), true);
        selectedFont = font;
        // With a null font, the fallback is Dialog plain 12, so current is never null. The
        // renderer and updateFont both depend on that.
        current = font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);

        /* chaque style est affiché dans la famille choisie */
        style.setCellRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Every row shows the family name and the rows differ only in style, so the user
                // sees the chosen family in each style.
                setText(current.getFamily());
                setFont(new Font(current.getFamily(), (Integer) value, 13));
                return this;
            }
        });
        ListSelectionListener listener = new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                updateFont();
            }
        };
        JPanel lists = new JPanel(new GridLayout(1, 3, 5, 0));
        for (JList list : new JList[]{family, style, size}) {
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.setVisibleRowCount(8);
            list.addListSelectionListener(listener);
            lists.add(new JScrollPane(list));
        }
        // Each of these calls fires the listener and runs updateFont. Lists not yet selected fall
        // back to the current font's values, so nothing is lost midway. A family that is not
        // installed leaves its selection empty.
        family.setSelectedValue(current.getFamily(), true);
        style.setSelectedValue(current.getStyle(), true);
        size.setSelectedValue(current.getSize(), true);

        preview.setPreferredSize(new Dimension(300, 80));
        preview.setBorder(BorderFactory.createEtchedBorder());

        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        JButton cancel = new JButton(Model.messages.getString("cancel"));
        ok.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selectedFont = current;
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
        buttons.add(ok);
        getRootPane().setDefaultButton(ok);

        JPanel bottom = new JPanel(new BorderLayout(0, 5));
        bottom.add(preview, BorderLayout.CENTER);
        bottom.add(buttons, BorderLayout.SOUTH);
        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        content.add(lists, BorderLayout.CENTER);
        content.add(bottom, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // This covers the case where none of the setSelectedValue calls matched, so the preview
        // still gets the font.
        updateFont();
        pack();
    }

    /** Construit la police à partir des listes et met à jour l'aperçu */
    private void updateFont() {
        // An empty selection in any list falls back to the previous current font's value.
        String f = family.isSelectionEmpty() ? current.getFamily() : (String) family.getSelectedValue();
        int st = style.isSelectionEmpty() ? current.getStyle() : (Integer) style.getSelectedValue();
        int sz = size.isSelectionEmpty() ? current.getSize() : (Integer) size.getSelectedValue();
        current = new Font(f, st, sz);
        preview.setFont(current);
        // A repaint is needed so the style rows redraw in the newly chosen family.
        style.repaint();
    }

    /** Getter pour la police choisie (l'initiale si annulé) */
    public Font getSelectedFont() {
        // This returns null if the dialog was given a null font and OK was never clicked.
        return selectedFont;
    }
}
