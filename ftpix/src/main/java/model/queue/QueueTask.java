package model.queue;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Subclass constructors set action and parent, then call setActionLabel. Until that call,
 * getActionLabel returns "".
 */
public abstract class QueueTask {

    /**
     * Queue to which the task belongs
     */
    public Queue parent;
    /**
     * Action type
     */
    public String action;
    /**
     * Action human label
     */
    public String actionLabel = "";

    /**
     * Performs this task operation
     */
    public abstract void doTask() throws IOException, ParserConfigurationException;

    /**
     * ToString overriding
     */
    @Override
    public abstract String toString();

    /**
     * Action human label setter
     */
    public abstract void setActionLabel();

    /**
     * Action human label getter
     * 
     * @return action label
     */
    public String getActionLabel() {
        return actionLabel;
    }

    /**
     * Action getter. action is a string such as "send", "delete", 
     * "rename", "addPict", "paintPicts", "paintGals", "save", "saveGal",
     * "synchroniseGals"
     * 
     * @return action
     */
    public String getAction() {
        // Queue.needConnection tests this value, so changing a task's action string changes
        // whether the queue opens an FTP connection.
        return action;
    }

    /**
     * Returns the parent Queue
     * 
     * @return parent Queue
     */
    public Queue getParent() {
        return parent;
    }

    /**
     * Returns the task max property, not significant if not a map-able task
     * 
     * @return max
     */
    public long getMax() {
        // Default 0. SendTask overrides it with the file length in bytes.
        return 0;
    }

    /**
     * Returns the task attache file name, empty if not applicable
     * 
     * @return file name
     */
    public String getFileName() {
        // Default "". SendTask overrides it with the file name.
        return "";
    }
}
