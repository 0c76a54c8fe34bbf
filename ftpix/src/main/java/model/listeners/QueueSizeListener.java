/*
 * Callback fired by Queue.fireSizeChanged only when the task count actually changes.
 */
package model.listeners;

import java.util.EventListener;

/**
 * Queue property change listener
 */
public interface QueueSizeListener extends EventListener {

    void queueSizeChanged(Integer oldVal, Integer newVal);

}
