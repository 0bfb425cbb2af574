/*
 * Carries a target Class<?>, a delay in milliseconds and an optional String-to-Object map in one
 * Serializable object. The one-argument constructor sets the delay to 0. The map is created on the
 * first getMap call; hasMap checks for it without creating one.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import java.io.Serializable;
import java.util.HashMap;

public class ActivityInformation implements Serializable {
    private Class<?>                className;
    private int                     delay;
    private HashMap<String, Object> bundle;

    public ActivityInformation(final Class<?> classname) {
        this(classname, 0);
    }

    public ActivityInformation(Class<?> classname, int delay) {
        this.className = classname;
        this.setDelay(delay);
    }

    private static final long serialVersionUID = -5151461346912017547L;

    public Class<?> getActivity() {
        return this.className;
    }

    public int getDelay() {
        return this.delay;
    }

    /**
     * Later calls return the same map, so entries added by earlier callers stay in it.
     */
    public HashMap<String, Object> getMap() {
        if (this.bundle == null)
            this.bundle = new HashMap<String, Object>();
        return this.bundle;
    }

    public boolean hasMap() {
        return this.bundle != null;
    }

    public void setDelay(final int ms) {
        this.delay = ms;
    }
}
