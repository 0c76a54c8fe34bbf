/*
 * Callback receiving old and new action labels, fired by Queue.setAction on every assignment.
 */
package model.listeners;

import java.util.EventListener;

public interface ActionLabelListener extends EventListener {

    void ActionLabelChanged(String oldVal, String newVal);

}
