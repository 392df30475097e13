package com.norrarix.hyshow.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miberen.mmps.databinding.ItemSimpleStringBinding;

import java.util.List;

/**
 * 一行一个字符串的列表，点击回调行号
 */
public class SimpleStringAdapter extends RecyclerView.Adapter<SimpleStringAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<String> items;
    private final OnItemClickListener listener;

    public SimpleStringAdapter(List<String> items, OnItemClickListener listener) {
        // The caller's list is held as given; changes to it show only after a notify call.
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemSimpleStringBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.binding.tvItem.setText(items.get(position));
        // A new listener on each bind, carrying the position this row was bound at.
        holder.itemView.setOnClickListener(new AdapterClickListener(this, position, 1));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static void onItemClicked(SimpleStringAdapter adapter, int position, View view) {
        // With a null listener, taps do nothing.
        if (adapter.listener != null) {
            adapter.listener.onItemClick(position);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemSimpleStringBinding binding;

        Holder(ItemSimpleStringBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
