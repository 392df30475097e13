/*
 * Asks the user to confirm account deletion in a full-screen transparent dialog: a RecyclerView of
 * LogoutDataAdapter items above warning texts and cancel and confirm buttons. The LogoutType
 * passed in decides, in initViews, how many items the adapter shows and whether they run
 * horizontally, centred by a custom item decoration, or vertically on a background.
 * setupLogoutType then fills the texts and colours, which are the same for all three types, and
 * colours one phrase of the warning through a span. Either button calls the registered listener
 * first and then dismisses the dialog.
 */
package com.norrarix.hyshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrarix.hyshow.ui.adapter.LogoutDataAdapter;
import com.miberen.mmps.R;

public class LogoutDialog extends Dialog {
    
    /**
     * THREE_ITEMS and VERTICAL_LIST both show three items; they differ only in orientation,
     * background and padding.
     */
    public enum LogoutType {
        THREE_ITEMS,    // 3个数据项
        FOUR_ITEMS,     // 4个数据项
        VERTICAL_LIST   // 垂直排列
    }
    
    public interface OnLogoutDialogClickListener {
        void onCancelClick();
        void onConfirmClick();
    }
    
    /**
     * Must be non-null, because a switch on a null enum throws NullPointerException and both
     * switches read it.
     */
    private LogoutType logoutType;
    private OnLogoutDialogClickListener listener;
    
    public LogoutDialog(@NonNull Context context, LogoutType type) {
        super(context, R.style.TransparentDialog);
        this.logoutType = type;
    }
    
