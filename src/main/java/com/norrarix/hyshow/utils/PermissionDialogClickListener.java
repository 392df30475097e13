package com.norrarix.hyshow.utils;

import android.content.DialogInterface;

/**
 * Stateless; every dialog click is passed on with its button id unchanged.
 */
public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public PermissionDialogClickListener() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        XPermissionManager.onPermissionDialogClick(dialogInterface, which);
    }
}
