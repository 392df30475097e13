package com.norrarix.hyshow.ui.activity

// Does nothing when invoked
object StorageFullDialogAction : () -> Unit {
    /**
     * Nothing runs when the dialog is dismissed.
     */
    override fun invoke() {}
}
