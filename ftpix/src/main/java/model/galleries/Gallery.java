/*
 * Models a web picture gallery: name, public URL, file name, creation and edit dates, display
 * flags, a list of navigation links and an ordered list of posted pictures, plus a stylesheet that
 * starts as defaultCss. generateHTML turns this state into a complete standalone HTML page with
 * the CSS embedded, the links list and one thumbnail link per picture, and adds script and
 * stylesheet references when lightbox is on. Galleries sort by creation date through compareTo.
 */
package model.galleries;

import java.util.ArrayList;
import java.util.Date;

import model.Model;
import model.PostedPicture;
import model.galleries.links.Link;

public class Gallery implements Comparable<Gallery> {
    
    /**
     * Set when the object is constructed; compareTo orders galleries by it.
     */
    private Date date = new Date();
    private Date lastEdit = new Date();
    /**
     * deleted and cooliris are only stored and exposed; generateHTML reads lightbox alone.
     */
    private boolean deleted=false,lightbox=false,cooliris=false;
    private String name,url,fileName;
    private ArrayList<Link> links = new ArrayList<Link>();
    private ArrayList<PostedPicture> pictures = new ArrayList<PostedPicture>();
    
    /**
     * Embedded verbatim in the page's style element; its class selectors header, content, links,
     * pictures and footer match the div classes generateHTML emits.
     */
    public static String defaultCss = "body {\n" +
"\tpadding: 0px;\n" +
"\tmargin: 0px;\n" +
"\tfont-family: Helvetica, Verdana, Arial, sans-serif;\n" +
"\tbackground-color: #eeeeee;\n" +
"}\n" +
"\n" +
".header {\n" +
"\tpadding: 10px;\n" +
"\ttext-align: center;\n" +
"\tbackground-color: #282828;\n" +
"}\n" +
"\n" +
".header h1 {\n" +
"\tletter-spacing: 3px;\n" +
"\tcolor: #ececec;\n" +
"\tfont-size: 20px;\n" +
"\tfont-weight: bold;\n" +
"}\n" +
"\n" +
".content {\n" +
"\t\n" +
"}\n" +
"\n" +
".links {\n" +
"\tbackground-color: #282828;\n" +
"\tfloat: left;\n" +
"\tpadding-right: 20px;\n" +
"\tmargin-right: 20px;\n" +
"\tmargin-bottom: 10px;\n" +
"}\n" +
"\n" +
".links a {\n" +
"\ttext-decoration: none;\n" +
"\tcolor: #d3d3d3;\n" +
"}\n" +
"\n" +
".links a:hover {\n" +
"\tcolor: white;\n" +
"}\n" +
"\n" +
".links li {\n" +
"\tcolor: white;\n" +
"}\n" +
"\n" +
".pictures {\n" +
"\tmargin-right: 30px;\n" +
"\tmargin-left: 30px;\n" +
"\ttext-align: center;\n" +
"}\n" +
"\n" +
".pictures img {\n" +
"\tborder-color: #6a6a6a;\n" +
"\tborder-style: solid;\n" +
"\tborder-width: 1px;\n" +
"\tmargin: 5px;\n" +
"\ttext-align: center;\n" +
"\tmax-width: 150px;\n" +
"\tvertical-align: top;\n" +
"}\n" +
"\n" +
".footer {\n" +
"\tfont-size: 11px;\n" +
"\tright: 0px;\n" +
"\tleft: 0px;\n" +
"\tposition: static;\n" +
"\tbottom: 0px;\n" +
"\tpadding: 2px;\n" +
"\ttext-align: center;\n" +
"\tbackground-color: #282828;\n" +
"}\n" +
"\n" +
".footer p {\n" +
"\tcolor: #ececec;\n" +
"}\n" +
"\n" +
".footer a {\n" +
"\ttext-decoration: none;\n" +
"\tfont-weight: bold;\n" +
"\tcolor: #d3d3d3;\n" +
"}\n" +
"\n" +
".footer a:hover {\n" +
"\tcolor: white;\n" +
"}";
    
    /**
     * Each new gallery starts with the shared default text; setCss replaces it for this gallery
     * only.
     */
    private String css = defaultCss;

    public boolean isCooliris() {
        return cooliris;
    }

    public void setCooliris(boolean cooliris) {
        this.cooliris = cooliris;
    }

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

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

    public boolean isLightbox() {
        return lightbox;
    }

    public void setLightbox(boolean lightbox) {
        this.lightbox = lightbox;
    }

