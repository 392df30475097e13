package com.norrarix.hyshow.ui.activity

// Does nothing when invoked
object NoFaceDetectedDialogAction : () -> Unit {
    /**
     * Nothing runs when the dialog is dismissed.
     */
    override fun invoke() {}
}
