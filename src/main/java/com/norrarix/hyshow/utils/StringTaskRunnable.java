package com.norrarix.hyshow.utils;

/**
 * taskId 0 starts network diagnosis for value; any other value finishes it.
 */
public final class StringTaskRunnable implements Runnable {
    // selects which task run() performs
    public final int taskId;
    public final String value;

    public StringTaskRunnable(String value, int taskId) {
        this.taskId = taskId;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int taskId = this.taskId;
        String value = this.value;
        switch (taskId) {
            case 0:
                NetworkDiagnostics.startDiagnosis(value);
                return;
            default:
                NetworkDiagnostics.finishDiagnosis(value);
                return;
        }
    }
}
