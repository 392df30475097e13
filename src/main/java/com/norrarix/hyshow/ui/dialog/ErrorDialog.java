/*
 * Shows a full-screen error popup whose icon, title, message and button labels come from an
 * ErrorType constant. A non-empty custom message replaces the constant's message. The static show
 * helpers build the dialog, attach the listener and show it in one call. Each button notifies the
 * listener and then dismisses. For NO_FACE_DETECTED only, a display event and one event per button
 * are also reported.
 */
package com.norrarix.hyshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrarix.hyshow.utils.UmengEventTracker;
import com.miberen.mmps.R;

/**
 * 错误提示弹框
 */
public class ErrorDialog extends Dialog {

    public enum ErrorType {
        /**
         * The first three constants carry a secondary label and so get two buttons; the rest pass
         * null and get one full-width button.
         */
        IMAGE_TOO_SMALL(
            "尺寸过小",
            "照片尺寸过小,请选择一张清晰的照片后重试",
            R.mipmap.dialog_img_small,
            "相册选择",
            "去拍照"
        ),
        IMAGE_VIOLATION(
                "照片违规",
                "您所选择的照片涉嫌违规,请重新选择一张后重试",
                R.mipmap.dialog_error_rule,
                "相册选择",
                "去拍照"
        ),
        NO_FACE_DETECTED(
            "未检测到人脸",
            "照片未检测到人脸,请更换一张带有清晰正面人脸的照片后重试",
            R.mipmap.dialog_no_face,
            "相册选择",
            "去拍照"
        ),
        TEMPLATE_ERROR(
            "糟糕,模板出错了",
            "请换一个模板试试吧",
            R.mipmap.dialog_error_model,
            "确认",
            null
        ),
        QUEUE_TIMEOUT(
            "糟糕,当前排队的人有点多",
            "请稍等一下再试试吧",
            R.mipmap.dialog_timenout,
            "确认",
            null
        ),
        STORAGE_FULL(
            "糟糕,您的手机存储空间已满",
            "请清理一些照片后再保存吧",
            R.mipmap.dialog_error_full,
            "确认",
            null
        ),
        NETWORK_ERROR(
            "网络出错",
            "怎么回事,好像断网了吗?",
            R.mipmap.dialog_error_network,
            "确认",
            null
        ),
        IMAGE_VALIDATION_ERROR(
            "图片验证失败",
            "请选择符合要求的图片后重试",
            R.mipmap.dialog_error_create,
            "确认",
            null
        ),
        GENERAL_ERROR(
            "糟糕出错啦",
            "问题详情问题详情问题详情问题详情",
            R.mipmap.dialog_error_create,
            "确认",
            null
        );

        private final String title;
        private final String message;
        private final int iconResId;
        private final String mainButtonText;
        private final String secondaryButtonText;

        ErrorType(String title, String message, int iconResId, String mainButtonText, String secondaryButtonText) {
            this.title = title;
            this.message = message;
            this.iconResId = iconResId;
            this.mainButtonText = mainButtonText;
            this.secondaryButtonText = secondaryButtonText;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public int getIconResId() {
            return iconResId;
        }

        public String getMainButtonText() {
            return mainButtonText;
        }

        public String getSecondaryButtonText() {
            return secondaryButtonText;
        }

        /**
         * Decides between the two-button and single-button layouts in setupErrorType.
         */
        public boolean hasSecondaryButton() {
            return secondaryButtonText != null;
        }
    }

    public interface OnErrorDialogClickListener {
        void onCloseClick();
        void onMainActionClick();
        void onSecondaryActionClick();
    }

    private OnErrorDialogClickListener listener;
    private ErrorType errorType;
    /**
     * Null or empty falls back to the constant's own message.
     */
    private String customMessage;

    public ErrorDialog(@NonNull Context context, ErrorType errorType) {
        super(context, R.style.TransparentDialog);
        this.errorType = errorType;
    }

    public ErrorDialog(@NonNull Context context, ErrorType errorType, String customMessage) {
        super(context, R.style.TransparentDialog);
        this.errorType = errorType;
        this.customMessage = customMessage;
    }

    public static ErrorDialog show(Context context, ErrorType errorType) {
        ErrorDialog dialog = new ErrorDialog(context, errorType);
        dialog.show();
        return dialog;
    }

    /**
     * The listener is attached before show(), so it is in place before the first tap can reach a
     * handler.
     */
    public static ErrorDialog show(Context context, ErrorType errorType, OnErrorDialogClickListener listener) {
        ErrorDialog dialog = new ErrorDialog(context, errorType);
        dialog.setOnErrorDialogClickListener(listener);
        dialog.show();
        return dialog;
    }

