/*
 * Forwards MediaPlayer's prepared callback, which fires once playback can start, to a
 * CreationResultActivity or a TemplateDetailActivity held as a BaseActivity. The action decides
 * which cast is made, so it must match the activity given to the constructor, or the cast throws.
 */
package com.norrarix.hyshow.ui.activity;

import android.media.MediaPlayer;

import com.norrarix.hyshow.base.BaseActivity;

// Forwards the prepared event to the activity chosen by action.
public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int action;
    public final BaseActivity activity;

    public MediaPreparedListener(BaseActivity baseActivity, int action) {
        this.action = action;
        this.activity = baseActivity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        BaseActivity baseActivity = this.activity;
        switch (this.action) {
            case 0:
                ((CreationResultActivity) baseActivity).onVideoPreparedLooping(mediaPlayer);
                return;
            // Any nonzero action takes this branch, which passes the activity to itself together
            // with the player.
            default:
                ((TemplateDetailActivity) baseActivity).onTemplateVideoPrepared((TemplateDetailActivity) baseActivity, mediaPlayer);
                return;
        }
    }
}
