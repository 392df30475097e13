/*
 * Explains why a permission is needed before the system permission prompt, choosing its title and
 * description from the permissionType string given to the constructor. Continue only notifies the
 * listener and leaves the dialog open, so the caller decides when to close it with closeDialog.
 * Cancel notifies the listener and then dismisses the dialog.
 */
package com.norrarix.hyshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miberen.mmps.R;

public class PermissionExplanationDialog extends Dialog {
    
    public interface OnPermissionExplanationListener {
        void onContinue();
        void onCancel();
    }
    
    private OnPermissionExplanationListener listener;
    /**
     * It is matched case-sensitively against "LOCATION", "CAMERA" and "STORAGE". Any other
     * non-null value gets the generic text, and null makes the String switch throw
     * NullPointerException.
     */
    private String permissionType; // 权限类型：LOCATION, CAMERA, STORAGE
    
    public PermissionExplanationDialog(@NonNull Context context, String permissionType) {
        super(context, R.style.TransparentDialog);
        this.permissionType = permissionType;
    }
    
    public void setOnPermissionExplanationListener(OnPermissionExplanationListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before initViews and setupContent, which look up the buttons and
        // texts in it.
        setContentView(R.layout.dialog_permission_explanation);
        
        // 设置对话框大小和透明背景
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        
        // initViews only wires the clicks and setupContent only sets text and visibility, so
        // neither depends on the other.
        initViews();
        setupContent();
    }
    
    private void initViews() {
        TextView btnContinue = findViewById(R.id.btn_continue);
        TextView btnCancel = findViewById(R.id.btn_cancel);
        
        btnContinue.setOnClickListener(this::onContinueClicked);
        btnCancel.setOnClickListener(this::onCancelClicked);
    }
    
    private void setupContent() {
        TextView tvTitle = findViewById(R.id.tv_permission_title);
        TextView tvDescription = findViewById(R.id.tv_permission_description);
        TextView btnContinue = findViewById(R.id.btn_continue);
        TextView btnCancel = findViewById(R.id.btn_cancel);
        
        // Every branch makes the cancel button visible and gives both buttons the same labels;
        // only the title and description differ.
        switch (permissionType) {
            case "LOCATION":
                tvTitle.setText("需要位置权限");
                tvDescription.setText("为了帮您匹配更符合所在地的模板内容，可能需要获取您的位置信息。\n\n请在接下来的弹窗中点击允许来授予位置权限。");
                btnContinue.setText("继续");
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText("取消");
                break;
                
            case "CAMERA":
                tvTitle.setText("需要相机权限");
                tvDescription.setText("为了给您提供拍照功能，我们需要访问您的相机。\n\n请在接下来的弹窗中点击允许来授予相机权限。");
                btnContinue.setText("继续");
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText("取消");
                break;
                
            case "STORAGE":
                tvTitle.setText("需要相册访问权限");
                tvDescription.setText("为了给您提供选择照片和保存照片的功能，我们需要访问您的相册。\n\n请在接下来的弹窗中点击允许来授予相册访问权限。");
                btnContinue.setText("继续");
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText("取消");
                break;
                
            default:
                tvTitle.setText("需要权限");
                tvDescription.setText("为了给您提供完整的功能体验，我们需要相关权限。\n\n请在接下来的弹窗中点击允许来授予权限。");
                btnContinue.setText("继续");
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText("取消");
                break;
        }
    }
    
    /**
     * The dialog stays on screen after this callback, so the listener or caller must call
     * closeDialog to remove it.
     */
    public void onContinueClicked(View view) {
        if (listener != null) {
            listener.onContinue();
        }
        // 注意：这里不调用dismiss()，由调用方通过closeDialog()关闭
    }
    
    public void onCancelClicked(View view) {
        if (listener != null) {
            listener.onCancel();
        }
        // Unlike continue, cancel dismisses the dialog right after the callback.
        dismiss();
    }
    
    /**
     * 对话框正在显示时将其关闭
     */
    public void closeDialog() {
        // The isShowing check makes this a no-op when the dialog was already dismissed or never
        // shown.
        if (isShowing()) {
            dismiss();
        }
    }
}
