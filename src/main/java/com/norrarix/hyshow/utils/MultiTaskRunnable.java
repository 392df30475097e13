package com.norrarix.hyshow.utils;

import android.content.Context;
import android.view.View;

import com.norrarix.hyshow.model.UpdateInfo;
import com.norrarix.hyshow.model.UpdateResponse;

import java.io.File;

/**
 * Runs one of thirteen tasks; target and argument must match the types the chosen branch casts to,
 * or run() throws ClassCastException.
 */
public final class MultiTaskRunnable implements Runnable {
    // selects which task run() performs
    public final int taskId;
    public final Object target;
    public final Object argument;

    public MultiTaskRunnable(Object target, Object argument, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int taskId = this.taskId;
        Object argument = this.argument;
        Object target = this.target;
        // Cases 0 to 11 are fixed; any other taskId runs the view task with a Context and a View.
        switch (taskId) {
            case 0:
                AppUpdateManager$1.handleUpdateInfo((AppUpdateManager$1) target, (UpdateInfo) argument);
                return;
            case 1:
                AppUpdateManager$1.handleMessage((AppUpdateManager$1) target, (String) argument);
                return;
            case 2:
                AppDownloadManager.handleDownloadedFile((AppDownloadManager) target, (File) argument);
                return;
            case 3:
                AppDownloadManager.handleDownloadError((AppDownloadManager) target, (Exception) argument);
                return;
            case 4:
                AppUpdateManager.applyUpdateInfo((AppUpdateManager) target, (UpdateInfo) argument);
                return;
            case 5:
                AppUpdateManager.applyUpdateResponse((AppUpdateManager) target, (UpdateResponse) argument);
                return;
            case 6:
                FaceDetectionUtil.Companion.handleDetectionFailure((FaceDetectionUtil.FaceDetectionCallback) target, (Exception) argument);
                return;
            case 7:
                FileUploadManager.handleUploadContext((FileUploadManager.UploadCallback) target, (Context) argument);
                return;
            case 8:
                FileUploadManager.handleUploadMessage((FileUploadManager.UploadCallback) target, (String) argument);
                return;
            case 9:
                ImageUploadManager.handleUploadContext((ImageUploadManager.UploadCallback) target, (Context) argument);
                return;
            case 10:
                ImageUploadManager.handleUploadMessage((ImageUploadManager.UploadCallback) target, (String) argument);
                return;
            case 11:
                // Here target is a Context and argument is the toast text.
                ToastUtil.displayToast((Context) target, (String) argument);
                return;
            default:
                Utils.handleViewTask((Context) target, (View) argument);
                return;
        }
    }
}
