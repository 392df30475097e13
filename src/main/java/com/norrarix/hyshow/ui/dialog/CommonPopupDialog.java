/*
 * Shows a full-screen popup in one of two modes, ERROR or SUBSCRIPTION, and forwards its button
 * taps to an OnDialogClickListener. onCreate fills in the texts and visibility for the mode, then
 * applies any stored overrides. It then reports a display event whose name and ids come from the
 * hosting Activity's intent extras. The close and main-action handlers read the same extras to
 * report click events before calling the listener. Cancelling, and for SUBSCRIPTION a touch
 * outside the content box, also reach onCloseClick, so that callback can come from several paths.
 */
package com.norrarix.hyshow.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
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
 * 通用弹框（支持多种类型）
 */
public class CommonPopupDialog extends Dialog {

    /**
     * Null means keep the mode's default label; a non-null value is applied again by
     * setupDialogType, so it also survives the dialog being created after the setter ran.
     */
    private String mainActionTextOverride = null;
    private String messageOverride = null;

    /**
     * The mode picks the title, button label, which of message or terms is shown, whether the
     * close icon appears, and the tracking event names.
     */
    public enum DialogType {
        ERROR,
        SUBSCRIPTION
    }

    /**
     * onCloseClick is shared by the close icon, cancel, and outside-touch paths, so
     * implementations should expect it from any of them.
     */
    public interface OnDialogClickListener {
        void onCloseClick();
        void onMainActionClick();
        void onUserTermsClick();
        void onSubscriptionTermsClick();
        void onMembershipServiceTermsClick();
    }

    private OnDialogClickListener listener;
    private DialogType dialogType;

    /**
     * Only stores the mode; views are looked up and filled in onCreate, after setContentView.
     */
    public CommonPopupDialog(@NonNull Context context, DialogType dialogType) {
        super(context, R.style.TransparentDialog);
        this.dialogType = dialogType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_popup);

        setCanceledOnTouchOutside(true);

        // A cancel, from back or an outside touch, goes to onCancelled; dismiss() from the
        // handlers does not fire this listener, so the close icon notifies only once.
        setOnCancelListener(this::onCancelled);

        // The window is stretched to the whole screen with a transparent background, so only the
        // layout's own views are drawn.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        initViews();
        // Must run after setContentView because it looks views up; it also applies the stored
        // overrides last so they beat the mode defaults.
        setupDialogType();
        
        // 设置根布局的点击监听器
        setupRootViewClickListener();
        
        // ✅ 添加弹框显示事件跟踪
        if (dialogType == DialogType.SUBSCRIPTION) {
            // 从当前界面的参数中获取触发类型等参数
            String triggerType = "";
            // Missing extras become "", and empty ids are later passed to the tracker as null.
            // Example: no trigger_type gives "pop_agree_before", while trigger_type "home" gives
            // "pop_agree_home".
            String templateId = "";
            String collectId = "";
            String goodsId = "";
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                Intent intent = activity.getIntent();
                if (intent != null) {
                    triggerType = intent.getStringExtra("trigger_type");
                    if (triggerType == null) triggerType = "";
                    templateId = intent.getStringExtra("template_id");
                    if (templateId == null) templateId = "";
                    collectId = intent.getStringExtra("collect_id");
                    if (collectId == null) collectId = "";
                    goodsId = intent.getStringExtra("goods_id");
                    if (goodsId == null) goodsId = "";
                }
            }
            String eventName = "pop_agree_" + (triggerType.isEmpty() ? "before" : triggerType);

