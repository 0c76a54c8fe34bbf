package model.tools;

/**
 * Pourcentage (0 à 100) d'un téléchargement, partagé entre le thread qui
 * télécharge et ceux qui affichent la progression
 */
public class DoubleLoading {

    /**
     * Pourcentage téléchargé
     */
    private volatile double value;

    public DoubleLoading(double value) {
        this.value = value;
    }

    /** Getter pour le pourcentage téléchargé */
    public double getValue() {
        return value;
    }

    /** Setter pour le pourcentage téléchargé */
    public void setValue(double value) {
        // volatile makes a write by the downloading thread visible to readers without locking. The
        // value is not checked against 0 to 100.
        this.value = value;
    }
}
