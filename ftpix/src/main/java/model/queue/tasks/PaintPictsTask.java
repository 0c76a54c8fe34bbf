/*
 * Queue task with action and label "paintPicts" and an empty doTask, so running it only updates
 * the queue's action label and size.
 */
package model.queue.tasks;

import model.queue.Queue;
import model.queue.QueueTask;

/**
 * Pictures list painting task; currently does nothing
 */
public class PaintPictsTask extends QueueTask {

    public PaintPictsTask(Queue parent) {
        this.action = "paintPicts";
        this.parent = parent;
        setActionLabel();
    }

    @Override
    public void doTask() {
    }

    @Override
    public String toString() {
        return actionLabel;
    }

    @Override
    public void setActionLabel() {
        actionLabel = "paintPicts";
    }
}
