/*
 * Mutable record of an app's id, key, package name and IdSource, with a shared Monitor exposed as
 * LOCK.
 */
package dortelix;

public final class AppInfo {
    public String appId;
    public String appKey;
    public String packageName;
    public IdSource source;

    public static final Monitor LOCK = new Monitor();

    public AppInfo(String appId, String appKey, String packageName, IdSource source) {
        this.appId = appId;
        this.appKey = appKey;
        this.packageName = packageName;
        this.source = source;
    }
}
