/*
 * Lists groups with their device counts and can append a loading footer as the last row. Rows are
 * backed by an internal list that setData replaces and addData extends. The footer is a flag that
 * adds one to the item count, and a click on a group row reports the group and its position to the
 * listener.
 */
package com.norrarix.hyshow.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrarix.hyshow.model.GroupInfo;
import com.miberen.mmps.R;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoAdapter extends RecyclerView.Adapter<GroupInfoAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(GroupInfo group, int position);
    }

    private final OnItemClickListener listener;
    /**
     * Owned by the adapter: setData and addData copy elements in, while getData returns this live
     * list.
     */
    private final List<GroupInfo> data = new ArrayList<>();
    private boolean showFooter = false;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public GroupInfoAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<GroupInfo> getData() {
        return data;
    }

    /**
     * newData must not be null; its elements are copied, so later changes to the caller's list do
     * not reach the adapter.
     */
    public void setData(List<GroupInfo> newData) {
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public void addData(List<GroupInfo> newData) {
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    /**
     * The flag is set before the index is taken, so getItemCount() - 1 equals data.size(); with 5
     * groups the footer is inserted at index 5.
     */
    public void showFooter() {
        if (!showFooter) {
            showFooter = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * Clearing the flag first makes getItemCount() equal data.size(), the index the footer held;
     * with 5 groups it is removed at 5.
     */
    public void hideFooter() {
        if (showFooter) {
            showFooter = false;
            notifyItemRemoved(getItemCount());
        }
    }

    public boolean isFooterShown() {
        return showFooter;
    }

    @Override
    public int getItemViewType(int position) {
        if (showFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return data.size() + (showFooter ? 1 : 0);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading_footer, parent, false);
            return new FooterHolder(footer);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The footer has no group to bind.
        if (getItemViewType(position) == TYPE_FOOTER) return;

        GroupInfo group = data.get(position);
        holder.tvGroupName.setText(group.getGpname());
        holder.tvGroupDevs.setText(
                holder.itemView.getContext().getString(R.string.device_count, group.getDevs())
        );

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onClick(group, position);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvGroupName, tvGroupDevs;

        public ViewHolder(View itemView) {
            super(itemView);
            tvGroupName = itemView.findViewById(R.id.tvGroupName);
            tvGroupDevs = itemView.findViewById(R.id.tvGroupDevs);
        }
    }

    /**
     * Footers reuse the item holder type so onCreateViewHolder can return one type; its text views
     * are looked up but never set.
     */
    public static class FooterHolder extends ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
