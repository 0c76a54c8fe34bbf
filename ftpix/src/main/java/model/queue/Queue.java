package model.queue;

import exceptions.LogInException;
import exceptions.LogOutException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;
import javax.xml.parsers.ParserConfigurationException;

import model.Model;
import model.SessionFTP;
import model.listeners.ActionLabelListener;
import model.listeners.QueueSizeListener;

import view.tools.FTPixError;

/**
 * QueueTask queue
 */
public class Queue {

    /**
     * Original queue vector
     */
    private ArrayList<QueueTask> queue = new ArrayList<QueueTask>();
    /**
     * FTP connection attached to the queue
     */
    private SessionFTP ftp = new SessionFTP();
    /**
     * Is the queue working
     */
    boolean doing = false;
    /**
     * Ftpix mothership
     */
    private Model model;
    /**
     * Current working task's name
     */
    private String action = "";
    /**
     * Queue size
     */
    private Integer queueSize = 0;

    /**
     * Setting listeners, management object
     */
    private final EventListenerList listeners = new EventListenerList();

    /**
     * The passed session replaces the default one created at field initialisation.
     */
    public Queue(SessionFTP ftpToUpload, Model parent) {
        this.ftp = ftpToUpload;
        this.model = parent;
    }

    /**
     * Running the task queue
     */
    public void startQueue() {
        try {
            // Guard against re-entry: a call made while the queue is running does nothing.
            if (!doing) {
                doing = true;
                // Stays false when no task needs the network, so closeConnection is skipped too.
                boolean connected = false;
                
                // opens the connection only if one task requires it
                if (needConnection()) {
                    setAction(Model.messages.getString("connecting"));
                    connected = ftp.openConnection();

                }

                // Tasks appended while this runs, such as the SaveTask added by AddPictureTask,
                // are run in the same pass.
                doQueue();

                if (connected) {
                    setAction(Model.messages.getString("disconnecting"));
                    ftp.closeConnection();
                }

                // Reset only on the success path; every catch below resets it through cleanQueue.
                doing = false;
                setAction("");
            }
        } catch (LogInException ex) {
            Logger.getLogger(Queue.class.getName()).log(Level.SEVERE, null, ex);
            new FTPixError(Model.messages.getString("ftpLoginError")+": " + ex.getMessage());
            cleanQueue();
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(Queue.class.getName()).log(Level.SEVERE, null, ex);
            new FTPixError("Parsing error: " + ex.getMessage());
            cleanQueue();
        } catch (LogOutException ex) {
            Logger.getLogger(Queue.class.getName()).log(Level.SEVERE, null, ex);
            new FTPixError(Model.messages.getString("ftpLogOut")+": " + ex.getMessage());
            cleanQueue();
        } catch (UnknownHostException ex) {
            Logger.getLogger(Queue.class.getName()).log(Level.SEVERE, null, ex);
            new FTPixError(Model.messages.getString("unknownHost")+": " + ex.getMessage());
            cleanQueue();
        } catch (IOException ex) {
            Logger.getLogger(Queue.class.getName()).log(Level.SEVERE, null, ex);
            new FTPixError(Model.messages.getString("ioException")+": " + ex.getMessage());
            cleanQueue();
        } catch (NullPointerException ex) {
            Logger.getLogger(Queue.class.getName()).log(Level.SEVERE, null, ex);
            new FTPixError(Model.messages.getString("serverCloseConnection")+": " + ex.getMessage());
            cleanQueue();
        }
    }

    /**
     * Runs the queued tasks one after the other, removing each one once done
     */
    public void doQueue() throws IOException, ParserConfigurationException {
        // Recursive, so stack depth grows by one frame per queued task.
        if (queue.size() > 0) {
            QueueTask task = queue.get(0);
            // The label is set before the task runs, so listeners show the task in progress.
            setAction(task.getActionLabel());
            task.doTask();
            // Removed only after doTask returns. A task that throws stays at the head until
            // cleanQueue discards the list.
            queue.remove(0);
            // Listeners see the count drop one task at a time, e.g. 3 to 2.
            setQueueSize();
            doQueue();
        }
    }

    /**
     * Cleans the queue tasks
     */
    public void cleanQueue() {
        // Replaces the list rather than clearing it. A list obtained through getQueue or passed to
        // setQueue keeps its old contents.
        this.queue = new ArrayList<QueueTask>();
        this.doing = false;
        setAction("");
        setQueueSize();
    }

    /**
     * Adds a task to the queue tasks
     * 
     * @param queueTask task to add
     */
    public void add(QueueTask queueTask) {
        // No duplicate check; the same task added twice runs twice.
        this.queue.add(queueTask);
        setQueueSize();
    }

    /**
     * FTP setter
     * 
     * @param ftp ftp to set
     */
    public void setFtp(SessionFTP ftp) {
        this.ftp = ftp;
    }

