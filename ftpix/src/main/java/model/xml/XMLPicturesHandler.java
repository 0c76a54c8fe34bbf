/*
 * SAX handler that rebuilds the picture list from the XML written by XMLPictureSave. startElement
 * creates the list on pictures, a new PostedPicture on picture, and a fresh text buffer for any
 * field element. characters collects text only while a buffer exists. endElement converts the
 * buffered text, applies it to the current picture and drops the buffer. Any other element name
 * throws SAXException, which aborts the parse. After parsing, getPictures returns the list.
 */
package model.xml;

import java.util.ArrayList;
import java.util.Date;

import model.PostedPicture;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLPicturesHandler extends DefaultHandler {

    private ArrayList<PostedPicture> pictures;
    private PostedPicture pict;

    // Flags
    private boolean inPictures = false;
    private boolean inPicture = false;
    private boolean inName = false;
    private boolean inUrl = false;
    private boolean inThumb600 = false;
    private boolean inThumb150 = false;
    private boolean inCustom = false;
    private boolean inCustomSize = false;
    private boolean inTags = false;
    private boolean inDeleted = false;
    private boolean inDate = false;
    private boolean inLastEdit = false;

    /**
     * Non-null only between the start and end of a field element, so whitespace between picture
     * elements is ignored.
     */
    private StringBuffer buffer;

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (qName.equals("pictures")) {
            // A second pictures element would replace the list and lose the pictures read so far.
            pictures = new ArrayList<PostedPicture>();
            inPictures = true;
        }
        else if (qName.equals("picture")) {
            pict = new PostedPicture();
            inPicture = true;
        }
        else {
            // Text may arrive in several characters calls, so it is collected here and read only
            // at the closing tag.
            buffer = new StringBuffer();
            if (qName.equals("name")) {
                inName = true;
            }
            else if (qName.equals("url")) {
                inUrl = true;
            }
            else if (qName.equals("thumb600")) {
                inThumb600 = true;
            }
            else if (qName.equals("thumb150")) {
                inThumb150 = true;
            }
            else if (qName.equals("custom")) {
                inCustom = true;
            }
            else if (qName.equals("customSize")) {
                inCustomSize = true;
            }
            else if (qName.equals("tags")) {
                inTags = true;
            }
            else if (qName.equals("deleted")) {
                inDeleted = true;
            }
            else if (qName.equals("date")) {
                inDate = true;
            }
            else if (qName.equals("lastEdit")) {
                inLastEdit = true;
            }
            else {
                throw new SAXException("Balise " + qName + " inconnue.");
            }
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equals("pictures")) {
            inPictures = false;
        }
        else if (qName.equals("picture")) {
            inPicture = false;
            // A picture is added only when its closing tag is reached. A field element outside any
            // picture would find pict null and throw NullPointerException.
            pictures.add(pict);
            pict = null;
        }
        else if (qName.equals("name")) {
            pict.setName(buffer.toString());
            buffer = null;
            inName = false;
        }
        else if (qName.equals("url")) {
            pict.setUrl(buffer.toString());
            buffer = null;
            inUrl = false;
        }
        else if (qName.equals("thumb600")) {
            // The element's text is ignored, so <thumb600>false</thumb600> still sets the flag to
            // true. The same holds for thumb150, custom and deleted.
            pict.setThumb600(true);
            buffer = null;
            inThumb600 = false;
        }
        else if (qName.equals("thumb150")) {
            pict.setThumb150(true);
            buffer = null;
            inThumb150 = false;
        }
        else if (qName.equals("custom")) {
            pict.setCustom(true);
            buffer = null;
            inCustom = false;
        }
        else if (qName.equals("customSize")) {
            // The raw text is parsed, so "800" gives 800, while surrounding whitespace or empty
            // text throws NumberFormatException rather than SAXException.
            pict.setCustomSize(Integer.parseInt(buffer.toString()));
            buffer = null;
            inCustomSize = false;
        }
        else if (qName.equals("tags")) {
            pict.setTags(buffer.toString());
            buffer = null;
            inTags = false;
        }
        else if (qName.equals("deleted")) {
            pict.setDeleted(true);
            buffer = null;
            inDeleted = false;
        }
        else if (qName.equals("date")) {
            // The text holds epoch milliseconds, as written by XMLPictureSave. For example, "1000"
            // becomes a Date one second after the epoch.
            pict.setDate(new Date(Long.parseLong(buffer.toString())));
            buffer = null;
            inDate = false;
        }
        else if (qName.equals("lastEdit")) {
            pict.setLastEdit(new Date(Long.parseLong(buffer.toString())));
            buffer = null;
            inLastEdit = false;
        }
        else {
            throw new SAXException("Balise " + qName + " inconnue.");
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // The parser has already decoded entities, so the &amp; written by XMLPictureSave arrives
        // here as &.
        String lecture = new String(ch, start, length);
        if (buffer != null) {
            buffer.append(lecture);
        }
    }

    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    /**
     * Returns null if no pictures element has been parsed.
     */
    public ArrayList<PostedPicture> getPictures() {
        return pictures;
    }
}
