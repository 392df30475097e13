/*
 * A click listener that stores an adapter, a row position and a kind code, and on click routes
 * them to one of two static handlers chosen by the kind.
 */
package com.norrarix.hyshow.widget;

import android.view.View;

public final class AdapterClickListener implements View.OnClickListener {
    public final androidx.recyclerview.widget.RecyclerView.Adapter adapter;
    public final int kind;
    public final int position;

    public AdapterClickListener(androidx.recyclerview.widget.RecyclerView.Adapter adapter_, int pos, int id) {
        this.kind = id;
        this.adapter = adapter_;
        this.position = pos;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = this.kind;
        int pos = this.position;
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = this.adapter;
        // Kind 0 treats the adapter as a FaceGalleryView.FaceAdapter and any other kind as a
        // SimpleStringAdapter; a mismatched adapter throws ClassCastException at click time, not
        // at construction.
        switch (id) {
            case 0:
                FaceGalleryView.FaceAdapter.forwardItemDelete((FaceGalleryView.FaceAdapter) adapter, pos, view);
                return;
            default:
                SimpleStringAdapter.onItemClicked((SimpleStringAdapter) adapter, pos, view);
                return;
        }
    }
}
