/*
 * Runs one of thirteen callbacks chosen by taskId, and casts target and argument to the types that
 * branch needs, so each id must come with matching objects or the cast throws. Ids 0–1 report
 * update checks to a DialogUpdateManager listener and 2–3 report download results. Ids 4–5 drive
 * AppUpdateManager, 6 reports a failed face detection, 7–10 report upload failures and 11 shows a
 * toast. Any other id shows the soft keyboard for the view in argument.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.view.View;

import com.norrarix.hyshow.model.UpdateInfo;
import com.norrarix.hyshow.model.UpdateResponse;

import java.io.File;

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
        switch (taskId) {
            case 0:
                ((DialogUpdateManager.OnUpdateListener) target).onUpdateAvailable((UpdateInfo) argument);
                return;
            case 1:
                ((DialogUpdateManager.OnUpdateListener) target).onUpdateError((String) argument);
                return;
            case 2:
                ((AppDownloadManager) target).downloadListener.onSuccess((File) argument);
                return;
            case 3:
                ((AppDownloadManager) target).downloadListener.onError("下载失败: " + ((Exception) argument).getMessage());
                return;
            case 4:
                ((AppUpdateManager) target).notifyUpdateAvailable((UpdateInfo) argument);
                return;
            case 5:
                ((AppUpdateManager) target).handleUpdateResponse((UpdateResponse) argument);
                return;
            case 6:
                ((FaceDetectionUtil.FaceDetectionCallback) target).onFaceDetectionResult(FaceDetectionUtil.DetectionResult.NO_FACE_DETECTED, ((Exception) argument).getMessage() != null ? ((Exception) argument).getMessage() : "检测失败");
                return;
            case 7:
                ((ImageUploadManager.UploadCallback) target).onFailure("无法读取图片");
                return;
            case 8:
                ((ImageUploadManager.UploadCallback) target).onFailure((String) argument);
                return;
            case 9:
                ((ImageUploadManager.UploadCallback) target).onFailure("无法读取图片");
                return;
            case 10:
                ((ImageUploadManager.UploadCallback) target).onFailure((String) argument);
                return;
            case 11:
                ToastUtil.displayToast((Context) target, (String) argument);
                return;
            default:
                Utils.showSoftInputNow((Context) target, (View) argument);
                return;
        }
    }
}
