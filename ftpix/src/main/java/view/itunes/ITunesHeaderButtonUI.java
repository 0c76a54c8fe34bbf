/*
 * Paints flat header buttons in bold 11-point white text with a one-pixel black shadow above it.
 * While a button is selected or held down, it gets a dark gradient with inner shadow lines. On
 * rollover it gets a faint white wash, and a dark separator is always drawn on the right edge.
 * installDefaults sets the font and colour that paint later reads, and getPreferredSize sizes each
 * button from its text.
 */
package view.itunes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Rendu des boutons de l'en-tête iTunes : texte blanc ombré, fond enfoncé
 * sombre quand le bouton est sélectionné (onglet courant) ou pressé
 */
public class ITunesHeaderButtonUI extends BasicButtonUI {

    /**
     * The height is fixed; only the width follows the text.
     */
    private static final int HEIGHT = 26;
    private static final int PADDING = 12;
    private static final Color TOP_SELECTED = new Color(0x141414);
    private static final Color BOTTOM_SELECTED = new Color(0x1e1e1e);

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        b.setOpaque(false);
        b.setFocusPainted(false);
        b.setRolloverEnabled(true);
        b.setForeground(Color.WHITE);
        b.setFont(b.getFont().deriveFont(Font.BOLD, 11f));
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        AbstractButton b = (AbstractButton) c;
        // For example, text 40 px wide gives a size of 40 + 2 * 12 = 64 by 26.
        return new Dimension(b.getFontMetrics(b.getFont()).stringWidth(b.getText()) + 2 * PADDING, HEIGHT);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        // Drawing happens on a copy, so the paint, colour and hints set here do not leak into the
        // caller's Graphics. The copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        int w = c.getWidth();
        int h = c.getHeight();
        // Armed and pressed together means the mouse is held down while still over the button.
        // Dragging off it drops the pressed look unless the button is selected.
        if (model.isSelected() || (model.isArmed() && model.isPressed())) {
            g2.setPaint(new GradientPaint(0, 0, TOP_SELECTED, 0, h, BOTTOM_SELECTED));
            g2.fillRect(0, 0, w, h);
            /* ombres intérieures : le bouton paraît enfoncé */
            g2.setColor(new Color(0, 0, 0, 140));
            g2.drawLine(0, 0, w - 1, 0);
            g2.drawLine(0, 0, 0, h - 1);
            g2.drawLine(w - 1, 0, w - 1, h - 1);
            g2.setColor(new Color(0, 0, 0, 60));
            g2.drawLine(1, 1, w - 2, 1);
        } else if (model.isRollover() && b.isEnabled()) {
            g2.setColor(new Color(255, 255, 255, 25));
            g2.fillRect(0, 0, w, h);
        }
        /* séparateur à droite */
        g2.setColor(new Color(20, 20, 20));
        // The separator is drawn in every state, on top of the selected state's right shadow line.
        g2.drawLine(w - 1, 0, w - 1, h - 1);

        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(b.getFont());
        FontMetrics fm = g2.getFontMetrics();
        int x = (w - fm.stringWidth(b.getText())) / 2;
        // This centres the text box vertically, then moves down by the ascent to reach the
        // baseline.
        int y = (h - fm.getHeight()) / 2 + fm.getAscent();
        g2.setColor(Color.BLACK);
        // The black shadow copy sits one pixel above the main text.
        g2.drawString(b.getText(), x, y - 1);
        // A disabled button uses a fixed grey instead of its foreground colour.
        g2.setColor(b.isEnabled() ? b.getForeground() : new Color(130, 130, 130));
        g2.drawString(b.getText(), x, y);
        g2.dispose();
    }
}