            // The third tracker argument is always null here; each id goes in as null when its
            // extra was absent or empty.
            UmengEventTracker.INSTANCE.trackPayPage(getContext(), eventName, null, templateId.isEmpty() ? null : templateId, collectId.isEmpty() ? null : collectId, goodsId.isEmpty() ? null : goodsId);

        } else if (dialogType == DialogType.ERROR) {
            // 失败场景：上报购买页面浏览事件，标记为异常弹窗，并带上触发类型
            String triggerType = "";
            String templateId = "";
            String collectId = "";
            String goodsId = "";
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                Intent intent = activity.getIntent();
                if (intent != null) {
                    triggerType = intent.getStringExtra("trigger_type");
                    if (triggerType == null) triggerType = "";
                    templateId = intent.getStringExtra("template_id");
                    if (templateId == null) templateId = "";
                    collectId = intent.getStringExtra("collect_id");
                    if (collectId == null) collectId = "";
                    goodsId = intent.getStringExtra("goods_id");
                    if (goodsId == null) goodsId = "";
                }
            }
            // Same extraction as the SUBSCRIPTION branch, but with the "pop_payerror_" prefix, so
            // a missing trigger_type yields "pop_payerror_before".
            String eventName = "pop_payerror_" + (triggerType.isEmpty() ? "before" : triggerType);

            UmengEventTracker.INSTANCE.trackPayPage(getContext(), eventName, null, templateId.isEmpty() ? null : templateId, collectId.isEmpty() ? null : collectId, goodsId.isEmpty() ? null : goodsId);
        }
    }

    /**
     * Binds each clickable view only if the layout has it, so a layout without some terms links
     * still works.
     */
    private void initViews() {
        View contentView = findViewById(android.R.id.content);
        if (contentView == null) {
            // 如果contentView为null，尝试使用window的decorView
            Window window = getWindow();
            if (window != null) {
                contentView = window.getDecorView().findViewById(android.R.id.content);
            }
        }
        
        ImageView ivClose = findViewById(R.id.ivClose);
        if (ivClose != null) {
            ivClose.setOnClickListener(this::onCloseClicked);
        }
        TextView btnMainAction = findViewById(R.id.btnMainAction);
        if (btnMainAction != null) {
            btnMainAction.setOnClickListener(this::onMainActionClicked);
        }
        TextView tvUserTerms = findViewById(R.id.tvUserTerms);
        if (tvUserTerms != null) {
            tvUserTerms.setOnClickListener(this::onUserTermsClicked);
        }
        TextView tvSubscriptionTerms = findViewById(R.id.tvSubscriptionTerms);
        if (tvSubscriptionTerms != null) {
            tvSubscriptionTerms.setOnClickListener(this::onSubscriptionTermsClicked);
        }
        TextView tvMembershipServiceTerms = findViewById(R.id.tvMembershipServiceTerms);
        if (tvMembershipServiceTerms != null) {
            tvMembershipServiceTerms.setOnClickListener(this::onMembershipTermsClicked);
        }
    }

    /**
     * Reports a close event named for the mode, notifies the listener, then dismisses. The
     * listener runs before dismiss(), while the dialog is still showing.
     */
    public void onCloseClicked(View view) {
        String templateId = "";
        String collectId = "";
        String goodsId = "";
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            Intent intent = activity.getIntent();
            if (intent != null) {
                templateId = intent.getStringExtra("template_id");
                if (templateId == null) templateId = "";
                collectId = intent.getStringExtra("collect_id");
                if (collectId == null) collectId = "";
                goodsId = intent.getStringExtra("goods_id");
                if (goodsId == null) goodsId = "";
            }
        }

        // 根据弹框类型添加埋点
        if (dialogType == DialogType.SUBSCRIPTION) {
            // 同意弹窗关闭
            UmengEventTracker.INSTANCE.trackPayClick(getContext(), "agree_pop_close", templateId.isEmpty() ? null : templateId, collectId.isEmpty() ? null : collectId, goodsId.isEmpty() ? null : goodsId);
        } else if (dialogType == DialogType.ERROR) {
            // 错误弹窗关闭
            UmengEventTracker.INSTANCE.trackPayClick(getContext(), "error_pop_close", templateId.isEmpty() ? null : templateId, collectId.isEmpty() ? null : collectId, goodsId.isEmpty() ? null : goodsId);
        }

        if (listener != null) {
            listener.onCloseClick();
        }
        dismiss();
    }

    /**
     * Reports the mode's "ok" event and notifies the listener but does not dismiss, so the dialog
     * stays open unless the listener closes it.
     */
    public void onMainActionClicked(View view) {
        String templateId = "";
        String collectId = "";
        String goodsId = "";
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            Intent intent = activity.getIntent();
            if (intent != null) {
                templateId = intent.getStringExtra("template_id");
                if (templateId == null) templateId = "";
                collectId = intent.getStringExtra("collect_id");
                if (collectId == null) collectId = "";
                goodsId = intent.getStringExtra("goods_id");
                if (goodsId == null) goodsId = "";
            }
        }

        // 根据弹框类型添加埋点
        if (dialogType == DialogType.SUBSCRIPTION) {
            // 同意弹窗主按钮点击
            UmengEventTracker.INSTANCE.trackPayClick(getContext(), "agree_pop_ok", templateId.isEmpty() ? null : templateId, collectId.isEmpty() ? null : collectId, goodsId.isEmpty() ? null : goodsId);
        } else if (dialogType == DialogType.ERROR) {
            // 错误弹窗主按钮点击
            UmengEventTracker.INSTANCE.trackPayClick(getContext(), "error_pop_ok", templateId.isEmpty() ? null : templateId, collectId.isEmpty() ? null : collectId, goodsId.isEmpty() ? null : goodsId);
        }

        if (listener != null) {
            listener.onMainActionClick();
        }
    }

    /**
     * The three terms handlers only forward to the listener; they report no event and leave the
     * dialog open.
     */
    public void onUserTermsClicked(View view) {
        if (listener != null) {
            listener.onUserTermsClick();
        }
    }

    public void onSubscriptionTermsClicked(View view) {
        if (listener != null) {
            listener.onSubscriptionTermsClick();
        }
    }

    public void onMembershipTermsClicked(View view) {
        if (listener != null) {
            listener.onMembershipServiceTermsClick();
        }
    }

    /**
     * Treats a cancel as a close for the listener but, unlike onCloseClicked, reports no tracking
     * event.
     */
    public void onCancelled(DialogInterface dialog) {
        if (listener != null) {
            listener.onCloseClick();
        }
    }

    /**
     * Title, message, main button and terms views are used without null checks, so the layout must
     * contain them; only the close icon is optional.
     */
    private void setupDialogType() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvMessage = findViewById(R.id.tvMessage);
        TextView btnMainAction = findViewById(R.id.btnMainAction);
        LinearLayout layoutTerms = findViewById(R.id.layoutTerms);
        ImageView ivClose = findViewById(R.id.ivClose);
        switch (dialogType) {
            case ERROR:
                tvTitle.setText("糟糕,出错了");
                tvMessage.setText("糟糕,出错了,请再试一次~");
                btnMainAction.setText("再试一次");
                tvMessage.setVisibility(View.VISIBLE);
                layoutTerms.setVisibility(View.GONE);
                if (ivClose != null) {
                    ivClose.setVisibility(View.VISIBLE);
                }
                break;

            case SUBSCRIPTION:
                tvTitle.setText("请同意并阅读");
                // The message view is hidden in this mode, so a message set through setMessage is
                // stored and written but not visible.
                tvMessage.setVisibility(View.GONE);
                layoutTerms.setVisibility(View.VISIBLE);
                btnMainAction.setText("订阅");
                if (ivClose != null) {
                    ivClose.setVisibility(View.GONE);
                }
                break;
        }
        // 如果调用者已设置主CTA文案，则覆盖默认
        if (mainActionTextOverride != null && btnMainAction != null) {
            btnMainAction.setText(mainActionTextOverride);
        }

        // 如果调用者已设置提示文案，则覆盖默认
        if (messageOverride != null && tvMessage != null) {
            tvMessage.setText(messageOverride);
        }
    }
    
    /**
     * 设置根布局的点击监听器，处理点击弹窗外部区域时关闭弹窗
     */
    private void setupRootTouchListener() {
        // Both the root and the content view must exist; otherwise no outside-touch handling is
        // installed.
        View rootLayout = findViewById(R.id.rootLayout);
        View dialogContent = findViewById(R.id.dialog_content);
        
        if (rootLayout != null && dialogContent != null) {
            rootLayout.setOnTouchListener((touchedView, event) -> onRootTouched(dialogContent, touchedView, event));
        }
    }

    /**
     * Closes on a press outside the content box, measured in screen pixels. Example: content at
     * (100,400) sized 800x600 spans x 100..900 and y 400..1000. A press at (50,500) notifies the
     * listener, dismisses and consumes the event. A press at (500,700), on an edge, or any
     * non-DOWN action returns false, so children still get the touch.
     */
    public boolean onRootTouched(View dialogContent, View rootLayout, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            int[] location = new int[2];
            dialogContent.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = dialogContent.getWidth() + left;
            int bottom = dialogContent.getHeight() + top;
            // 触摸点在弹窗内容区域之外时关闭弹窗
            if (rawX < left || rawX > right || rawY < top || rawY > bottom) {
                if (listener != null) {
                    listener.onCloseClick();
                }
                dismiss();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only SUBSCRIPTION gets this handling. Posting to the decor view defers the lookup until
     * after the current onCreate work has finished.
     */
    private void setupRootViewClickListener() {
        // 只针对订阅弹窗实现点击外部关闭功能
        if (dialogType == DialogType.SUBSCRIPTION) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                decorView.post(this::setupRootTouchListener);
            }
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the text for setupDialogType and also writes it at once when the button can already
     * be found.
     */
    public void setMainActionText(String text) {
        this.mainActionTextOverride = text;
        TextView btnMainAction = findViewById(R.id.btnMainAction);
        if (btnMainAction != null) {
            btnMainAction.setText(text);
        }
    }

    /**
     * Same store-and-write pattern as setMainActionText, for the message view.
     */
    public void setMessage(String message) {
        this.messageOverride = message;
        TextView tvMessage = findViewById(R.id.tvMessage);
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    /**
     * Overloads Dialog.setTitle(CharSequence): a String argument picks this version, which writes
     * the layout's title view, not the window title. The value is not stored, so setupDialogType's
     * mode title replaces one set before onCreate.
     */
    public void setTitle(String title) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

}
