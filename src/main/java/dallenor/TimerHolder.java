/*
 * Holds a singleton plus a volatile PendingTask reference that threads can replace and read.
 */
package dallenor;

public final class TimerHolder {
    public static final TimerHolder instance = new TimerHolder();

    public static volatile PendingTask task = new PendingTask();
}
