/*
 * Queue task that appends a posted picture to the shared Model.pictures list. Its action "addPict"
 * is not one that makes Queue.needConnection open an FTP connection.
 */
package model.queue.tasks;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import model.Model;
import model.PostedPicture;
import model.queue.Queue;
import model.queue.QueueTask;

/**
 * Task which adds a picture to the model pictures arraylist
 */
public class AddPictureTask extends QueueTask {

    private PostedPicture pix;

    public AddPictureTask(PostedPicture pix, Queue parent) {
        this.action = "addPict";
        this.parent = parent;
        this.pix = pix;
        setActionLabel();
    }

    @Override
    public void doTask() throws IOException, ParserConfigurationException {
        // The SaveTask is queued behind this task, which is still at the head of the queue, so it
        // runs after the picture has been added and saves the updated list.
        parent.add(new SaveTask(parent));
        Model.pictures.add(pix);
    }

    @Override
    public String toString() {
        return actionLabel;
    }

    @Override
    public void setActionLabel() {
        actionLabel = "addPict";
    }
}
