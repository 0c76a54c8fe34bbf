/*
 * Calls the community web service at Model.communityBaseUrl with HTTP GET query strings and reads
 * its plain-text reply. sharePict publishes a picture's URL, its thumbnail flags and a category
 * under the stored community login and returns the reply's last line. getCategories fetches the
 * category list for the language stored in preferences. Both return "-1" when the request fails
 * with an IOException.
 */
package model.community;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.Model;
import model.PostedPicture;

public class Community {
    
    /**
     * Public mutable flag; no code in this class reads or writes it.
     */
    public static boolean IS_COMMUNITY = false;
    
    public static String sharePict(PostedPicture pict, String category) {
        String line, res = null;
        try {
            // Login, picture URL and category are URL-encoded so that characters such as & or
            // spaces can't split the query; the stored commMD5 value is appended as it is.
            String urlStr = Model.communityBaseUrl + "in.php?action=share&login=" + URLEncoder.encode(Model.prefs.get("commLogin", ""), "UTF-8") +
                    "&password=" + Model.prefs.get("commMD5", "") +
                    "&pict=" + URLEncoder.encode(pict.getUrl(), "UTF-8") +
                    "&is150=" + pict.isThumb150() +
                    "&is600=" + pict.isThumb600() +
                    "&cat=" + URLEncoder.encode(category, "UTF-8");
            
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            // Only the last line of the body is kept; an empty body leaves res null.
            while ((line = br.readLine()) != null) {
                res = line;
            }
            br.close();
        }
        catch (IOException ex) {
            Logger.getLogger(Community.class.getName()).log(Level.SEVERE, null, ex);
            res = "-1";
        }
        
        return res;
    }
    
    public static String getCategories() {
        String line, res = "";
        try {
            // The language defaults to "en" when no lan preference is stored; it is appended
            // without encoding.
            String urlStr = Model.communityBaseUrl + "in.php?action=categories&lan=" + Model.prefs.get("lan", "en");
            System.out.println(urlStr);
            
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            while ((line = br.readLine()) != null) {
                // Each reply line gets a leading dash, so lines "a" and "b" give "-a-b"; an empty
                // reply gives "".
                res += "-" + line;
            }
            br.close();
        }
        catch (IOException ex) {
            Logger.getLogger(Community.class.getName()).log(Level.SEVERE, null, ex);
            res = "-1";
        }
        
        return res;
    }
}
