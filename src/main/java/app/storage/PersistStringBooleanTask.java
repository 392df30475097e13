/*
 * Runnable that captures a preference manager, two flags, a key and a boolean value, then passes
 * them unchanged to static h2 when run.
 */
package app.storage;

import com.reyun.solar.engine.utils.SharedPreferenceManager;

public final class PersistStringBooleanTask implements Runnable {
    public final SharedPreferenceManager manager;
    public final boolean enabled;
    public final boolean forced;
    public final String key;
    public final boolean value;

    public PersistStringBooleanTask(SharedPreferenceManager m, boolean enabled, boolean forced, String key, boolean value) {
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
        SharedPreferenceManager.h2(this.manager, this.enabled, this.forced, this.key, this.value);
    }
}
