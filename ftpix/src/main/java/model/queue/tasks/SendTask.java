/*
 * Queue task that uploads one local file through the shared Model.ftp session and then shows an
 * "upload complete" notification. Its action "send" makes Queue.needConnection open the connection
 * before the queue runs.
 */
package model.queue.tasks;

import java.io.File;
import java.io.IOException;

import model.Model;
import model.queue.Queue;
import model.queue.QueueTask;

/**
 * QueueTask for sending files
 */
public class SendTask extends QueueTask {

    private File file;

    public SendTask(File fileToSend, Queue queue) {
        this.action = "send";
        this.file = fileToSend;
        this.parent = queue;
        setActionLabel();
    }

    @Override
    public void doTask() throws IOException {
        uploadFile();

    }

    /**
     * Human action label setter
     */
    @Override
    public void setActionLabel() {
        // The label is built once, in the constructor, from the localized "sending" text and the
        // file's name.
        actionLabel = Model.messages.getString("sending") + " " + file.getName();
    }

    /**
     * Uploads the task's file
     */
    public void uploadFile() throws IOException {

        // Only the bare name is sent as the remote name, so /home/u/a.jpg is stored as a.jpg in
        // the current remote folder.
        Model.ftp.sendFile(file.getPath(), file.getName());

        parent.getModel().getGrowl().showNotification(file.getName(), Model.messages.getString("uploadComplete"));
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public long getMax() {
        // A null or missing file reports 0 instead of failing.
        if ((file != null) && (file.exists())) {
            return file.length();
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Uses the raw action rather than the label, e.g. "send: a.jpg".
        return action + ": " + file.getName();
    }
}
