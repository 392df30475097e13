// Stand-in for an R8-merged lambda class that the shrinker left in the androidx.camera package
// (androidx.camera.core.processing.w2; no artifact has it): a Runnable whose number picks the app's
// lambda body. Number 1 is WechatPaymentListener's "close the loading dialog"
// (WechatPaymentListener.dismissLoadingDialog), reached by name since stubs/ is built without it
// when that file is not.
package androidx.camera.core.processing;

public final class w2 implements Runnable {
    private final int which;

    public w2(int which) {
        this.which = which;
    }

    @Override
    public void run() {
        if (which != 1) {
            throw new IllegalStateException("no lambda " + which);
        }
        try {
            Class.forName("com.norrarix.hyshow.ui.activity.WechatPaymentListener")
                    .getMethod("dismissLoadingDialog").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
