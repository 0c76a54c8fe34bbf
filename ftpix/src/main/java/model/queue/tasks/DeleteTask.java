package model.queue.tasks;

import java.io.IOException;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import model.Model;
import model.PostedPicture;
import model.queue.Queue;
import model.queue.QueueTask;

/**
 * QueueTask for deleting files, both on local and remote source
 */
public class DeleteTask extends QueueTask {

    PostedPicture pix; // picture to be deleted

    public DeleteTask(PostedPicture pix, Queue queue) {
        this.action = "delete";
        this.parent = queue;
        this.pix = pix;
        setActionLabel();
    }

    @Override
    public void doTask() throws IOException, ParserConfigurationException {
        deletePicture(pix);
    }

    @Override
    public String toString() {
        return actionLabel;
    }

    /**
     * Human action label setter
     */
    @Override
    public void setActionLabel() {
        actionLabel = Model.messages.getString("deleting") + " " + pix.getName();
    }

    /**
     * Deletes remote files and images on the picture model
     * 
     * @param img image to delete
     */
    public void deletePicture(PostedPicture img) {
        // The URL is split into its directory and file name; for example "a/b/p.jpg" gives url
        // "a/b/" and filename "p.jpg".
        String[] split = img.getUrl().split("/");
        String url = "";
        String file150 = null;
        String file600 = null;
        String filename = split[split.length - 1];

        // Every segment but the last is joined back with a trailing "/", so that url can be
        // compared with the FTP session url.
        for (int i = 0; i < split.length - 1; i++) {
            url += split[i];

            if (i == 0) {
                url += "/";
            } else {
                url += "/";
            }
        }

        // The file name needs a dot: "p.jpg" gives the thumbnails "p_s.jpg" and "p_m.jpg". A name
        // with no dot throws ArrayIndexOutOfBoundsException when a thumbnail flag is set.
        String[] fileSplit = filename.split("\\.");

        if (img.isThumb150()) {
            file150 = fileSplit[0] + "_s." + fileSplit[1];
        }

        if (img.isThumb600()) {
            file600 = fileSplit[0] + "_m." + fileSplit[1];
        }

        // testing if the file belongs to an FTP location already
        // opened in this session
        if (Model.ftp.getUrl().equalsIgnoreCase(url)) {
            if (file150 != null) {
                Model.ftp.deleteFile(file150);
            }

            if (file600 != null) {
                Model.ftp.deleteFile(file600);
            }
            Model.ftp.deleteFile(filename);
        }

        // The picture is always marked deleted in the list, even when its URL does not match the
        // open FTP location and nothing remote is removed.
        img.setDeleted(true);
        img.setLastEdit(new Date());
        // launching the save action
        parent.add(new SaveTask(parent));
    }
}
