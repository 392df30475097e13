/*
 * Does the same as ProceedWithPhotoUploadCallback: it passes the held photo URI to the activity's
 * image upload.
 */
package com.norrarix.hyshow.ui.activity

import android.net.Uri

class ProceedWithPhotoUploadFallbackCallback(
    private val activity: MyProfileActivity,
    private val photoUri: Uri
) : () -> Unit {
    override fun invoke() {
        activity.proceedWithImageUpload(photoUri)
    }
}
