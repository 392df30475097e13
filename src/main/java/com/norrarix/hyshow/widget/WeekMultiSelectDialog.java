/*
 * Shows a bottom sheet listing the weekday names from a string array resource as a multiple-choice
 * list, pre-checks the names found in a comma-separated input, and on confirm reports the checked
 * names back as a comma-separated string. Checked state lives only in the ListView: reset clears
 * it, and confirm reads it in array order before dismissing.
 */
package com.norrarix.hyshow.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.miberen.mmps.R;

/**
 * 星期多选对话框
 */
public class WeekMultiSelectDialog {
    
    public interface OnWeekSelectedListener {
        void onSelected(String selectedWeekdays);
    }
    
    public static void show(Context context, String currentSelection, OnWeekSelectedListener listener) {
        // 星期数据
        String[] weekdays = context.getResources().getStringArray(R.array.weekdays);
        
        // 解析当前已选择的星期
        boolean[] checked = new boolean[7];
        // Null or empty input leaves every day unchecked. Matching is exact, so a token with a
        // space after the comma matches nothing, and names absent from the array are ignored.
        if (currentSelection != null && !currentSelection.isEmpty()) {
            String[] selectedDays = currentSelection.split(",");
            for (String day : selectedDays) {
                for (int i = 0; i < weekdays.length; i++) {
                    if (weekdays[i].equals(day)) {
                        // The checked array has seven slots, so the resource must hold at most
                        // seven names or this index overflows.
                        checked[i] = true;
                    }
                }
            }
        }
        
        // 加载自定义布局
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_multi_select_week, null);
        
        // 创建多选列表
        ListView listView = dialogView.findViewById(R.id.listView);
        
        // 获取按钮和关闭按钮
        TextView btnReset = dialogView.findViewById(R.id.btnReset);
        TextView btnConfirm = dialogView.findViewById(R.id.btnConfirm);
        ImageView dialogClose = dialogView.findViewById(R.id.dialogClose);
        
        // 创建适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context, R.layout.simple_list_item_multiple_choice, weekdays);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        
        // 设置已选择的星期
        for (int i = 0; i < 7; i++) {
            listView.setItemChecked(i, checked[i]);
        }
        
        // 使用BottomSheetDialog
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(dialogView);
        
        // 关闭按钮点击事件
        dialogClose.setOnClickListener(v -> dialog.dismiss());
        
        // 重置按钮点击事件
        btnReset.setOnClickListener(v -> onResetClick(weekdays, listView));
        
        // 确认按钮点击事件
        btnConfirm.setOnClickListener(v -> onConfirmClick(weekdays, listView, listener, dialog));
        
        // Same transparent-container step as BottomSheetShowListener's default kind, done inline
        // here.
        dialog.setOnShowListener(d -> {
            // 设置BottomSheetDialog的背景为透明
            View bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(android.R.color.transparent);
            }
        });
        
        dialog.show();
    }

    /**
     * Only unchecks items; the dialog stays open and the listener is not called.
     */
    public static void onResetClick(String[] weekdays, ListView listView) {
        for (int i = 0; i < weekdays.length; i++) {
            listView.setItemChecked(i, false);
        }
    }

    public static void onConfirmClick(String[] weekdays, ListView listView, OnWeekSelectedListener listener,
            BottomSheetDialog dialog) {
        // With items 0 and 2 checked the result is the two names joined by one comma; with none
        // checked it is the empty string, which is still passed on.
        StringBuilder selected = new StringBuilder();
        for (int i = 0; i < weekdays.length; i++) {
            if (listView.isItemChecked(i)) {
                if (selected.length() > 0) {
                    selected.append(",");
                }
                selected.append(weekdays[i]);
            }
        }
        
        // A null listener skips the callback, but the dialog is still dismissed.
        if (listener != null) {
            listener.onSelected(selected.toString());
        }
        dialog.dismiss();
    }
}
