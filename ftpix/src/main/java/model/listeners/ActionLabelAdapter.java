/*
 * Abstract base for ActionLabelListener implementations, declaring an empty old/new label
 * callback.
 */
package model.listeners;

/**
 * ActionLabel listener events adapter
 */
public abstract class ActionLabelAdapter implements ActionLabelListener {

    public void actionLabelChangedd(String oldLabel, String newLabel) {
    }

}