    public static ErrorDialog show(Context context, ErrorType errorType, String customMessage) {
        ErrorDialog dialog = new ErrorDialog(context, errorType, customMessage);
        dialog.show();
        return dialog;
    }

    public static ErrorDialog show(Context context, ErrorType errorType, String customMessage, OnErrorDialogClickListener listener) {
        ErrorDialog dialog = new ErrorDialog(context, errorType, customMessage);
        dialog.setOnErrorDialogClickListener(listener);
        dialog.show();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error_popup);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        initViews();
        setupErrorType();
        
        // 添加埋点
        if (this.errorType == ErrorType.NO_FACE_DETECTED) {
            // Only NO_FACE_DETECTED reports a display event; other types show without tracking.
            UmengEventTracker.INSTANCE.trackProcessPage(getContext(), "pop_noface");
        }
    }

    /**
     * No null checks: the layout must contain all three ids, including btnSecondary even for types
     * that hide it.
     */
    private void initViews() {
        findViewById(R.id.ivClose).setOnClickListener(this::onCloseClicked);
        findViewById(R.id.btnMainAction).setOnClickListener(this::onMainActionClicked);
        findViewById(R.id.btnSecondary).setOnClickListener(this::onSecondaryClicked);
    }

    public void onCloseClicked(View view) {
        // 添加埋点
        if (this.errorType == ErrorType.NO_FACE_DETECTED) {
            UmengEventTracker.INSTANCE.trackProcessClick(getContext(), "close_noface_pop");
        }
        
        if (listener != null) {
            listener.onCloseClick();
        }
        dismiss();
    }

    /**
     * Unlike CommonPopupDialog's main action, this one always dismisses after notifying the
     * listener.
     */
    public void onMainActionClicked(View view) {
        // 添加埋点
        if (this.errorType == ErrorType.NO_FACE_DETECTED) {
            UmengEventTracker.INSTANCE.trackProcessClick(getContext(), "noface_pop_album");
        }
        
        if (listener != null) {
            listener.onMainActionClick();
        }
        dismiss();
    }

    public void onSecondaryClicked(View view) {
        // 添加埋点
        if (this.errorType == ErrorType.NO_FACE_DETECTED) {
            UmengEventTracker.INSTANCE.trackProcessClick(getContext(), "noface_pop_camera");
        }
        
        if (listener != null) {
            listener.onSecondaryActionClick();
        }
        dismiss();
    }

    /**
     * Icon, title, message and main button are used directly, so the layout must provide them.
     */
    private void setupErrorType() {
        ImageView ivErrorIcon = findViewById(R.id.ivErrorIcon);
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvMessage = findViewById(R.id.tvMessage);
        TextView btnMainAction = findViewById(R.id.btnMainAction);
        TextView btnSecondary = findViewById(R.id.btnSecondary);
        LinearLayout layoutButtons = findViewById(R.id.layoutButtons);

        // 设置图标
        ivErrorIcon.setImageResource(errorType.getIconResId());

        // 设置标题
        tvTitle.setText(errorType.getTitle());

        // 设置消息（如果有自定义消息则使用自定义消息）
        String message = (customMessage != null && !customMessage.isEmpty()) 
            ? customMessage 
            : errorType.getMessage();
        tvMessage.setText(message);

        // 设置按钮
        if (errorType.hasSecondaryButton()) {
            btnSecondary.setVisibility(View.VISIBLE);
            btnMainAction.setVisibility(View.VISIBLE);
            
            // 对于未检测到人脸、尺寸过小和图片违规的情况，使用固定的按钮文字
            if (errorType == ErrorType.NO_FACE_DETECTED || errorType == ErrorType.IMAGE_TOO_SMALL || errorType == ErrorType.IMAGE_VIOLATION) {
                btnSecondary.setText("去拍照");
                btnMainAction.setText("相册选择");
            } else {
                btnSecondary.setText(errorType.getSecondaryButtonText());
                btnMainAction.setText(errorType.getMainButtonText());
            }
        } else {
            btnSecondary.setVisibility(View.GONE);
            btnMainAction.setText(errorType.getMainButtonText());
            
            // In single-button mode the main button's layout params are replaced with full width
            // and wrap-content height, dropping any margins or weight set in the layout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            btnMainAction.setLayoutParams(params);
        }
    }

    /**
     * May be set at any time before a tap; a null listener leaves each button with only tracking
     * and dismissal.
     */
    public void setOnErrorDialogClickListener(OnErrorDialogClickListener listener) {
        this.listener = listener;
    }
}
