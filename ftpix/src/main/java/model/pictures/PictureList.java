package model.pictures;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import model.PostedPicture;
import model.xml.XMLPicturesHandler;

import org.xml.sax.SAXException;

/**
 * Liste des photos envoyées (y compris celles marquées comme supprimées)
 */
public class PictureList {

    /**
     * Photos de la liste
     */
    private ArrayList<PostedPicture> pictures = new ArrayList<PostedPicture>();

    /**
     * Ouvre le fichier &lt;dir&gt;/pictures2.xml et importe ses photos ; la liste
     * reste vide si le fichier n'existe pas encore ou est vide
     * @param appId identifiant de l'application
     * @param dir dossier des sauvegardes
     */
    public PictureList(String appId, String dir) {
        // The file name is fixed: "pictures2.xml" inside dir. appId is not used for it.
        File file = new File(dir + "/pictures2.xml");

        // File.length() is 0 both for a missing file and for an empty one, so neither case is
        // parsed.
        if (file.length() > 0) {
            try {
                SAXParserFactory fabrique = SAXParserFactory.newInstance();
                // External entities are turned off, so parsing never loads other files or URLs
                // named in the document.
                fabrique.setFeature("http://xml.org/sax/features/external-general-entities", false);
                fabrique.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                XMLPicturesHandler gestionnaire = new XMLPicturesHandler();
                fabrique.newSAXParser().parse(file, gestionnaire);

                // A handler that produced no list leaves the initial empty list in place.
                if (gestionnaire.getPictures() != null) {
                    pictures = gestionnaire.getPictures();
                }
            } catch (ParserConfigurationException | SAXException | IOException ex) {
                // On a parse error the list stays empty, because it is only replaced after parsing
                // succeeds.
                Logger.getLogger(PictureList.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /** Getter pour les photos (la liste elle-même, pas une copie) */
    public ArrayList<PostedPicture> getPictures() {
        return pictures;
    }

    /** Setter pour les photos */
    public void setPictures(ArrayList<PostedPicture> pictures) {
        this.pictures = pictures;
    }

    /**
     * Ajoute une photo à la liste
     * @param picture photo à ajouter
     */
    public void add(PostedPicture picture) {
        pictures.add(picture);
    }
}
