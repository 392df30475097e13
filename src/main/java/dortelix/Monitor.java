/*
 * Empty final class, so its instances carry only object identity, as AppInfo.LOCK does.
 */
package dortelix;

public final class Monitor {
}
