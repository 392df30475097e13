/*
 * Singleton with a static Pair result slot that stays null until assigned.
 */
package dortelix;

import selvevan.Pair;

public final class SessionHolder {
    public static final SessionHolder instance = new SessionHolder();

    public static Pair cachedResult = null;
}
