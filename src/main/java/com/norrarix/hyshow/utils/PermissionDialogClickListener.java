package com.norrarix.hyshow.utils;

import android.content.DialogInterface;

/**
 * Stateless; every dialog click dismisses the dialog, whichever button it came from.
 */
public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public PermissionDialogClickListener() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
