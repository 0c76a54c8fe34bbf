package model.galleries.links;

/**
 * Lien affiché dans une galerie (nom et URL), enregistré avec la galerie par XMLEncoder
 */
public class Link {

    private String name;
    private String url;

    /**
     * XMLEncoder needs this public no-argument constructor and the getter/setter pairs to save and
     * restore links.
     */
    public Link() {
    }

    public Link(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /** Getter pour le nom affiché */
    public String getName() {
        return name;
    }

    /** Setter pour le nom affiché */
    public void setName(String name) {
        this.name = name;
    }

    /** Getter pour l'URL */
    public String getUrl() {
        return url;
    }

    /** Setter pour l'URL */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Pour l'affichage du lien dans une JList
     */
    @Override
    public String toString() {
        // A null name shows as an empty cell in a JList.
        return name;
    }
}
