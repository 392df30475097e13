/*
 * Routes MediaPlayer errors to a CreationResultActivity or a TemplateDetailActivity, chosen by
 * action, and returns that handler's boolean. For MediaPlayer, returning true means the error was
 * handled, and returning false lets the completion listener run.
 */
package com.norrarix.hyshow.ui.activity;

import android.media.MediaPlayer;

import com.norrarix.hyshow.base.BaseActivity;

// Forwards the player error to the activity chosen by action.
public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final int action;
    public final BaseActivity activity;

    public MediaErrorListener(BaseActivity baseActivity, int action) {
        this.action = action;
        this.activity = baseActivity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        BaseActivity baseActivity = this.activity;
        switch (this.action) {
            case 0:
                // Only the error code what reaches this handler; extra is dropped.
                return ((CreationResultActivity) baseActivity).onVideoError(what);
            default:
                // Any nonzero action lands here, and the same activity is passed both as the
                // receiver and as the first argument.
                return ((TemplateDetailActivity) baseActivity).forwardVideoError((TemplateDetailActivity) baseActivity, mediaPlayer, what, extra);
        }
    }
}
