/*
 * Routes the face error handler's two recovery choices, a gallery pick or a new photo, to the
 * profile activity.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.utils.FaceErrorHandler

class AddFaceErrorActionListener(private val activity: MyProfileActivity) : FaceErrorHandler.ErrorActionListener {
    override fun onPickImage() {
        activity.handlePickImage()
    }

    override fun onTakePhoto() {
        activity.handleTakePhoto()
    }
}
