/*
 * Timer task whose every run asks ConfigManager's shared instance to refresh.
 */
package zennebex;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {
    @Override
    public void run() {
        ConfigManager.instance.refresh();
    }
}
