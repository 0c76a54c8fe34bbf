package view.tools;

import com.sun.awt.AWTUtilities;

import java.awt.Insets;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JTextField;

import model.Model;

/**
 * Outils communs aux fenêtres de l'interface
 */
public class InterfaceTools {

    /**
     * Fait apparaître progressivement la fenêtre (opacité de 0 à 1), bloquant
     * @param window fenêtre à afficher
     */
    public static void fadeOut(Window window) {
        // Starts fully transparent, so the window never flashes opaque when made visible.
        AWTUtilities.setWindowOpacity(window, 0f);
        window.setVisible(true);
        try {
            // About nine steps of 25 ms, about 225 ms in all, slept on the calling thread.
            for (float i = 0.1f; i < 1f; i += 0.1f) {
                AWTUtilities.setWindowOpacity(window, i);
                Thread.sleep(25);
            }
        } catch (InterruptedException ex) {
            // An interrupt ends the fade early. The opacity set after the loop still applies.
            Logger.getLogger(InterfaceTools.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Forces exactly 1, whatever float rounding left the last step at.
        AWTUtilities.setWindowOpacity(window, 1f);
    }

    /**
     * Fait disparaître progressivement la fenêtre (opacité de 1 à 0) puis la cache, bloquant
     * @param window fenêtre à cacher
     */
    public static void fadeIn(Window window) {
        try {
            for (float i = 0.9f; i > 0f; i -= 0.1f) {
                AWTUtilities.setWindowOpacity(window, i);
                Thread.sleep(25);
            }
        } catch (InterruptedException ex) {
            Logger.getLogger(InterfaceTools.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Forces 0 before hiding, even after an interrupted fade.
        AWTUtilities.setWindowOpacity(window, 0f);
        window.setVisible(false);
    }

    /**
     * Donne les bordures d'une fenêtre décorée
     * @return les marges de décoration d'une JFrame
     */
    public static Insets frameInsets() {
        // pack() makes the throwaway frame displayable, so its insets include the platform
        // decorations. dispose() then releases it.
        JFrame frame = new JFrame();
        frame.pack();
        Insets insets = frame.getInsets();
        frame.dispose();
        return insets;
    }

    /**
     * Relie un champ à une préférence entière : le champ montre la valeur
     * enregistrée, l'enregistre pendant sa saisie si c'est un nombre, remet le
     * dernier nombre sinon, et remet la valeur enregistrée quand il perd le focus
     * @param field champ de saisie
     * @param key clé de la préférence
     * @param def valeur par défaut
     */
    public static void bindIntPreference(final JTextField field, final String key, final int def) {
        field.setText(String.valueOf(Model.prefs.getInt(key, def)));
        field.addKeyListener(new KeyAdapter() {

            private String oldText = field.getText();

            public void keyReleased(KeyEvent e) {
                String text = field.getText().trim();
                // At most 9 digits fits in an int (999,999,999 is below 2,147,483,647), so
                // parseInt cannot throw. Signs and decimals are rejected.
                if (text.matches("\\d{1,9}")) {
                    Model.prefs.putInt(key, Integer.parseInt(text));
                    oldText = text;
                } else if (!text.equals("")) {
                    field.setText(oldText);
                }
            }
        });
        field.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                // Restores the stored value on focus loss, which also replaces text left empty.
                field.setText(String.valueOf(Model.prefs.getInt(key, def)));
            }
        });
    }
}
