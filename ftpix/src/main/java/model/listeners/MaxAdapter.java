package model.listeners;

/**
 *
 * max queue listener events adapter
 */
public abstract class MaxAdapter implements MaxListener {

    /**
     * Empty body. The class stays abstract, so subclasses still have to supply maxChanged from
     * MaxListener.
     */
    public void maxChangedd(Integer oldMax, Integer newMax) {
    }

}
