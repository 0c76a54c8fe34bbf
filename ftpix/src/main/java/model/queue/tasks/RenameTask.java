package model.queue.tasks;

import java.io.IOException;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import model.Model;
import model.PostedPicture;
import model.queue.Queue;
import model.queue.QueueTask;

/**
 * QueueTask for renaming files only on local source list
 */
public class RenameTask extends QueueTask {

    private PostedPicture pix; // picture to be renamed
    private String newName; // the new name

    public RenameTask(PostedPicture pix, String newName, Queue queue) {
        this.action = "rename";
        this.pix = pix;
        this.parent = queue;
        this.newName = newName;
        setActionLabel();
    }

    @Override
    public void doTask() throws IOException, ParserConfigurationException {
        rename();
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
        actionLabel = Model.messages.getString("renaming");
    }

    /**
     * Renames a picture on the local list, setting lastEdit and adding
     * a SaveTask to the parent queue
     */
    public void rename() {
        // Only the local entry is renamed; the file on the server keeps its name.
        pix.setName(newName);
        // lastEdit is refreshed before the SaveTask is queued, so the saved list carries the new
        // date.
        pix.setLastEdit(new Date());
        // launching the save action
        parent.add(new SaveTask(parent));
    }
}
