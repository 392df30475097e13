package com.norrarix.hyshow.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrarix.hyshow.model.GroupInfo;
import com.miberen.mmps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * GroupInfoMultiAdapter is a RecyclerView adapter that allows for the selection of multiple GroupInfo items.
 * Provides callbacks when the selection changes via a listener.
 */
public class GroupInfoMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Listener interface for notifying selection changes in the adapter.
     */
    public interface OnSelectionChangedListener {
        /**
         * Called when the selection of GroupInfo items changes.
         *
         * @param selectedGroups List of currently selected GroupInfo items.
         */
        void onSelectionChanged(List<GroupInfo> selectedGroups);
    }

    private final List<GroupInfo> dataList = new ArrayList<>();
    private final OnSelectionChangedListener listener;
    private final List<GroupInfo> selectedGroups;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private boolean showFooter = false;
    private boolean clickall = false;

    /**
     * Constructor for GroupInfoMultiAdapter.
     *
     * @param selectedGroups List of initially selected GroupInfo items.
     * @param listener       Listener for selection change callbacks.
     */
    public GroupInfoMultiAdapter(List<GroupInfo> selectedGroups, OnSelectionChangedListener listener) {
        // The initial selection is copied, so later changes to the caller's list do not affect
        // this adapter.
        this.selectedGroups = new ArrayList<>(selectedGroups);
        this.listener = listener;
    }

    /**
     * Updates the adapter data with a new list.
     *
     * @param newData The new list of GroupInfo items.
     */
    public void setData(List<GroupInfo> newData) {
        dataList.clear();
        dataList.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Adds additional data to the existing list.
     *
     * @param moreData Additional GroupInfo items to add.
     */
    public void addData(List<GroupInfo> moreData) {
        int start = dataList.size();
        dataList.addAll(moreData);
        notifyItemRangeInserted(start, moreData.size());
    }

    /**
     * Shows a loading footer at the end of the list.
     */
    public void showFooter() {
        if (!showFooter) {
            showFooter = true;
            // dataList.size() is the footer's index, both when it is inserted and when it is
            // removed.
            notifyItemInserted(dataList.size());
        }
    }

    /**
     * Hides the loading footer.
     */
    public void hideFooter() {
        if (showFooter) {
            showFooter = false;
            notifyItemRemoved(dataList.size());
        }
    }

    /**
     * Checks if the footer is currently shown.
     *
     * @return True if the footer is shown, false otherwise.
     */
    public boolean isFooterShown() {
        return showFooter;
    }

    @Override
    public int getItemViewType(int position) {
        // Decides by index only, not by showFooter; this holds because that index exists only
        // while the footer is shown.
        return position == dataList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return dataList.size() + (showFooter ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading_footer, parent, false);
            return new FooterViewHolder(footerView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_info_multi, parent, false);
            return new ItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            GroupInfo gi = dataList.get(position);

            itemHolder.tvName.setText(gi.getGpname());
            // A negative device count hides the count label; -1 is also the marker used for the
            // select-all group in updateSelection.
            if (gi.getDevs() >= 0) {
                itemHolder.tvDevs.setVisibility(View.VISIBLE);
                itemHolder.tvDevs.setText(itemHolder.itemView.getContext().getString(R.string.device_count_with_unit, gi.getDevs()));
            } else {
                itemHolder.tvDevs.setVisibility(View.GONE);
            }
            // The checked state is reset on every bind, because recycled rows keep the previous
            // item's box state.
            itemHolder.checkBox.setChecked(selectedGroups.contains(gi));

            // 整行点击
            itemHolder.itemView.setOnClickListener(v -> forwardRowClick(itemHolder, gi));

            // CheckBox 点击
            itemHolder.checkBox.setOnClickListener(v -> {
                updateSelection(gi, itemHolder.checkBox.isChecked());
            });
        }
    }

    public void forwardRowClick(ItemViewHolder itemHolder, GroupInfo gi) {
        // A row click flips the box itself and then records the new state; a CheckBox
        // click has already flipped itself before its listener runs.
        itemHolder.checkBox.setChecked(!itemHolder.checkBox.isChecked());
        updateSelection(gi, itemHolder.checkBox.isChecked());
    }

    /**
     * Updates the selection state of a GroupInfo item.
     *
     * @param gi         The GroupInfo item.
     * @param isSelected Whether the item is selected.
     */
    public void updateSelection(GroupInfo gi, boolean isSelected) {
        if (isSelected) {
            // contains and remove rely on GroupInfo equality, so duplicates are never added.
            if (!selectedGroups.contains(gi)) {
                selectedGroups.add(gi);
                // Selecting any group with devs == -1 sets the select-all flag, and deselecting
                // one clears it.
                if (gi.getDevs() == -1) clickall = true;
            }
        } else {
            selectedGroups.remove(gi);
            if (gi.getDevs() == -1) clickall = false;
        }
        if (listener != null) {
            // The live internal list is passed, so the listener sees later changes unless it
            // copies it.
            listener.onSelectionChanged(selectedGroups);
        }
    }

    /**
     * Gets the list of selected GroupInfo items.
     *
     * @return A copy of the list containing the selected GroupInfo items, or an empty list
     * when the group with devs == -1 is selected.
     */
    public List<GroupInfo> getSelectedGroups() {
        // While the select-all flag is set, an empty list is returned instead of the chosen
        // groups.
        return clickall ? (new ArrayList<>()) : (new ArrayList<>(selectedGroups));
    }

    /**
     * Clears the current selection and notifies the listener.
     */
    public void clearSelection() {
        // This also resets clickall, so a later choice of specific groups is returned as chosen.
        selectedGroups.clear();
        clickall = false;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedGroups);
        }
    }

    /**
     * ViewHolder for a regular list item.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvDevs;
        CheckBox checkBox;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDevs = itemView.findViewById(R.id.tvDevs);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    /**
     * ViewHolder for the footer (loading indicator).
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
