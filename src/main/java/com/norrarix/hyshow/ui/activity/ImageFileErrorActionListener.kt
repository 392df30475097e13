/*
 * For image file errors, passes the chosen recovery, a gallery pick or a new photo, to the profile
 * activity.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.utils.FaceErrorHandler

class ImageFileErrorActionListener(private val activity: MyProfileActivity) : FaceErrorHandler.ErrorActionListener {
    override fun onPickImage() {
        activity.handlePickImage()
    }

    override fun onTakePhoto() {
        activity.handleTakePhoto()
    }
}
