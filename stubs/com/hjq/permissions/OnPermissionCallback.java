// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions, not served by the
// registry): the answer to XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The permissions that are granted; allGranted when none of the requested is missing. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** The permissions that are not granted; doNotAskAgain when asking again would not help. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
