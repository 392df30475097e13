/*
 * Shows a full-screen dialog with a WebView that loads retentionUrl with retentionId appended as
 * an id query parameter, plus confirm and close controls. onCreate sets up the window, binds the
 * views, configures and loads the WebView, then wires the clicks. Both later steps depend on the
 * views bound in initViews, so that order matters. Neither button dismisses the dialog: each only
 * logs and calls the listener registered through the matching setter, if any. dismiss destroys the
 * WebView before closing the dialog.
 */
package com.norrarix.hyshow.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.utils.LogUtils
import com.miberen.mmps.R

/**
 * 挽留弹窗，用于展示WebView页面
 */
class RetentionWebViewDialog(
    context: Context,
    private val retentionUrl: String,
    private val retentionId: Int
) : Dialog(context) {

    private lateinit var webView: WebView
    private lateinit var btnConfirm: Button
    private lateinit var btnClose: ImageView

    /**
     * Null until the matching setter is called; a click with no listener only logs.
     */
    private var onCloseClickListener: (() -> Unit)? = null
    private var onConfirmClickListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Makes the window fill the screen so the transparent background covers it completely.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // 全屏显示
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.dialog_retention_webview)

        initViews()
        setupWebView()
        setupClickListeners()
        
        AdLogger.log("挽留弹窗创建完成，URL: ", retentionUrl, "RetentionWebViewDialog")
    }

    private fun initViews() {
        webView = findViewById(R.id.webView)
        btnConfirm = findViewById(R.id.btnConfirm)
        btnClose = findViewById(R.id.btnClose)
    }

    /**
     * Covers deprecated WebView settings and the four-argument onReceivedError overridden below.
     */
    @Suppress("DEPRECATION")
    private fun setupWebView() {
        // The page gets JavaScript and DOM storage; wide viewport with overview mode fits the page
        // width to the screen; pinch zoom works while the on-screen zoom buttons stay hidden.
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                AdLogger.log("WebView页面加载完成: ", url, "RetentionWebViewDialog")
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // Only logs the failure; the dialog stays open with whatever the WebView shows.
                super.onReceivedError(view, errorCode, description, failingUrl)
                LogUtils.e("RetentionWebViewDialog", "WebView加载错误: $description, URL: $failingUrl")
            }
        }

        // 根据URL是否已包含参数选择连接符，追加id参数
        val finalUrl = if (retentionUrl.contains("?")) {
            "$retentionUrl&id=$retentionId"
        } else {
            "$retentionUrl?id=$retentionId"
        }

        // For example, with id 7, "page?a=1" becomes "page?a=1&id=7" and "page" becomes
        // "page?id=7".
        webView.loadUrl(finalUrl)
        LogUtils.d("RetentionWebViewDialog", "开始加载挽留页面: $finalUrl")
    }

    private fun setupClickListeners() {
        btnConfirm.setOnClickListener { handleConfirmClick() }
        btnClose.setOnClickListener { handleCloseClick() }
    }

    fun setOnCloseClickListener(listener: () -> Unit) {
        onCloseClickListener = listener
    }

    fun setOnConfirmClickListener(listener: () -> Unit) {
        onConfirmClickListener = listener
    }

    /**
     * The WebView is destroyed first; any exception is logged and swallowed so that super.dismiss
     * still runs.
     */
    override fun dismiss() {
        try {
            webView.destroy()
        } catch (e: Exception) {
            LogUtils.e("RetentionWebViewDialog", "销毁WebView时出错: ${e.message}")
        }
        super.dismiss()
    }

    fun handleConfirmClick() {
        LogUtils.d("RetentionWebViewDialog", "用户点击确定按钮")
        onConfirmClickListener?.invoke()
    }

    fun handleCloseClick() {
        LogUtils.d("RetentionWebViewDialog", "用户点击关闭按钮")
        onCloseClickListener?.invoke()
    }
}
