/*
 * Fires one no-argument notification on target, chosen by taskId. Id 0 tells a DialogUpdateManager
 * listener there is no update, 1 does the same through AppUpdateManager, 2 reports upload progress
 * 0, and any other id reports a failed token refresh. The target must have the type its id
 * expects, or the cast throws.
 */
package com.norrarix.hyshow.utils;

public final class SwitchTaskRunnable implements Runnable {
    // selects which task run() performs
    public final int taskId;
    public final Object target;

    public SwitchTaskRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int taskId = this.taskId;
        Object target = this.target;
        switch (taskId) {
            case 0:
                ((DialogUpdateManager.OnUpdateListener) target).onNoUpdate();
                return;
            case 1:
                ((AppUpdateManager) target).notifyNoUpdate();
                return;
            case 2:
                ((ImageUploadManager.UploadCallback) target).onProgress(0);
                return;
            default:
                ((TokenRefreshManager) target).onRefreshFailed();
                return;
        }
    }
}
