/*
 * Runnable that captures a preference manager, two flags, a key and an int, then passes them
 * unchanged to static w1 when run.
 */
package app.storage;

import com.reyun.solar.engine.utils.SharedPreferenceManager;

public final class PersistIntTask implements Runnable {
    public final SharedPreferenceManager manager;
    public final boolean enabled;
    public final boolean forced;
    public final String key;
    public final int value;

    public PersistIntTask(SharedPreferenceManager m, boolean enabled, boolean forced, String key, int value) {
        this.manager = m;
        this.enabled = enabled;
        this.forced = forced;
        this.key = key;
        this.value = value;
    }

    /**
     * The fields are final, so each run call reuses the values captured at construction.
     */
    @Override
    public final void run() {
        SharedPreferenceManager.w1(this.manager, this.enabled, this.forced, this.key, this.value);
    }
}
