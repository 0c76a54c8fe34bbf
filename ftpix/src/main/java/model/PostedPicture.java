package model;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import model.tools.DoubleLoading;
import model.tools.Tools;

/**
 * Classe contenant les informations d'une photo
 *
 */
public class PostedPicture implements Comparable<PostedPicture> {

    /**
     * Nom de la photo
     */
    private String name;
    /**
     * URL de la photo
     */
    private String url;
    /**
     * Définit s'il y a une miniature à 600 pixels
     */
    private boolean thumb600 = false;
    /**
     * Définit s'il y a une miniature à 150 pixels
     */
    private boolean thumb150 = false;
    /**
     * Définit s'il y a une miniature custom
     */
    private boolean custom = false;
    /**
     * Taille de la miniature custom (si il y en a une)
     */
    private int customSize = 600;
    /**
     * Tags associés à la photo
     */
    private String tags = "";
    /**
     * Définit si la photo a été supprimé de la galerie
     */
    private boolean deleted = false;
    /**
     * Date d'ajout de la photo
     */
    private Date date = null;
    /**
     * Date de dernière édition de la photo
     */
    private Date lastEdit = null;

    /**
     * Both constructors give lastEdit the same Date object as date, so a new picture counts as
     * never edited.
     */
    public PostedPicture() {
        date = new Date();
        lastEdit = date;
    }

