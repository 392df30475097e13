/*
 * Shows a finished creation as a looping video, an image carousel or a single image, picked by the
 * result type extra, and lets the user save it to the gallery or share it through the system
 * chooser. Unless the work is points-made, rewarded-video-made or from a free template, save and
 * share start disabled and a delayed cover-popup check runs. The paid paths hand this activity to
 * callback objects and expose internal methods such as handleShareContent, handleSaveContent and
 * showMembershipPopup. Payment picks one goods item and a wallet app, then asks PublicRepository
 * to create an order. isSharing, the disabled buttons and isBackButtonDisabled are shared state
 * that only enableShareButton, enableSaveButton, enableSaveAndShareButtons and enableBackButton
 * release. Video downloads run on a plain Thread that posts results back with runOnUiThread.
 */
package com.norrarix.hyshow.ui.activity

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.PayPopGoodsVO
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.payment.AlipayUtil
import com.norrarix.hyshow.payment.SecurePaymentManager
import com.norrarix.hyshow.payment.WechatPayUtil
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.adapter.BannerStringAdapter
import com.norrarix.hyshow.ui.dialog.LoadingDialog
import com.norrarix.hyshow.ui.dialog.MembershipPopupDialog
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.HarmonyOSVideoSaver
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.OPPOCompatibilityUtils
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker
import com.norrarix.hyshow.utils.UserInfoManager
import com.norrarix.hyshow.utils.XPermissionManager
import com.hjq.permissions.OnPermissionCallback
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityCreationResultBinding
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

class CreationResultActivity : BaseActivity<ActivityCreationResultBinding>() {

    override fun getViewBinding(inflater: LayoutInflater): ActivityCreationResultBinding {
        return ActivityCreationResultBinding.inflate(inflater)
    }

    /**
     * Read from EXTRA_RESULT_TYPE in onCreate. setupContent and performSaveContent treat any value
     * other than RESULT_TYPE_VIDEO or RESULT_TYPE_MULTI as a single image, and that includes
     * unknown numbers.
     */
    private var resultType: Int = RESULT_TYPE_SINGLE
    private var resultId: String = ""
    private var resultTitle: String = "作品名称"
    /**
     * Holds image URLs, local paths or, for video results, the video location. findVideoUrl
     * searches this same list. Its first entry is used as the single image, the shared image and
     * the membership popup cover.
     */
    private var resultImages: List<String> = emptyList()

    /**
     * Minimum gap in milliseconds between accepted share taps, compared against lastShareTime in
     * onShareClick.
     */
    private val shareClickInterval = 2000L
    /**
     * Updated only when a share tap passes both guards in onShareClick, so a refused tap does not
     * push the throttle window forward.
     */
    private var lastShareTime = 0L
    /**
     * Set to true in handleShareContent and cleared only in enableShareButton. While it is true,
     * onShareClick refuses new taps, so every share path that ends must reach enableShareButton.
     */
    private var isSharing = false
    private var fromWorkFragment: Boolean = false // 是否从作品集合页面进入
    /**
     * Only onBackPressed reads this flag. The toolbar arrow, handled by onBackClick, finishes the
     * activity whatever its value.
     */
    private var isBackButtonDisabled = false // 是否禁用系统返回键
    /**
     * Kept so that onDestroy, onPaymentSucceeded and closeDialogAndActivity can dismiss the dialog
     * created in showMembershipPopup. It is internal, so other code in the module can reach it.
     */
    internal var membershipDialog: MembershipPopupDialog? = null // 会员弹窗引用
    /**
     * Seconds to wait before the cover popup check in onCreate. A value of 0 or below means no
     * delay.
     */
    private var resultcoverTime: Long = 0 // 结果上盖弹窗时机（秒）

    private var templateCoverUrl: String = "" // 模板封面图URL
    private val permissionManager = XPermissionManager.getInstance() // 权限管理器
    private val publicRepository = PublicRepository()
    /**
     * If any one of these three flags is true, onCreate, onShareClick and onSaveClick skip the
     * cover popup and the pay popup.
     */
    private var isPointsCreated: Boolean = false // 是否为积分制作作品
    private var isFreeCreated: Boolean = false // 是否为观看激励视频免费制作作品
    private var isFreeTemplate: Boolean = false // 是否为免费模板（无需支付）
    /**
     * Set by showLoadingDialog and cleared by hideLoadingDialog. Only the video share flow uses
     * it; the payment paths use LoadingDialogUtils instead.
     */
    private var currentLoadingDialog: LoadingDialog? = null
    
    // 重试次数限制
    private var videoRetryCount = 0
    /**
     * Together with videoRetryCount, this allows three delayed restart attempts, and the fourth
     * error shows a message. This class never resets the counter, so the limit covers the whole
     * life of the activity.
     */
    private val maxVideoRetries = 3
    
    // 用于存储最后一次支付的商品和支付方式，以便重试
    private var lastPaymentGoods: PayPopGoodsVO? = null
    /**
     * -1 means no payment has been started yet. Otherwise it holds PAYMENT_METHOD_ALIPAY or
     * PAYMENT_METHOD_WECHAT, exactly as passed to startDirectPayment.
     */
    private var lastPaymentMethod: Int = -1
    
    companion object {
        /**
         * Result kinds carried in EXTRA_RESULT_TYPE. A caller that leaves the extra out gets
         * RESULT_TYPE_SINGLE.
         */
        const val RESULT_TYPE_VIDEO = 1
        const val RESULT_TYPE_MULTI = 2
        const val RESULT_TYPE_SINGLE = 3
        
        // Extra参数
        const val EXTRA_RESULT_TYPE = "result_type"
        const val EXTRA_RESULT_ID = "result_id"
        const val EXTRA_RESULT_TITLE = "result_title"
        const val EXTRA_RESULT_IMAGES = "result_images"
        const val EXTRA_FROM_WORK_FRAGMENT = "from_work_fragment"
        const val EXTRA_TEMPLATE_COVER_URL = "template_cover_url"
        /**
         * The value is in seconds; onCreate multiplies it by 1000 before passing it to
         * postDelayed.
         */
        const val EXTRA_RESULTCOVER_TIME = "resultcover_time"
        const val EXTRA_IS_POINTS_CREATED = "is_points_created"
        const val EXTRA_IS_FREE_CREATED = "is_free_created"
        const val EXTRA_IS_FREE_TEMPLATE = "is_free_template"
        
        // 支付方式常量
        const val PAYMENT_METHOD_ALIPAY = 1
        /**
         * These codes are only used by startDirectPayment, getAvailablePaymentMethods and
         * selectPaymentMethod. The pay type passed to createOrder uses a different mapping: 1 for
         * the Alipay order and 0 for the WeChat order. The two sets of codes must not be mixed.
         */
        const val PAYMENT_METHOD_WECHAT = 2
    }


    /**
     * Reads every extra into fields, records the page visit, builds the view, and fills the
     * content. It then either starts the cover check or, for free or points-made works, skips it.
     * The order matters: setupContent and the button disabling both read fields that were set just
     * before.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 获取传递的数据
        resultType = intent.getIntExtra(EXTRA_RESULT_TYPE, RESULT_TYPE_SINGLE)
        resultId = intent.getStringExtra(EXTRA_RESULT_ID) ?: ""
        resultTitle = intent.getStringExtra(EXTRA_RESULT_TITLE) ?: "作品名称"
        // getStringArrayListExtra returns null when the extra is missing. An empty ArrayList is
        // used instead, so every later reader gets a list rather than null.
        resultImages = intent.getStringArrayListExtra(EXTRA_RESULT_IMAGES) ?: ArrayList()
        fromWorkFragment = intent.getBooleanExtra(EXTRA_FROM_WORK_FRAGMENT, false) // 获取来源标识
        templateCoverUrl = intent.getStringExtra(EXTRA_TEMPLATE_COVER_URL) ?: "" // 获取模板封面图URL
        resultcoverTime = intent.getLongExtra(EXTRA_RESULTCOVER_TIME, 0) // 获取结果上盖弹窗时机
        isPointsCreated = intent.getBooleanExtra(EXTRA_IS_POINTS_CREATED, false) // 获取是否为积分制作作品
        isFreeCreated = intent.getBooleanExtra(EXTRA_IS_FREE_CREATED, false) // 获取是否为观看激励视频免费制作作品
        isFreeTemplate = intent.getBooleanExtra(EXTRA_IS_FREE_TEMPLATE, false) // 获取是否为免费模板

        LogUtils.d("CreationResultActivity", "=== 结果页面初始化 ===")
        LogUtils.d("CreationResultActivity", "结果类型: $resultType")
        LogUtils.d("CreationResultActivity", "结果ID: $resultId")
        LogUtils.d("CreationResultActivity", "结果标题: $resultTitle")
        LogUtils.d("CreationResultActivity", "结果图片数量: ${resultImages.size}")
        LogUtils.d("CreationResultActivity", "模板封面URL: $templateCoverUrl")
        LogUtils.d("CreationResultActivity", "结果上盖时间: $resultcoverTime")
        LogUtils.d("CreationResultActivity", "是否为积分制作: $isPointsCreated")
        LogUtils.d("CreationResultActivity", "是否为观看激励视频免费制作: $isFreeCreated")
        LogUtils.d("CreationResultActivity", "模板是否免费: $isFreeTemplate")
        LogUtils.d("CreationResultActivity", "=== 结果页面初始化结束 ===")

        // 友盟事件记录：进入结果页
        run {
            // template_id is read straight from the intent by its key. It is not one of the
            // companion EXTRA_ constants, and a missing value is tracked as an empty string.
            val templateId = intent.getStringExtra("template_id") ?: ""
            UmengEventTracker.trackProcessPage(this, "result_page", templateId)
        }

        // 初始化视图
        initView()

        // 设置内容
        setupContent()

        // Paid branch. For example, resultcoverTime 3 gives delayMs 3000, so the check fires three
        // seconds after onCreate. resultcoverTime 0 posts it with no delay, but it still runs only
        // after onCreate returns.
        if (!isPointsCreated && !isFreeCreated && !isFreeTemplate) {
            // 触发结果上盖弹窗检查（基于配置的时机）
            val delayMs = if (resultcoverTime > 0) resultcoverTime * 1000 else 0L
            LogUtils.d("CreationResultActivity", "结果上盖弹窗时机: ${resultcoverTime}s, delayMs=$delayMs")
            LogUtils.d("CreationResultActivity", "准备触发结果上盖弹窗")

            // 禁用保存和分享按钮，等待弹窗检查结束
            disableSaveAndShareButtons()
            LogUtils.d("CreationResultActivity", "已禁用保存和分享按钮，等待结果上盖弹窗检查")

            // This post on the root view is not removed in onDestroy. That is why
            // onCreateCoverCheck checks isFinishing and isDestroyed again before it triggers
            // anything.
            binding.root.postDelayed({ onCreateCoverCheck() }, delayMs)
        } else {
            // 积分制作、观看激励视频免费制作、免费模板的作品跳过结果上盖弹窗和会员流程
            if (isPointsCreated) {
                LogUtils.d("CreationResultActivity", "积分制作的作品，跳过结果上盖弹窗和会员流程")
            }
            if (isFreeCreated) {
                LogUtils.d("CreationResultActivity", "观看激励视频免费制作的作品，跳过结果上盖弹窗和会员流程")
                // 清除观看激励视频免费制作标记
                val prefsManager = SharedPreferencesManager.getInstance()
                // Writes false to the shared preference flag, so the rewarded-video allowance is
                // spent by this creation. Later result pages read false unless something sets the
                // flag again.
                prefsManager.saveBoolean("free_creation_allowed", false)
                LogUtils.d("CreationResultActivity", "制作完成，已清除观看激励视频免费制作标记")
            }
            if (isFreeTemplate) {
                LogUtils.d("CreationResultActivity", "免费模板，跳过结果上盖弹窗和会员流程")
            }
        }
    }

    /**
     * Runs from the delayed post in onCreate. If the activity is already going away, it re-enables
     * the buttons instead of showing a popup on a closing window. Otherwise it hands a
     * ResultOverlayPayPopCallback built with this activity to PayPopTriggerManager.
     */
    fun onCreateCoverCheck() {
        if (!isFinishing && !isDestroyed) {
            LogUtils.d("CreationResultActivity", "开始触发结果上盖弹窗检查")
            PayPopTriggerManager.triggerResultCoverPopup(this, ResultOverlayPayPopCallback(this))
        } else {
            LogUtils.w("CreationResultActivity", "Activity已销毁，取消结果上盖弹窗触发")
            enableSaveAndShareButtons()
        }
    }

