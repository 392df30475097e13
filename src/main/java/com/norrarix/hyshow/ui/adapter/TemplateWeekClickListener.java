/*
 * Holds four loosely typed values and interprets them by action when clicked. Action 0 handles a
 * template favorite click on a TemplateViewHolder, and any other value runs the confirm step of
 * the week multi-select dialog.
 */
package com.norrarix.hyshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norrarix.hyshow.model.SzkjModuleRespAPPVO;
import com.norrarix.hyshow.widget.WeekMultiSelectDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.Serializable;

// Forwards a click to the template or week-dialog handler chosen by action.
public final class TemplateWeekClickListener implements View.OnClickListener {
    public final int action;
    public final Serializable payload;
    public final Object holder;
    public final Object extra;
    public final Object text;

    /**
     * Field roles depend on action. For 0, payload is the template model, holder the view holder,
     * extra an ImageView and text a String. Otherwise payload is a String array, holder a
     * ListView, extra the OnWeekSelectedListener and text the BottomSheetDialog.
     */
    public TemplateWeekClickListener(Serializable payload, Object holder, Object extra, Object text, int action) {
        this.action = action;
        this.payload = payload;
        this.holder = holder;
        this.extra = extra;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        Object text = this.text;
        Object extra = this.extra;
        Object holder = this.holder;
        Serializable payload = this.payload;
        switch (this.action) {
            case 0:
                ((TemplateAdapter.TemplateViewHolder) holder).handleFavoriteClick((SzkjModuleRespAPPVO) payload, (ImageView) extra, (String) text);
                return;
            // Every nonzero action takes this dialog confirm path.
            default:
                WeekMultiSelectDialog.onConfirmClick((String[]) payload, (ListView) holder, (WeekMultiSelectDialog.OnWeekSelectedListener) extra, (BottomSheetDialog) text);
                return;
        }
    }
}
