/*
 * Click listener tying one GroupInfo row to its adapter and view holder, with the kind set by
 * which constructor is used rather than passed in.
 */
package com.norrarix.hyshow.widget;

import android.view.View;

import com.norrarix.hyshow.model.GroupInfo;

public final class GroupInfoClickListener implements View.OnClickListener {
    public final GroupInfoMultiAdapter adapter;
    public final GroupInfo groupInfo;
    public final int kind;
    public final GroupInfoMultiAdapter.ItemViewHolder holder;

    /**
     * Argument order adapter, holder, info selects kind 0, which forwards the row click to the
     * adapter's forwardRowClick.
     */
    public GroupInfoClickListener(GroupInfoMultiAdapter groupInfoMultiAdapter, GroupInfoMultiAdapter.ItemViewHolder itemViewHolder, GroupInfo groupInfo) {
        this.kind = 0;
        this.adapter = groupInfoMultiAdapter;
        this.holder = itemViewHolder;
        this.groupInfo = groupInfo;
    }

    /**
     * Argument order adapter, info, holder selects kind 1; both constructors take the same three
     * types, so swapping the last two arguments silently changes behaviour.
     */
    public GroupInfoClickListener(GroupInfoMultiAdapter groupInfoMultiAdapter, GroupInfo groupInfo, GroupInfoMultiAdapter.ItemViewHolder itemViewHolder) {
        this.kind = 1;
        this.adapter = groupInfoMultiAdapter;
        this.groupInfo = groupInfo;
        this.holder = itemViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = this.kind;
        GroupInfoMultiAdapter adapter = this.adapter;
        GroupInfoMultiAdapter.ItemViewHolder holder = this.holder;
        GroupInfo groupInfo = this.groupInfo;
        switch (id) {
            case 0:
                adapter.forwardRowClick(holder, groupInfo);
                return;
            default:
                // The checkbox state is read at click time rather than stored, so the adapter
                // receives whatever the box shows when the click is handled.
                adapter.updateSelection(groupInfo, holder.checkBox.isChecked());
                return;
        }
    }
}
