/*
 * Serves as one click listener for many unrelated adapters and dialogs, keeping two untyped
 * objects and casting them by action at click time. The roles of target and item change per case.
 * Usually target is the adapter and item the clicked model, but case 1 swaps them. Case 8 passes a
 * String array and a ListView, and case 9 a Snackbar and its action listener. A wrong action and
 * object pair fails with ClassCastException only when clicked.
 */
package com.norrarix.hyshow.ui.adapter;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO;
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO;
import com.norrarix.hyshow.model.SzkjUserOpusRespAPPVO;
import com.norrarix.hyshow.widget.WeekMultiSelectDialog;
import com.google.android.material.snackbar.Snackbar;
import com.youth.banner.adapter.BannerAdapter;

// Forwards a click to the handler chosen by action, passing both captured objects.
public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object item;

    public MultiActionClickListener(Object target, Object item, int action) {
        this.action = action;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        Object item = this.item;
        switch (this.action) {
            case 0:
                ((FunctionBookAdapter) target).getOnItemClick().invoke((SzkjModuleBannerRespAPPVO) item);
                return;
            case 1:
                ((ModelChangeAdapter.ModelChangeViewHolder) item).dispatchFavoriteClick((SzkjModuleRespAPPVO) target);
                return;
            case 2:
                ((PhotoContentAdapter) target).dispatchCoverClick((SzkjModuleRespAPPVO) item);
                return;
            case 3:
                ((PhotoGroupAdapter) target).handleItemClick((SzkjModuleRespAPPVO) item);
                return;
            case 4:
                ((TikTokVideoAdapter) ((TikTokVideoAdapter.VH) target).getBindingAdapter()).toggleFavorite((TikTokVideoAdapter.VH) target, (SzkjModuleRespAPPVO) item, view);
                return;
            case 5:
                ((VideoContentAdapter) target).handleItemClick((SzkjModuleRespAPPVO) item);
                return;
            case 6:
                ((VideoGroupAdapter) target).handleItemClick((SzkjModuleRespAPPVO) item);
                return;
            case 7:
                ((WorkAdapter) target).handleItemClick((SzkjUserOpusRespAPPVO) item);
                return;
            case 8:
                // Calls a static helper, with the String array as target and the ListView as item.
                WeekMultiSelectDialog.onResetClick((String[]) target, (ListView) item);
                return;
            // Snackbar's action: the action listener runs, then the bar is dismissed.
            case 9:
                ((View.OnClickListener) item).onClick(view);
                ((Snackbar) target).dismiss();
                return;
            // Action 10 and any other unlisted value reach the BannerAdapter handler (its item
            // click, which reports the banner to the adapter's OnBannerListener), so both captured
            // objects must suit that cast.
            default:
                ((RecyclerView.ViewHolder) item).itemView.performClick();
                // Treats item as a RecyclerView.ViewHolder and simulates a click on its itemView,
                // so that view's own click listener runs; target is not used on this path.
                return;
        }
    }
}
