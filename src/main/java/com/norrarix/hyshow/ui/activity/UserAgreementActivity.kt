/*
 * Shows the user agreement in a WebView, using the shared privacy-policy layout. initView sets the
 * title from a resource, binds the back button to finish, configures JavaScript, DOM storage and
 * the viewport, and attaches a client that toasts load errors. It then loads the URL that UrlUtils
 * builds from this context.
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

class UserAgreementActivity : BaseActivity<ActivityPrivacyPolicyBinding>() {
    
    private val TAG = "UserAgreementActivity"
    
    override fun getViewBinding(inflater: LayoutInflater): ActivityPrivacyPolicyBinding {
        return ActivityPrivacyPolicyBinding.inflate(inflater)
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // The title comes from a string resource, while the membership page uses a literal.
        binding!!.tvTitle.setText(R.string.user_agreement)
        
        ClickUtils.setOnClickListener(binding!!.ivBack) {
            finish()
        }
        
        // 配置WebView
        binding!!.webView.settings.apply {
            // These settings must be applied before loadUrl so the page loads with JavaScript and
            // DOM storage already enabled.
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            defaultTextEncodingName = "utf-8"
        }
        
        // With this client in place, links open inside the WebView.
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
                ToastUtil.show(this@UserAgreementActivity, getString(R.string.load_failed, description))
            }
        }
        
        // 加载用户协议URL
        val url = UrlUtils.getUserAgreementUrl(this)
        // The URL is built from this context, so it uses the activity's resources.
        binding!!.webView.loadUrl(url)
    }
}
