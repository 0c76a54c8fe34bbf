package model.listeners;

/**
 *
 * done task listener events adapter
 */
public abstract class DoneAdapter implements DoneListener {

    /**
     * Empty body. The class stays abstract, so subclasses still have to supply doneChanged from
     * DoneListener.
     */
    public void doneChangedd(Integer oldDone, Integer newDone) {
    }

}
