/*
 * Callback reporting the requested permission names and whether every one was granted.
 */
package app.callback;

public interface PermissionCallback {
    void onCall(String[] permissions, boolean allGranted);
}
