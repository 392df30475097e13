package com.norrarix.hyshow.utils;

/**
 * Runs one of four fixed tasks on target; target must be the type that taskId's branch casts to,
 * or run() throws ClassCastException.
 */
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
                AppUpdateManager$1.runCallbackTask((AppUpdateManager$1) target);
                return;
            case 1:
                AppUpdateManager.runUpdateTask((AppUpdateManager) target);
                return;
            case 2:
                ImageUploadManager.runUploadCallbackTask((ImageUploadManager.UploadCallback) target);
                return;
            default:
                // Every taskId other than 0, 1 and 2 falls through to the token refresh task.
                TokenRefreshManager.runRefreshTask((TokenRefreshManager) target);
                return;
        }
    }
}
