/*
 * Shows the privacy policy in a WebView, using the same binding and settings as the other
 * agreement screens. initView fills the title from a string resource, wires the back button to
 * finish, configures the WebView, and loads the URL from UrlUtils. Unlike its siblings, it does
 * not show any load error to the user.
 */
package com.norrarix.hyshow.ui.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.UrlUtils
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityPrivacyPolicyBinding

class PrivacyPolicyActivity : BaseActivity<ActivityPrivacyPolicyBinding>() {
    
    private val TAG = "PrivacyPolicyActivity"
    
    override fun getViewBinding(inflater: LayoutInflater): ActivityPrivacyPolicyBinding {
        return ActivityPrivacyPolicyBinding.inflate(inflater)
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // Unlike the membership page, the title here comes from a resource.
        binding!!.tvTitle.setText(R.string.privacy_policy)
        
        ClickUtils.setOnClickListener(binding!!.ivBack) {
            finish()
        }
        
        // 配置WebView
        binding!!.webView.settings.apply {
            // These settings must be applied before loadUrl so the first page load uses them.
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            defaultTextEncodingName = "utf-8"
        }
        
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
                // Only the default handling runs, so a failed load leaves the WebView's own error
                // page with no toast.
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
        
        // 加载隐私政策URL
        val url = UrlUtils.getPrivacyPolicyUrl(this)
        // The URL comes from this context, so it may vary with the activity's resources.
        binding!!.webView.loadUrl(url)
    }
}
