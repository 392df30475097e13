/*
 * Hosts a customer-service or complaint web page inside a WebView and bridges it to native image
 * picking and page closing. The page type comes from the launching Intent and is written into the
 * URL built from CustomerServiceUrlBuilder. That URL is loaded with custom headers, and after
 * every finished load several scripts are injected into the page. Page scripts call back through
 * the "Android" bridge object, mostly via nativeClick JSON events. A chooser dialog leads to the
 * camera or gallery, and the result is written to the pending WebView file callback and to
 * window.onImageSelected. The uploadMessage and awaitingPickerResult fields link the WebView
 * callback, the two activity-result launchers, onResume and onDestroy, so each pending file
 * request gets exactly one answer.
 */
package com.norrarix.hyshow.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog

import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.utils.CustomerServiceUrlBuilder
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.XPermissionManager
import com.miberen.mmps.databinding.ActivityCustomerServiceBinding

import org.json.JSONObject

/**
 * Each picker path ends by calling uploadMessage.onReceiveValue once and then setting the field to
 * null, whether it succeeds, is cancelled or throws, so no answered callback is ever reused.
 */
class CustomerServiceActivity : BaseActivity<ActivityCustomerServiceBinding>() {
    
    /**
     * Holds the camera output URI between startCamera and handleCameraResult. It is overwritten on
     * each capture and never cleared, so after one capture it keeps the last URI.
     */
    private var cameraImageUri: Uri? = null
    /**
     * Only "1" and "2" are named in the log text; any other string from the Intent is still passed
     * unchanged into the URL.
     */
    private var pageType: String = "1" // 默认为客服页面，从Intent中获取
    /**
     * The last image picked by camera or gallery, kept for the page to read through the
     * getSelectedImage bridge method. It stays set after the file callback has been answered.
     */
    private var selectedImageUri: Uri? = null // 存储选中的图片URI
    
    // 文件选择相关
    private var uploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * True once the camera, gallery or permission flow has been started. It is only reset to false
     * when the WebView opens a new file chooser, and onResume reads it to decide whether it may
     * answer the pending callback itself.
     */
    private var awaitingPickerResult = false
    /**
     * Supplies the camera permission check and request, the image file, and the camera and gallery
     * Intents used by the picker methods.
     */
    private val permissionManager = XPermissionManager()
    
    /**
     * Inflates the generated view binding; the rest of the activity reaches the WebView through
     * binding.webView.
     */
    override fun getViewBinding(inflater: LayoutInflater): ActivityCustomerServiceBinding {
        return ActivityCustomerServiceBinding.inflate(inflater)
    }
    
