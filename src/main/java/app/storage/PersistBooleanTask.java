/*
 * Runnable that captures a preference manager, two flags and a key, then passes all four unchanged
 * to static h3 when run.
 */
package app.storage;

import com.reyun.solar.engine.utils.SharedPreferenceManager;

public final class PersistBooleanTask implements Runnable {
    public final SharedPreferenceManager manager;
    public final boolean enabled;
    public final boolean forced;
    public final String key;

    public PersistBooleanTask(SharedPreferenceManager m, boolean enabled, boolean forced, String key) {
        this.manager = m;
        this.enabled = enabled;
        this.forced = forced;
        this.key = key;
    }

    /**
     * The fields are final, so run uses exactly the values captured at construction.
     */
    @Override
    public final void run() {
        SharedPreferenceManager.h3(this.manager, this.enabled, this.forced, this.key);
    }
}
