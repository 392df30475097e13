/*
 * Holds a photo URI and, when invoked, starts the profile activity's image upload with it.
 */
package com.norrarix.hyshow.ui.activity

import android.net.Uri

class ProceedWithPhotoUploadCallback(
    private val activity: MyProfileActivity,
    private val photoUri: Uri
) : () -> Unit {
    override fun invoke() {
        activity.proceedWithImageUpload(photoUri)
    }
}
