package com.norrarix.hyshow.utils;

/**
 * taskId 0 tests a plain connection to the URL value; any other value tests the API at it.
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
                NetworkDiagnostics.runUrlTest(value);
                return;
            default:
                NetworkDiagnostics.runApiTest(value);
                return;
        }
    }
}
