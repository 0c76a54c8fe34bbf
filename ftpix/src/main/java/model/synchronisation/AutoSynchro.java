/*
 * Runs a background loop that queues a sync of the pictures XML file every twenty minutes, and
 * also a gallery sync when the syncGal preference is on (default true), then starts the queue. The
 * stop method only sets a flag, and the loop reads that flag after each sleep.
 */
package model.synchronisation;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.Model;
import model.queue.QueueTask;
import model.queue.tasks.SynchronizeGalTask;
import model.queue.tasks.SynchronizeTask;
import model.tools.Tools;

public class AutoSynchro {

    private Thread exec = null;

    /**
     * Volatile so that the worker thread sees a value set by stop or start from another thread.
     */
    private volatile boolean stopThread = false;

    private Model model;

    private Runnable run;

    public AutoSynchro(Model modelArg) {
        model = modelArg;

        exec = new Thread();

        run = new Runnable() {

            public void run() {
                boolean end = false;
                while (!end) {
                    try {
                        File f = new File(model.getDir() + "/picts-" + model.getPrefs().get("appId", "0") + ".xml");
                        QueueTask task = new SynchronizeTask(f, model.getQueue());
                        model.getQueue().add(task);
                        if(Model.prefs.getBoolean("syncGal", true)) {
                            f = new File(Model.tmpDir + "/gal-" + Model.prefs.get("appId", "0") + ".xml");
                            File f2 = new File(model.getDir() + "/galleries.xml");
                            // The gallery task is given the copy in tmpDir, not galleries.xml
                            // itself.
                            Tools.copy(f2, f);
                            task = new SynchronizeGalTask(f, model.getQueue());
                            model.getQueue().add(task);
                        }
                        model.getQueue().startQueue();
                        //20 minutes
                        Thread.sleep(1200000);
                        // The flag is read only after the full sleep, so a stop can take up to
                        // twenty minutes to act. If start runs before then, it clears the flag and
                        // the same thread simply keeps looping.
                        end = stopThread;
                    } catch (InterruptedException ex) {
                        Logger.getLogger(AutoSynchro.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        };

        exec = new Thread(run);
    }

    public void start() {
        stopThread = false;
        // A new thread is created only when the previous one has ended, because a Thread object
        // cannot be started twice.
        if (!exec.isAlive()) {
            exec = new Thread(run);
            exec.start();
        }
    }

    public synchronized void stop() {
        stopThread = true;
    }
}
