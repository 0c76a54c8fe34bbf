/*
 * Queue task that writes the pictures list through the parent queue's Model. AddPictureTask,
 * DeleteTask and RenameTask queue it after they change a picture.
 */
package model.queue.tasks;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import model.Model;
import model.queue.Queue;
import model.queue.QueueTask;

/**
 * Task which save serializable XML File
 */
public class SaveTask extends QueueTask {

    public SaveTask(Queue parent) {
        this.action = "save";
        this.parent = parent;
        setActionLabel();
    }

    @Override
    public void doTask() throws IOException, ParserConfigurationException {
        // Each queued SaveTask saves again, so three renames in a row produce three saves.
        parent.getModel().savePictures();
    }

    @Override
    public String toString() {
        return actionLabel;
    }

    @Override
    public void setActionLabel() {
        actionLabel = Model.messages.getString("saving");
    }
}
