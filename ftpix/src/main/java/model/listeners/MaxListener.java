/*
 * Callback contract receiving the old and new Integer maximum values.
 */
package model.listeners;

import java.util.EventListener;

public interface MaxListener extends EventListener {

    void maxChanged(Integer oldVal, Integer newVal);

}
