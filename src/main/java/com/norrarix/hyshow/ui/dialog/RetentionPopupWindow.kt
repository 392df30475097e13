package com.norrarix.hyshow.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import com.norrarix.hyshow.utils.LogUtils
import com.miberen.mmps.R

/**
 * 挽留弹窗：全屏PopupWindow，WebView展示挽留页面（retentionUrl + id），原生确定/关闭按钮。
 * H5通过 WebViewJSInterface 选择商品（lastGoodsId/lastIosId）或直接发起购买。
 */
class RetentionPopupWindow(
    context: Context,
    private val imageUrl: String,
    private val retentionId: Int
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.dialog_retention_webview, null),
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT,
    true
) {

    /** H5最近选择的商品，未选择时为0/-1 */
    var lastGoodsId: Long = 0
    var lastIosId: Int = -1

    private var onPurchaseRequestListener: ((Long, Int) -> Unit)? = null
    private var onConfirmClickListener: (() -> Unit)? = null
    private var onCloseClickListener: (() -> Unit)? = null
    /**
     * Looked up once in the content view inflated by the constructor.
     */
    private val webView: WebView = contentView.findViewById(R.id.webView)

    init {
        // Translucent black behind the page, alpha 0x99 of 0xFF, about 60%.
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#99000000")))
        // Outside taps do not close it; the buttons and the H5 calls do.
        isOutsideTouchable = false
        contentView.findViewById<View>(R.id.btnConfirm).setOnClickListener(RetentionClickListener(this, 0))
        contentView.findViewById<View>(R.id.btnClose).setOnClickListener(RetentionClickListener(this, 1))
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun setupWebView() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        // Exposed to the page as window.android; only the @JavascriptInterface methods below can
        // be called from it.
        webView.addJavascriptInterface(WebViewJSInterface(this), "android")
        // Appends id with the right separator, e.g. "p?a=1" becomes "p?a=1&id=7" and "p" becomes
        // "p?id=7".
        val finalUrl = if (imageUrl.contains("?")) "$imageUrl&id=$retentionId" else "$imageUrl?id=$retentionId"
        LogUtils.d("RetentionPopupWindow", "开始加载挽留页面: $finalUrl")
        // Loading starts at construction, before show, so the page may be ready when the popup
        // appears.
        webView.loadUrl(finalUrl)
    }

    fun setOnPurchaseRequestListener(listener: (Long, Int) -> Unit) {
        onPurchaseRequestListener = listener
    }

    fun setOnConfirmClickListener(listener: () -> Unit) {
        onConfirmClickListener = listener
    }

    fun setOnCloseClickListener(listener: () -> Unit) {
        onCloseClickListener = listener
    }

    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }

    /** Neither button dismisses the popup itself; the listener owner calls dismiss. */
    override fun dismiss() {
        if (isShowing) {
            // The WebView is destroyed on the first dismiss, so this popup cannot be shown again
            // with its page.
            webView.destroy()
        }
        super.dismiss()
    }

    /** H5页面调用的JS接口；回调在后台线程，动作转到主线程执行 */
    class WebViewJSInterface(private val popupWindow: RetentionPopupWindow) {
        private val handler = Handler(Looper.getMainLooper())

        @JavascriptInterface
        fun sureBtn() {
            handler.post(RetentionActionTask(popupWindow, 0))
        }

        @JavascriptInterface
        fun close() {
            handler.post(RetentionActionTask(popupWindow, 1))
        }

        @JavascriptInterface
        fun membership() {
            handler.post(RetentionActionTask(popupWindow, 2))
        }

        /** H5直接购买指定商品 */
        @JavascriptInterface
        fun purchase(goodsId: Long, iosId: Int) {
            handler.post(RetentionDelayedTask(popupWindow, goodsId, iosId))
        }

        /** H5选中商品，由原生确定按钮购买 */
        @JavascriptInterface
        fun nativeClick(goodsId: Long, iosId: Int) {
            // The arguments come in the opposite order to purchase's call; that order picks which
            // RetentionDelayedTask constructor runs.
            handler.post(RetentionDelayedTask(goodsId, iosId, popupWindow))
        }

        companion object {
            @JvmStatic
            fun runSureBtnAction(popup: RetentionPopupWindow) {
                // With no listener set, the call does nothing.
                popup.onConfirmClickListener?.invoke()
            }

            @JvmStatic
            fun runCloseAction(popup: RetentionPopupWindow) {
                popup.onCloseClickListener?.invoke()
            }

            /** 开通会员：与确定按钮相同，购买所选（或首个）商品 */
            @JvmStatic
            fun runMembershipAction(popup: RetentionPopupWindow) {
                popup.onConfirmClickListener?.invoke()
            }

            @JvmStatic
            fun runPurchaseAction(goodsId: Long, iosId: Int, popup: RetentionPopupWindow) {
                // The ids are stored before the listener runs, so it and later confirm taps see
                // this selection.
                popup.lastGoodsId = goodsId
                popup.lastIosId = iosId
                popup.onPurchaseRequestListener?.invoke(goodsId, iosId)
            }

            @JvmStatic
            fun runNativeClickAction(goodsId: Long, iosId: Int, popup: RetentionPopupWindow) {
                // Only records the choice; nothing is bought until a confirm.
                popup.lastGoodsId = goodsId
                popup.lastIosId = iosId
            }
        }
    }

    companion object {
        @JvmStatic
        fun onConfirmClick(popup: RetentionPopupWindow, view: View) {
            // view is unused. Dismissing is left to the listener owner.
            LogUtils.d("RetentionPopupWindow", "用户点击确定按钮")
            popup.onConfirmClickListener?.invoke()
        }

        @JvmStatic
        fun onCloseClick(popup: RetentionPopupWindow, view: View) {
            LogUtils.d("RetentionPopupWindow", "用户点击关闭按钮")
            popup.onCloseClickListener?.invoke()
        }
    }
}
