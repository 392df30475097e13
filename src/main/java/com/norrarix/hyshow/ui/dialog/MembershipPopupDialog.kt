/*
 * Shows a full-screen, non-cancelable membership purchase dialog. Its subscribe, restore and close
 * actions send an analytics event and then call the callbacks passed in. Views are bound in
 * onCreate, so the public setters work only after the dialog has been shown, and the companion
 * show() does that before returning it. Template, collect and goods ids and the trigger type are
 * resolved the same way in each handler: the constructor value first, then the hosting Activity's
 * intent extra, then an empty string, which tracking receives as null. Subscribing needs the
 * agreement checkbox; while it is unchecked, a confirmation dialog appears, and accepting it ticks
 * the box and continues.
 */
package com.norrarix.hyshow.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.norrarix.hyshow.ui.activity.MembershipServiceAgreementActivity
import com.norrarix.hyshow.ui.activity.PrivacyPolicyActivity
import com.norrarix.hyshow.ui.activity.UserAgreementActivity
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.UmengEventTracker
import com.miberen.mmps.R

/**
 * The four trailing ids may be null. The handlers then fall back to the matching extra of the
 * Activity's intent, which only works when the context passed in is an Activity.
 */
class MembershipPopupDialog(
    context: Context,
    private val priceDescription: String = "以¥xx.xx每T的价格自动续费,可随时取消。",
    private val backgroundImageUrl: String = "",
    private val onSubscribeClick: () -> Unit = {},
    private val onPrivacyPolicyClick: () -> Unit = {},
    private val onRestorePurchaseClick: () -> Unit = {},
    private val onCloseClick: () -> Unit = {},
    private val triggerType: String? = null,
    private val templateId: String? = null,
    private val collectId: String? = null,
    private val payGoodsId: String? = null
) : Dialog(context, R.style.FullScreenDialog) {

    // Agreement consent flag, false for each new dialog. Only toggleCheckbox and the confirmation
    // dialog's main action change it. handleSubscribeClick reads it to choose between paying
    // directly and asking for consent first.
    internal var isCheckboxChecked = false
        private set

    // Every view field is assigned in initViews during onCreate. Touching one earlier, for example
    // calling a setter before show(), throws UninitializedPropertyAccessException.
    private lateinit var bgImg: ImageView
    private lateinit var tvPriceDescription: TextView
    private lateinit var tvUserAgreement: TextView
    private lateinit var tvPrivacyPolicy: TextView
    private lateinit var tvRestorePurchase: TextView
    private lateinit var ivClose: ImageView
    private lateinit var ivCheckbox: ImageView
    private lateinit var btnSubscribe: TextView

    companion object {
        /**
         * Builds the dialog with the constructor's defaults and shows it. The returned instance
         * therefore already has its views bound, and its setters can be called right away.
         */
        fun show(
            context: Context,
            priceDescription: String = "以¥xx.xx每T的价格自动续费,可随时取消。",
            backgroundImageUrl: String = "",
            onSubscribeClick: () -> Unit = {},
            onPrivacyPolicyClick: () -> Unit = {},
            onRestorePurchaseClick: () -> Unit = {},
            onCloseClick: () -> Unit = {},
            triggerType: String? = null,
            templateId: String? = null,
            collectId: String? = null,
            payGoodsId: String? = null
        ): MembershipPopupDialog {
            val dialog = MembershipPopupDialog(
                context,
                priceDescription,
                backgroundImageUrl,
                onSubscribeClick,
                onPrivacyPolicyClick,
                onRestorePurchaseClick,
                onCloseClick,
                triggerType,
                templateId,
                collectId,
                payGoodsId
            )
            dialog.show()
            return dialog
        }
    }

    // Overrides the button label. The confirmation dialog later copies this label for its own main
    // action.
    fun setSubscribeButtonText(text: String) {
        btnSubscribe.text = text
    }

    fun setPriceDescription(description: String) {
        tvPriceDescription.text = description
    }

    /**
     * 设置关闭按钮的位置、透明度和延时
     */
    fun setCloseButtonPosition(closeType: Long, closeDiaphaneity: Long = 70, closeTime: Long = 0) {
        // The button is hidden before alpha and placement are applied. When a delay is given, it
        // stays invisible until the posted task reveals it.
        LogUtils.d("MembershipPopupDialog", "设置关闭按钮位置、透明度和延时，closeType: $closeType, closeDiaphaneity: $closeDiaphaneity, closeTime: $closeTime")

        // 先隐藏按钮
        ivClose.visibility = View.GONE

        // 设置透明度（0-100转换为0.0-1.0）
        val alphaValue = closeDiaphaneity / 100f
        // closeDiaphaneity is a percentage: the default 70 gives alpha 0.7, and 100 gives a fully
        // opaque button.
        ivClose.alpha = alphaValue

        // 设置位置
        when (closeType) {
            // closeType 1 and every unrecognised value place the button top-left; only 2 moves it
            // top-right. The cast requires ivClose's parent to be a FrameLayout, otherwise it
            // throws ClassCastException.
            1L -> {
                // 左侧显示
                val layoutParams = ivClose.layoutParams as FrameLayout.LayoutParams
                layoutParams.gravity = Gravity.START or Gravity.TOP
                // Margins are in raw pixels. The opposite margin is zeroed so that a value from an
                // earlier call with the other side does not carry over.
                layoutParams.leftMargin = 24
                layoutParams.rightMargin = 0
                // Reassigning the params makes the view request a new layout, so the changed
                // gravity and margins take effect.
                ivClose.layoutParams = layoutParams
                LogUtils.d("MembershipPopupDialog", "关闭按钮位置：左侧，透明度：$closeDiaphaneity%，延时：${closeTime}秒")
            }
            2L -> {
                // 右侧显示
                val layoutParams = ivClose.layoutParams as FrameLayout.LayoutParams
                layoutParams.gravity = Gravity.END or Gravity.TOP
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = 24
                ivClose.layoutParams = layoutParams
                LogUtils.d("MembershipPopupDialog", "关闭按钮位置：右侧，透明度：$closeDiaphaneity%，延时：${closeTime}秒")
            }
            else -> {
                // 默认左侧显示
                val layoutParams = ivClose.layoutParams as FrameLayout.LayoutParams
                layoutParams.gravity = Gravity.START or Gravity.TOP
                layoutParams.leftMargin = 24
                layoutParams.rightMargin = 0
                ivClose.layoutParams = layoutParams
                LogUtils.d("MembershipPopupDialog", "关闭按钮位置：默认左侧，透明度：$closeDiaphaneity%，延时：${closeTime}秒")
            }
        }

        // 根据延时设置显示时机
        if (closeTime > 0) {
            LogUtils.d("MembershipPopupDialog", "延时${closeTime}秒后显示关闭按钮")
            // closeTime is in seconds, so a value of 3 posts the reveal 3000 ms later on the
            // button's message queue.
            ivClose.postDelayed({
                ivClose.visibility = View.VISIBLE
                LogUtils.d("MembershipPopupDialog", "延时结束，显示关闭按钮")
            }, 1000 * closeTime)
        } else {
            // 没有延时，立即显示
            ivClose.visibility = View.VISIBLE
            LogUtils.d("MembershipPopupDialog", "无延时，立即显示关闭按钮")
        }
    }

    /**
     * 设置背景图片
     */
    fun setBackgroundImage(imageUrl: String) {
        // Empty URLs are skipped, and the background keeps whatever image it already shows.
        if (imageUrl.isNotEmpty()) {
            GlideUtil.load(context, imageUrl, bgImg)
        }
    }


    // Runs on the first show(). It logs the page view, sets up the window, inflates the layout,
    // and then binds the views and listeners.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The trigger type picks the tracked page name, e.g. "resultsave" becomes
        // paypage_resultsave. A null, missing or unknown value falls back to paypage_before.
        val triggerType = triggerType ?: (context as? Activity)?.intent?.getStringExtra("trigger_type") ?: ""
        // 根据触发类型确定页面名称
        val pageName = when (triggerType) {
            "wakeup" -> "paypage_wakeup"
            "resultcover" -> "paypage_resultcover"
            "resultsave" -> "paypage_resultsave"
            "me" -> "paypage_me"
            "before" -> "paypage_before"
            "after" -> "paypage_after"
            else -> "paypage_before" // 默认使用 before
        }

        // 获取trackPayPage需要的参数
        val templateId = templateId ?: (context as? Activity)?.intent?.getStringExtra("template_id") ?: ""
        val collectId = collectId ?: (context as? Activity)?.intent?.getStringExtra("collect_id") ?: ""
        // The goods id comes from the "goods_id" extra. Empty ids reach trackPayPage as null
        // rather than as empty strings.
        val payGoodsId = payGoodsId ?: (context as? Activity)?.intent?.getStringExtra("goods_id") ?: ""

        // 埋点：付款页展示
        UmengEventTracker.trackPayPage(
            context = context,
            pageShow = pageName,
            pageType = null, // 不传入type
            moduleId = if (templateId.isNotEmpty()) templateId else null,
            collectId = if (collectId.isNotEmpty()) collectId else null,
            payGoodsId = if (payGoodsId.isNotEmpty()) payGoodsId else null
        )

        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 设置全屏
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // 设置背景透明
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // 设置为不可取消的弹窗，防止用户通过点击外部或返回键意外关闭
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // requestWindowFeature above has to run before this setContentView, because a window
        // refuses feature requests once content is added.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_membership_popup, null)
        setContentView(view)

        // initViews must run before setupClickListeners, since the listeners attach to the views
        // it assigns.
        initViews(view)
        setupClickListeners()

        // 设置弹窗类型
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION)
    }

    // Binds every lateinit view and applies the constructor's price text and background. It then
    // paints the checkbox in its current state, which starts out unchecked.
    private fun initViews(view: View) {
        tvPriceDescription = view.findViewById(R.id.tvPriceDescription)
        btnSubscribe = view.findViewById(R.id.btnSubscribe)
        ivCheckbox = view.findViewById(R.id.iv_checkbox)
        tvUserAgreement = view.findViewById(R.id.tvUserAgreement)
        tvPrivacyPolicy = view.findViewById(R.id.tvPrivacyPolicy)
        tvRestorePurchase = view.findViewById(R.id.tvRestorePurchase)
        ivClose = view.findViewById(R.id.ivClose)
        bgImg = view.findViewById(R.id.bgImg)

        // 设置价格描述
        tvPriceDescription.text = priceDescription

        // 设置背景图片
        if (backgroundImageUrl.isNotEmpty()) {
            GlideUtil.load(context, backgroundImageUrl, bgImg)
        }

        // 设置用户协议文本
        setupUserAgreementText()

        // 初始化复选框状态
        updateCheckboxState()
    }

    // Every tappable control goes through ClickUtils. The privacy-policy text opens its screen
    // here directly; the other controls delegate to handler methods that also record analytics.
    private fun setupClickListeners() {
        // 关闭按钮点击事件
        ClickUtils.setOnClickListener(ivClose) {
            handleCloseClick()
        }

        // 复选框点击事件
        ClickUtils.setOnClickListener(ivCheckbox) {
            toggleCheckbox()
        }

        // 订阅按钮点击事件
        ClickUtils.setOnClickListener(btnSubscribe) {
            handleSubscribeClick()
        }

        // 隐私政策文本点击事件
        ClickUtils.setOnClickListener(tvPrivacyPolicy) {
            // A failed launch, such as ActivityNotFoundException, is caught and shown as a short
            // toast instead of escaping the click handler.
            try {
                val intent = Intent(context, PrivacyPolicyActivity::class.java)
                context.startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show()
            }
        }

        // 恢复购买文本点击事件
        ClickUtils.setOnClickListener(tvRestorePurchase) {
            handleRestoreClick()
        }
    }

    // Sends pay_page_close with the resolved ids, runs the caller's close callback, then
    // dismisses. The callback therefore runs while the dialog is still showing.
    fun handleCloseClick() {
        val activity = context as? Activity
        val templateId = templateId ?: activity?.intent?.getStringExtra("template_id") ?: ""
        val collectId = collectId ?: activity?.intent?.getStringExtra("collect_id") ?: ""
        val payGoodsId = payGoodsId ?: activity?.intent?.getStringExtra("goods_id") ?: ""
        UmengEventTracker.trackPayClick(
            context,
            "pay_page_close",
            if (templateId.isNotEmpty()) templateId else null,
            if (collectId.isNotEmpty()) collectId else null,
            if (payGoodsId.isNotEmpty()) payGoodsId else null
        )
        onCloseClick()
        dismiss()
    }

    // Flips the consent flag and redraws the icon; it neither tracks nor subscribes.
    fun toggleCheckbox() {
        isCheckboxChecked = !isCheckboxChecked
        updateCheckboxState()
    }

    // With consent given, it tracks pay_page_pay and calls onSubscribeClick at once. The dialog
    // stays open in both branches, so closing it after purchase is up to the callback.
    fun handleSubscribeClick() {
        val activity = context as? Activity
        if (isCheckboxChecked) {
            val templateId = templateId ?: activity?.intent?.getStringExtra("template_id") ?: ""
            val collectId = collectId ?: activity?.intent?.getStringExtra("collect_id") ?: ""
            val payGoodsId = payGoodsId ?: activity?.intent?.getStringExtra("goods_id") ?: ""
            UmengEventTracker.trackPayClick(
                context,
                "pay_page_pay",
                if (templateId.isNotEmpty()) templateId else null,
                if (collectId.isNotEmpty()) collectId else null,
                if (payGoodsId.isNotEmpty()) payGoodsId else null
            )
            onSubscribeClick()
        } else {
            // Ids are resolved into final locals here because the anonymous listener below
            // captures them for use when the user confirms later.
            val finalTemplateId = templateId ?: activity?.intent?.getStringExtra("template_id") ?: ""
            val finalCollectId = collectId ?: activity?.intent?.getStringExtra("collect_id") ?: ""
            val finalPayGoodsId = payGoodsId ?: activity?.intent?.getStringExtra("goods_id") ?: ""
            val finalTriggerType = triggerType ?: activity?.intent?.getStringExtra("trigger_type") ?: ""

            // 将参数写回Activity的Intent
            if (activity != null) {
                // Only non-empty resolved values are written back into the Activity's intent, so
                // later reads of these extras see the same ids.
                if (finalTriggerType.isNotEmpty()) {
                    activity.intent.putExtra("trigger_type", finalTriggerType)
                }
                if (finalTemplateId.isNotEmpty()) {
                    activity.intent.putExtra("template_id", finalTemplateId)
                }
                if (finalCollectId.isNotEmpty()) {
                    activity.intent.putExtra("collect_id", finalCollectId)
                }
                if (finalPayGoodsId.isNotEmpty()) {
                    activity.intent.putExtra("goods_id", finalPayGoodsId)
                }
            }

            // 未勾选协议时弹出确认弹窗
            val dialog = CommonPopupDialog(context, CommonPopupDialog.DialogType.SUBSCRIPTION)
            // The confirmation's button reuses the current subscribe label, falling back to the
            // literal text when it is null.
            dialog.setMainActionText(btnSubscribe.text?.toString() ?: "订阅")
            dialog.setOnDialogClickListener(object : CommonPopupDialog.OnDialogClickListener {
                // Closing the confirmation leaves the checkbox unchecked and starts no purchase.
                override fun onCloseClick() {
                }

                // Accepting counts as consent. It tracks the same pay_page_pay event as a checked
                // subscribe and ticks the checkbox so a later tap pays directly. It then calls
                // onSubscribeClick and dismisses only the confirmation, leaving this dialog open.
                override fun onMainActionClick() {
                    UmengEventTracker.trackPayClick(
                        context,
                        "pay_page_pay",
                        if (finalTemplateId.isNotEmpty()) finalTemplateId else null,
                        if (finalCollectId.isNotEmpty()) finalCollectId else null,
                        if (finalPayGoodsId.isNotEmpty()) finalPayGoodsId else null
                    )
                    isCheckboxChecked = true
                    updateCheckboxState()
                    onSubscribeClick()
                    dialog.dismiss()
                }

                // Unlike the agreement links in this dialog, a failed launch from the confirmation
                // dialog is ignored silently, with no toast.
                override fun onMembershipServiceTermsClick() {
                    try {
                        val intent = Intent(context, MembershipServiceAgreementActivity::class.java)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }

                // The subscription-terms link opens the privacy policy screen.
                override fun onSubscriptionTermsClick() {
                    try {
                        val intent = Intent(context, PrivacyPolicyActivity::class.java)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }

                override fun onUserTermsClick() {
                    try {
                        val intent = Intent(context, UserAgreementActivity::class.java)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
            })
            dialog.show()
        }
    }

    // Tracks pay_page_restore and hands off to the caller. The checkbox is not required, and the
    // dialog stays open.
    fun handleRestoreClick() {
        val activity = context as? Activity
        val templateId = templateId ?: activity?.intent?.getStringExtra("template_id") ?: ""
        val collectId = collectId ?: activity?.intent?.getStringExtra("collect_id") ?: ""
        val payGoodsId = payGoodsId ?: activity?.intent?.getStringExtra("goods_id") ?: ""
        UmengEventTracker.trackPayClick(
            context,
            "pay_page_restore",
            if (templateId.isNotEmpty()) templateId else null,
            if (collectId.isNotEmpty()) collectId else null,
            if (payGoodsId.isNotEmpty()) payGoodsId else null
        )
        onRestorePurchaseClick()
    }

    /**
     * 设置用户协议可点击文本
     */
    private fun setupUserAgreementText() {
        // Each clickable range is found by searching this text for its quoted label, so the labels
        // below must match it exactly. A missing label makes indexOf return -1, and setSpan then
        // throws.
        val fullText = "我已阅读并同意'用户协议''隐私政策''会员服务协议'"
        val spannableString = SpannableString(fullText)

        // 设置"用户协议"为可点击
        val userAgreementStart = fullText.indexOf("'用户协议'")
        // The ranges include the quote marks. The 7-character prefix puts the first label at 7
        // until 13, the second at 13 until 19 and the third at 19 until 27, which is the full
        // length.
        val userAgreementEnd = userAgreementStart + "'用户协议'".length
        // SPAN_EXCLUSIVE_EXCLUSIVE stops a span from growing when text is inserted at its edges.
        // The three ranges touch but do not overlap.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onUserAgreementClick()
            }

            // The base call applies the standard link styling first. The colour is then replaced
            // with #007AFF and the underline is removed.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#007AFF")
                ds.isUnderlineText = false
            }
        }, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置"隐私政策"为可点击
        val privacyPolicyStart = fullText.indexOf("'隐私政策'")
        val privacyPolicyEnd = privacyPolicyStart + "'隐私政策'".length
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPrivacyPolicyClickDirect()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#007AFF")
                ds.isUnderlineText = false
            }
        }, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置"会员服务协议"为可点击
        val membershipServiceStart = fullText.indexOf("'会员服务协议'")
        val membershipServiceEnd = membershipServiceStart + "'会员服务协议'".length
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onMembershipServiceAgreementClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#007AFF")
                ds.isUnderlineText = false
            }
        }, membershipServiceStart, membershipServiceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod routes taps on the TextView to the spans' onClick; without it the
        // ranges would only be coloured.
        tvUserAgreement.text = spannableString
        tvUserAgreement.movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * 更新复选框状态
     */
    internal fun updateCheckboxState() {
        // Shows the selected or normal circle icon. Changing isCheckboxChecked does not redraw by
        // itself, so call this after every change.
        if (isCheckboxChecked) {
            ivCheckbox.setImageResource(R.mipmap.icon_cir_sel)
        } else {
            ivCheckbox.setImageResource(R.mipmap.icon_cir_nor)
        }
    }

    /**
     * 用户协议点击事件
     */
    private fun onUserAgreementClick() {
        try {
            val intent = Intent(context, UserAgreementActivity::class.java)
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 隐私政策点击事件
     */
    fun onPrivacyPolicyClickDirect() {
        // Uses the same launch-and-toast pattern as the other agreement links. It is reached from
        // the span and can also be called from outside the class.
        try {
            val intent = Intent(context, PrivacyPolicyActivity::class.java)
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 会员服务协议点击事件
     */
    private fun onMembershipServiceAgreementClick() {
        try {
            val intent = Intent(context, MembershipServiceAgreementActivity::class.java)
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show()
        }
    }

    // 安全关闭弹窗的方法
    fun safeDismiss() {
        // Dismisses only while showing. Any exception thrown by dismiss is logged as a warning
        // instead of propagating, so callers can use it when the dialog may already be gone.
        try {
            if (isShowing) {
                dismiss()
            }
        } catch (e: Exception) {
            // 记录关闭时的异常
            Log.w("MembershipPopupDialog", "关闭弹窗时出现异常: ${e.message}")
        }
    }
}
