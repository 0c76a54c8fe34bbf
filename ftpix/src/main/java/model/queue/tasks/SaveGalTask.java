/*
 * Queue task that writes the galleries list through the parent queue's Model. SynchronizeGalTask
 * queues it as its final step after merging galleries.
 */
package model.queue.tasks;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import model.Model;
import model.queue.Queue;
import model.queue.QueueTask;

/**
 * Task which save serializable gallery XML File
 */
public class SaveGalTask extends QueueTask {

    public SaveGalTask(Queue parent) {
        this.action = "saveGal";
        this.parent = parent;
        setActionLabel();
    }

    @Override
    public void doTask() throws IOException, ParserConfigurationException {
        // Any IOException or ParserConfigurationException reaches Queue.startQueue, which shows an
        // error and clears all remaining tasks.
        parent.getModel().saveGalleries();
    }

    @Override
    public String toString() {
        return actionLabel;
    }

    @Override
    public void setActionLabel() {
        // Uses the same "saving" message as SaveTask, so both show an identical label.
        actionLabel = Model.messages.getString("saving");
    }
}