    override fun initView() {
        // 设置标题
        binding.tvTitle.text = resultTitle

        // 设置点击监听
        ClickUtils.setOnClickListener(binding.ivBack) { onBackClick() }
        // Both buttons go through ClickUtils.setOnClickListener. onShareClick adds its own
        // two-second throttle on top of that.
        ClickUtils.setOnClickListener(binding.btnShare) { onShareClick() }
        ClickUtils.setOnClickListener(binding.btnSave) { onSaveClick() }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("CreationResultActivity", "onPause - 暂停视频播放")
        // Pauses only when the result is a video and its container is visible, so image results
        // never touch the VideoView.
        if (resultType == RESULT_TYPE_VIDEO && binding.videoContainer.visibility == View.VISIBLE) {
            LogUtils.d("CreationResultActivity", "检测到视频类型，暂停视频播放")
            pauseVideoPlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("CreationResultActivity", "onResume - 恢复视频播放")
        val userInfoManager = UserInfoManager.getInstance()
        // The user info is refreshed on every resume, not only the first. The refresh goes through
        // a callback object given this activity and the manager.
        userInfoManager.refreshUserInfo(ResumeUserInfoCallback(this, userInfoManager))
        if (resultType == RESULT_TYPE_VIDEO && binding.videoContainer.visibility == View.VISIBLE) {
            LogUtils.d("CreationResultActivity", "检测到视频类型，恢复视频播放")
            resumeVideoPlayback()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("CreationResultActivity", "onDestroy - 清理资源")
        membershipDialog?.safeDismiss()
        membershipDialog = null
        // Cancels the tasks PayPopTriggerManager still has queued, so none of them fire against
        // this destroyed activity. The back flag is then cleared and the video views are removed.
        PayPopTriggerManager.cancelPendingTasks()
        enableBackButton()
        binding.videoContainer.removeAllViews()
    }

    private fun setupContent() {
        when (resultType) {
            RESULT_TYPE_VIDEO -> setupVideoContent()
            RESULT_TYPE_MULTI -> setupMultiImageContent()
            else -> setupSingleImageContent()
        }
    }

    private fun setupSingleImageContent() {
        binding.bannerGallery.visibility = View.GONE
        binding.videoView.visibility = View.GONE
        binding.ivSingleImage.visibility = View.VISIBLE

        // 使用Glide加载图片
        val imageUrl = if (resultImages.isNotEmpty()) resultImages[0] else ""
        GlideUtil.load(this, imageUrl, binding.ivSingleImage)
    }

    private fun setupMultiImageContent() {
        binding.videoView.visibility = View.GONE
        binding.bannerGallery.visibility = View.VISIBLE
        binding.ivSingleImage.visibility = View.GONE

        // With no images, the banner still gets a one-entry list holding an empty string rather
        // than an empty list.
        val bannerImages = if (resultImages.isNotEmpty()) {
            resultImages
        } else {
            listOf("")
        }

        // The click handler ignores both of its arguments, so tapping a banner page does nothing.
        val bannerAdapter = BannerStringAdapter(bannerImages) { _, _ -> }

        binding.bannerGallery.apply {
            setAdapter(bannerAdapter)
            isAutoLoop(true)
            setBannerGalleryEffect(32, 12, 0.9f)
            setBannerRound(10f)
            start()
        }
    }

    /**
     * Takes the video location from resultImages and gives VideoView either a URI (for http or
     * https) or a file path. A missing location logs the list and shows a toast. A local path that
     * does not exist ends the method with no toast.
     */
    private fun setupVideoContent() {
        binding.bannerGallery.visibility = View.GONE
        binding.ivSingleImage.visibility = View.GONE
        binding.videoContainer.visibility = View.VISIBLE

        // 从结果列表中获取视频URL
        val videoUrl = findVideoUrl()

        if (videoUrl.isEmpty()) {
            showVideoDebugInfo()
            ToastUtil.show(this, "视频文件不可用")
            return
        }
        
        // 检查是HTTP URL还是本地文件路径
        val isHttpUrl = videoUrl.startsWith("http://") || videoUrl.startsWith("https://")
        
        // 对于本地文件，检查文件是否存在
        if (!isHttpUrl) {
            val fileExists = isVideoAccessible(videoUrl)
            if (!fileExists) {
                return
            }
        }
        
        try {
            // 根据URL类型设置视频源
            if (isHttpUrl) {
                binding.videoView.setVideoURI(Uri.parse(videoUrl))
            } else {
                binding.videoView.setVideoPath(videoUrl)
            }
            
            // Looping is set up twice: isLooping on the prepared MediaPlayer, and a completion
            // listener that restarts playback. The completion restart is guarded so a finishing
            // activity is not restarted.
            binding.videoView.setOnPreparedListener { mp -> onVideoPreparedLooping(mp) }
            binding.videoView.setOnCompletionListener { mp ->
                if (!isFinishing && !isDestroyed) {
                    mp.start()
                }
            }
            // VideoView sends playback errors here. onVideoError returns true, which stops
            // VideoView from showing its own error dialog.
            binding.videoView.setOnErrorListener { _, what, _ -> onVideoError(what) }
            
            // 开始播放视频
            if (!isFinishing && !isDestroyed) {
                // Calling start() before the player is prepared only records that playback is
                // wanted. onVideoPreparedLooping calls start again once the player is ready.
                binding.videoView.start() // 立即开始播放
            }
            
        } catch (e: Exception) {
            ToastUtil.show(this, "视频设置失败: ${e.message}")
        }
    }

    fun onVideoPreparedLooping(mp: MediaPlayer) {
        mp.isLooping = true // 启用循环播放
        if (!isFinishing && !isDestroyed) {
            binding.videoView.start() // 准备就绪后立即播放
        }
    }

    /**
     * Example: errors one to three each schedule retryVideoPlayback one second later. The fourth
     * error maps the what code to a toast message. The extra code is not used.
     */
    fun onVideoError(what: Int): Boolean {
        // 未超过最大重试次数时延迟重试播放，否则提示错误信息
        videoRetryCount++
        if (videoRetryCount <= maxVideoRetries) {
            // 延迟重试
            binding.videoView.postDelayed({ retryVideoPlayback() }, 1000)
        } else {
            // 超过最大重试次数，显示错误信息
            val errorMessage = when (what) {
                MediaPlayer.MEDIA_ERROR_SERVER_DIED -> "视频服务器连接失败，请检查网络"
                MediaPlayer.MEDIA_ERROR_MALFORMED -> "视频文件格式错误"
                MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> "不支持的视频格式"
                MediaPlayer.MEDIA_ERROR_IO -> "视频文件读取失败，请检查网络连接"
                else -> "视频播放失败，请稍后重试"
            }
            ToastUtil.show(this, errorMessage)
        }
        return true // 返回true表示异常已处理
    }

    /**
     * Calls start() again on the same VideoView without resetting its source, and any exception is
     * swallowed. A further error comes back through onVideoError and counts toward the limit.
     */
    fun retryVideoPlayback() {
        if (!isFinishing && !isDestroyed) {
            try {
                binding.videoView.start()
            } catch (e: Exception) {
                // 重试失败，忽略异常
            }
        }
    }

    /**
     * 检查本地视频文件是否存在
     */
    private fun isVideoAccessible(videoPath: String): Boolean {
        // Checks only that the file exists, not that it can be read. File.exists can throw
        // SecurityException, which is caught here and returned as false.
        return try {
            val exists = File(videoPath).exists()
            LogUtils.d("CreationResultActivity", "本地视频文件检查: $videoPath, 存在: $exists")
            exists
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "本地视频文件检查失败: $videoPath, 错误: ${e.message}")
            false
        }
    }

    /**
     * 查找视频URL（从图片列表中）
     * 支持本地文件路径和网络URL
     * @return 视频文件路径，如果找不到则返回空字符串
     */
    private fun findVideoUrl(): String {
        // Makes three passes over the same list, and each pass returns its first hit. The first
        // pass looks for a known video extension. The second takes any entry containing video that
        // does not end in an image extension. The third takes any entry containing opus. Example:
        // [a.jpg, x/video/b.webp, opus_12] finds nothing in the first pass, rejects x/video/b.webp
        // in the second because it ends in .webp, and returns opus_12. Names are lowercased with
        // Locale.ROOT first, so CLIP.MP4 matches. An empty list returns an empty string.
        LogUtils.d("CreationResultActivity", "开始查找视频文件，图片列表: $resultImages")

        // 优先按视频文件扩展名匹配
        for (imageUrl in resultImages) {
            val urlLower = imageUrl.lowercase(Locale.ROOT)
            if (urlLower.endsWith(".mp4") ||
                urlLower.endsWith(".webm") ||
                urlLower.endsWith(".avi") ||
                urlLower.endsWith(".mov") ||
                urlLower.endsWith(".mkv")
            ) {
                LogUtils.d("CreationResultActivity", "找到视频文件: $imageUrl")
                return imageUrl
            }
        }

        // 如果还没找到，尝试更宽松的匹配
        for (imageUrl in resultImages) {
            // An entry with a query string, such as clip.mp4?x=1, does not end with .mp4 and so
            // misses the first pass. It can only match here, through the word video, or in the
            // opus pass.
            if (imageUrl.contains("video", ignoreCase = true) &&
                !imageUrl.lowercase(Locale.ROOT)
                    .let { it.endsWith(".webp") || it.endsWith(".jpg") || it.endsWith(".jpeg") || it.endsWith(".png") || it.endsWith(".gif") }) {
                LogUtils.d("CreationResultActivity", "找到可能的视频文件: $imageUrl")
                return imageUrl
            }
        }

        // 针对opus作品的特殊处理：如果列表中有opus相关的URL，返回第一个
        for (imageUrl in resultImages) {
            if (imageUrl.contains("opus", ignoreCase = true)) {
                LogUtils.d("CreationResultActivity", "找到opus视频文件: $imageUrl")
                return imageUrl
            }
        }

        LogUtils.w("CreationResultActivity", "未找到视频文件")
        return ""
    }

    /**
     * 获取视频第一帧
     */
    private fun getVideoFirstFrame(): String {
        val videoUrl = findVideoUrl()
        if (videoUrl.isNotEmpty()) {
            LogUtils.d("CreationResultActivity", "找到视频文件，尝试获取第一帧: $videoUrl")
            return extractVideoFirstFrame(videoUrl)
        }
        return ""
    }

    /**
     * 提取视频第一帧并保存到临时文件
     * @return 图片文件路径，失败时返回空字符串
     */
    private fun extractVideoFirstFrame(videoUrl: String): String {
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(videoUrl)
            val frame = retriever.frameAtTime
            retriever.release()
            if (frame != null) {
                val file = saveBitmapToFile(frame)
                if (file != null) {
                    LogUtils.d("CreationResultActivity", "成功提取视频第一帧: ${file.absolutePath}")
                    return file.absolutePath
                }
            }
            LogUtils.w("CreationResultActivity", "无法提取视频第一帧")
            enableShareButton()
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "提取视频第一帧失败: ${e.message}")
            enableShareButton()
        }
        return ""
    }

    /**
     * 显示视频调试信息
     */
    private fun showVideoDebugInfo() {
        // Logging only. The branches are tested in order, so an entry containing .mp4 is reported
        // as MP4 even if it also contains .jpg.
        for ((index, url) in resultImages.withIndex()) {
            LogUtils.d("CreationResultActivity", "图片[$index]: $url")
            
            when {
                url.contains(".mp4", ignoreCase = true) -> LogUtils.d("CreationResultActivity", "  -> 检测到MP4视频")
                url.contains(".webm", ignoreCase = true) -> LogUtils.d("CreationResultActivity", "  -> 检测到WebM视频")
                url.contains(".avi", ignoreCase = true) -> LogUtils.d("CreationResultActivity", "  -> 检测到AVI视频")
                url.contains(".mov", ignoreCase = true) -> LogUtils.d("CreationResultActivity", "  -> 检测到MOV视频")
                url.contains(".mkv", ignoreCase = true) -> LogUtils.d("CreationResultActivity", "  -> 检测到MKV视频")
                url.contains("video", ignoreCase = true) -> LogUtils.d("CreationResultActivity", "  -> 可能包含视频")
                url.contains("mp4", ignoreCase = true) -> LogUtils.d("CreationResultActivity", "  -> 可能包含MP4")
                url.contains(".jpg", ignoreCase = true) || url.contains(".jpeg", ignoreCase = true) -> LogUtils.d("CreationResultActivity", "  -> 检测到JPEG图片")
                url.contains(".png", ignoreCase = true) -> LogUtils.d("CreationResultActivity", "  -> 检测到PNG图片")
                url.contains(".gif", ignoreCase = true) -> LogUtils.d("CreationResultActivity", "  -> 检测到GIF图片")
                else -> LogUtils.d("CreationResultActivity", "  -> 未知文件类型")
            }
        }
        
        LogUtils.d("CreationResultActivity", "=== 视频调试信息结束 ===")
    }

    /**
     * Toolbar back button. It records the close event and finishes without checking
     * isBackButtonDisabled.
     */
    private fun onBackClick() {
        LogUtils.d("CreationResultActivity", "点击返回按钮，直接回到模版详情页面")
        // 友盟事件记录：结果页-关闭（返回）
        run {
            val templateId = intent.getStringExtra("template_id") ?: ""
            UmengEventTracker.trackProcessClick(this, "result_page_close", templateId)
        }
        
        finish()
    }

    /**
     * 返回上一页面：从作品集合页进入时直接关闭，否则回到模板详情页
     */
    private fun finishAndClearStack() {
        if (fromWorkFragment) {
            LogUtils.d("CreationResultActivity", "从作品集合页面来的，直接返回")
            finish()
        } else {
            LogUtils.d("CreationResultActivity", "从制作流程来的，直接回到模版详情页面")
            try {
                val intent = Intent(this, TemplateDetailActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                finish()
            } catch (e: Exception) {
                LogUtils.e("CreationResultActivity", "返回模板详情页面失败: ${e.message}")
                finish()
            }
        }
        LogUtils.d("CreationResultActivity", "已返回上一页面")
    }

    /**
     * Checks run in this order: a share already in progress, the two-second throttle, event
     * tracking, then the free gate. Example: an accepted tap at 10000 ms sets lastShareTime. A tap
     * at 11500 is refused because 1500 < 2000, and lastShareTime stays at 10000, so a tap at 12000
     * passes.
     */
    private fun onShareClick() {
        // 检查是否正在分享
        if (isSharing) {
            ToastUtil.show(this, "分享操作正在进行中，请稍候...")
            return
        }

        // 检查点击频率
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastShareTime < shareClickInterval) {
            ToastUtil.show(this, "点击太快了，请稍候...")
            return
        }
        lastShareTime = currentTime
        
        // 友盟事件记录：结果页-分享
        run {
            val templateId = intent.getStringExtra("template_id") ?: ""
            UmengEventTracker.trackProcessClick(this, "result_page_share", templateId)
        }

        // viewType为0时为审核模式，无需支付
        val isActiveMember = PayPopManager.getInstance().viewType == 0

        // 积分制作、观看激励视频免费制作或免费模板的作品不需要显示支付弹窗
        if (isPointsCreated || isFreeCreated || isFreeTemplate || isActiveMember) {
            if (isPointsCreated || isFreeCreated || isFreeTemplate) {
                LogUtils.d("CreationResultActivity", "积分制作、观看激励视频免费制作或免费模板的作品，跳过付费弹窗，直接分享")
            }
            if (isActiveMember) {
                LogUtils.d("CreationResultActivity", "审核模式（viewType=0），跳过付费弹窗，直接分享")
            }
            // 免付费场景，直接分享内容
            handleShareContent()
            return
        }

        // 触发支付弹窗
        PayPopTriggerManager.triggerPayPop(
            this,
            "resultsave",
            ShareFlowPayPopCallback(this), true
        )
    }

    /**
     * 处理分享内容
     */
    internal fun handleShareContent() {
        // 设置分享状态并禁用分享按钮
        isSharing = true
        // From here isSharing stays true until enableShareButton runs. The permission check comes
        // first, and a denial releases the button again.
        binding.btnShare.isEnabled = false
        binding.btnShare.alpha = 0.5f

        LogUtils.d("CreationResultActivity", "=== 开始处理分享内容 ===")
        LogUtils.d("CreationResultActivity", "结果类型: $resultType")
        LogUtils.d("CreationResultActivity", "结果图片数量: ${resultImages.size}")
        LogUtils.d("CreationResultActivity", "结果图片列表: $resultImages")
        LogUtils.d("CreationResultActivity", "模板封面URL: $templateCoverUrl")

        // 检查存储权限后再执行分享逻辑
        if (resultType == RESULT_TYPE_VIDEO) {
            // Both branches go through the same permission gate; only the action run after it
            // differs.
            checkStoragePermissionForShare { handleVideoShare() }
        } else {
            checkStoragePermissionForShare { handleImageShare() }
        }
    }

    /**
     * 检查分享场景的存储权限
     * @param onGranted 权限获取成功后的回调
     */
    private fun checkStoragePermissionForShare(onGranted: () -> Unit) {
        // When permission is already held, onGranted runs synchronously on the caller's thread.
        // Otherwise it runs later, from the permission callback.
        if (permissionManager.hasStoragePermission(this)) {
            LogUtils.d("CreationResultActivity", "已有存储权限，继续分享流程")
            onGranted()
        } else {
            LogUtils.d("CreationResultActivity", "没有存储权限，请求权限")
            permissionManager.requestStoragePermission(this, object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        LogUtils.d("CreationResultActivity", "存储权限获取成功，继续分享流程")
                        // The explicit invoke() calls the captured lambda parameter, not this
                        // override of the same name.
                        onGranted.invoke()
                    } else {
                        LogUtils.w("CreationResultActivity", "部分权限获取失败")
                        ToastUtil.show(this@CreationResultActivity, "需要存储权限才能分享文件")
                        // 恢复按钮状态
                        enableShareButton()
                    }
                }

                // Every denial path releases the share button, because handleShareContent disabled
                // it and set isSharing before asking for permission.
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    LogUtils.w("CreationResultActivity", "存储权限被拒绝: doNotAskAgain=$doNotAskAgain")
                    // 恢复按钮状态
                    enableShareButton()

                    if (doNotAskAgain) {
                        ToastUtil.show(this@CreationResultActivity, "存储权限被拒绝，请在设置中手动开启")
                    } else {
                        ToastUtil.show(this@CreationResultActivity, "需要存储权限才能分享文件")
                    }
                }
            })
        }
    }

    /**
     * Single and multi results both share the first entry. A path starting with / is treated as a
     * local file and shared directly. Anything else, such as an http URL, is downloaded through
     * Glide first.
     */
    private fun handleImageShare() {
        val imageUrl = when (resultType) {
            RESULT_TYPE_MULTI -> if (resultImages.isNotEmpty()) resultImages[0] else "" // 多图模式分享第一张
            RESULT_TYPE_SINGLE -> if (resultImages.isNotEmpty()) resultImages[0] else "" // 单图模式
            else -> ""
        }

        LogUtils.d("CreationResultActivity", "选择的图片URL: $imageUrl")
        LogUtils.d("CreationResultActivity", "图片类型: ${if (imageUrl.startsWith("/")) "本地文件" else "网络图片"}")

        if (imageUrl.isNotEmpty()) {
            LogUtils.d("CreationResultActivity", "准备分享图片: $imageUrl")

            // 判断是网络图片还是本地文件
            if (imageUrl.startsWith("/")) {
                // 本地文件路径
                val file = File(imageUrl)
                if (file.exists()) {
                    shareImageFile(file)
                } else {
                    LogUtils.e("CreationResultActivity", "本地文件不存在: $imageUrl")
                    ToastUtil.show(this, "图片文件不存在")
                    // 恢复分享按钮状态
                    enableShareButton()
                }
            } else {
                // 网络图片，先下载到本地再分享
                downloadAndShareImage(imageUrl)
            }
        } else {
            LogUtils.w("CreationResultActivity", "没有可分享的图片，尝试其他策略")
            // 尝试使用其他图片源作为备选
            tryAlternativeImageSource()
        }
    }

    /**
     * 尝试使用其他图片源作为备选
     */
    private fun tryAlternativeImageSource() {
        // 策略1: 尝试使用模板封面图
        if (templateCoverUrl.isNotEmpty()) {
            // Reached only when the first entry is empty. The template cover is tried before the
            // other result images. The loop then takes the first non-empty entry, so ["", "b.jpg"]
            // shares b.jpg. If nothing is found, the share button is released.
            LogUtils.d("CreationResultActivity", "使用模板封面图作为备选: $templateCoverUrl")
            downloadAndShareImage(templateCoverUrl)
            return
        }

        // 策略2: 尝试使用结果图片列表中的第一张非空图片
        if (resultImages.isNotEmpty()) {
            for (imageUrl in resultImages) {
                if (imageUrl.isNotEmpty()) {
                    LogUtils.d("CreationResultActivity", "使用结果图片列表中的图片: $imageUrl")
                    downloadAndShareImage(imageUrl)
                    return
                }
            }
        }

        // 策略3: 如果都没有，提示用户
        LogUtils.e("CreationResultActivity", "所有图片获取策略都失败")
        ToastUtil.show(this, "无法获取可分享的图片")
        enableShareButton()
    }


    /**
     * 下载并分享图片
     */
    private fun downloadAndShareImage(imageUrl: String) {
        // Glide delivers the bitmap or the failure to this target on the main thread, and the
        // 30000 ms timeout limits the network fetch. Every outcome either reaches shareImageFile,
        // which releases the button, or calls enableShareButton directly.
        ToastUtil.show(this, "正在准备分享...")

        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .timeout(30000) // 设置30秒超时
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    try {
                        // 保存图片到临时文件
                        val tempFile = saveBitmapToFile(resource)
                        if (tempFile != null) {
                            shareImageFile(tempFile)
                        } else {
                            ToastUtil.show(this@CreationResultActivity, "图片保存失败")
                            // 恢复分享按钮状态
                            enableShareButton()
                        }
                    } catch (e: Exception) {
                        LogUtils.e("CreationResultActivity", "处理图片失败: ${e.message}")
                        ToastUtil.show(this@CreationResultActivity, "图片处理失败")
                        // 恢复分享按钮状态
                        enableShareButton()
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    LogUtils.e("CreationResultActivity", "图片下载失败: $imageUrl")
                    ToastUtil.show(this@CreationResultActivity, "图片下载失败，请检查网络连接")
                    // 恢复分享按钮状态
                    enableShareButton()
                }
            })
    }

    /**
     * 保存Bitmap到临时文件
     */
    private fun saveBitmapToFile(bitmap: Bitmap): File? {
        // Writes into cacheDir with a name precise to the second, so two saves in the same second
        // write the same file and the later one replaces the earlier. The JPEG is written at
        // quality 90. Any exception returns null, so no partial file is shared.
        return try {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val fileName = "share_image_${timeStamp}.jpg"
            val file = File(cacheDir, fileName)

            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            fos.flush()
            fos.close()

            LogUtils.d("CreationResultActivity", "图片保存成功: ${file.absolutePath}")
            file
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "保存图片失败: ${e.message}")
            null
        }
    }

    private fun handleVideoShare() {
        // 对于视频，分享视频文件
        val videoUrl = findVideoUrl()
        if (videoUrl.isNotEmpty()) {
            // 开始视频保存和分享流程
            startVideoShareProcess(videoUrl)
        } else {
            LogUtils.e("CreationResultActivity", "没有可分享的视频")
            ToastUtil.show(this, "没有可分享的视频")
            // 恢复分享按钮状态
            enableShareButton()
        }
    }

    /**
     * 开始视频分享流程
     * 1. 显示loading对话框
     * 2. 禁用手机返回按钮
     * 3. 保存视频到本地
     * 4. 关闭loading对话框
     * 5. 分享本地视频文件
     */
    private fun startVideoShareProcess(videoUrl: String) {
        // The loading dialog and the back-key block go up before the worker thread starts. They
        // come down in onVideoSavedForShare, shareLocalVideoFile or onVideoShareError, all of
        // which run on the UI thread. The download must stay off the main thread because
        // downloadAndSaveVideo opens a blocking connection.
        LogUtils.d("CreationResultActivity", "开始处理视频分享，视频URL: $videoUrl")
        
        // 1. 显示loading对话框
        showShareLoading(true)
        
        // 2. 禁用手机返回按钮
        disableBackButton()
        
        // 3. 保存视频到本地
        Thread {
            try {
                val timeStamp = System.currentTimeMillis()
                // The millisecond timestamp keeps names apart between taps. onVideoSavedForShare
                // passes the same name to getSavedVideoFile to find the written file.
                val fileName = "HyShow_Share_$timeStamp.mp4"
                
                // 保存视频到本地，返回是否成功
                val success = downloadAndSaveVideo(videoUrl, fileName)
                
                // 在主线程更新UI
                runOnUiThread {
                    onVideoSavedForShare(success, fileName)
                }
            } catch (e: Exception) {
                LogUtils.e("CreationResultActivity", "保存视频失败: ${e.message}")
                runOnUiThread {
                    onVideoShareError(e)
                }
            }
        }.start()
    }

    /**
     * 视频保存完成后的处理
     */
    private fun onVideoSavedForShare(success: Boolean, fileName: String) {
        // A true result is not enough on its own. shareLocalVideoFile still looks for fileName in
        // the public Movies directory, so sharing works only if the saver wrote the file there
        // under that exact name.
        if (success) {
            LogUtils.d("CreationResultActivity", "视频保存成功，开始分享本地视频文件")
            // 4. 关闭loading对话框
            showShareLoading(false)
            
            // 5. 分享本地视频文件（分享结束后恢复返回按钮）
            shareLocalVideoFile(fileName)
        } else {
            LogUtils.e("CreationResultActivity", "视频保存失败")
            // 4. 关闭loading对话框
            showShareLoading(false)
            
            // 恢复手机返回按钮
            enableBackButton()
            
            ToastUtil.show(this, "视频保存失败，无法分享")
            // 恢复分享按钮状态
            enableShareButton()
        }
    }

    /**
     * 视频分享出错的处理
     */
    fun onVideoShareError(e: Exception) {
        // 关闭loading对话框
        showShareLoading(false)
        
        // 恢复手机返回按钮
        enableBackButton()
        
        ToastUtil.show(this, "视频保存失败: ${e.message}")
        // 恢复分享按钮状态
        enableShareButton()
    }

    /**
     * 显示/隐藏分享loading对话框
     */
    private fun showShareLoading(show: Boolean) {
        // runOnUiThread runs the block at once when already on the UI thread. Every caller in this
        // class is on that thread, so the dialog changes synchronously.
        runOnUiThread {
            if (show) {
                showLoadingDialog("正在准备视频分享...")
            } else {
                hideLoadingDialog()
            }
        }
    }

    /**
     * 禁用手机返回按钮
     */
    private fun disableBackButton() {
        LogUtils.d("CreationResultActivity", "禁用系统返回键")
        // 设置标志位，在onBackPressed中处理
        isBackButtonDisabled = true
    }

    /**
     * 恢复手机返回按钮
     */
    internal fun enableBackButton() {
        LogUtils.d("CreationResultActivity", "启用系统返回键")
        // 重置标志位
        isBackButtonDisabled = false
    }



    /**
     * 重写系统返回键，当禁用时忽略返回操作
     */
    override fun onBackPressed() {
        // Returning without calling super swallows the key while the flag is set. This happens
        // during the video share download and while the membership popup is open.
        if (isBackButtonDisabled) {
            LogUtils.d("CreationResultActivity", "系统返回键被禁用，忽略返回操作")
            return
        }
        // 友盟事件记录：结果页-关闭（系统返回）
        val templateId = intent.getStringExtra("template_id") ?: ""
        UmengEventTracker.trackProcessClick(this, "result_page_close", templateId)
        LogUtils.d("CreationResultActivity", "系统返回键，根据来源页面进行不同处理")
        
        super.onBackPressed()
    }

    /**
     * 下载并保存视频文件
     * @param videoUrl 视频URL
     * @param fileName 文件名
     * @return 是否保存成功
     */
    private fun downloadAndSaveVideo(videoUrl: String, fileName: String): Boolean {
        // Blocking call, made only from the worker threads in startVideoShareProcess and
        // saveVideo. isOPPODevice picks between two savers. On the other branch, this method opens
        // and checks the connection itself, then hands the already-connected URLConnection to
        // HarmonyOSVideoSaver.saveVideo. Any exception is logged with diagnostics and returns
        // false.
        return try {
            if (videoUrl.isEmpty()) {
                LogUtils.e("CreationResultActivity", "视频URL为空")
                return false
            }

            // 检查是否为OPPO设备，使用专门的兼容性处理
            val oppoUtils = OPPOCompatibilityUtils
            
            if (oppoUtils.isOPPODevice()) {
                LogUtils.d("CreationResultActivity", "检测到OPPO设备，使用增强保存方法")
                val success = oppoUtils.saveVideoEnhanced(this, videoUrl, fileName)
                
                if (!success) {
                    LogUtils.e("CreationResultActivity", "OPPO增强保存失败，开始诊断...")
                    LogUtils.e("CreationResultActivity", "通用媒体保存诊断报告:\n${oppoUtils.diagnoseMediaSave(this)}")
                    LogUtils.e("CreationResultActivity", "OPPO下载测试:\n${oppoUtils.testVideoDownload(this, videoUrl)}")
                }
                
                success
            } else {
                // 非OPPO设备，使用标准保存方法（本地文件路径转为file URL）
                val url = if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://")) {
                    URL(videoUrl)
                } else {
                    File(videoUrl).toURI().toURL()
                }

                // 检查URL是否有效
                val connection = url.openConnection().apply {
                    // Both timeouts are in milliseconds, 30 seconds each. A stalled connect or
                    // read throws, and the catch blocks turn that into false.
                    connectTimeout = 30000
                    readTimeout = 30000
                    // 设置请求头，避免被服务器拒绝
                    setRequestProperty(
                        "User-Agent",
                        "Mozilla/5.0 (Linux; Android 10; SM-G973F) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36"
                    )
                    setRequestProperty("Accept", "*/*")
                    setRequestProperty("Accept-Encoding", "identity") // 避免压缩
                    setRequestProperty("Connection", "keep-alive")
                }

                // 连接网络
                try {
                    connection.connect()
                    if (connection is HttpURLConnection) {
                        LogUtils.d("CreationResultActivity", "Response Code: ${connection.responseCode}")
                        // Only status 200 is accepted; a 206 or a 404, for example, returns false
                        // before the saver runs. HttpURLConnection follows same-protocol redirects
                        // by default, so the code checked here is the final one.
                        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                            LogUtils.e("CreationResultActivity", "HTTP响应码异常: ${connection.responseCode}")
                            return false
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e("CreationResultActivity", "连接建立失败: ${e.message}")
                    return false
                }

                // 使用鸿蒙兼容的保存方法
                val success = HarmonyOSVideoSaver.saveVideo(
                    this, videoUrl, fileName, connection
                )

                if (success) {
                    LogUtils.d("CreationResultActivity", "视频保存成功")
                } else {
                    LogUtils.e("CreationResultActivity", "视频保存失败")
                    if (oppoUtils.isOPPODevice()) {
                        LogUtils.e("CreationResultActivity", "OPPO设备视频保存失败，开始诊断...")
                        LogUtils.e("CreationResultActivity", "通用媒体保存诊断报告:\n${oppoUtils.diagnoseMediaSave(this)}")
                        LogUtils.e("CreationResultActivity", "OPPO测试结果:\n${oppoUtils.testVideoSave(this)}")
                        LogUtils.e("CreationResultActivity", "OPPO下载测试:\n${oppoUtils.testVideoDownload(this, videoUrl)}")
                    }
                }

                success
            }
        } catch (e: Exception) {
            e.printStackTrace()
            
            // 异常时也进行诊断
            val oppoUtils = OPPOCompatibilityUtils
            if (oppoUtils.isOPPODevice()) {
                LogUtils.e("CreationResultActivity", "通用媒体保存诊断报告:\n${oppoUtils.diagnoseMediaSave(this)}")
                LogUtils.e("CreationResultActivity", "OPPO下载测试:\n${oppoUtils.testVideoDownload(this, videoUrl)}")
            }
            
            false
        }
    }

    /**
     * 分享本地视频文件
     */
    private fun shareLocalVideoFile(fileName: String) {
        // Runs on the UI thread after a successful save. The FileProvider authority is built from
        // packageName. getUriForFile throws IllegalArgumentException if the Movies file lies
        // outside the provider's configured paths, and that lands in the catch below. All three
        // exits release both the share button and the back key.
        try {
            // 获取保存的视频文件（系统视频目录）
            val videoFile = getSavedVideoFile(fileName)

            if (videoFile != null && videoFile.exists()) {
                LogUtils.d("CreationResultActivity", "开始分享本地视频文件: ${videoFile.absolutePath}")

                // 创建分享Intent
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "video/*"
                    putExtra(Intent.EXTRA_TEXT, "${getString(R.string.app_name)} - 使用HyShow制作的视频")

                    // 使用FileProvider获取URI
                    val videoUri = FileProvider.getUriForFile(
                        this@CreationResultActivity,
                        "${packageName}.fileprovider",
                        videoFile
                    )
                    putExtra(Intent.EXTRA_STREAM, videoUri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                // 显示分享选择器
                startActivity(Intent.createChooser(shareIntent, "分享视频到"))
                LogUtils.d("CreationResultActivity", "视频分享Intent创建成功，分享流程完成")

                // 恢复分享按钮状态
                enableShareButton()
                
                // 恢复返回按钮功能
                enableBackButton()
            } else {
                LogUtils.e("CreationResultActivity", "本地视频文件不存在: $fileName")
                ToastUtil.show(this, "视频文件不存在，无法分享")
                // 恢复分享按钮状态
                enableShareButton()
                
                // 恢复返回按钮功能
                enableBackButton()
            }
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "创建视频分享Intent失败: ${e.message}")
            ToastUtil.show(this, "视频分享失败: ${e.message}")
            // 恢复分享按钮状态
            enableShareButton()
            
            // 恢复返回按钮功能
            enableBackButton()
        }
    }

    /**
     * 获取保存的视频文件
     * 使用系统视频目录
     */
    private fun getSavedVideoFile(fileName: String): File? {
        // Looks only in the shared Movies directory. It returns null both when the file is absent
        // and when the lookup throws, so the caller cannot tell the two apart.
        return try {
            val picturesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES
            )
            val videoFile = File(picturesDir, fileName)
            if (videoFile.exists()) {
                LogUtils.d("CreationResultActivity", "找到保存的视频文件: ${videoFile.absolutePath}")
                videoFile
            } else {
                LogUtils.w("CreationResultActivity", "视频文件不存在: ${videoFile.absolutePath}")
                null
            }
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "获取保存的视频文件失败: ${e.message}")
            null
        }
    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the content URI. The file may be a
     * cacheDir copy from downloadAndShareImage or a local path from handleImageShare.
     */
    private fun shareImageFile(file: File) {
        try {
            // 创建分享Intent
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_TEXT, "${getString(R.string.app_name)} - 使用HyShow制作")

                // 使用FileProvider获取URI
                val imageUri = FileProvider.getUriForFile(
                    this@CreationResultActivity,
                    "${packageName}.fileprovider",
                    file
                )
                putExtra(Intent.EXTRA_STREAM, imageUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            // 显示分享选择器
            startActivity(Intent.createChooser(shareIntent, "分享到"))
            LogUtils.d("CreationResultActivity", "分享Intent创建成功，分享流程完成")
            
            // 恢复分享按钮状态
            enableShareButton()
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "创建分享Intent失败: ${e.message}")
            ToastUtil.show(this, "分享失败: ${e.message}")
            // 恢复分享按钮状态
            enableShareButton()
        }
    }

    /**
     * 恢复分享按钮状态
     */
    fun enableShareButton() {
        // isSharing returns to false only here. The method is public, so a share flow ended
        // elsewhere can release the button.
        binding.btnShare.isEnabled = true
        binding.btnShare.alpha = 1.0f
        isSharing = false
    }

    /**
     * Uses the same gate as onShareClick, but has neither the in-progress flag nor the click
     * throttle. What stops repeated saves is handleSaveContent disabling btnSave.
     */
    private fun onSaveClick() {
        // 友盟事件记录：结果页-保存
        val templateId = intent.getStringExtra("template_id") ?: ""
        UmengEventTracker.trackProcessClick(this, "result_page_save", templateId)
        
        // viewType为0时为审核模式，无需支付
        val isActiveMember = PayPopManager.getInstance().viewType == 0

        // 积分制作、观看激励视频免费制作或免费模板的作品不需要显示支付弹窗
        if (isPointsCreated || isFreeCreated || isFreeTemplate || isActiveMember) {
            if (isPointsCreated || isFreeCreated || isFreeTemplate) {
                LogUtils.d("CreationResultActivity", "积分制作、观看激励视频免费制作或免费模板的作品，跳过付费弹窗，直接保存")
            }
            if (isActiveMember) {
                LogUtils.d("CreationResultActivity", "审核模式（viewType=0），跳过付费弹窗，直接保存")
            }
            // 免付费场景，直接保存内容
            handleSaveContent()
            return
        }

        // 触发支付弹窗
        PayPopTriggerManager.triggerPayPop(
            this,
            "resultsave",
            SavePayPopCallback(this), true
        )
    }

    /**
     * 处理保存内容
     */
    internal fun handleSaveContent() {
        // 禁用保存按钮
        binding.btnSave.isEnabled = false
        // btnSave stays disabled until enableSaveButton runs, either from a permission denial or
        // at the end of an image or video save.
        binding.btnSave.alpha = 0.5f

        // 检查存储权限后再执行保存逻辑
        if (permissionManager.hasStoragePermission(this)) {
            LogUtils.d("CreationResultActivity", "已有存储权限，开始保存内容")
            performSaveContent()
        } else {
            LogUtils.d("CreationResultActivity", "没有存储权限，请求权限")
            permissionManager.requestStoragePermission(this, object : OnPermissionCallback {
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    LogUtils.w("CreationResultActivity", "存储权限被拒绝: doNotAskAgain=$doNotAskAgain")
                    if (doNotAskAgain) {
                        ToastUtil.show(this@CreationResultActivity, "存储权限被拒绝，请在设置中手动开启")
                    } else {
                        ToastUtil.show(this@CreationResultActivity, "需要存储权限才能保存文件")
                    }
                    enableSaveButton()
                }

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        LogUtils.d("CreationResultActivity", "存储权限获取成功，开始保存内容")
                        performSaveContent()
                    } else {
                        LogUtils.w("CreationResultActivity", "部分权限获取失败")
                        ToastUtil.show(this@CreationResultActivity, "需要存储权限才能保存文件")
                        enableSaveButton()
                    }
                }
            })
        }
    }

    /**
     * 执行实际的保存内容逻辑
     */
    private fun performSaveContent() {
        when (resultType) {
            RESULT_TYPE_VIDEO -> saveVideo()
            RESULT_TYPE_MULTI -> saveMultipleImages()
            else -> saveSingleImage()
        }
    }

    /**
     * 保存多张图片
     */
    private fun saveMultipleImages() {
        if (resultImages.isEmpty()) {
            ToastUtil.show(this, "没有可保存的图片")
            return
        }

        LogUtils.d("CreationResultActivity", "开始保存多张图片，数量: ${resultImages.size}")
        ToastUtil.show(this, "正在保存${resultImages.size}张图片...")

        // Every image, saved or failed, counts toward totalCount, so the button comes back and
        // the message tells of any failure once the whole batch is done.
        val savedCount = Ref.IntRef()
        val failed = Ref.BooleanRef()
        val totalCount = resultImages.size
        // All loads start together and may complete in any order, each on the main thread. The
        // index tells each SaveMultipleImagesTarget which entry it carries, and the shared refs
        // are how the targets see each other's results.
        for ((index, imageUrl) in resultImages.withIndex()) {
            Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .into(SaveMultipleImagesTarget(this, index, savedCount, totalCount, imageUrl, failed))
        }
    }

    /**
     * 保存单张图片
     */
    private fun saveSingleImage() {
        if (resultImages.isEmpty()) {
            ToastUtil.show(this, "没有可保存的图片")
            return
        }

        // Only the first entry is saved, even when there are more. The millisecond timestamp in
        // the display name keeps repeated saves from sharing a name.
        val imageUrl = resultImages[0]
        LogUtils.d("CreationResultActivity", "开始保存单张图片: $imageUrl")
        ToastUtil.show(this, "正在保存图片...")

        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // 保存图片到相册
                    val success = saveBitmapToGallery(resource, "HyShow_${System.currentTimeMillis()}.jpg")
                    if (success) {
                        ToastUtil.show(this@CreationResultActivity, "图片已保存到相册")
                    } else {
                        ToastUtil.show(this@CreationResultActivity, "图片保存失败")
                    }
                    // 恢复保存按钮
                    enableSaveButton()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    LogUtils.e("CreationResultActivity", "图片加载失败")
                    ToastUtil.show(this@CreationResultActivity, "图片加载失败")
                    // 即使失败也要恢复按钮
                    enableSaveButton()
                }
            })
    }

    /**
     * 保存视频
     */
    private fun saveVideo() {
        // Runs downloadAndSaveVideo on a new Thread and posts the toast and button release back
        // with runOnUiThread. Unlike the share flow, it shows no loading dialog and leaves the
        // back key enabled.
        val videoUrl = findVideoUrl()
        if (videoUrl.isEmpty()) {
            ToastUtil.show(this, "没有可保存的视频")
            return
        }

        LogUtils.d("CreationResultActivity", "开始保存视频: $videoUrl")
        ToastUtil.show(this, "正在保存视频...")

        // 在后台线程中保存视频
        Thread {
            try {
                // 生成文件名
                val timeStamp = System.currentTimeMillis()
                val fileName = "HyShow_$timeStamp.mp4"
                
                // 使用现有的视频保存逻辑
                val success = downloadAndSaveVideo(videoUrl, fileName)
                
                runOnUiThread {
                    if (success) {
                        ToastUtil.show(this, "视频已保存到相册")
                    } else {
                        ToastUtil.show(this, "视频保存失败")
                    }
                    // 恢复保存按钮
                    enableSaveButton()
                }
            } catch (e: Exception) {
                LogUtils.e("CreationResultActivity", "保存视频失败: ${e.message}")
                runOnUiThread { onVideoSaveError(e) }
            }
        }.start()
    }

    fun onVideoSaveError(e: Exception) {
        ToastUtil.show(this, "视频保存失败: ${e.message}")
        // 即使失败也要恢复按钮
        enableSaveButton()
    }

    /**
     * 保存Bitmap到系统相册
     * @param bitmap 要保存的图片
     * @param fileName 文件名
     * @return 是否保存成功
     */
    fun saveBitmapToGallery(bitmap: Bitmap, fileName: String): Boolean {
        // From saveSingleImage this runs on the main thread. The non-isOPPODevice branch inserts a
        // MediaStore row under Pictures and writes a quality-100 JPEG to it. It returns true only
        // if the insert gives a URI, the output stream opens and compress succeeds; each ?: false
        // covers one of those nulls. Exceptions log diagnostics and return false.
        return try {
            // 检查是否为OPPO设备，使用专门的兼容性处理
            val oppoUtils = OPPOCompatibilityUtils
            
            if (oppoUtils.isOPPODevice()) {
                LogUtils.d("CreationResultActivity", "检测到OPPO设备，使用增强图片保存方法")
                val success = oppoUtils.saveImageEnhanced(this, bitmap, fileName)
                
                if (!success) {
                    LogUtils.e("CreationResultActivity", "OPPO增强图片保存失败，开始诊断...")
                    LogUtils.e("CreationResultActivity", "通用媒体保存诊断报告:\n${oppoUtils.diagnoseMediaSave(this)}")
                }
                
                success
            } else {
                // 非OPPO设备，使用标准保存方法
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }

                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                uri?.let { imageUri ->
                    contentResolver.openOutputStream(imageUri)?.use { outputStream ->
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                            LogUtils.d("CreationResultActivity", "图片保存成功: $fileName")
                            true
                        } else {
                            LogUtils.e("CreationResultActivity", "图片压缩失败")
                            false
                        }
                    } ?: false
                } ?: false
            }
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "保存图片失败: ${e.message}", e)
            
            // 异常时也进行诊断
            LogUtils.e("CreationResultActivity", "图片保存失败，开始诊断...")
            LogUtils.e("CreationResultActivity", "通用媒体保存诊断报告:\n${OPPOCompatibilityUtils.diagnoseMediaSave(this)}")
            
            false
        }
    }

    /**
     * 恢复保存按钮
     */
    fun enableSaveButton() {
        binding.btnSave.isEnabled = true
        binding.btnSave.alpha = 1.0f
    }

    /**
     * 显示会员弹窗
     */
    internal fun showMembershipPopup(respVO: SzkjGoodsPayPopRespVO) {
        // Members never see the popup. For everyone else, the intent is tagged with trigger_type
        // resultcover, template_id and collect_id are read from it, and both are passed to the
        // dialog with the first goods id. The first result entry is the cover whatever the result
        // type.
        if (UserInfoManager.getInstance().isActiveMember()) {
            return
        }

        respVO.list?.let { goodsList ->
            goodsList.forEachIndexed { _, _ -> }
        }

        try {
            intent.putExtra("trigger_type", "resultcover")

            val templateId = intent.getStringExtra("template_id") ?: ""
            val collectId = intent.getStringExtra("collect_id") ?: ""

            // 确保模板ID和收藏ID被正确传递到支付广播接收器
            if (templateId.isNotEmpty() && !intent.hasExtra("template_id")) {
                intent.putExtra("template_id", templateId)
            }
            if (collectId.isNotEmpty() && !intent.hasExtra("collect_id")) {
                intent.putExtra("collect_id", collectId)
            }

            // 确保商品ID被正确传递到支付广播接收器
            val productId = respVO.list?.firstOrNull()?.id?.toString() ?: ""
            if (productId.isNotEmpty() && !intent.hasExtra("goods_id")) {
                intent.putExtra("goods_id", productId)
            }

            // 描述语优先使用第一个商品的 conent3，否则使用默认描述语
            val description = respVO.list?.firstOrNull()?.conent3
                ?: "以¥xx.xx每T的价格自动续费,可随时取消。"

            // 使用第一个结果作为弹窗封面
            val afterUrl = when (resultType) {
                RESULT_TYPE_MULTI -> {
                    if (resultImages.isNotEmpty()) resultImages[0] else ""
                }
                RESULT_TYPE_SINGLE -> {
                    if (resultImages.isNotEmpty()) resultImages[0] else ""
                }
                else -> {
                    if (resultImages.isNotEmpty()) resultImages[0] else ""
                }
            }

            // 在显示弹窗前禁用返回按钮，确保用户必须处理弹窗
            disableBackButton()

            // 创建并显示会员弹窗
            membershipDialog = MembershipPopupDialog.show(
                this,
                description,
                afterUrl,
                onSubscribeClick = {
                    if (!Const.isFree) {
                        handleDirectPayment(respVO)
                    } else {
                        ToastUtil.show(this, "免费版本暂不支持会员功能")
                    }
                },
                onCloseClick = RetentionPopupAction(respVO, this),
                triggerType = "resultcover", // 触发来源为结果上盖
                templateId = templateId,
                collectId = collectId,
                payGoodsId = productId.takeIf { it.isNotEmpty() }
            )

            // 动态设置弹窗按钮文字
            val buttonText = respVO.subscribe ?: "订阅"
            membershipDialog?.setSubscribeButtonText(buttonText)

            // 设置关闭按钮位置、透明度和延时
            val closeType = respVO.closeType
            val closeDiaphaneity = respVO.closeDiaphaneity
            val closeTime = respVO.closeTime

            LogUtils.d("CreationResultActivity", "设置弹窗关闭按钮位置、透明度和延时，closeType: $closeType, closeDiaphaneity: $closeDiaphaneity, closeTime: $closeTime")
            // All three values are converted to Long before the dialog receives them.
            membershipDialog?.setCloseButtonPosition(closeType.toLong(), closeDiaphaneity.toLong(), closeTime.toLong())
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "显示会员弹窗失败: ${e.message}")
        }
    }

    /**
     * 处理直接支付：选择商品和支付方式后发起支付
     */
    private fun handleDirectPayment(respVO: SzkjGoodsPayPopRespVO) {
        // Picks goods, checks which wallet apps are installed, filters the methods by the goods
        // iosId, chooses one and starts the payment. It stops with a toast when no goods or no
        // method remain. For example, iosId "1" with no Alipay app gives an empty method list and
        // ends here.
        LogUtils.d("CreationResultActivity", "=== 开始处理直接支付 ===")
        respVO.list?.let { goodsList ->
            LogUtils.d("CreationResultActivity", "=== 所有可用商品列表 ===")
            goodsList.forEachIndexed { index, goods ->
                LogUtils.d(
                    "CreationResultActivity",
                    "商品$index: ID=${goods.id}, 名称=${goods.name}, 价格=${goods.price}, iosId=${goods.iosId}, 周期=${goods.period}, 状态=${goods.status}"
                )
            }
            LogUtils.d("CreationResultActivity", "=== 商品列表结束 ===")
        }

        val selectedGoods = selectBestGoods(respVO.list)
        if (selectedGoods == null) {
            LogUtils.e("CreationResultActivity", "没有可用的商品")
            ToastUtil.show(this, "没有可用的商品")
            return
        }

        LogUtils.d("CreationResultActivity", "选中商品详细信息:")
        LogUtils.d("CreationResultActivity", "商品ID: ${selectedGoods.id}")
        LogUtils.d("CreationResultActivity", "商品名称: ${selectedGoods.name}")
        LogUtils.d("CreationResultActivity", "商品价格: ${selectedGoods.price}")
        LogUtils.d("CreationResultActivity", "商品周期: ${selectedGoods.period}")
        LogUtils.d("CreationResultActivity", "商品iosId: ${selectedGoods.iosId}")
        LogUtils.d("CreationResultActivity", "商品状态: ${selectedGoods.status}")
        LogUtils.d("CreationResultActivity", "商品支付类型: ${selectedGoods.payType}")

        // 检查支付宝和微信是否可用
        val isAlipayInstalledCheck = AlipayUtil.isAlipayInstalled(this)
        val isWeChatInstalled = WechatPayUtil.isWXAppInstalled(this)

        LogUtils.d("CreationResultActivity", "支付宝安装状态: $isAlipayInstalledCheck")
        LogUtils.d("CreationResultActivity", "微信安装状态: $isWeChatInstalled")

        // 获取可用支付方式
        val availablePayMethods = getAvailablePaymentMethods(
            selectedGoods,
            isAlipayInstalledCheck,
            isWeChatInstalled
        )

        LogUtils.d("CreationResultActivity", "可用支付方式: $availablePayMethods")

        if (availablePayMethods.isEmpty()) {
            LogUtils.e("CreationResultActivity", "没有可用的支付方式")
            ToastUtil.show(this, "没有可用的支付方式，请安装微信或支付宝")
            return
        }

        // 根据商品的 iosId 选择支付方式
        val selectedPayMethod = selectPaymentMethod(availablePayMethods, selectedGoods.iosId)
        LogUtils.d("CreationResultActivity", "选择的支付方式: $selectedPayMethod")

        startDirectPayment(selectedGoods, selectedPayMethod)
    }

    /**
     * 处理挽留购买请求
     * @param goodsId 商品ID
     * @param iosId 支付类型：0、2=微信，1=支付宝
     */
    internal fun handleRetentionPurchase(goodsId: Long, iosId: Int) {
        // Maps iosId to the createOrder pay type: 0 and 2 both become 0, the WeChat order, and 1
        // becomes 1, the Alipay order. Any other value stops with a toast. Each early exit
        // dismisses the loading dialog shown just before it.
        try {
            LogUtils.d("CreationResultActivity", "处理挽留购买请求 goodsId=$goodsId, iosId=$iosId")
            LoadingDialogUtils.showWithoutText(this)

            val payType = when (iosId) {
                0 -> 0
                1 -> 1
                2 -> 0
                else -> {
                    LoadingDialogUtils.dismiss()
                    ToastUtil.show(this, "不支持的支付类型：$iosId")
                    return
                }
            }

            if (payType == 0 && !WechatPayUtil.isWXAppInstalled(this)) {
                LoadingDialogUtils.dismiss()
                ToastUtil.show(this, "未检测到微信客户端，请先安装微信")
                return
            }
            if (payType == 1 && !AlipayUtil.isAlipayInstalled(this)) {
                LoadingDialogUtils.dismiss()
                ToastUtil.show(this, "未检测到支付宝客户端，请先安装支付宝")
                return
            }

            val paymentMethod = if (payType == 0) {
                SecurePaymentManager.PaymentMethod.WECHAT
            } else {
                SecurePaymentManager.PaymentMethod.ALIPAY
            }

            LogUtils.d("CreationResultActivity", "创建订单 - payType=$payType, goodsId=$goodsId, type=0")
            // The third argument, 0, is the order type that the startAlipayPayment logs label as
            // subscription. The listener receives both the pay type and the matching
            // PaymentMethod.
            publicRepository.createOrder(payType, goodsId, 0, RetentionPurchaseResponseListener(this, payType, paymentMethod))
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "处理挽留购买失败: ${e.message}")
            LoadingDialogUtils.dismiss()
        }
    }

    /**
     * 对支付宝订单JSON的各字段做URL编码，拼接为 key=value&... 格式
     * 解析失败时返回原字符串
     */
    internal fun encodeAlipayOrderString(orderString: String): String {
        // Builds key=value pairs joined by &, URL-encoding each value as UTF-8 and leaving keys as
        // they are. Empty values are dropped, and so are values that optString can only return as
        // its "" default. Example: {"a":"x y","b":""} gives a=x+y. Input that is not a JSON object
        // comes back unchanged.
        return try {
            val json = JSONObject(orderString)
            val params = ArrayList<String>()
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = json.optString(key, "")
                if (value.isNotEmpty()) {
                    params.add("$key=${URLEncoder.encode(value, "UTF-8")}")
                }
            }
            params.joinToString("&")
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "支付宝订单字符串URL编码失败: ${e.message}")
            orderString
        }
    }

    /**
     * 启动直接支付
     * @param goods 商品信息
     * @param payMethod 支付方式：1=支付宝, 2=微信
     */
    private fun startDirectPayment(goods: PayPopGoodsVO, payMethod: Int) {
        // Records the goods and method before anything else. A payMethod other than the two
        // PAYMENT_METHOD_ constants does nothing further.
        LogUtils.d("CreationResultActivity", "开始直接支付，商品: ${goods.name}, 支付方式: $payMethod")
        
        // 保存最后一次支付信息用于重试
        lastPaymentGoods = goods
        lastPaymentMethod = payMethod
        
        when (payMethod) {
            PAYMENT_METHOD_ALIPAY -> {
                LogUtils.d("CreationResultActivity", "启动支付宝支付")
                startAlipayPayment(goods)
            }
            PAYMENT_METHOD_WECHAT -> {
                LogUtils.d("CreationResultActivity", "启动微信支付")
                startWechatPayment(goods)
            }
        }
    }

    /**
     * 启动支付宝支付
     * @param goods 商品信息
     */
    private fun startAlipayPayment(goods: PayPopGoodsVO) {
        // Checks again that the app is installed, even when handleDirectPayment already did. The
        // loading dialog shown below is still up when this method returns.
        LogUtils.d("CreationResultActivity", "启动支付宝支付")
        LogUtils.d("CreationResultActivity", "选中商品信息: 名称=${goods.name}, 价格=${goods.price}, ID=${goods.id}")
        
        // 检查支付宝是否安装
        val isAlipayInstalledCheck = AlipayUtil.isAlipayInstalled(this)
        if (!isAlipayInstalledCheck) {
            LogUtils.e("CreationResultActivity", "支付宝未安装")
            ToastUtil.show(this, "请先安装支付宝客户端")
            return
        }
  
        // 显示支付加载对话框
        LoadingDialogUtils.showWithoutText(this)
        
        LogUtils.d("CreationResultActivity", "=== 创建支付宝订单 ===")
        LogUtils.d("CreationResultActivity", "支付类型: 1 (支付宝)")
        LogUtils.d("CreationResultActivity", "商品ID: ${goods.id}")
        LogUtils.d("CreationResultActivity", "订单类型: 0 (订阅)")
        LogUtils.d("CreationResultActivity", "商品名称: ${goods.name}")
        LogUtils.d("CreationResultActivity", "商品价格: ${goods.price}")
        LogUtils.d("CreationResultActivity", "商品周期: ${goods.period}")
        LogUtils.d("CreationResultActivity", "商品状态: ${goods.status}")
        LogUtils.d("CreationResultActivity", "=== 支付宝订单参数打印完成 ===")
        
        // 向服务器发送订阅支付请求 - 支付宝
        publicRepository.createOrder(1, goods.id, 0, AlipayOrderListener(this))
    }

    /**
     * 启动微信支付
     * @param goods 商品信息
     */
    private fun startWechatPayment(goods: PayPopGoodsVO) {
        LogUtils.d("CreationResultActivity", "启动微信支付")
        LogUtils.d("CreationResultActivity", "选中商品信息: 名称=${goods.name}, 价格=${goods.price}, ID=${goods.id}")
        
        // 检查微信是否安装
        val isWeChatInstalledCheck = WechatPayUtil.isWXAppInstalled(this)
        if (!isWeChatInstalledCheck) {
            LogUtils.e("CreationResultActivity", "微信未安装")
            ToastUtil.show(this, "请先安装微信客户端")
            return
        }
        
        // 显示支付加载对话框
        LoadingDialogUtils.showWithoutText(this)
        
        LogUtils.d("CreationResultActivity", "=== 创建微信订单 ===")
        LogUtils.d("CreationResultActivity", "支付类型: 0 (微信)")
        LogUtils.d("CreationResultActivity", "商品ID: ${goods.id}")
        LogUtils.d("CreationResultActivity", "订单类型: 0 (订阅)")
        LogUtils.d("CreationResultActivity", "商品名称: ${goods.name}")
        LogUtils.d("CreationResultActivity", "商品价格: ${goods.price}")
        LogUtils.d("CreationResultActivity", "商品周期: ${goods.period}")
        LogUtils.d("CreationResultActivity", "商品状态: ${goods.status}")
        LogUtils.d("CreationResultActivity", "=== 微信订单参数打印完成 ===")
        
        // 向服务器发送订阅支付请求 - 微信
        publicRepository.createOrder(0, goods.id, 0, WechatOrderListener(this))
    }



    /**
     * 处理支付结果：刷新用户信息并关闭弹窗
     */
    fun refreshUserInfoAndCloseDialog() {
        // Releases save and share at once, then refreshes the user info after one second through a
        // RefreshUserInfoCallback built with this activity. If that call throws,
        // onPaymentSucceeded runs directly, so the dialog still closes and the back key is
        // released.
        LogUtils.d("CreationResultActivity", "支付成功，刷新用户信息并关闭弹窗")
        
        // 支付成功后恢复保存和分享按钮状态
        enableSaveAndShareButtons()
        
        // 延迟1秒刷新用户信息
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                UserInfoManager.getInstance().refreshUserInfo(RefreshUserInfoCallback(this))
            } catch (e: Exception) {
                LogUtils.e("CreationResultActivity", "刷新用户信息时出错: ${e.message}")
                runOnUiThread { onPaymentSucceeded() }
            }
        }, 1000)
    }

    fun onPaymentSucceeded() {
        // Releases the back key that showMembershipPopup blocked. Nulling the field after dismiss
        // keeps onDestroy from acting on the same dialog again.
        enableBackButton()
        membershipDialog?.dismiss()
        membershipDialog = null
        ToastUtil.show(this, "支付成功")
    }

    /**
     * 获取可用的支付方式列表
     * 根据 iosId 过滤；iosId 无匹配时微信优先，其次支付宝
     */
    private fun getAvailablePaymentMethods(
        goods: PayPopGoodsVO,
        alipayInstalled: Boolean,
        wxInstalled: Boolean
    ): List<Int> {
        // iosId "0" allows only WeChat, "1" only Alipay, and "2" both with WeChat first; any other
        // value falls back to both. A recognised iosId never falls back, so iosId "0" without
        // WeChat returns an empty list even when Alipay is installed. The results are
        // PAYMENT_METHOD_ codes.
        val result = mutableListOf<Int>()
        val iosId = goods.iosId

        LogUtils.d(
            "CreationResultActivity",
            "商品iosId: $iosId, 微信安装: $wxInstalled, 支付宝安装: $alipayInstalled"
        )

        val handled = when (iosId) {
            "0" -> { if (wxInstalled) result.add(PAYMENT_METHOD_WECHAT); true }
            "1" -> { if (alipayInstalled) result.add(PAYMENT_METHOD_ALIPAY); true }
            "2" -> { if (wxInstalled) result.add(PAYMENT_METHOD_WECHAT); if (alipayInstalled) result.add(PAYMENT_METHOD_ALIPAY); true }
            else -> false
        }
        if (!handled) {
            if (wxInstalled) result.add(PAYMENT_METHOD_WECHAT)
            if (alipayInstalled) result.add(PAYMENT_METHOD_ALIPAY)
        }

        LogUtils.d("CreationResultActivity", "可用支付方式: $result")
        return result
    }

    /**
     * 选择支付方式
     */
    private fun selectPaymentMethod(availablePayMethods: List<Int>, iosId: String): Int {
        // Prefers the method that iosId names when it is in the list, and otherwise takes the
        // first one. Example: iosId "2" with [1] returns 1. The constant after ?: applies only to
        // an empty list, which handleDirectPayment rules out before calling.
        return when (iosId) {
            "0" -> if (availablePayMethods.contains(PAYMENT_METHOD_WECHAT)) PAYMENT_METHOD_WECHAT else availablePayMethods.firstOrNull() ?: PAYMENT_METHOD_WECHAT
            "1" -> if (availablePayMethods.contains(PAYMENT_METHOD_ALIPAY)) PAYMENT_METHOD_ALIPAY else availablePayMethods.firstOrNull() ?: PAYMENT_METHOD_ALIPAY
            "2" -> if (availablePayMethods.contains(PAYMENT_METHOD_WECHAT)) PAYMENT_METHOD_WECHAT else availablePayMethods.firstOrNull() ?: PAYMENT_METHOD_WECHAT
            else -> availablePayMethods.firstOrNull() ?: PAYMENT_METHOD_WECHAT
        }
    }

    /**
     * 选择最适合的商品
     * @param goodsList 商品列表
     * @return 最适合的商品
     */
    private fun selectBestGoods(goodsList: List<PayPopGoodsVO>?): PayPopGoodsVO? {
        // Returns the first goods whose lowercased period or name contains 年 or year, and
        // otherwise the first item. Example: a list of a monthly item then an item with year in
        // its period returns the second. Null or empty input returns null.
        if (goodsList.isNullOrEmpty()) {
            return null
        }
        
        LogUtils.d("CreationResultActivity", "=== 开始智能选择商品 ===")
        
        // 首先尝试查找年卡选项
        val yearCardGoods = goodsList.firstOrNull { goods ->
            val period = goods.period?.lowercase() ?: ""
            val name = goods.name?.lowercase() ?: ""
            period.contains("年") || 
            period.contains("year") ||
            name.contains("年") || 
            name.contains("year")
        }
        
        if (yearCardGoods != null) {
            LogUtils.d("CreationResultActivity", "找到年会员商品: ${yearCardGoods.name}, ID: ${yearCardGoods.id}")
            return yearCardGoods
        } else {
            // 如果没有找到年卡，使用第一个商品
            val firstGoods = goodsList.first()
            LogUtils.d("CreationResultActivity", "没有找到年会员商品，使用第一个商品: ${firstGoods.name}, ID: ${firstGoods.id}")
            return firstGoods
        }
    }
    
    /**
     * 禁用保存和分享按钮（会员无需禁用）
     */
    private fun disableSaveAndShareButtons() {
        val userInfoManager = UserInfoManager.getInstance()
        // Active members keep both buttons enabled, although onCreate still runs the cover check
        // for them.
        if (userInfoManager.isActiveMember()) {
            LogUtils.d("CreationResultActivity", "用户是会员，不需要禁用保存和分享按钮")
            return
        }
        LogUtils.d("CreationResultActivity", "禁用保存和分享按钮")
        binding.btnSave.isEnabled = false
        binding.btnSave.alpha = 0.5f
        
        binding.btnShare.isEnabled = false
        binding.btnShare.alpha = 0.5f
    }
    
    /**
     * 恢复保存和分享按钮状态
     * 在关闭弹窗时调用，确保按钮状态正确
     */
    internal fun enableSaveAndShareButtons() {
        // Only the button views change. isSharing keeps its value, and onShareClick reads that
        // flag, not the button state.
        LogUtils.d("CreationResultActivity", "恢复保存和分享按钮状态")
        binding.btnSave.isEnabled = true
        binding.btnSave.alpha = 1.0f
        
        binding.btnShare.isEnabled = true
        binding.btnShare.alpha = 1.0f
    }
    
    /**
     * 重试上次支付
     */
    private fun retryLastPayment() {
        LogUtils.d("CreationResultActivity", "重试上次支付")
        
        // 检查是否有保存的支付信息
        if (lastPaymentGoods != null && lastPaymentMethod != -1) {
            LogUtils.d("CreationResultActivity", "使用保存的支付参数重试: 商品=${lastPaymentGoods?.name}, 支付方式=$lastPaymentMethod")
            
            startDirectPayment(lastPaymentGoods!!, lastPaymentMethod)
        } else {
            LogUtils.e("CreationResultActivity", "没有保存的支付参数，无法重试")
            ToastUtil.show(this, "无法重试，请重新选择支付")
        }
    }
    
    /**
     * 显示支付错误弹窗
     */
    fun showPaymentErrorDialog(message: String?) {
        // Shows a toast and nothing else; a null message shows nothing at all.
        message?.let { ToastUtil.show(this, it) }
    }
    
    /**
     * 关闭弹窗和Activity
     */
    internal fun closeDialogAndActivity() {
        // Releases what showMembershipPopup and the cover check blocked, dismisses the dialog,
        // then finishes.
        LogUtils.d("CreationResultActivity", "关闭弹窗和Activity")
        // 恢复返回按钮功能
        enableBackButton()
        
        // 恢复保存和分享按钮
        enableSaveAndShareButtons()
        
        membershipDialog?.dismiss()
        membershipDialog = null
        finish()
    }

    private fun showLoadingDialog(message: String) {
        try {
            // A failure here is only logged, so the video share continues without a dialog, and
            // hideLoadingDialog then has nothing to dismiss.
            currentLoadingDialog = LoadingDialog.show(this, message, false, false)
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "显示loading对话框失败: ${e.message}")
        }
    }

    private fun hideLoadingDialog() {
        try {
            currentLoadingDialog?.dismiss()
            currentLoadingDialog = null
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "隐藏loading对话框失败: ${e.message}")
        }
    }

    private fun pauseVideoPlayback() {
        try {
            // pause is called only when the view reports it is playing. Any exception is logged
            // and playback state is left as it is.
            if (binding.videoView.isPlaying) {
                LogUtils.d("CreationResultActivity", "暂停视频播放")
                binding.videoView.pause()
            } else {
                LogUtils.d("CreationResultActivity", "视频未在播放，无需暂停")
            }
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "暂停视频播放失败: ${e.message}")
        }
    }

    private fun resumeVideoPlayback() {
        try {
            // If start throws, setupVideoContent rebuilds the source and listeners from
            // resultImages.
            if (!binding.videoView.isPlaying) {
                LogUtils.d("CreationResultActivity", "尝试恢复视频播放")
                binding.videoView.start()
                LogUtils.d("CreationResultActivity", "视频播放已恢复")
            } else {
                LogUtils.d("CreationResultActivity", "视频正在播放，无需恢复")
            }
        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "恢复视频播放失败: ${e.message}")
            // 如果恢复失败，尝试重新设置视频
            setupVideoContent()
        }
    }
    
    /**
     * 延迟2秒关闭结果页
     */
    private fun delayCloseResultPage() {
        LogUtils.d("CreationResultActivity", "开始延迟2秒关闭结果页")
        
        // 使用Handler延迟执行
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            LogUtils.d("CreationResultActivity", "延迟时间到，关闭结果页")
            finish()
        }, 2000) // 2000毫秒 = 2秒
    }
}