    /**
     * Both launchers are property initializers, so they are registered while the activity is
     * constructed, before it is started, as the Activity Result API requires. Each one only
     * forwards the result code and Intent to its handler.
     */
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleFileChooserResult(result.resultCode, result.data)
    }
    
    /**
     * Separate from the gallery launcher because the camera result is read from cameraImageUri
     * rather than from the returned Intent.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleCameraResult(result.resultCode, result.data)
    }
    
    /**
     * Only logs the current pageType field and the raw "pageType" extra. The field shows the
     * Intent value only if initView has already run.
     */
    override fun initData() {
        super.initData()
        LogUtils.d(TAG, "initData: 页面类型: $pageType (1-客服页面，2-投诉页面)")
        
        AdLogger.logInfo("initData: Intent中的pageType参数: ", intent.getStringExtra("pageType"), TAG)
    }
    
    /**
     * Reads the page type, configures the WebView, installs the clients and the "Android" bridge,
     * then starts the first load. The clients and the bridge are in place before loadUrl, so the
     * first page already gets the callbacks and sees window.Android.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // 从Intent中获取页面类型参数
        pageType = intent.getStringExtra("pageType") ?: "1" // 默认为客服页面
        AdLogger.logInfo("initView: 开始初始化视图，当前pageType: ", pageType, TAG)
        // 设置标题栏
        setTitleBar()
        
        // WebView基础配置
        val webView = binding!!.webView
        // JavaScript and DOM storage must be on because the injected scripts and the bridge calls
        // depend on them.
        webView.apply {
            settings.apply {
                // JavaScript配置
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true
                
                // The same user-agent text is also sent as an explicit header on the first
                // request, so the setting and the header match.
                userAgentString = "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36"
                 // 支持概览模式
                useWideViewPort = true           // 启用宽视图端口
                // With useWideViewPort, this scales pages that have no viewport meta tag so they
                // fit the screen width. The viewport tag injected later then sets it to device
                // width.
                loadWithOverviewMode = true
                setSupportZoom(true)
                // Built-in zoom enables pinch zooming and the next line hides the on-screen zoom
                // buttons. The injected viewport tag with user-scalable=no can still turn pinch
                // zoom off for the page.
                setBuiltInZoomControls(true)     // 启用缩放控件
                setDisplayZoomControls(false)    // 隐藏缩放控件
                setDefaultTextEncodingName("utf-8") // 设置默认编码为UTF-8
                
                // 网络安全配置
                allowFileAccess = true
                allowContentAccess = true
                setGeolocationEnabled(false)

                // 缓存配置
                cacheMode = WebSettings.LOAD_NO_CACHE // 不使用缓存
                setRenderPriority(WebSettings.RenderPriority.HIGH)

                // 多媒体支持
                mediaPlaybackRequiresUserGesture = false

                // 混合内容模式
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            }
            
            // 设置WebViewClient
            webViewClient = object : WebViewClient() {
                // Runs the post-load steps in a fixed order: layout fixes first, then the content
                // check, then the back/close bindings and upload bindings. All of them run again
                // after every reload, because every reload finishes here again.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    AdLogger.logInfo("页面加载完成: ", url, TAG)
                    hideLoadingDialog()

                    // 应用移动端优化
                    injectMobileOptimization(view)
                    
                    // 检查页面内容并根据需要重新加载
                    checkPageContentAndFix(view)
                    
                    // 注入返回按钮处理代码
                    injectReturnButtonHandler(view)

                    
                    // 注入图片上传处理代码
                    injectImageUploadHandler(view)
                }
                
                // Shows the "loading" toast on every page start, including reloads started by the
                // content check or by error retries.
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    AdLogger.logInfo("页面开始加载: ", url, TAG)
                    showLoadingDialog()
                }
                
                // Logs the failure and passes the error code on, so handlePageLoadError decides
                // between a plain message and a delayed reload.
                override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    LogUtils.e(TAG, "页面加载错误: code=$errorCode, description=$description, url=$failingUrl")
                    hideLoadingDialog()
                    
                    // 根据错误类型决定是否重新加载
                    handlePageLoadError(view, errorCode, description)
                }
                
                // HTTP status errors are only logged. Unlike onReceivedError, they start no retry.
                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    val statusCode = errorResponse?.statusCode
                    val reasonPhrase = errorResponse?.reasonPhrase
                    LogUtils.e(TAG, "HTTP错误: $statusCode, $reasonPhrase")
                }
            }
            
            // 设置WebChromeClient
            webChromeClient = object : WebChromeClient() {
                // Logs progress only; no UI is driven by it.
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    AdLogger.logProgress("页面加载进度: ", newProgress, "%", TAG)
                }
                
                // Returning true takes over the file request, so the WebView waits until
                // uploadMessage receives a value. Clearing awaitingPickerResult first lets
                // onResume answer this new request if no picker flow is ever started.
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    LogUtils.d(TAG, "onShowFileChooser被调用")
                    awaitingPickerResult = false
                    uploadMessage = filePathCallback
                    showFileChooserDialog()
                    return true
                }
            }
            
            // 添加JavaScript接口
            addJavascriptInterface(object {
                // Bridge methods are called on a WebView background thread, so each one that
                // touches the WebView or the activity posts its work to the UI thread. goBack
                // moves back in WebView history, or closes the activity when there is no history
                // left.
                @JavascriptInterface
                fun goBack() {
                    runOnUiThread {
                        if (webView.canGoBack()) {
                            webView.goBack()
                        } else {
                            finish()
                        }
                    }
                }

                // Shows whatever text the page passes in as a native toast.
                @JavascriptInterface
                fun showToast(message: String) {
                    runOnUiThread {
                        ToastUtil.show(this@CustomerServiceActivity, message)
                    }
                }
                
                // The single entry point used by the injected scripts. The message is a JSON
                // string with an "event" name and an optional "data" object; only the event name
                // chooses the action, and data is just logged.
                @JavascriptInterface
                fun nativeClick(message: String) {
                    runOnUiThread {
                        try {
                            LogUtils.d(TAG, "收到nativeClick消息: $message")
                            // Malformed JSON throws here. The catch below logs the error and the
                            // event is dropped.
                            val json = JSONObject(message)
                            // optString returns an empty string for a missing "event" key, so such
                            // messages end up in the unknown-event branch.
                            val event = json.optString("event")
                            val data = json.optJSONObject("data")
                            
                            LogUtils.d(TAG, "事件类型: $event")
                            LogUtils.d(TAG, "事件数据: $data")
                            
                            // The selectImage and uploadImage events open the native picker, as
                            // the separate selectImage and uploadImage bridge methods and
                            // onShowFileChooser do.
                            when (event) {
                                "selectImage" -> {
                                    LogUtils.d(TAG, "处理图片选择事件")
                                    showFileChooserDialog()
                                }
                                "uploadImage" -> {
                                    LogUtils.d(TAG, "处理图片选择事件")
                                    showFileChooserDialog()
                                }
                                "closeClicked" -> {
                                    LogUtils.d(TAG, "处理关闭按钮点击事件")
                                    // 执行关闭当前页面的动作
                                    finish()
                                }
                                "backClicked" -> {
                                    // Does the same as the goBack bridge method: history back
                                    // first, finish only when the WebView has nothing to go back
                                    // to.
                                    LogUtils.d(TAG, "处理返回按钮点击事件")
                                    // 执行返回上一页的动作
                                    if (webView.canGoBack()) {
                                        webView.goBack()
                                    } else {
                                        // 如果WebView无法返回，则关闭当前Activity
                                        finish()
                                    }
                                }

                                else -> {
                                    // Unlisted names such as "test" are only logged.
                                    LogUtils.w(TAG, "未知的事件类型: $event")
                                }
                            }
                        } catch (e: Exception) {
                            LogUtils.e(TAG, "解析nativeClick消息失败", e)
                        }
                    }
                }

                // Not wrapped in runOnUiThread, because it only reads a field and must hand its
                // value back synchronously to the calling script. It returns an empty string when
                // nothing has been picked yet.
                @JavascriptInterface
                fun getSelectedImage(): String {
                    return selectedImageUri?.toString() ?: ""
                }
                
                // When the page opens the dialog this way and the WebView has not asked for a
                // file, uploadMessage is null. The picked image then reaches the page only through
                // window.onImageSelected and getSelectedImage.
                @JavascriptInterface
                fun selectImage() {
                    runOnUiThread {
                        LogUtils.d(TAG, "JavaScript调用选择图片")
                        showFileChooserDialog()
                    }
                }
                
                // 兼容旧的uploadImage方法名
                @JavascriptInterface
                fun uploadImage() {
                    runOnUiThread {
                        LogUtils.d(TAG, "JavaScript调用选择图片（兼容方法）")
                        showFileChooserDialog()
                    }
                }

                // Closes the activity on the UI thread without touching WebView history.
                @JavascriptInterface
                fun closePage() {
                    runOnUiThread {
                        finish()
                    }
                }
            }, "Android")
            
            // 加载页面
            AdLogger.logInfo("准备构建URL，当前pageType: ", pageType, TAG)
            // Built after pageType has been read, so the URL carries the type from the Intent.
            val finalUrl = buildCustomerServiceUrl()
            LogUtils.d(TAG, "页面URL: $finalUrl")
            
            // 设置URL请求头
            val headers = mutableMapOf<String, String>()
            // These headers go only with this first request. Later loads from ReloadRunnable use
            // loadUrl without headers, and reloads use WebView.reload.
            headers["User-Agent"] = "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36"
            headers["Accept"] = "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8"
            headers["Accept-Language"] = "zh-CN,zh;q=0.9,en;q=0.8"
            headers["Accept-Encoding"] = "gzip, deflate, br"
            headers["Cache-Control"] = "no-cache"
            headers["Pragma"] = "no-cache"
            
            // Starts the load; onPageStarted and onPageFinished then drive the toast and the
            // script injection.
            webView.loadUrl(finalUrl, headers)
        }
    }
    
    /**
     * 构建客服页面URL
     */
    private fun buildCustomerServiceUrl(): String {
        // Takes the base URL from CustomerServiceUrlBuilder and makes sure it carries pageType. An
        // existing numeric value is replaced; otherwise the parameter is appended with the right
        // separator. If any step throws, the base URL is fetched again and returned without
        // pageType.
        return try {
            LogUtils.d(TAG, "开始构建客服URL，当前pageType: $pageType")
            
            // 获取基础URL
            val baseUrl = CustomerServiceUrlBuilder.getCustomerServiceUrlDirectly(this)
            LogUtils.d(TAG, "基础URL: $baseUrl")
            
            // 构建带参数的URL
            val finalUrl = when {
                // Chooses replace or append from a plain substring test. A base containing
                // "pageType=" followed by no digits takes this branch, but the regex below then
                // matches nothing and the URL is returned unchanged.
                baseUrl.contains("pageType=") -> {
                    // 如果URL中已经有pageType参数，替换它
                    val regex = "pageType=\\d+".toRegex()
                    // Example: base "…/cs?a=1&pageType=1" with pageType "2" becomes
                    // "…/cs?a=1&pageType=2". Every "pageType=<digits>" occurrence is replaced, not
                    // only the first one.
                    val replacedUrl = baseUrl.replace(regex, "pageType=$pageType")
                    LogUtils.d(TAG, "替换URL中的pageType参数: $replacedUrl")
                    replacedUrl
                }
                else -> {
                    // 如果URL中没有pageType参数，添加它
                    val separator = if (baseUrl.contains("?")) "&" else "?"
                    // Example: base "…/cs" with pageType "2" gives "…/cs?pageType=2", and base
                    // "…/cs?a=b" gives "…/cs?a=b&pageType=2". The value is added without URL
                    // encoding.
                    val appendedUrl = "$baseUrl${separator}pageType=$pageType"
                    LogUtils.d(TAG, "添加pageType参数到URL: $appendedUrl")
                    appendedUrl
                }
            }
            
            LogUtils.d(TAG, "最终URL: $finalUrl")
            LogUtils.d(TAG, "pageType参数已设置: pageType=$pageType")
            
            finalUrl
        } catch (e: Exception) {
            // The fallback fetches the base URL a second time, so the page still loads, only
            // without the pageType parameter.
            LogUtils.e(TAG, "构建客服URL失败", e)
            // 返回基础URL，不添加参数
            CustomerServiceUrlBuilder.getCustomerServiceUrlDirectly(this)
        }
    }
    
    /**
     * 显示文件选择对话框
     */
    fun showFileChooserDialog() {
        // Shows a three-item dialog, and the choice decides which flow will answer uploadMessage.
        // It is also used by the bridge methods, so it can run while uploadMessage is null; every
        // answer below uses a safe call and does nothing in that case.
        try {
            val options = arrayOf("拍照", "从相册选择", "取消")
            
            AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(options) { dialog, which ->
                    when (which) {
                        // Item positions match the options array: 0 camera, 1 gallery, 2 cancel.
                        // Back or a tap outside the dialog runs the cancel listener instead, which
                        // also answers null.
                        0 -> openCamera()
                        1 -> openGallery()
                        2 -> {
                            LogUtils.d(TAG, "用户取消选择图片")
                            // Null tells the WebView the user picked nothing, which ends the
                            // request so that later file inputs can open the chooser again.
                            uploadMessage?.onReceiveValue(null)
                            uploadMessage = null
                        }
                    }
                }
                .setOnCancelListener { onFileChooserCancelled() }
                .show()
        } catch (e: Exception) {
            // If the dialog cannot be shown, the pending request is answered with null right away,
            // so the WebView is not left waiting.
            LogUtils.e(TAG, "显示文件选择对话框失败", e)
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
    }

    /**
     * Also called from the dialog's cancel listener. Answers any pending request with null and
     * clears it.
     */
    fun onFileChooserCancelled() {
        LogUtils.d(TAG, "文件选择对话框被取消")
        uploadMessage?.onReceiveValue(null)
        uploadMessage = null
    }
    
    /**
     * 打开相机
     */
    private fun openCamera() {
        // Checks the camera permission and either starts the camera at once or asks for the
        // permission first. Every refusal or exception answers uploadMessage with null.
        try {
            // Set before the permission request because the system permission dialog can pause and
            // resume the activity. onResume would otherwise answer the pending callback with null
            // before the camera ever opened.
            awaitingPickerResult = true
            if (!permissionManager.hasCameraPermission(this)) {
                permissionManager.requestCameraPermission(this, object : com.hjq.permissions.OnPermissionCallback {
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        // all is false when only some of the requested permissions were granted.
                        // The camera is started only when all of them were.
                        if (all) {
                            startCamera()
                        } else {
                            LogUtils.e(TAG, "相机权限被拒绝")
                            uploadMessage?.onReceiveValue(null)
                            uploadMessage = null
                        }
                    }
                    
                    // A denial answers the request with null no matter what the never flag says;
                    // that flag is not read.
                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        LogUtils.e(TAG, "相机权限被拒绝")
                        uploadMessage?.onReceiveValue(null)
                        uploadMessage = null
                    }
                })
            } else {
                startCamera()
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "打开相机失败", e)
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
    }
    
    /**
     * 启动相机
     */
    private fun startCamera() {
        // Creates the target file, builds the capture Intent through the permission helper and
        // launches it. If createImageFile returns null, the !! below throws and the catch answers
        // the request with null.
        try {
            val imageFile = permissionManager.createImageFile(this)
            // The URI is kept in a field because the camera result arrives in a separate callback
            // that only receives the result code and Intent.
            // The camera app gets the file as a content URI that it may write.
            val intent = permissionManager.openCamera(this, imageFile!!)
            // Reads back the output URI that the helper put into the Intent, so the stored URI is
            // the same one the camera app writes to.
            cameraImageUri = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)
            // The result arrives in handleCameraResult through cameraLauncher.
            cameraLauncher.launch(intent)
        } catch (e: Exception) {
            LogUtils.e(TAG, "启动相机失败", e)
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
    }
    
    /**
     * 打开相册
     */
    private fun openGallery() {
        // Marks a picker flow as started, then launches the helper's gallery Intent. A launch
        // failure, for example when no app can handle the Intent, falls into the catch and answers
        // null.
        try {
            awaitingPickerResult = true
            val intent = permissionManager.openGallery(this)
            fileChooserLauncher.launch(intent)
        } catch (e: Exception) {
            LogUtils.e(TAG, "打开相册失败", e)
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
    }
    
    /**
     * 处理文件选择结果
     */
    private fun handleFileChooserResult(resultCode: Int, data: Intent?) {
        // Turns the gallery result into exactly one answer: the picked URI on success, or null
        // when the result was cancelled, had no data or threw.
        try {
            if (resultCode == RESULT_OK && data != null) {
                // Only the single URI in data.data is read. A result that carries its images only
                // as ClipData has a null data here, and the request is answered with null.
                val uri = data.data
                if (uri != null) {
                    LogUtils.d(TAG, "从相册选择了图片: $uri")
                    handleSelectedImage(uri)
                } else {
                    LogUtils.e(TAG, "相册选择返回的URI为空")
                    uploadMessage?.onReceiveValue(null)
                    uploadMessage = null
                }
            } else {
                // Covers RESULT_CANCELED and also RESULT_OK with a null Intent.
                LogUtils.d(TAG, "用户取消了文件选择")
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "处理文件选择结果失败", e)
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
    }
    
    /**
     * 处理相机结果
     */
    private fun handleCameraResult(resultCode: Int, data: Intent?) {
        // The returned Intent is not read. With EXTRA_OUTPUT set, the camera app writes the photo
        // to the given URI and often returns no data, so success is judged from the result code
        // and cameraImageUri.
        try {
            if (resultCode == RESULT_OK) {
                // Example: RESULT_OK with cameraImageUri set hands that URI on, while RESULT_OK
                // with a null field answers null. Because the field is never cleared, an older
                // capture URI can be used here.
                cameraImageUri?.let { uri ->
                    LogUtils.d(TAG, "相机拍照完成: $uri")
                    handleSelectedImage(uri)
                } ?: run {
                    LogUtils.e(TAG, "相机返回的URI为空")
                    uploadMessage?.onReceiveValue(null)
                    uploadMessage = null
                }
            } else {
                LogUtils.d(TAG, "用户取消了拍照")
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "处理相机结果失败", e)
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
    }
    
    /**
     * 处理选中的图片
     */
    private fun handleSelectedImage(uri: Uri) {
        // Delivers one picked image three ways, in this order: stored for getSelectedImage,
        // answered to the WebView file callback if one is pending, then passed to
        // window.onImageSelected if the page defines it.
        try {
            LogUtils.d(TAG, "开始处理选中的图片: $uri")
            
            // 1. 保存图片URI
            selectedImageUri = uri
            
            // 2. 调用uploadMessage.onReceiveValue(uri)返回图片给H5
            uploadMessage?.onReceiveValue(arrayOf(uri))
            // Nulled right after answering, so the catch below and onResume or onDestroy cannot
            // answer the same request a second time.
            uploadMessage = null
            
            LogUtils.d(TAG, "图片已返回给WebView: $uri")
            
            // 3. 在WebView中调用JavaScript回调函数
            val webView = binding?.webView
            webView?.let {
                // JSONObject.quote turns the URI into a quoted, escaped JavaScript string literal,
                // so quotes or backslashes in the URI cannot break the generated call. The if
                // guard skips pages that have no onImageSelected function.
                val javascript = """
                    if (window.onImageSelected) {
                        window.onImageSelected(${JSONObject.quote(uri.toString())});
                    }
                """.trimIndent()
                
                // The result callback is null because nothing is read back from the page.
                it.evaluateJavascript(javascript, null)
            }
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "处理选中图片失败", e)
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
    }
    
    /**
     * 显示加载对话框
     */
    private fun showLoadingDialog() {
        // A short toast, shown again on every page start.
        ToastUtil.show(this, "正在加载...")
    }
    
    /**
     * 隐藏加载对话框
     */
    private fun hideLoadingDialog() {
        // 这里可以隐藏加载动画
    }
    
    /**
     * 设置标题栏
     */
    private fun setTitleBar() {
        try {
            // 根据页面类型设置标题
            val title = when (pageType) {
                "1" -> "客服反馈"  // 客服页面
                "2" -> "举报投诉"  // 投诉页面
                else -> "客服反馈"
            }
            
            LogUtils.d(TAG, "设置标题栏标题: $title")
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "设置标题栏失败", e)
        }
    }
    
    /**
     * 注入移动端优化代码
     */
    private fun injectMobileOptimization(webView: WebView) {
        // Rewrites the page's viewport and adds a stylesheet with mobile sizing rules after each
        // load. Failures are only logged, so the remaining injections still run.
        try {
            // The style element gets a fixed id. Any element that already has that id is removed
            // before the new one is appended, so repeated runs on the same document keep a single
            // copy. The new element is not yet in the document when the lookup runs, so the lookup
            // finds only the older copy.
            val injectCode = """
                (function() {
                    console.log('开始应用移动端优化');
                    
                    // 强制设置视口
                    var viewportMeta = document.querySelector('meta[name="viewport"]');
                    if (!viewportMeta) {
                        viewportMeta = document.createElement('meta');
                        viewportMeta.name = 'viewport';
                        document.head.appendChild(viewportMeta);
                    }
                    viewportMeta.content = 'width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no';
                    
                    // 添加移动端样式
                    var mobileStyle = document.createElement('style');
                    mobileStyle.id = 'mobile-optimization-style';
                    mobileStyle.textContent = `
                        * {
                            box-sizing: border-box !important;
                        }
                        body {
                            font-size: 16px !important;
                            line-height: 1.5 !important;
                            margin: 0 !important;
                            padding: 10px !important;
                            width: 100% !important;
                            overflow-x: hidden !important;
                        }
                        .container, .content, .main, .wrapper {
                            width: 100% !important;
                            max-width: 100% !important;
                            margin: 0 !important;
                            padding: 10px !important;
                            box-sizing: border-box !important;
                        }
                        input, button, select, textarea {
                            font-size: 16px !important;
                            min-height: 44px !important;
                            max-width: 100% !important;
                        }
                        img {
                            max-width: 100% !important;
                            height: auto !important;
                        }
                        table {
                            width: 100% !important;
                            max-width: 100% !important;
                            overflow-x: auto !important;
                        }
                        .hidden, .hide {
                            display: none !important;
                        }
                    `;
                    
                    // 移除已存在的样式
                    var existingStyle = document.getElementById('mobile-optimization-style');
                    if (existingStyle) {
                        existingStyle.remove();
                    }
                    document.head.appendChild(mobileStyle);
                    
                    // 修复可能的布局问题
                    document.body.style.minHeight = '100vh';
                    document.body.style.position = 'relative';
                    
                    console.log('移动端优化应用完成');
                })();
            """.trimIndent()
            
            // Runs without a result callback; the console.log calls inside go only to the WebView
            // console.
            webView.evaluateJavascript(injectCode, null)
            LogUtils.d(TAG, "移动端优化代码注入成功")
        } catch (e: Exception) {
            LogUtils.e(TAG, "应用移动端优化失败", e)
        }
    }
    

    
    /**
     * 检查页面内容并修复
     */
    private fun checkPageContentAndFix(webView: WebView) {
        // Asks the page for a JSON summary of its content and schedules a reload when the returned
        // text shows an empty page. The check runs after every finished load, including loads it
        // started itself.
        try {
            // 检查页面是否有内容
            webView.evaluateJavascript(
                """
                (function() {
                    var bodyContent = document.body ? document.body.innerHTML : '';
                    var contentLength = bodyContent.length;
                    var hasContent = contentLength > 50;
                    var hasVisibleElements = document.body && document.body.children.length > 0;
                    
                    // 检查是否有可见内容
                    var visibleElements = [];
                    if (document.body) {
                        var allElements = document.body.querySelectorAll('*');
                        for (var i = 0; i < allElements.length; i++) {
                            var element = allElements[i];
                            var style = window.getComputedStyle(element);
                            if (style.display !== 'none' && style.visibility !== 'hidden' && element.offsetWidth > 0 && element.offsetHeight > 0) {
                                visibleElements.push(element.tagName + ':' + element.textContent.substring(0, 50));
                            }
                        }
                    }
                    
                    return JSON.stringify({
                        contentLength: contentLength,
                        hasContent: hasContent,
                        hasVisibleElements: hasVisibleElements,
                        visibleElementsCount: visibleElements.length,
                        visibleElements: visibleElements.slice(0, 5),
                        title: document.title,
                        url: window.location.href,
                        bodyChildren: document.body ? document.body.children.length : 0
                    });
                })();
                """.trimIndent()
            ) { result ->
                try {
                    // evaluateJavascript returns the script's value JSON-encoded, so a returned
                    // string comes wrapped in double quotes. removeSurrounding strips only those
                    // outer quotes, and the inner text is matched as it stands.
                    val jsonResult = result.removeSurrounding("\"")
                    LogUtils.d(TAG, "页面内容检查结果: $jsonResult")
                    
                    // 如果页面内容不足，尝试重新加载
                    if (jsonResult.contains("\"hasContent\":false") || jsonResult.contains("\"visibleElementsCount\":0")) {
                        LogUtils.w(TAG, "页面内容不足，尝试强制刷新")
                        // Example: a body whose innerHTML is 40 characters has hasContent false in
                        // the script (40 is not above 50). When the result text matches either
                        // marker, ReloadRunnable reloads one second later with a freshly built
                        // URL.
                        webView.postDelayed(ReloadRunnable(webView, this), 1000)
                    }
                } catch (e: Exception) {
                    LogUtils.e(TAG, "解析页面内容检查结果失败", e)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "检查页面内容失败", e)
        }
    }
    
    /**
     * 处理页面加载错误
     */
    private fun handlePageLoadError(webView: WebView, errorCode: Int, description: String) {
        // Chooses a reaction by WebViewClient error code. Host lookup and connection errors only
        // show a message, while timeouts and all other codes also schedule a reload.
        LogUtils.w(TAG, "处理页面加载错误: $errorCode - $description")
        
        when (errorCode) {
            // No retry for DNS or connection failures; the user is only told to check the network
            // or try later.
            WebViewClient.ERROR_HOST_LOOKUP -> {
                // 网络连接错误，显示提示信息
                ToastUtil.show(this, "网络连接失败，请检查网络设置")
            }
            WebViewClient.ERROR_CONNECT -> {
                // 连接服务器错误，显示提示信息
                ToastUtil.show(this, "连接服务器失败，请稍后重试")
            }
            WebViewClient.ERROR_TIMEOUT -> {
                // 超时错误，尝试重新加载
                ToastUtil.show(this, "页面加载超时，正在重试...")
                // Timeouts are retried after 3000 ms, and any other error code after 2000 ms. Both
                // task modes end in WebView.reload, which repeats the current page load.
                webView.postDelayed(DelayedReloadTask(webView, 0), 3000)
            }
            else -> {
                // 其他错误，尝试重新加载
                ToastUtil.show(this, "页面加载失败，正在重试...")
                webView.postDelayed(DelayedReloadTask(webView, 1), 2000)
            }
        }
    }
    
    /**
     * 测试Android接口可用性
     */
    private fun testAndroidInterface(webView: WebView) {
        try {
            val testJs = """
                (function() {
                    console.log('=== 测试Android接口可用性 ===');
                    
                    // 检查Android对象
                    console.log('window.Android存在:', !!window.Android);
                    
                    if (window.Android) {
                        console.log('Android对象可用，检查方法:');
                        console.log('  closePage:', typeof window.Android.closePage);
                        console.log('  goBack:', typeof window.Android.goBack);
                        console.log('  showToast:', typeof window.Android.showToast);
                        console.log('  nativeClick:', typeof window.Android.nativeClick);
                        console.log('  uploadImage:', typeof window.Android.uploadImage);
                        
                        // 测试showToast方法
                        try {
                            window.Android.showToast('Android接口测试成功');
                            console.log('showToast测试成功');
                        } catch (e) {
                            console.error('showToast测试失败:', e);
                        }
                        
                        // 测试nativeClick方法
                        try {
                            window.Android.nativeClick(JSON.stringify({
                                event: "test",
                                data: { message: "接口测试" }
                            }));
                            console.log('nativeClick测试成功');
                        } catch (e) {
                            console.error('nativeClick测试失败:', e);
                        }
                        
                    } else {
                        console.error('Android对象不存在！');
                    }
                    
                    // 检查H5页面的closePage函数
                    console.log('H5页面closePage函数存在:', typeof window.closePage);
                    
                    if (typeof window.closePage === 'function') {
                        console.log('H5页面有closePage函数，尝试调用...');
                        try {
                            // 不实际调用，只是检查函数内容
                            var funcStr = window.closePage.toString();
                            console.log('closePage函数内容:', funcStr.substring(0, 200) + '...');
                        } catch (e) {
                            console.error('检查closePage函数失败:', e);
                        }
                    }
                    
                    console.log('=== Android接口测试完成 ===');
                })();
            """.trimIndent()
            
            webView.evaluateJavascript(testJs, null)
            LogUtils.d(TAG, "Android接口测试代码执行完成")
        } catch (e: Exception) {
            LogUtils.e(TAG, "测试Android接口失败", e)
        }
    }
    
    /**
     * 注入全局兼容性代码
     */
    private fun injectGlobalCompatibilityCode(webView: WebView) {
        try {
            val injectCode = """
                (function() {
                    console.log('注入全局兼容性代码');
                    
                    // 重写或补充H5页面的closePage函数
                    if (typeof window.closePage === 'function') {
                        var originalClosePage = window.closePage;
                        window.closePage = function() {
                            console.log('调用重写的closePage函数');
                            
                            // 优先使用iOS WebView的消息处理方式
                            if (window.webkit && window.webkit.messageHandlers && window.webkit.messageHandlers.nativeClick) {
                                console.log('使用iOS WebView消息处理');
                                window.webkit.messageHandlers.nativeClick.postMessage({
                                    event: "closeClicked",
                                    data: {
                                        timestamp: new Date().toISOString()
                                    }
                                });
                                return;
                            }
                            
                            // 兼容Android WebView
                            if (window.Android && window.Android.nativeClick) {
                                console.log('使用Android WebView消息处理');
                                window.Android.nativeClick(JSON.stringify({
                                    event: "closeClicked",
                                    data: {
                                        timestamp: new Date().toISOString()
                                    }
                                }));
                                return;
                            }
                            
                            // 兜底方案：直接调用Android方法
                            if (window.Android && window.Android.closePage) {
                                console.log('使用Android直接方法调用');
                                window.Android.closePage();
                                return;
                            }
                            
                            console.log('没有找到可用的关闭方法，调用原始函数');
                            originalClosePage();
                        };
                    } else {
                        // 如果H5页面没有closePage函数，创建一个
                        window.closePage = function() {
                            console.log('调用新创建的closePage函数');
                            
                            // 优先使用iOS WebView的消息处理方式
                            if (window.webkit && window.webkit.messageHandlers && window.webkit.messageHandlers.nativeClick) {
                                console.log('使用iOS WebView消息处理');
                                window.webkit.messageHandlers.nativeClick.postMessage({
                                    event: "closeClicked",
                                    data: {
                                        timestamp: new Date().toISOString()
                                    }
                                });
                                return;
                            }
                            
                            // 兼容Android WebView
                            if (window.Android && window.Android.nativeClick) {
                                console.log('使用Android WebView消息处理');
                                window.Android.nativeClick(JSON.stringify({
                                    event: "closeClicked",
                                    data: {
                                        timestamp: new Date().toISOString()
                                    }
                                }));
                                return;
                            }
                            
                            // 兜底方案：直接调用Android方法
                            if (window.Android && window.Android.closePage) {
                                console.log('使用Android直接方法调用');
                                window.Android.closePage();
                                return;
                            }
                            
                            console.log('没有找到可用的关闭方法');
                        };
                    }
                    
                    // 添加调试信息
                    console.log('Android对象可用性检查:');
                    console.log('  window.Android存在:', !!window.Android);
                    console.log('  window.Android.nativeClick存在:', !!(window.Android && window.Android.nativeClick));
                    console.log('  window.Android.closePage存在:', !!(window.Android && window.Android.closePage));
                    console.log('  window.Android.goBack存在:', !!(window.Android && window.Android.goBack));
                    
                    // 测试调用
                    setTimeout(function() {
                        console.log('测试Android接口可用性...');
                        if (window.Android) {
                            console.log('Android接口可用，尝试调用showToast测试');
                            if (window.Android.showToast) {
                                window.Android.showToast('Android接口连接成功');
                            }
                        } else {
                            console.log('Android接口不可用');
                        }
                    }, 1000);
                    
                    console.log('全局兼容性代码注入完成');
                })();
            """.trimIndent()
            
            webView.evaluateJavascript(injectCode, null)
            LogUtils.d(TAG, "全局兼容性代码注入成功")
        } catch (e: Exception) {
            LogUtils.e(TAG, "注入全局兼容性代码失败", e)
        }
    }
    
    /**
     * 注入返回按钮处理代码
     */
    private fun injectReturnButtonHandler(webView: WebView) {
        // Binds common back and close buttons in the page to the bridge, and also routes history
        // back, Backspace or Escape key presses and horizontal swipes to the same handler. The
        // handler sends closeClicked or backClicked, which nativeClick then turns into finish or
        // history back.
        try {
            // handleCloseOrBack tries an iOS-style messageHandlers.nativeClick first, then
            // Android.nativeClick, then the direct closePage or goBack methods. Matched buttons
            // are de-duplicated and each one is replaced by a clone, which drops listeners added
            // with addEventListener before the new click handler is attached. Example swipe: a
            // touch starting at x 300, y 400 and ending at x 150, y 420 gives diffX 150 and diffY
            // 20, which counts as a back gesture.
            val injectCode = """
                (function() {
                    console.log('注入返回按钮处理代码');
                    
                    // 统一的关闭/返回处理函数
                    function handleCloseOrBack(eventType) {
                        console.log('处理关闭/返回事件:', eventType);
                        
                        // 优先使用iOS WebView的消息处理方式
                        if (window.webkit && window.webkit.messageHandlers && window.webkit.messageHandlers.nativeClick) {
                            console.log('使用iOS WebView消息处理');
                            window.webkit.messageHandlers.nativeClick.postMessage({
                                event: eventType,
                                data: {
                                    timestamp: new Date().toISOString()
                                }
                            });
                        } 
                        // 兼容Android WebView
                        else if (window.Android && window.Android.nativeClick) {
                            console.log('使用Android WebView消息处理');
                            window.Android.nativeClick(JSON.stringify({
                                event: eventType,
                                data: {
                                    timestamp: new Date().toISOString()
                                }
                            }));
                        }
                        // 兜底方案：直接调用Android方法
                        else if (window.Android) {
                            console.log('使用Android直接方法调用');
                            if (eventType === 'closeClicked' && window.Android.closePage) {
                                window.Android.closePage();
                            } else if (eventType === 'backClicked' && window.Android.goBack) {
                                window.Android.goBack();
                            }
                        }
                    }
                    
                    // 查找常见的返回按钮 - 扩展选择器
                    var backButtonSelectors = [
                        '.back-btn', '.back-button', '.return-btn', '.return-button', 
                        '.nav-back', '.header-back', '.btn-back', '.back', '.return',
                        '[data-action="back"]', '[data-back]', '[data-role="back"]',
                        '.navbar-back', '.toolbar-back', '.action-back',
                        '.close-btn', '.close-button', '.btn-close',
                        '.cancel-btn', '.cancel-button', '.btn-cancel',
                        'button[onclick*="back"]', 'button[onclick*="close"]',
                        'a[href="javascript:history.back()"]'
                    ];
                    
                    var allBackButtons = [];
                    backButtonSelectors.forEach(function(selector) {
                        var buttons = document.querySelectorAll(selector);
                        for (var i = 0; i < buttons.length; i++) {
                            allBackButtons.push(buttons[i]);
                        }
                    });
                    
                    // 去重
                    var uniqueButtons = [];
                    allBackButtons.forEach(function(btn) {
                        if (uniqueButtons.indexOf(btn) === -1) {
                            uniqueButtons.push(btn);
                        }
                    });
                    
                    console.log('找到返回按钮数量:', uniqueButtons.length);
                    
                    uniqueButtons.forEach(function(btn, index) {
                        console.log('处理返回按钮:', btn.tagName, btn.className, btn.textContent, index);
                        
                        // 移除现有的事件监听器（避免重复绑定）
                        var newBtn = btn.cloneNode(true);
                        btn.parentNode.replaceChild(newBtn, btn);
                        
                        newBtn.addEventListener('click', function(e) {
                            e.preventDefault();
                            e.stopPropagation();
                            console.log('返回按钮被点击:', newBtn.textContent);
                            
                            // 判断是关闭还是返回
                            var isCloseButton = newBtn.className.includes('close') || 
                                              newBtn.className.includes('cancel') ||
                                              newBtn.textContent.includes('关闭') ||
                                              newBtn.textContent.includes('取消');
                            
                            if (isCloseButton) {
                                handleCloseOrBack('closeClicked');
                            } else {
                                handleCloseOrBack('backClicked');
                            }
                        });
                    });
                    
                    // 监听浏览器返回事件
                    window.addEventListener('popstate', function() {
                        console.log('浏览器返回事件触发');
                        handleCloseOrBack('backClicked');
                    });
                    
                    // 监听键盘事件
                    document.addEventListener('keydown', function(e) {
                        var t = e.target;
                        var editing = t && (t.isContentEditable || t.tagName === 'INPUT' || t.tagName === 'TEXTAREA' || t.tagName === 'SELECT');
                        if ((e.key === 'Backspace' && !editing) || e.key === 'Escape') {
                            console.log('键盘返回键被按下:', e.key);
                            handleCloseOrBack('backClicked');
                        }
                    });
                    
                    // 监听触摸手势（左滑返回）
                    var startX = 0;
                    var startY = 0;
                    document.addEventListener('touchstart', function(e) {
                        startX = e.touches[0].clientX;
                        startY = e.touches[0].clientY;
                    });
                    
                    document.addEventListener('touchend', function(e) {
                        var endX = e.changedTouches[0].clientX;
                        var endY = e.changedTouches[0].clientY;
                        var diffX = startX - endX;
                        var diffY = Math.abs(startY - endY);
                        
                        // 左滑手势：水平距离大于100px，垂直距离小于50px
                        if (diffX > 100 && diffY < 50) {
                            console.log('检测到左滑返回手势');
                            handleCloseOrBack('backClicked');
                        }
                    });
                    
                    console.log('返回按钮处理代码注入完成');
                })();
            """.trimIndent()
            
            // Injected after every finished load, so buttons added to the page later are bound
            // only by a later load.
            webView.evaluateJavascript(injectCode, null)
            LogUtils.d(TAG, "返回按钮处理代码注入成功")
        } catch (e: Exception) {
            LogUtils.e(TAG, "注入返回按钮处理代码失败", e)
        }
    }
    
    /**
     * 注入图片上传处理代码
     */
    private fun injectImageUploadHandler(webView: WebView) {
        // Hooks the page's upload controls to the native image picker and defines the
        // window.onImageSelected callback that handleSelectedImage calls.
        try {
            // File inputs only get a logging change listener, so they still open the chooser
            // through onShowFileChooser. Other matched elements have their default click blocked
            // and send a selectImage event instead, which opens the dialog with no pending WebView
            // callback. onImageSelected puts the URI into img.src, or into the text of other
            // .upload-success or .image-preview elements, and onImageUploadSuccess points to the
            // same function.
            val injectCode = """
                (function() {
                    console.log('注入图片上传处理代码');
                    
                    // 统一的图片选择处理函数
                    function handleImageSelect() {
                        console.log('处理图片选择事件');
                        
                        // 优先使用iOS WebView的消息处理方式
                        if (window.webkit && window.webkit.messageHandlers && window.webkit.messageHandlers.nativeClick) {
                            console.log('使用iOS WebView消息处理选择图片');
                            window.webkit.messageHandlers.nativeClick.postMessage({
                                event: "selectImage",
                                data: {
                                    timestamp: new Date().toISOString()
                                }
                            });
                        } 
                        // 兼容Android WebView
                        else if (window.Android && window.Android.nativeClick) {
                            console.log('使用Android WebView消息处理选择图片');
                            window.Android.nativeClick(JSON.stringify({
                                event: "selectImage",
                                data: {
                                    timestamp: new Date().toISOString()
                                }
                            }));
                        }
                        // 兜底方案：直接调用Android方法
                        else if (window.Android && window.Android.selectImage) {
                            console.log('使用Android直接方法调用选择图片');
                            window.Android.selectImage();
                        }
                        else if (window.Android && window.Android.uploadImage) {
                            console.log('使用Android兼容方法调用选择图片');
                            window.Android.uploadImage();
                        }
                    }
                    
                    // 查找常见的图片上传按钮和输入框
                    var uploadSelectors = [
                        'input[type="file"]', 'input[accept*="image"]',
                        '.upload-btn', '.upload-button', '.btn-upload',
                        '.image-upload', '.file-upload', '.upload-image',
                        '[data-upload]', '[data-action="upload"]',
                        '.add-image', '.add-photo', '.select-image'
                    ];
                    
                    var allUploadElements = [];
                    uploadSelectors.forEach(function(selector) {
                        var elements = document.querySelectorAll(selector);
                        for (var i = 0; i < elements.length; i++) {
                            allUploadElements.push(elements[i]);
                        }
                    });
                    
                    console.log('找到上传元素数量:', allUploadElements.length);
                    
                    allUploadElements.forEach(function(element, index) {
                        console.log('处理上传元素:', element.tagName, element.className, index);
                        
                        if (element.tagName === 'INPUT' && element.type === 'file') {
                            // 对于文件输入框，添加change事件监听
                            element.addEventListener('change', function(e) {
                                console.log('文件输入框change事件');
                                if (e.target.files && e.target.files.length > 0) {
                                    console.log('选择了文件:', e.target.files[0].name);
                                    // 这里可以添加文件预览或其他处理
                                }
                            });
                        } else {
                            // 对于其他元素，添加点击事件监听
                            element.addEventListener('click', function(e) {
                                e.preventDefault();
                                e.stopPropagation();
                                console.log('图片选择按钮被点击');
                                handleImageSelect();
                            });
                        }
                    });
                    
                    // 全局图片选择成功回调
                    window.onImageSelected = function(imageUri) {
                        console.log('图片选择成功回调:', imageUri);
                        // 可以在这里更新页面显示
                        var uploadElements = document.querySelectorAll('.upload-success, .image-preview');
                        uploadElements.forEach(function(element) {
                            if (element.tagName === 'IMG') {
                                element.src = imageUri;
                            } else {
                                element.textContent = '已选择图片: ' + imageUri;
                            }
                        });
                    };
                    
                    // 兼容旧的回调函数名
                    window.onImageUploadSuccess = window.onImageSelected;
                    
                    console.log('图片上传处理代码注入完成');
                })();
            """.trimIndent()
            
            // The script has to run before handleSelectedImage, or its window.onImageSelected
            // guard finds no function and nothing on the page is updated.
            webView.evaluateJavascript(injectCode, null)
            LogUtils.d(TAG, "图片上传处理代码注入成功")
        } catch (e: Exception) {
            LogUtils.e(TAG, "注入图片上传处理代码失败", e)
        }
    }
    
    /**
     * The system back key first walks back through WebView history and only leaves the activity
     * when there is none left, the same rule as the goBack bridge method.
     */
    override fun onBackPressed() {
        // 检查WebView是否可以返回
        if (binding!!.webView.canGoBack()) {
            binding!!.webView.goBack()
            LogUtils.d(TAG, "WebView返回上一页")
        } else {
            super.onBackPressed()
            LogUtils.d(TAG, "关闭客服页面")
        }
    }
    
    /**
     * A request still pending at this point is answered with null, so the WebView is not left
     * waiting for a result that can no longer arrive.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清理文件选择相关资源
        uploadMessage?.onReceiveValue(null)
        uploadMessage = null
        LogUtils.d(TAG, "Activity销毁，清理文件选择状态")
    }
    
    /**
     * Also posts a reset task 50 ms later that blurs the focused element in the page and focuses
     * the body.
     */
    override fun onResume() {
        super.onResume()
        // 页面恢复时，强制关闭可能存在的文件选择弹窗
        LogUtils.d(TAG, "Activity恢复，强制关闭文件选择弹窗")
        // The file chooser callback must be answered exactly once per request; leaving it
        // unanswered blocks further onShowFileChooser calls, so a pending callback is completed
        // with null when the activity returns to the foreground, unless the camera, gallery or
        // permission flow has started; that flow answers the callback from its own result
        // callback, which can arrive after this resume.
        if (uploadMessage != null && !awaitingPickerResult) {
            LogUtils.d(TAG, "强制关闭文件选择弹窗")
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
        
        // 通过JavaScript强制清理WebView中可能存在的文件选择状态
        binding?.webView?.let { webView ->
            webView.postDelayed(CustomerServiceTaskRunnable(this, 0), 50)
        }
    }

    /**
     * The runnables below are nested classes, not inner ones, so each one holds only the WebView
     * or activity reference it is given.
     */
    companion object {
        private const val TAG = "CustomerServiceActivity"

        /**
         * Used by the content check. It loads a freshly built URL instead of calling reload, so it
         * picks up the current pageType.
         */
        private class ReloadRunnable(
            private val webView: WebView,
            private val activity: CustomerServiceActivity
        ) : Runnable {
            override fun run() {
                val reloadUrl = activity.buildCustomerServiceUrl()
                LogUtils.d(TAG, "重新加载页面，使用URL: $reloadUrl")
                // Loads without the custom header map used for the first request.
                webView.loadUrl(reloadUrl)
            }
        }

        /**
         * Runs the task chosen by the number given when it is posted. Only 0 is handled, which
         * runs the focus reset; any other value does nothing.
         */
        private class CustomerServiceTaskRunnable(
            private val activity: CustomerServiceActivity,
            private val task: Int
        ) : Runnable {
            override fun run() {
                when (task) {
                    0 -> WebViewSelectionResetter.reset(activity)
                }
            }
        }

        /**
         * Posted by handlePageLoadError with mode 0 for timeouts and mode 1 for other errors. Both
         * modes call WebView.reload.
         */
        private class DelayedReloadTask(private val webView: WebView, private val mode: Int) : Runnable {
            override fun run() {
                when (mode) {
                    0 -> webView.reload()
                    else -> webView.reload()
                }
            }
        }

        /**
         * Moves focus off whichever element the page has focused, then to the body, through a
         * script with no result callback. It does nothing when the binding or WebView is null, and
         * any exception is only logged.
         */
        object WebViewSelectionResetter {
            fun reset(activity: CustomerServiceActivity) {
                try {
                    activity.binding?.webView?.evaluateJavascript(
                        """
                        // 强制清理文件选择状态
                        if (document.activeElement && document.activeElement.blur) {
                            document.activeElement.blur();
                        }
                        if (document.body) {
                            document.body.focus();
                        }
                        console.log('onResume: 强制清理文件选择状态完成');
                    """.trimIndent(), null
                    )
                } catch (e: Exception) {
                    LogUtils.e(TAG, "onResume清理WebView状态失败", e)
                }
            }
        }
    }
}
