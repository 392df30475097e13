/*
 * Shows a consent dialog that cannot be cancelled; its body text links to the privacy policy and
 * user agreement screens. onCreate inflates the layout and initView wires the controls: the
 * checkbox row and the agree button go through PrivacyAgreementClickListener into the static
 * dispatch methods, while reject exits the process. The isCheckboxChecked flag is the shared
 * state: the toggle flips it, the icon and button reflect it, and onAgreeClicked tests it before
 * calling the listener and dismissing.
 */
package com.norrarix.hyshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.norrarix.hyshow.ui.activity.PrivacyPolicyActivity;
import com.norrarix.hyshow.ui.activity.UserAgreementActivity;
import com.miberen.mmps.R;

public class PrivacyAgreementDialog extends Dialog {

    /**
     * Stays null until setOnAgreementClickListener is called, and while it is null the agree
     * button only shows the reminder toast.
     */
    private OnAgreementClickListener mListener;

    /**
     * Consent starts unchecked, so the agree button is first drawn with the gray background.
     */
    private boolean isCheckboxChecked = false;
    private TextView btnAgree;
    private TextView btnReject;

    private ImageView ivCheckbox; // 添加复选框 ImageView


    public interface OnAgreementClickListener {
        void onAgreed();
        void onRejected();
    }

    private Context mContext;

    public PrivacyAgreementDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    // Entry points for the shared click listeners
    public static void dispatchAgreeClick(PrivacyAgreementDialog dialog, View view) {
        dialog.onAgreeClicked(view);
    }

    public static void dispatchCheckboxClick(PrivacyAgreementDialog dialog, View view) {
        dialog.toggleCheckbox(view);
    }

    /**
     * Takes no dialog because exiting needs no instance state, and this shape lets it serve as a
     * method reference on the reject button.
     */
    public static void dispatchRejectClick(View view) {
        exitApp(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_privacy_agreement, null);
        setContentView(view);
        // Back presses and outside taps are both ignored, so the dialog ends only through agree,
        // which dismisses it, or reject, which exits the process.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView(view);
    }

    private void initView(View view) {
        TextView tvContentMain = view.findViewById(R.id.tv_content_main);
        btnAgree = view.findViewById(R.id.btn_agree);
        btnReject = view.findViewById(R.id.btn_reject);

        ivCheckbox = view.findViewById(R.id.iv_checkbox); // 获取 ImageView 实例

        // The click is attached to this row view rather than to ivCheckbox itself.
        View llAgreementCheckbox = view.findViewById(R.id.ll_agreement_checkbox);

        handleSpannableText(tvContentMain);
        llAgreementCheckbox.setOnClickListener(new PrivacyAgreementClickListener(this, 0));

        // Reject goes to the reject handling, which ends the app.
        btnReject.setOnClickListener(PrivacyAgreementDialog::dispatchRejectClick);

        btnAgree.setOnClickListener(new PrivacyAgreementClickListener(this, 1));

        // Draws the agree button for the unchecked start state; the icon keeps whatever image the
        // layout defines, since updateCheckboxState is not called here.
        updateAgreeButtonState();
    }

    /**
     * Turns the first occurrence of each link phrase in the main text into a red, non-underlined
     * clickable span that starts its activity from mContext.
     */
    private void handleSpannableText(TextView tvContentMain) {
        String fullContent = mContext.getString(R.string.privacy_dialog_content_main);
        String policyLinkText = mContext.getString(R.string.privacy_policy_link);
        String userLinkText = mContext.getString(R.string.user_agreement_link);

        SpannableString spannableString = new SpannableString(fullContent);

        ClickableSpan policyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mContext.startActivity(new Intent(mContext, PrivacyPolicyActivity.class));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan userClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mContext.startActivity(new Intent(mContext, UserAgreementActivity.class));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }
        };

        // indexOf finds only the first match, and a phrase absent from the content gives -1 and
        // stays plain text.
        int policyStartIndex = fullContent.indexOf(policyLinkText);
        int userStartIndex = fullContent.indexOf(userLinkText);

        if (policyStartIndex != -1) {
            // Example: a 6-character phrase starting at index 10 gets a span over indices 10 to
            // 15, because the end index 16 is exclusive.
            spannableString.setSpan(policyClickableSpan, policyStartIndex, policyStartIndex + policyLinkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (userStartIndex != -1) {
            spannableString.setSpan(userClickableSpan, userStartIndex, userStartIndex + userLinkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvContentMain.setText(spannableString);
        // Without LinkMovementMethod the spans would be drawn but would not receive taps.
        tvContentMain.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link from flashing a selection color.
        tvContentMain.setHighlightColor(Color.TRANSPARENT);
    }

    private void updateCheckboxState() {
        if (isCheckboxChecked) {
            ivCheckbox.setImageResource(R.mipmap.icon_cir_sel); // 设置选中状态的图标
        } else {
            ivCheckbox.setImageResource(R.mipmap.icon_cir_nor); // 设置未选中状态的图标
        }
    }

    /**
     * Only the background marks the state, since the text is white in both branches; the button
     * stays clickable either way and onAgreeClicked does the actual check.
     */
    private void updateAgreeButtonState() {
        if (isCheckboxChecked) {
            btnAgree.setBackgroundResource(R.drawable.bg_splash_start_btn);
            btnAgree.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            btnAgree.setBackgroundResource(R.drawable.bg_button_gray);
            btnAgree.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * Flips consent and then redraws both the icon and the button, so neither lags behind the
     * flag.
     */
    private void toggleCheckbox(View v) {
        isCheckboxChecked = !isCheckboxChecked;
        updateCheckboxState(); // 更新复选框图标
        updateAgreeButtonState();
    }

    private static void exitApp(View view) {

        // Terminates the whole process with status -1 instead of dismissing; the view argument is
        // not read.
        System.exit(-1);
    }
    private void onAgreeClicked(View v) {

        System.out.println("按钮被点击了！复选框状态：" + isCheckboxChecked);
        // Needs both a ticked box and a registered listener; if either is missing, the dialog
        // stays open and the reminder toast is shown.
        if (isCheckboxChecked && mListener != null) {
            System.out.println("执行同意逻辑");
            mListener.onAgreed();
            // Dismiss follows the callback, so the listener runs while the dialog is still
            // showing.
            dismiss();
        } else {
            System.out.println("显示提示信息");
            // A failing toast is caught and logged, so the reminder cannot crash the click
            // handler.
            try {
                Toast.makeText(getContext(), "请先勾选同意隐私政策", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                System.out.println("Toast 显示失败：" + e.getMessage());
            }
        }
    }
    public void setOnAgreementClickListener(OnAgreementClickListener listener) {
        this.mListener = listener;
    }
}