    /**
     * custom stays false and customSize stays at its default of 600; only the 600 and 150
     * thumbnail flags are set here.
     */
    public PostedPicture(String name, String url, boolean thumb600, boolean thumb150, String tags) {
        this.name = name;
        this.url = url;
        this.thumb600 = thumb600;
        this.thumb150 = thumb150;
        this.tags = tags;
        date = new Date();
        lastEdit = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public boolean isThumb150() {
        return thumb150;
    }

    public void setThumb150(boolean thumb150) {
        this.thumb150 = thumb150;
    }

    public boolean isThumb600() {
        return thumb600;
    }

    public void setThumb600(boolean thumb600) {
        this.thumb600 = thumb600;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public int getCustomSize() {
        return customSize;
    }

    public void setCustomSize(int customSize) {
        this.customSize = customSize;
    }

    /**
     * Getter pour l'URL de la miniature à 150
     * @return URL de la miniature à 150
     */
    public String getThumb150() {
        String res = "";
        if (isThumb150()) {
            String[] url150 = url.split("\\.");
            url150[url150.length - 2] = url150[url150.length - 2] + "_s";

            for (Integer i = 0; i < url150.length - 1; i++) {
                res += url150[i] + ".";
            }
            res += url150[url150.length - 1];
        } else {
            // With no 150 thumbnail the full-size URL is returned, so links built from this getter
            // still point to an image.
            res = getUrl();
        }
        return res;
    }

    /**
     * Getter pour l'URL de la miniature à 600
     * @return URL de la miniature à 600
     */
    public String getThumb600() {
        String res = "";
        if (isThumb600()) {
            String[] url600 = url.split("\\.");
            // Same scheme with "_m": "p.jpg" becomes "p_m.jpg".
            url600[url600.length - 2] = url600[url600.length - 2] + "_m";

            for (Integer i = 0; i < url600.length - 1; i++) {
                res += url600[i] + ".";
            }
            res += url600[url600.length - 1];
        } else {
            res = getUrl();
        }
        return res;
    }
    
    /**
     * Getter pour l'URL de la miniature custom
     * @return URL de la miniature
     */
    public String getThumbCustom() {
        String res = "";
        if (isCustom()) {
            String[] urlCustom = url.split("\\.");
            // Same scheme with "_c". customSize is not part of the name, so a picture has one
            // custom thumbnail URL whatever its size.
            urlCustom[urlCustom.length - 2] = urlCustom[urlCustom.length - 2] + "_c";

            for (Integer i = 0; i < urlCustom.length - 1; i++) {
                res += urlCustom[i] + ".";
            }
            res += urlCustom[urlCustom.length - 1];
        } else {
            res = getUrl();
        }
        return res;
    }

    /**
     * Télécharge la miniature 150 et retourne l'endroit où elle est téléchargé
     * @return endroit où se trouve le fichier téléchargé
     * @throws IOException
     */
    public String downloadThumb() throws IOException {
        String UrlThumb;

        // With no 150 thumbnail the full image is downloaded under its own name, which is the same
        // cache file that downloadThumbFull uses.
        if (isThumb150()) {
            UrlThumb = getThumb150();
        } else {
            UrlThumb = getUrl();
        }

        // The cache file is named after the last path segment only, so two URLs ending with the
        // same file name share one cache entry.
        String[] split = UrlThumb.split("/");
        String fileName = split[split.length - 1];

        String thumbDir = Model.cache + "/" + fileName;

        File thumb = new File(thumbDir);

        // A file already in the cache is returned as is, with no new download.
        if (!thumb.exists()) {
            Tools.downloadUrlFile(UrlThumb, thumbDir);
        }

        return thumbDir;
    }

    /**
     * Télécharge la miniature à 600 et retourne l'endroit où elle est téléchargé
     * @return endroit où se trouve le fichier téléchargé
     * @throws IOException
     */
    public String downloadThumb600() throws IOException {
        String UrlThumb;

        if (isThumb600()) {
            UrlThumb = getThumb600();
        } else {
            UrlThumb = getUrl();
        }

        String[] split = UrlThumb.split("/");
        String fileName = split[split.length - 1];

        String thumbDir = Model.cache + "/" + fileName;

        File thumb = new File(thumbDir);

        if (!thumb.exists()) {
            Tools.downloadUrlFile(UrlThumb, thumbDir);
        }

        return thumbDir;
    }

    /**
     * Télécharge la photo en taille réelle et retourne l'endroit où elle est téléchargé
     * @return endroit où se trouve le fichier téléchargé
     * @throws IOException
     */
    public String downloadThumbFull() throws IOException {
        // The full-size image shares the cache directory with the thumbnails; their names differ
        // only by the suffix added by the thumbnail getters.
        String UrlThumb = getUrl();

        String[] split = UrlThumb.split("/");
        String fileName = split[split.length - 1];

        String thumbDir = Model.cache + "/" + fileName;

        File thumb = new File(thumbDir);

        if (!thumb.exists()) {
            Tools.downloadUrlFile(UrlThumb, thumbDir);
        }

        return thumbDir;
    }

    /**
     * Télécharge la photo en taille réelle et retourne l'endroit où elle est téléchargé.
     * Avec afficahge de progression du téléchargement
     * @param percent
     * @return endroit où se trouve le fichier téléchargé
     * @throws IOException
     */
    public String downloadThumbFull(DoubleLoading percent) throws IOException {
        String UrlThumb = getUrl();

        String[] split = UrlThumb.split("/");
        String fileName = split[split.length - 1];

        String thumbDir = Model.cache + "/" + fileName;

        File thumb = new File(thumbDir);

        // percent is updated only when a download takes place; a cached file is returned at once
        // with no progress update.
        if (!thumb.exists()) {
            Tools.downloadUrlFile(UrlThumb, thumbDir, percent);
        }

        return thumbDir;
    }

    /**
     * Getter pour le lien de la miniature à 150 lisible sur un forum
     * @return lien de la miniature à 150 lisible sur un forum
     */
    public String getForum150() {
        // The outer link always targets the full image; the inner image is the thumbnail, or the
        // full image when there is none.
        String res = "[url=" + getUrl() + "][img]" + getThumb150() + "[/img][/url]";
        return res;
    }

    /**
     * Getter pour le lien de la miniature à 600 lisible sur un forum
     * @return lien de la miniature à 600 lisible sur un forum
     */
    public String getForum600() {
        String res = "[url=" + getUrl() + "][img]" + getThumb600() + "[/img][/url]";
        return res;
    }

    /**
     * Getter pour le lien de la miniature custom lisible sur un forum
     * @return lien de la miniature lisible sur un forum
     */
    public String getForumCustom() {
        String res = "[url=" + getUrl() + "][img]" + getThumbCustom() + "[/img][/url]";
        return res;
    }

    /**
     * Getter pour le lien de la photo en taille réelle lisible sur un forum
     * @return lien de la photo en taille réelle lisible sur un forum
     */
    public String getForum() {
        String res = "[url=" + getUrl() + "][img]" + getUrl() + "[/img][/url]";
        return res;
    }

    /**
     * Getter pour le lien de la miniature à 150 lisible sur un site web
     * @return lien de la miniature à 150 lisible sur un site web
     */
    public String getHtml150() {
        // The tags are inserted as they are as the alt text.
        String res = "<a href=\"" + getUrl() + "\"><img src=\"" + getThumb150() + "\" alt=\"" + getTags() + "\" /></a>";
        return res;
    }

    /**
     * Getter pour le lien de la miniature à 600 lisible sur un site web
     * @return lien de la miniature à 600 lisible sur un site web
     */
    public String getHtml600() {
        String res = "<a href=\"" + getUrl() + "\"><img src=\"" + getThumb600() + "\" alt=\"" + getTags() + "\" /></a>";
        return res;
    }

    /**
     * Getter pour le lien de la miniature custom lisible sur un site web
     * @return lien de la miniature custom lisible sur un site web
     */
    public String getHtmlCustom() {
        String res = "<a href=\"" + getUrl() + "\"><img src=\"" + getThumbCustom() + "\" alt=\"" + getTags() + "\" /></a>";
        return res;
    }

    /**
     * Getter pour le lien de la photo en taille réelle lisible sur un site web
     * @return lien de la photo en taille réelle lisible sur un site web
     */
    public String getHtml() {
        String res = "<a href=\"" + getUrl() + "\"><img src=\"" + getUrl() + "\" alt=\"" + getTags() + "\" /></a>";
        return res;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    
    /**
     * Comparaison pour trier les photos par date
     */
    public int compareTo(PostedPicture o) {
        // Sorts by date of addition, oldest first. Both dates must be non-null: setDate(null) on
        // either side makes Date.compareTo throw NullPointerException.
        return date.compareTo(o.getDate());
    }

    /**
     * Getter pour la valeur définissant si la photo a été supprimé d'une galerie
     * @return
     */
    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Date getLastEdit() {
        return lastEdit;
    }

    public void setLastEdit(Date lastEdit) {
        this.lastEdit = lastEdit;
    }
    
    /**
     * Pour le résumé d'une photo dans une JList
     * @return
     */
    @Override
    public String toString(){
        return getName();
    }
}
