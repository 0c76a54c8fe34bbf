/*
 * Callback contract receiving the old and new Integer values of a done count.
 */
package model.listeners;

import java.util.EventListener;

public interface DoneListener extends EventListener {

    void doneChanged(Integer oldVal, Integer newVal);

}
