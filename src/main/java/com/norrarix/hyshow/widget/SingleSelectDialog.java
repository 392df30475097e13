package com.norrarix.hyshow.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.miberen.mmps.R;

import java.util.List;

/**
 * 单选底部弹窗：点一行即选中并关闭
 */
public class SingleSelectDialog {

    public interface OnItemSelectedListener {
        void onSelected(int position, String item);
    }

    public static void show(Context context, String title, List<String> items, OnItemSelectedListener listener) {
        // Inflated without a parent; the dialog supplies the layout params.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_single_select_list, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(dialogView);
        ((TextView) dialogView.findViewById(R.id.tvTitle)).setText(title);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new SimpleStringAdapter(items, position -> {
            // Dismissed first, then the listener gets the position and its string.
            dialog.dismiss();
            if (listener != null) {
                // items is the list the adapter shows, so the position maps to the tapped row.
                listener.onSelected(position, items.get(position));
            }
        }));
        dialogView.findViewById(R.id.dialogClose).setOnClickListener(new BottomSheetClickDispatcher(dialog, 0));
        // The sheet's background can only be changed once the dialog shows.
        dialog.setOnShowListener(new BottomSheetShowListener(dialog, 0));
        dialog.show();
    }

    static void onCloseClicked(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /** 底部弹窗容器在显示时才创建，此时把它的背景清为透明，露出布局自己的背景 */
    static void onSheetShow(BottomSheetDialog dialog, DialogInterface dialogInterface) {
        View bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
        }
    }
}
