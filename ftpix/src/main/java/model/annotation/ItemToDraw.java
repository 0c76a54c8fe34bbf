package model.annotation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Élément d'une annotation (ovale, rectangle, ligne, texte ou pinceau)
 */
public class ItemToDraw {

    /**
     * Which of the following fields are used depends on action.
     */
    private Color color;
    private boolean filled;
    /**
     * Type d'élément : "oval", "rect", "line", "text" ou "brush"
     */
    private String action;
    /**
     * Size and position of the element.
     */
    private Rectangle bounds;
    /**
     * Point de départ (ligne)
     */
    private Point a = new Point(0, 0);
    /**
     * Point d'arrivée (ligne)
     */
    private Point b = new Point(0, 0);
    /**
     * Épaisseur du trait
     */
    private float size;
    /**
     * Tracé du pinceau
     */
    private ArrayList<Point> points;
    private Font font;
    private String text;

    /** Getter pour la couleur */
    public Color getColor() {
        return color;
    }

    /** Setter pour la couleur */
    public void setColor(Color color) {
        this.color = color;
    }

    /** Getter pour le remplissage */
    public boolean isFilled() {
        return filled;
    }

    /** Setter pour le remplissage */
    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /** Getter pour le type d'élément */
    public String getAction() {
        return action;
    }

    /** Setter pour le type d'élément */
    public void setAction(String action) {
        // Any string is accepted; nothing checks it against the five known types.
        this.action = action;
    }

    /** Getter pour le rectangle de l'élément */
    public Rectangle getBounds() {
        return bounds;
    }

    /** Setter pour le rectangle de l'élément */
    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    /** Getter pour le point de départ */
    public Point getA() {
        // Returns the stored Point itself, so changing it moves this item.
        return a;
    }

    /** Setter pour le point de départ */
    public void setA(Point a) {
        this.a = a;
    }

    /** Getter pour le point d'arrivée */
    public Point getB() {
        return b;
    }

    /** Setter pour le point d'arrivée */
    public void setB(Point b) {
        this.b = b;
    }

    /** Getter pour l'épaisseur du trait */
    public float getSize() {
        return size;
    }

    /** Setter pour l'épaisseur du trait */
    public void setSize(float size) {
        this.size = size;
    }

    /** Getter pour le tracé du pinceau */
    public ArrayList<Point> getPoints() {
        // Null until setPoints is called; the list returned is the stored one, not a copy.
        return points;
    }

    /** Setter pour le tracé du pinceau */
    public void setPoints(ArrayList<Point> points) {
        this.points = points;
    }

    /** Getter pour la police du texte */
    public Font getFont() {
        return font;
    }

    /** Setter pour la police du texte */
    public void setFont(Font font) {
        this.font = font;
    }

    /** Getter pour le texte */
    public String getText() {
        return text;
    }

    /** Setter pour le texte */
    public void setText(String text) {
        this.text = text;
    }
}