    /**
     * Queue size getter
     * 
     * @return queue size
     */
    public Integer getSize() {
        // Live list size, unlike getQueueSize, which returns the value cached at the last
        // setQueueSize.
        return this.queue.size();
    }

    @Override
    public String toString() {
        // Format is the count, then one task per line, e.g. "2\nsend: a.jpg\nSaving\n".
        String res = queue.size() + "\n";
        for (QueueTask t : queue) {
            res += t.toString() + "\n";
        }
        return res;
    }

    /**
     * Mothership getter
     * 
     * @return mothership
     */
    public Model getModel() {
        return model;
    }

    /**
     * Mothership setter
     * 
     * @param model model
     */
    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * Setter for queue vector
     * 
     * @param queue queue vector
     */
    public void setQueue(ArrayList<QueueTask> queue) {
        // Does not call setQueueSize, so the cached size and its listeners keep the old value
        // until the next add, removal or clean.
        this.queue = queue;
    }

    /**
     * Action label getter
     * 
     * @return Action label
     */
    public String getAction() {
        return action;
    }

    /**
     * Action label setter, fires change listeners
     * 
     * @param action Action label
     */
    public void setAction(String action) {
        String oldLabel = this.action;
        this.action = action;
        // Fires even when the label is unchanged, unlike fireSizeChanged.
        this.fireActionLabelChanged(oldLabel, action);
    }

    /**
     * Queue size getter
     * 
     * @return queue size
     */
    public Integer getQueueSize() {
        return queueSize;
    }

    /**
     * Queue size setter, fires change listeners
     */
    public void setQueueSize() {
        Integer oldSize = this.queueSize;
        // Taken from the list itself, so it re-syncs even after direct edits through getQueue.
        this.queueSize = this.queue.size();
        this.fireSizeChanged(oldSize, this.queueSize);
    }

    /**
     * Adds a property change listener
     * 
     * @param listener listener
     */
    public void addActionLabelListener(ActionLabelListener listener) {
        this.listeners.add(ActionLabelListener.class, listener);
    }

    /**
     * Removes a property change listener
     * 
     * @param listener listener
     */
    public void removeActionLabelListener(ActionLabelListener listener) {
        this.listeners.remove(ActionLabelListener.class, listener);
    }

    /**
     * Gets property change listeners
     * 
     * @return property change listeners
     */
    public ActionLabelListener[] getActionLabelListeners() {
        return this.listeners.getListeners(ActionLabelListener.class);
    }

    /**
     * Performs property change on a action label event
     * 
     * @param oldVal old value
     * @param newVal new value
     */
    public void fireActionLabelChanged(String oldVal, String newVal) {
        for (ActionLabelListener listener : getActionLabelListeners()) {
            listener.ActionLabelChanged(oldVal, newVal);
        }
    }

    /**
     * Adds a queue size change listener
     * 
     * @param listener listener
     */
    public void addQueueSizeListener(QueueSizeListener listener) {
        this.listeners.add(QueueSizeListener.class, listener);
    }

    /**
     * Removes a queue size change listener
     * 
     * @param listener listener
     */
    public void removeQueueSizeListener(QueueSizeListener listener) {
        this.listeners.remove(QueueSizeListener.class, listener);
    }

    /**
     * Gets queue size change listeners
     * 
     * @return queue size change listeners
     */
    public QueueSizeListener[] getQueueSizeListener() {
        return this.listeners.getListeners(QueueSizeListener.class);
    }

    /**
     * Performs property change on a queue size event
     * 
     * @param oldVal old queue size
     * @param newVal new queue size
     */
    public void fireSizeChanged(Integer oldVal, Integer newVal) {
        // Objects.equals tolerates nulls. Unchanged sizes notify no one.
        if (!Objects.equals(newVal, oldVal)) {
            for (QueueSizeListener listener : getQueueSizeListener()) {
                listener.queueSizeChanged(oldVal, newVal);
            }
        }
    }

    /**
     * Queue getter
     * 
     * @return Queue
     */
    public ArrayList<QueueTask> getQueue() {
        // Returns the live list. Edits made through it bypass the size listeners.
        return queue;
    }

    /**
     * Finds out if at least one of the tasks needs a connection
     * 
     * @return need connection or no
     */
    public boolean needConnection() {
        // Empty queue gives false. Matching is case-insensitive on the task's action string.
        boolean result = false;
        for (QueueTask task : queue) {
            if (task.getAction().equalsIgnoreCase("send")
                    || task.getAction().equalsIgnoreCase("delete")
                    || task.getAction().equalsIgnoreCase("synchronise")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * FTP connection getter
     * 
     * @return ftp
     */
    public SessionFTP getFtp() {
        return ftp;
    }
}
