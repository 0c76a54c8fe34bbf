/*
 * Queued edit that replaces a picture's tag string. The constructor only records the picture, the
 * new tags and the owning queue; the change happens when the queue calls doTask, which also stamps
 * the edit time.
 */
package model.queue.tasks;

import java.io.IOException;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import model.PostedPicture;
import model.queue.Queue;
import model.queue.QueueTask;

public class TagEditTask extends QueueTask {

    private PostedPicture pix;
    private String tag;

    public TagEditTask(PostedPicture pix, String tag, Queue parent) {
        action = "tagEdit";
        this.tag = tag;
        this.pix = pix;
        this.parent = parent;
        setActionLabel();
    }

    @Override
    public void doTask() throws IOException, ParserConfigurationException {
        pix.setTags(tag);
        // This timestamp is what XMLPictureSave writes out as the lastEdit element.
        pix.setLastEdit(new Date());
        System.out.println(pix.getLastEdit());
    }

    @Override
    public String toString() {
        return action;
    }

    @Override
    public void setActionLabel() {
        actionLabel = "";
    }

}