    public void setOnLogoutDialogClickListener(OnLogoutDialogClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * These setters look up views in the content set by onCreate, so call them after the dialog is
     * created, for example after show(). setupLogoutType writes the title and both button texts
     * during onCreate, so only later calls change them.
     */
    public void setTitle(String title) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);
    }
    
    public void setMessage(String message) {
        TextView tvMessage = findViewById(R.id.tvMessage);
        tvMessage.setText(message);
    }
    
    public void setCancelText(String text) {
        TextView btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setText(text);
    }
    
    public void setConfirmText(String text) {
        TextView btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setText(text);
    }
    
    public void setConfirmText(int textResId) {
        TextView btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setText(textResId);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The content must be set before initViews and setupLogoutType, because their findViewById
        // calls search this layout.
        setContentView(R.layout.dialog_logout);
        
        // 设置对话框属性
        Window window = getWindow();
        if (window != null) {
            // The window fills the screen with a transparent background, so everything visible
            // comes from the layout itself.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        
        initViews();
        setupLogoutType();
    }
    
    private void initViews() {
        RecyclerView rvDataItems = findViewById(R.id.rvDataItems);
        LogoutDataAdapter adapter = new LogoutDataAdapter();
        rvDataItems.setAdapter(adapter);
        
        // 根据类型设置布局
        switch (logoutType) {
            case THREE_ITEMS:
                // Horizontal types get no padding, so the decoration's centring offset is measured
                // from the RecyclerView's left edge.
                rvDataItems.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                adapter.setItemCount(3);
                adapter.setVerticalLayout(false);
                rvDataItems.setPadding(0, 0, 0, 0);
                break;
                
            case FOUR_ITEMS:
                rvDataItems.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                adapter.setItemCount(4);
                adapter.setVerticalLayout(false);
                rvDataItems.setPadding(0, 0, 0, 0);
                break;
                
            case VERTICAL_LIST:
                rvDataItems.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                adapter.setItemCount(3);
                adapter.setVerticalLayout(true);
                rvDataItems.setBackgroundResource(R.drawable.bg_recyclerview_vertical);
                // setPadding takes pixel values, so these paddings are in px.
                rvDataItems.setPadding(16, 12, 16, 12);
                break;
        }
        
        rvDataItems.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // A view being removed reports NO_POSITION (-1), which goes to the non-first
                // branch and gets the normal gap.
                int position = parent.getChildAdapterPosition(view);
                
                // In the vertical list, every item except the first gets a 4px top gap, so the
                // list starts flush with its padding.
                if (logoutType == LogoutType.VERTICAL_LIST) {
                    if (position == 0) {
                        outRect.top = 0;
                    } else {
                        outRect.top = 4;
                    }
                } else {
                    // 水平排列的间距
                    if (position == 0) {
                        // 第一个item，添加居中偏移
                        int parentWidth = parent.getWidth();
                        int totalItems = parent.getAdapter().getItemCount();
                        
                        // The item width is a fixed 75px rather than measured, and the centring
                        // offset below is computed from it.
                        int singleItemWidth = 75;
                        
                        int itemSpacing = 12; // 统一为12px间距
                        int totalWidth = totalItems * singleItemWidth + (totalItems - 1) * itemSpacing;
                        // Example: a 400px-wide parent with 3 items gives totalWidth 3*75 + 2*12 =
                        // 249 and offset (400 - 249) / 2 = 75 with integer division. With 4 items,
                        // 4*75 + 3*12 = 336 and the offset is 32. Math.max keeps the offset at 0
                        // when the items are wider than the parent.
                        int offset = Math.max(0, (parentWidth - totalWidth) / 2);
                        outRect.left = offset;
                    } else {
                        // This 12 matches itemSpacing in the centring sum, so the computed total
                        // width agrees with the real gaps.
                        outRect.left = 12; // 其他item统一12px间距
                    }
                }
            }
        });
        
        // 为水平布局设置合适的padding
        if (logoutType != LogoutType.VERTICAL_LIST) {
            // Horizontal types keep left and right padding at 0 and keep their top and bottom
            // padding, so the centring uses the full parent width.
            rvDataItems.setPadding(0, rvDataItems.getPaddingTop(), 0, rvDataItems.getPaddingBottom());
        }
        
        // 设置按钮点击事件
        TextView btnCancel = findViewById(R.id.btnCancel);
        TextView btnConfirm = findViewById(R.id.btnConfirm);
        
        // The method references send clicks to the public handlers below, which call the listener
        // and then dismiss.
        btnCancel.setOnClickListener(this::onCancelClicked);
        btnConfirm.setOnClickListener(this::onConfirmClicked);
    }
    
    private void setupLogoutType() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvWarningMessage = findViewById(R.id.tvWarningMessage);
        TextView tvSecondaryWarning = findViewById(R.id.tvSecondaryWarning);
        TextView tvConfirmText = findViewById(R.id.tvConfirmText);
        TextView btnCancel = findViewById(R.id.btnCancel);
        TextView btnConfirm = findViewById(R.id.btnConfirm);
        
        // All three branches set identical texts and colours, so a wording change has to be
        // repeated in each one.
        switch (logoutType) {
            case THREE_ITEMS:
                tvTitle.setText("重要提示!");
                tvWarningMessage.setText("本操作将注销您的账号,将会永久清除您的账号下所有资料,包括但不限于:");
                tvSecondaryWarning.setText("请务必慎重考虑再进行注销,一旦注销,将无法复原!");
                tvConfirmText.setText("确认注销即表示您已阅读并知晓注销后果");
                btnCancel.setText("取消并退出 (不注销)");
                btnConfirm.setText(R.string.confirm_logout);
                
                // 设置颜色
                tvTitle.setTextColor(0xFF2D2D2D);
                tvWarningMessage.setTextColor(0xFF2D2D2D);
                tvSecondaryWarning.setTextColor(0xFFDC2626);
                tvConfirmText.setTextColor(0xFF2D2D2D);
                btnCancel.setTextColor(0xFFFFFFFF);
                btnConfirm.setTextColor(0xFF2D2D2D);
                
                // 设置混合颜色文字
                setColoredText(tvWarningMessage, "本操作将注销您的账号,将会", "永久清除您", "的账号下所有资料,包括但不限于:");
                break;
                
            case FOUR_ITEMS:
                tvTitle.setText("重要提示!");
                tvWarningMessage.setText("本操作将注销您的账号,将会永久清除您的账号下所有资料,包括但不限于:");
                tvSecondaryWarning.setText("请务必慎重考虑再进行注销,一旦注销,将无法复原!");
                tvConfirmText.setText("确认注销即表示您已阅读并知晓注销后果");
                btnCancel.setText("取消并退出 (不注销)");
                btnConfirm.setText(R.string.confirm_logout);
                
                // 设置颜色
                tvTitle.setTextColor(0xFF2D2D2D);
                tvWarningMessage.setTextColor(0xFF2D2D2D);
                tvSecondaryWarning.setTextColor(0xFFDC2626);
                tvConfirmText.setTextColor(0xFF2D2D2D);
                btnCancel.setTextColor(0xFFFFFFFF);
                btnConfirm.setTextColor(0xFF2D2D2D);
                
                // 设置混合颜色文字
                setColoredText(tvWarningMessage, "本操作将注销您的账号,将会", "永久清除您", "的账号下所有资料,包括但不限于:");
                break;
                
            case VERTICAL_LIST:
                tvTitle.setText("重要提示!");
                tvWarningMessage.setText("本操作将注销您的账号,将会永久清除您的账号下所有资料,包括但不限于:");
                tvSecondaryWarning.setText("请务必慎重考虑再进行注销,一旦注销,将无法复原!");
                tvConfirmText.setText("确认注销即表示您已阅读并知晓注销后果");
                btnCancel.setText("取消并退出 (不注销)");
                btnConfirm.setText(R.string.confirm_logout);
                
                // 设置颜色
                tvTitle.setTextColor(0xFF2D2D2D);
                tvWarningMessage.setTextColor(0xFF2D2D2D);
                tvSecondaryWarning.setTextColor(0xFFDC2626);
                tvConfirmText.setTextColor(0xFF2D2D2D);
                btnCancel.setTextColor(0xFFFFFFFF);
                btnConfirm.setTextColor(0xFF2D2D2D);
                
                // 设置混合颜色文字
                setColoredText(tvWarningMessage, "本操作将注销您的账号,将会", "永久清除您", "的账号下所有资料,包括但不限于:");
                break;
        }
    }
    
    private void setColoredText(TextView textView, String part1, String part2, String part3) {
        // 创建SpannableString来实现部分文字着色
        SpannableString spannableString = new SpannableString(part1 + part2 + part3);
        
        // 将part2部分设置为红色
        int start = part1.length();
        // Example: part1 "本操作将注销您的账号,将会" is 13 chars and part2 is 5, so the span covers indices 13
        // to 18, end exclusive.
        int end = part1.length() + part2.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFDC2626);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the coloured range.
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        textView.setText(spannableString);
    }
    
    public void onCancelClicked(View view) {
        if (listener != null) {
            listener.onCancelClick();
        }
        // The dialog is dismissed even when no listener is set, and only after the callback, so
        // the callback runs while the dialog is still showing.
        dismiss();
    }
    
    public void onConfirmClicked(View view) {
        if (listener != null) {
            listener.onConfirmClick();
        }
        dismiss();
    }
}
