/*
 * Singleton whose static cachedOaid string starts out empty until assigned.
 */
package dortelix;

public final class IdCache {
    public static final IdCache instance = new IdCache();
    public static String cachedOaid = "";
}
