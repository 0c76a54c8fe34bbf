package view.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * FlowLayout qui répartit ses composants en lignes à la largeur du JScrollPane
 * (ou du parent) qui le contient : la hauteur préférée suit le nombre de lignes.
 */
public class ModifiedFlowLayout extends FlowLayout {

    /* JScrollPane dont on suit les changements de taille */
    private JScrollPane scroll;

    public ModifiedFlowLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        return computeSize(target, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        return computeSize(target, true);
    }

    /**
     * Calcule la taille en découpant les lignes comme FlowLayout.layoutContainer
     * @param target conteneur
     * @param minimum true pour la taille minimale des composants, false pour la préférée
     */
    private Dimension computeSize(final Container target, boolean minimum) {
        // The tree lock keeps the component list and sizes consistent while rows are counted.
        synchronized (target.getTreeLock()) {
            int hgap = getHgap();
            int vgap = getVgap();
            Insets insets = target.getInsets();
            /* largeur du JScrollPane moins sa barre verticale : elle est déjà à jour quand il
               demande la taille préférée, contrairement à celle du viewport */
            JScrollPane ancestor = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
            // The listener is added once for each new ancestor, not on every layout pass.
            if (ancestor != null && ancestor != scroll) {
                scroll = ancestor;
                /* la taille préférée du panneau est gardée en cache : on la fait recalculer
                   quand le JScrollPane change de taille */
                scroll.addComponentListener(new ComponentAdapter() {

                    @Override
                    public void componentResized(ComponentEvent e) {
                        // Invalidating the target drops its cached preferred size. Validating the
                        // scroll pane then lays it out at the new width.
                        target.invalidate();
                        scroll.validate();
                    }
                });
            }
            int available;
            if (ancestor != null) {
                Insets si = ancestor.getInsets();
                available = ancestor.getWidth() - si.left - si.right - ancestor.getVerticalScrollBar().getPreferredSize().width;
            } else {
                // Without a scroll pane, the parent's width is used, or the container's own width
                // when it has no parent.
                available = target.getParent() != null ? target.getParent().getWidth() : target.getWidth();
            }
            // A width of 0 or less, before the first layout, means no wrapping: everything goes on
            // one row. Example: width 500, hgap 5, zero insets gives maxRow 490.
            int maxRow = available > 0 ? available - insets.left - insets.right - 2 * hgap : Integer.MAX_VALUE;
            int rowWidth = 0;
            int rowHeight = 0;
            int width = 0;
            int height = insets.top + insets.bottom + vgap;
            for (Component c : target.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
                // With maxRow 490 and 150-wide thumbs, rows reach 150, 305 and 460. The fourth
                // thumb would make 615, so it starts a new row.
                if (rowWidth > 0 && rowWidth + d.width > maxRow) {
                    height += rowHeight + vgap;
                    rowWidth = 0;
                    rowHeight = 0;
                }
                rowWidth = rowWidth == 0 ? d.width : rowWidth + hgap + d.width;
                rowHeight = Math.max(rowHeight, d.height);
                /* une ligne ne dépasse la largeur disponible que si un composant seul est plus large */
                width = Math.max(width, Math.min(rowWidth, Math.max(maxRow, d.width)));
            }
            // Height starts with the insets plus one vgap and gains rowHeight + vgap per row.
            // Example: two rows of 112 with vgap 5 give 5 + 117 + 117 = 239.
            height += rowHeight + vgap;
            // Adds back the insets and gaps that were removed from maxRow.
            return new Dimension(width + insets.left + insets.right + 2 * hgap, height);
        }
    }
}
