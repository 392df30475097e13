/*
 * Keeps an image URI and, when invoked, hands it to the profile activity's image upload.
 */
package com.norrarix.hyshow.ui.activity

import android.net.Uri

class ProceedWithUploadCallback(
    private val activity: MyProfileActivity,
    private val imageUri: Uri
) : () -> Unit {
    override fun invoke() {
        activity.proceedWithImageUpload(imageUri)
    }
}
