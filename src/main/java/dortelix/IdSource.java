/*
 * Two-value enum, APK or Jump, stored as AppInfo's source.
 */
package dortelix;

public enum IdSource {
    APK,
    Jump;
}
