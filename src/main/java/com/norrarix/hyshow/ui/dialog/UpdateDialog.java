/*
 * Presents an app update prompt built from a SzkjAppRenewRespVO and reports the user's choice
 * through OnUpdateListener. onCreate blocks back-press and outside-tap dismissal, then in order
 * caches the views, fills them from the update info, attaches the button listeners and sizes the
 * window. After a download starts, the caller can switch to the progress panel and push
 * percentages; dismiss drops the listener.
 */
package com.norrarix.hyshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrarix.hyshow.model.SzkjAppRenewRespVO;
import com.miberen.mmps.R;

public class UpdateDialog extends Dialog {

    private Context context;
    private SzkjAppRenewRespVO updateInfo;
    /**
     * Null until setOnUpdateListener is called and again after dismiss, and while it is null both
     * buttons do nothing.
     */
    private OnUpdateListener updateListener;

    // UI组件
    private TextView tvTitle;
    private TextView tvVersion;
    private TextView tvContent;
    private TextView tvProgress;
    private ProgressBar progressBar;
    private Button btnUpdate;
    private Button btnCancel;
    private View layoutProgress;
    private View layoutUpdate;

    public interface OnUpdateListener {
        void onUpdate();
        void onCancel();
    }

    public UpdateDialog(@NonNull Context context, SzkjAppRenewRespVO updateInfo) {
        super(context);
        this.context = context;
        this.updateInfo = updateInfo;
    }

    // Entry points for the shared click listener
    public static void dispatchUpdateClick(UpdateDialog dialog, View view) {
        dialog.onUpdateClicked(view);
    }

    public static void dispatchCancelClick(UpdateDialog dialog, View view) {
        dialog.onCancelClicked(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cancellation is off for every update, mandatory or not, so the dialog stays open until
        // code calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_update, null);
        setContentView(view);

        // initViews has to run first, because the next three steps dereference the view fields it
        // fills.
        initViews(view);
        setUpdateInfo();
        setListeners();
        setupDialog();
    }

    private void initViews(View view) {
        tvTitle = view.findViewById(R.id.tv_update_title);
        tvVersion = view.findViewById(R.id.tv_update_version);
        tvContent = view.findViewById(R.id.tv_update_content);
        tvProgress = view.findViewById(R.id.tv_update_progress);
        progressBar = view.findViewById(R.id.progress_update);
        btnUpdate = view.findViewById(R.id.btn_update);
        btnCancel = view.findViewById(R.id.btn_cancel);
        layoutProgress = view.findViewById(R.id.layout_progress);
        layoutUpdate = view.findViewById(R.id.layout_update);
    }

    /**
     * Example: a mandatory update with a code but no content shows the mandatory title and the
     * version line, and hides both the content text and the cancel button, so update is the only
     * choice.
     */
    private void setUpdateInfo() {
        // With null update info every view keeps its layout defaults, including a visible cancel
        // button.
        if (updateInfo == null) return;

        // 设置标题
        if (updateInfo.isMandatoryUpdate()) {
            tvTitle.setText("强制更新");
        } else {
            tvTitle.setText("发现新版本");
        }

        // 设置版本号
        if (updateInfo.getCode() != null) {
            // Skipped when the code is null, which leaves the layout's own version text.
            tvVersion.setText("版本 " + updateInfo.getCode());
        }

        // 设置更新内容
        if (updateInfo.hasUpdateContent()) {
            tvContent.setText(updateInfo.getContent());
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        // 如果是强制更新，隐藏取消按钮
        if (updateInfo.isMandatoryUpdate()) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }
    }

    private void onUpdateClicked(View v) {
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    private void onCancelClicked(View v) {
        if (updateListener != null) {
            updateListener.onCancel();
        }
    }

    private void setListeners() {
        btnUpdate.setOnClickListener(new UpdateClickListener(this, 0));

        btnCancel.setOnClickListener(new UpdateClickListener(this, 1));
    }

    private void setupDialog() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 设置宽度为屏幕宽度的80%
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Example: on a display 1080 px wide the dialog becomes 864 px wide, and the int cast
            // truncates any fraction.
            params.width = (int) (screenWidth * 0.8);
            window.setAttributes(params);
        }
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * 显示下载进度
     */
    public void showDownloadProgress() {
        // These fields stay null until onCreate runs, so calling this before the dialog is shown
        // does nothing.
        if (layoutProgress != null && layoutUpdate != null) {
            layoutUpdate.setVisibility(View.GONE);
            layoutProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新下载进度
     * @param progress 进度
     */
    public void updateProgress(int progress) {
        // The text shows the raw value, so 42 gives "42%", while ProgressBar clamps the bar to its
        // range; values outside 0 to its max therefore differ between the two views.
        if (progressBar != null && tvProgress != null) {
            progressBar.setProgress(progress);
            tvProgress.setText(progress + "%");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 清理监听器
        if (updateListener != null) {
            // After dismiss the buttons no longer reach the old listener, so a reused instance
            // needs setOnUpdateListener again.
            updateListener = null;
        }
    }
}
