package view.tools.jpanels;

/**
 * Vitre de la fenêtre des préférences : pendant le changement de panneau,
 * fadeOut() recouvre la fenêtre du gris de fond et fadeIn() la découvre.
 * Transparente au repos, elle n'écoute pas la souris et laisse passer les clics.
 */
public class PreferenceGlassPanel extends FadePanel {
}
