/*
 * Shows the membership service agreement in a WebView whose URL comes from UrlUtils, reusing the
 * privacy-policy layout binding. initView sets the title and back button, configures the WebView
 * settings and client, and then loads the page. Load errors are reported to the user as a toast.
 */
package com.norrarix.hyshow.ui.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UrlUtils
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityPrivacyPolicyBinding

/**
 * 会员服务协议页面
 */
class MembershipServiceAgreementActivity : BaseActivity<ActivityPrivacyPolicyBinding>() {
    
    private val TAG = "MembershipServiceAgreementActivity"
    
    override fun getViewBinding(inflater: LayoutInflater): ActivityPrivacyPolicyBinding {
        return ActivityPrivacyPolicyBinding.inflate(inflater)
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // The title is a literal string because the layout is shared with the other agreement
        // pages.
        binding!!.tvTitle.text = "会员服务协议"
        
        ClickUtils.setOnClickListener(binding!!.ivBack) {
            finish()
        }
        
        // 配置WebView
        binding!!.webView.settings.apply {
            // The page needs JavaScript and DOM storage enabled before loadUrl runs, since the
            // settings apply to the load that follows.
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            defaultTextEncodingName = "utf-8"
        }
        
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        binding!!.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // 页面开始加载
            }
            
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // 页面加载完成
            }
            
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // 加载失败处理
                ToastUtil.show(this@MembershipServiceAgreementActivity, getString(R.string.load_failed, description))
            }
        }
        
        // 加载会员服务协议URL
        val url = UrlUtils.getMembershipServiceAgreementUrl(this)
        // The URL is built from this context, so it resolves with the activity's resources.
        binding!!.webView.loadUrl(url)
    }
}
