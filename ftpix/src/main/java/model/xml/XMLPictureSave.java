/*
 * Writes a list of pictures as XML in the format that XMLPicturesHandler reads back. The header,
 * each picture element and the closing tag go out through successive writeToFileUTF8 calls. Text
 * fields are escaped, boolean flags appear only when true, and dates are written as epoch
 * milliseconds.
 */
package model.xml;

import java.io.File;
import java.util.ArrayList;

import model.PostedPicture;
import model.tools.Tools;

public class XMLPictureSave {

    public static void pictureSaving(File f, ArrayList<PostedPicture> pictures) {
        String toWrite = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pictures>\n";
        Tools.writeToFileUTF8(f, toWrite);
        for(PostedPicture p : pictures) {
            toWrite = "\t<picture>\n";
			toWrite += "\t\t<name>"+escape(p.getName())+"</name>\n";
			toWrite += "\t\t<url>"+escape(p.getUrl())+"</url>\n";

			// Only true flags are written, because the reader sets a flag to true whenever its
			// element is present, whatever the element's text.
			if(p.isThumb600()) {
                toWrite += "\t\t<thumb600>true</thumb600>\n";
            }
			if(p.isThumb150()) {
                toWrite += "\t\t<thumb150>true</thumb150>\n";
            }
			if(p.isCustom()) {
                toWrite += "\t\t<custom>true</custom>\n";
                toWrite += "\t\t<customSize>"+p.getCustomSize()+"</customSize>\n";
            }
			toWrite += "\t\t<tags>"+escape(p.getTags())+"</tags>\n";

			if(p.isDeleted()) {
                toWrite += "\t\t<deleted>true</deleted>\n";
            }

            // A null date or lastEdit would throw NullPointerException here.
            toWrite += "\t\t<date>"+p.getDate().getTime()+"</date>\n";
            toWrite += "\t\t<lastEdit>"+p.getLastEdit().getTime()+"</lastEdit>\n";
			toWrite += "\t</picture>\n";
            Tools.writeToFileUTF8(f, toWrite);
        }
        toWrite = "</pictures>";
        Tools.writeToFileUTF8(f, toWrite);
    }

    // Échappe les caractères spéciaux XML du texte d'un élément
    private static String escape(String text) {
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first, so entities added by the later replacements are not
        // escaped again. For example, "a<b" becomes "a&lt;b", not "a&amp;lt;b". Passing null
        // through the concatenation writes the literal text "null".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