    /**
     * Returns the list itself, so changes made by callers show up in the next generated page.
     */
    public ArrayList<Link> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<Link> links) {
        this.links = links;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<PostedPicture> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<PostedPicture> pictures) {
        this.pictures = pictures;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    /**
     * Builds a new Link from the current name and URL, so renaming the gallery later doesn't
     * update links made earlier.
     */
    public Link getLink() {
        return new Link(getName(), getUrl());
    }
    
    public void addPicture(PostedPicture pict) {
        pictures.add(pict);
    }
    
    /**
     * The index follows ArrayList rules: 0 inserts at the front, size() appends, and anything
     * outside that range throws IndexOutOfBoundsException.
     */
    public void addPicture(int index, PostedPicture pict) {
        pictures.add(index, pict);
    }

    public void removePicture(PostedPicture pict) {
        // Removes the first element that equals pict; nothing changes if it isn't present.
        pictures.remove(pict);
    }
    
    public void addLink(Link link) {
        links.add(link);
    }
    
    public void addLink(int index, Link link) {
        links.add(index, link);
    }
    
    public void removeLink(Link link) {
        links.remove(link);
    }
    
    public int compareTo(Gallery o) {
        // Orders by creation date, oldest first; lastEdit and name play no part, and galleries
        // created in the same millisecond compare as equal.
        return date.compareTo(o.getDate());
    }
    
    /**
     * Builds the page in document order: head with inline CSS and title, optional lightbox
     * includes, header, links list, picture grid, and footer text taken from Model.messages under
     * key galFooter.
     */
    public String generateHTML() {
        String html = "<html>\n" +
                "\t<head>\n" +
                "\t<style type=\"text/css\">\n" + getCss() + "\t</style>\n" +
                "\t<title>\n" + getName() +
                "\t</title >\n";
        
        // The lightbox script binds to every anchor inside the pictures div, which is why the
        // picture loop below changes the link target in this mode.
        if (isLightbox()) {
             html += "\t<script src=\"http://www.gallery-host.example/galleries/js/jquery.js\"></script>\n" +
                "\t<script src=\"http://www.gallery-host.example/galleries/js/jquery.lightbox.js\"></script>\n" +
                "\t<link rel=\"stylesheet\" type=\"text/css\" href=\"http://www.gallery-host.example/galleries/css/jquery.lightbox.css\" media=\"screen\" />\n" +
                  "\t<script type=\"text/javascript\">\n" +
                "\t\t$(function() {\n" +
                "\t\t\t$('.pictures a').lightBox();\n" +
                "\t\t});\n" +
                "\t</script>\n";
        }
        
        html += "\t</head>\n" +
                "\t<body>\n" +
                "\t\t<div class=\"header\">\n" +
                "\t\t\t<h1>" + getName() + "</h1>\n" +
                "\t\t</div>\n" +
                "\t\t<div class=\"content\">\n";
        
        // The links block is emitted only when at least one link exists, so an empty list leaves
        // no empty ul behind.
        if (getLinks().size() > 0) {
            html += "\t\t\t<div class=\"links\">\n" +
                    "\t\t\t\t<ul>\n";

            for (Link link : getLinks()) {
                html += "\t\t\t\t\t<li><a href=\"" + link.getUrl() + "\">" + link.getName() + "</a></li>\n";
            }
            
            html += "\t\t\t\t</ul>\n" +
                    "\t\t\t</div>\n";
        }
        
        html += "\t\t\t<div class=\"pictures\">\n\t\t\t\t";

        // Each picture becomes its 150 thumbnail wrapped in a link and followed by a space, in
        // list order, with its tags as alt text.
        for (PostedPicture pix : getPictures()) {
            // In lightbox mode the anchor points at the 600 thumbnail, which the lightbox script
            // shows; otherwise it points at the picture's own URL.
            if (isLightbox()) {
                html += "<a href=\"" +
                        pix.getThumb600() +
                         "\"><img src=\"" +
                        pix.getThumb150() +
                        "\" alt=\"" +
                        pix.getTags() +
                        "\" /></a> ";
            }
            else {
                html += "<a href=\"" +
                        pix.getUrl() +
                         "\"><img src=\"" +
                        pix.getThumb150() +
                        "\" alt=\"" +
                        pix.getTags() +
                        "\" /></a> ";
            }
        }

        html += "\n\t\t\t</div>\n" +
                "\t\t</div>\n" +
                "\t\t<div class=\"footer\">\n" +
                "\t\t\t<p>" + Model.messages.getString("galFooter") + "</p>\n" +
                "\t\t</div>\n" +
                "\t</body>\n" +
                "</html>";
        
        return html;
    }
}
