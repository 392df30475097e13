/*
 * Shows a full-screen, dimmed dialog with a transparent background, an optional message and an
 * animated GIF loaded through GlideUtil. Constructor arguments are kept in fields and applied in
 * onCreate, which the first show() runs. show() then overwrites the window layout parameters. The
 * static show helpers create and display the dialog in one call and return it, so the caller can
 * dismiss it or change its text with updateMessage.
 */
package com.norrarix.hyshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrarix.hyshow.utils.GlideUtil;
import com.miberen.mmps.R;

public class LoadingDialog extends Dialog {
    
    private Context context;
    private String message;
    private boolean cancelable;
    private boolean cancelableOnTouchOutside;

    /**
     * The back key can cancel this dialog, but a touch outside it cannot.
     */
    public LoadingDialog(@NonNull Context context, String message) {
        this(context, message, true, false);
    }
    
    public LoadingDialog(@NonNull Context context) {
        this(context, "加载中...");
    }
    
    public LoadingDialog(@NonNull Context context, String message, boolean cancelable, boolean cancelableOnTouchOutside) {
        super(context, R.style.LoadingDialog);
        this.context = context;
        this.message = message;
        this.cancelable = cancelable;
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
    }

    @Override
    public void show() {
        // super.show() creates the dialog on first display, so the layout is already inflated when
        // the window attributes below are set; they are applied again on every show.
        super.show();
        // 设置窗口属性
        setupWindowAttributes();
    }

    /**
     * 设置窗口属性
     */
    private void setupWindowAttributes() {
        Window window = getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = android.view.Gravity.CENTER;
            params.x = 0;
            params.y = 0;
            
            // 只保留背景变暗标志
            params.flags = android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Assigning flags replaces every window flag the theme or platform had set, leaving
            // only dimming; 0.5f darkens whatever is behind to half.
            params.dimAmount = 0.5f;

            window.setAttributes(params);
            
            // 确保背景色
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * 显示加载对话框的静态方法
     */
    public static LoadingDialog show(Context context) {
        return show(context, "加载中...");
    }
    
    public static LoadingDialog show(Context context, String message) {
        return show(context, message, true, false);
    }
    
    public static LoadingDialog show(Context context, String message, boolean cancelable, boolean cancelableOnTouchOutside) {
        LoadingDialog dialog = new LoadingDialog(context, message, cancelable, cancelableOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /**
     * 显示无文字的加载对话框
     */
    public static LoadingDialog showWithoutText(Context context) {
        // The empty message makes onCreate hide the text view, and cancelable false stops the back
        // key from closing the dialog, so the caller must dismiss the returned dialog.
        LoadingDialog dialog = new LoadingDialog(context, "", false, false);
        dialog.show();
        return dialog;
    }
    
    /**
     * 更新加载消息
     */
    public void updateMessage(String message) {
        // The field is kept so that an onCreate still to come shows the new text; a null message
        // is stored but never written to the view. Visibility is left unchanged, so a text view
        // hidden for an empty message stays hidden.
        this.message = message;
        TextView tvMessage = findViewById(R.id.tv_message);
        if (tvMessage != null && message != null) {
            tvMessage.setText(message);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        setContentView(view);

        // 设置消息文本
        TextView tvMessage = view.findViewById(R.id.tv_message);
        if (tvMessage != null) {
            // Null and empty both set the text view to GONE, so it takes no space in the layout.
            if (message != null && !message.isEmpty()) {
                tvMessage.setText(message);
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
        }

        // 设置取消属性
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelableOnTouchOutside);

        // 加载 GIF 动画
        ImageView ivLoading = view.findViewById(R.id.iv_loading);
        // The GIF is loaded with the constructor's context rather than the dialog's own.
        if (ivLoading != null) {
            GlideUtil.loadGif(context, R.mipmap.gif_loading2, ivLoading);
        }
    }

}
