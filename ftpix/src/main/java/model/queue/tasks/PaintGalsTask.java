/*
 * Queue task with action and label "paintGals" whose doTask does nothing. SynchronizeGalTask
 * queues it, so running it only changes the queue's action label and size.
 */
package model.queue.tasks;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import model.queue.Queue;
import model.queue.QueueTask;

/**
 * Galleries list painting task; currently does nothing
 */
public class PaintGalsTask extends QueueTask {

    public PaintGalsTask(Queue parent) {
        this.parent = parent;
        this.action = "paintGals";
        setActionLabel();
    }

    @Override
    public void doTask() throws IOException, ParserConfigurationException {
    }

    @Override
    public String toString() {
        return actionLabel;
    }

    @Override
    public void setActionLabel() {
        // The label is the raw action string, not a localized message as in the saving tasks.
        actionLabel = "paintGals";
    }
}
