/*
 * Runs the waiting screen for a server-side template job. It reads the job parameters from the
 * launching Intent and submits the job through PublicRepository, passing one of three listener
 * objects. While it waits it shows a loading GIF, a time-based progress bar and a banner ad.
 * Polling by makeRequestId and the progress animation each run on their own main-looper Handler,
 * and each is stopped with removeCallbacks. While the page is open the back key is swallowed and
 * edge back gestures are suppressed; the success, failure and error-dialog paths restore the
 * exclusion rectangles. On success it either opens CreationResultActivity directly or first
 * triggers a paid popup, keeping the result in pending fields until a popup callback decides
 * whether to continue.
 */
package com.norrarix.hyshow.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.ad.AdPlacementIds
import com.norrarix.hyshow.ad.TakuAdManager
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.model.SzkjMakeModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.dialog.ErrorDialog
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.ErrorDialogUtils
import com.norrarix.hyshow.utils.FaceErrorHandler
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.SystemDetectionUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityCreationProgressBinding
import java.io.File
import java.util.ArrayList

/**
 * 用于展示制作进度和处理结果
 */
class CreationProgressActivity : BaseActivity<ActivityCreationProgressBinding>() {
    
    /**
     * Template type codes arrive through EXTRA_TEMPLATE_TYPE. startModuleCreation maps
     * TYPE_MULTI_IMAGE to server type 2 and every other value, unknown ones included, to server
     * type 1.
     */
    companion object {
        // 模板类型常量
        const val TYPE_VIDEO = 1        // 视频模式
        const val TYPE_MULTI_IMAGE = 2  // 多图模式
        const val TYPE_SINGLE_IMAGE = 3 // 单图模式
        
        // Intent参数键值
        const val EXTRA_PROCESSING_IMAGE_URL = "processing_image_url"
        /**
         * Only the local-file branch of startModuleCreation needs this path. There the file must
         * exist on disk, or the page shows a toast and finishes.
         */
        const val EXTRA_LOCAL_IMAGE_PATH = "local_image_path"  // 本地图片路径
        const val EXTRA_TEMPLATE_TYPE = "template_type"
        const val EXTRA_TEMPLATE_ID = "template_id"
        const val EXTRA_TEMPLATE_TITLE = "template_title"
        const val EXTRA_IS_USING_FACE_LIBRARY = "is_using_face_library"
        const val EXTRA_FACE_NUM = "face_num"
        const val EXTRA_FACE_ID = "face_id"
        /**
         * A Long number of seconds. It sets the polling interval and the progress-bar duration,
         * and values from 1 to 59 delay the look-later button.
         */
        const val EXTRA_MAKE_TIME = "make_time" // 制作时长（秒）
        const val EXTRA_IMG_IDS = "img_ids" // 多图人脸ID数组
        const val EXTRA_TEMPLATE_COVER_URL = "template_cover_url" // 模板封面图URL
        const val EXTRA_RESULTCOVER_TIME = "resultcover_time" // 作品结果封面的展示时间（秒）
        /**
         * Any value above 0 counts as a points creation. On success that skips the paid popup and
         * reaches the result page as is_points_created.
         */
        const val EXTRA_TEMPLATE_POINTS = "template_points" // 模板积分要求
        const val EXTRA_IS_FREE_TEMPLATE = "is_free_template" // 免费模板标识
        /**
         * onCreate does not read isFreeCreated from the Intent but from the
         * "free_creation_allowed" preference. The value is forwarded to the result page under the
         * same key string.
         */
        const val EXTRA_IS_FREE_CREATED = "is_free_created" // 观看激励视频免费制作标识
    }

    internal val TAG = "CreationProgressActivity"

    /**
     * One repository instance serves both the make request and every polling query of this page.
     */
    private val publicRepository = PublicRepository()
    
    private var processingImageUrl: String = ""
    private var localImagePath: String = ""  // 本地图片路径
    /**
     * Stays TYPE_SINGLE_IMAGE when the Intent carries no type, which maps to server type 1.
     */
    private var templateType: Int = TYPE_SINGLE_IMAGE
    private var templateId: String = ""
    private var templateTitle: String = ""
    private var isUsingFaceLibrary: Boolean = false
    private var faceNum: Long = 0L
    private var faceId: String = ""
    /**
     * When non-empty it takes precedence over faceId in the face-library branch of
     * startModuleCreation.
     */
    private var imgIds: LongArray = longArrayOf() // 多图模式的人脸ID数组
    private var makeTime: Long = 0L // 制作时长（秒）
    private var templateCoverUrl: String = "" // 模板封面图URL
    private var resultcoverTime: Long = 0L // 作品结果封面的展示时间（秒）
    private var templatePoints: Long = 0L // 模板积分要求
    private var isFreeTemplate: Boolean = false // 免费模板标识
    private var isFreeCreated: Boolean = false // 观看激励视频免费制作标识
    /**
     * Set by showProgressBar. The progress runnable measures elapsed whole seconds from here, so
     * the bar starts counting only when showProgressBar runs, not when the page opens.
     */
    private var startTime: Long = 0L
    /**
     * startQueryingResult and queryMakeResult both return early while this is empty, so it must be
     * filled before polling starts.
     */
    internal var makeRequestId: String = "" // 制作请求ID，用于查询结果
    /**
     * Bound to the main looper, so each polling tick, and each query it issues, starts on the UI
     * thread.
     */
    private val queryHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Kept so stopQueryingResult can remove the exact runnable that reposts itself.
     */
    private var queryRunnable: Runnable? = null
    /**
     * The 10-second default is replaced in onCreate by calculateQueryInterval(makeTime) before any
     * polling can start.
     */
    private var queryInterval: Long = 10000L // 默认10秒，会根据制作时间动态调整

    
    /**
     * The animation caps this at 99. setProgressComplete sets the bar itself to 100 but does not
     * change this field.
     */
    private var currentProgress: Int = 0
    private val progressHandler: Handler = Handler(Looper.getMainLooper())
    private var progressRunnable: Runnable? = null

    
    // 标记是否已经跳转到结果页面
    private var hasNavigatedToResult = false
    
    // 查询错误计数
    internal var queryErrorCount = 0
    /**
     * queryErrorCount above is reset to 0 every time startQueryingResult begins polling.
     */
    internal val MAX_QUERY_ERROR_COUNT = 3
    
    // 保存待处理的结果数据，用于会员支付弹窗关闭后继续跳转
    private var pendingResultType: Int? = null
    /**
     * The three pending fields are written together before the paid popup is triggered and cleared
     * together. navigateToResultPageWithPendingData continues only when all three are non-null.
     */
    private var pendingResult: SzkjMakeModuleRespAPPVO? = null
    private var pendingResultUrls: List<String>? = null
    
    /**
     * 获取ViewBinding实例
     */
    override fun getViewBinding(inflater: LayoutInflater): ActivityCreationProgressBinding {
        return ActivityCreationProgressBinding.inflate(inflater)
    }
    
    /**
     * 清除待处理的结果数据
     */
    private fun clearPendingResultData() {
        // After this runs, any later pending-data navigation only logs an error and leaves the
        // page open.
        pendingResultType = null
        pendingResult = null
        pendingResultUrls = null
    }
    
    /**
     * onCreate calls this only after the extras are read, because setupLookLaterButtonVisibility
     * reads makeTime.
     */
    override fun initView() {
        // 注册点击事件 - 使用防抖动点击
        ClickUtils.setOnClickListener(binding.ivBack) { onBackClick() }

        // 稍后查看按钮点击事件 - 直接回到首页
        ClickUtils.setOnClickListener(binding.tvLookLater) { onLookLaterClick() }

        // 设置稍后查看按钮的延迟显示策略
        setupLookLaterButtonVisibility()
        
        // 加载横幅广告
        loadBannerAd()
    }

    /**
     * The system back key does nothing here because onBackPressed swallows it, but this on-screen
     * button does leave the page. It records a close event and resets the free-creation preference
     * before finishing.
     */
    fun onBackClick() {
        UmengEventTracker.trackProcessClick(this, "making_page_close", templateId)
        // 清除观看激励视频免费制作标记
        clearFreeCreationAllowedFlag()
        finish()
    }

    /**
     * Same exit as the back button, without the analytics event.
     */
    fun onLookLaterClick() {
        LogUtils.d(TAG, "用户点击稍后查看，直接回到首页")
        // 清除观看激励视频免费制作标记
        clearFreeCreationAllowedFlag()
        finish()
    }
    
    /**
     * 设置稍后查看按钮的显示策略
     * 根据后端下发的制作时长来决定按钮显示时机
     */
    private fun setupLookLaterButtonVisibility() {
        // Example: makeTime 45 hides the button for 30 seconds. makeTime 0 or 90 shows it at once,
        // because only values from 1 to 59 take the delayed branch.
        LogUtils.d(TAG, "=== 设置稍后查看按钮显示时机 ===")
        LogUtils.d(TAG, "制作时长: ${makeTime}秒")

        if (makeTime > 0 && makeTime < 60) {
            // 制作时长低于1分钟，延迟30秒显示按钮
            LogUtils.d(TAG, "制作时长低于1分钟，稍后查看按钮将在30秒后显示")
            binding.tvLookLater.visibility = View.GONE

            // This delayed runnable is posted on a throwaway Handler and is never removed. The
            // isFinishing/isDestroyed check keeps it from touching the view after the page closes.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isFinishing && !isDestroyed) {
                    binding.tvLookLater.visibility = View.VISIBLE
                    LogUtils.d(TAG, "稍后查看按钮已显示（延迟30秒）")
                }
            }, 30000) // 延迟30秒显示
        } else {
            // 制作时长不低于1分钟，立即显示按钮
            LogUtils.d(TAG, "制作时长不低于1分钟或未设置，稍后查看按钮立即显示")
            binding.tvLookLater.visibility = View.VISIBLE
        }
        
        LogUtils.d(TAG, "=== 稍后查看按钮显示时机设置完成 ===")
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 获取传递的图片URL（用于后续制作）
        processingImageUrl = intent.getStringExtra(EXTRA_PROCESSING_IMAGE_URL) ?: ""

        // 获取传递的本地图片路径（用于玩法模式制作）
        localImagePath = intent.getStringExtra(EXTRA_LOCAL_IMAGE_PATH) ?: ""

        // Each field falls back to an empty string, 0, false or TYPE_SINGLE_IMAGE when its extra
        // is missing. The guards in startModuleCreation act on those fallbacks.
        templateType = intent.getIntExtra(EXTRA_TEMPLATE_TYPE, TYPE_SINGLE_IMAGE)
        templateId = intent.getStringExtra(EXTRA_TEMPLATE_ID) ?: ""
        templateTitle = intent.getStringExtra(EXTRA_TEMPLATE_TITLE) ?: ""
        isUsingFaceLibrary = intent.getBooleanExtra(EXTRA_IS_USING_FACE_LIBRARY, false)
        faceNum = intent.getLongExtra(EXTRA_FACE_NUM, 0L)
        faceId = intent.getStringExtra(EXTRA_FACE_ID) ?: ""
        
        // 获取制作时长
        makeTime = intent.getLongExtra(EXTRA_MAKE_TIME, 0L)
        
        // 获取多图人脸ID数组
        imgIds = intent.getLongArrayExtra(EXTRA_IMG_IDS) ?: longArrayOf()
        
        // 获取模板封面图URL
        templateCoverUrl = intent.getStringExtra(EXTRA_TEMPLATE_COVER_URL) ?: ""
        
        // 获取作品结果封面的展示时间
        resultcoverTime = intent.getLongExtra(EXTRA_RESULTCOVER_TIME, 0L)
        
        // 获取模板积分要求
        templatePoints = intent.getLongExtra(EXTRA_TEMPLATE_POINTS, 0L)
        
        // 获取免费模板标识
        isFreeTemplate = intent.getBooleanExtra(EXTRA_IS_FREE_TEMPLATE, false)
        
        // 检查观看激励视频免费制作标记
        isFreeCreated = SharedPreferencesManager.getInstance().getBoolean("free_creation_allowed", false)
        // The flag comes from shared preferences, not the Intent, and is captured once here.
        // clearFreeCreationAllowedFlag later writes false to the preference, but this field keeps
        // its value and is still forwarded to the result page.
        if (isFreeCreated) {
            LogUtils.d(TAG, "检测到观看激励视频免费制作标记，将在制作完成后清除")
        }

        if (isFreeTemplate) {
            LogUtils.d(TAG, "检测到免费模板，将跳过所有会员相关流程")
        }

        UmengEventTracker.trackProcessPage(this, "making_page", templateId)

        // 根据制作时间动态计算轮询间隔
        queryInterval = calculateQueryInterval(makeTime)
        LogUtils.d(TAG, "制作时间: ${makeTime}秒，计算轮询间隔: ${queryInterval}毫秒")
        LogUtils.d(TAG, "轮询间隔详情: ${queryInterval / 1000}秒 (${queryInterval}毫秒)")
        
        // 记录制作时间
        if (makeTime > 0) {
            LogUtils.d(TAG, "使用后端下发的制作时间: ${makeTime}秒")
            AdLogger.logValueWithDescription("格式化显示: ", formatMakeTimeDisplay(makeTime), TAG)
        } else {
            LogUtils.w(TAG, "制作时间为0或未传递，使用默认值")
        }
        
        // Order matters: initView needs makeTime, setupContent shows the loading GIF before the
        // request goes out, and startModuleCreation may finish the activity immediately on bad
        // input.
        initView()
        setupContent()
        startModuleCreation()
        
        // 延迟执行系统手势屏蔽，确保窗口完全初始化
        binding.root.post {
            // Posting defers the gesture setup until the root view is attached and the window
            // exists. onWindowFocusChanged repeats it later.
            disableSystemBackGesture()
        }
    }
    
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-applied every time the window regains focus, for example after a dialog closes or the
        // user returns from another app.
        if (hasFocus) {
            // 窗口获得焦点时，确保系统手势屏蔽生效
            binding.root.post {
                try {
                    disableSystemBackGesture()
                } catch (e: Exception) {
                    AdLogger.logErrorWithDescription("设置手势控制失败: ", e.message, TAG)
                }
            }
        }
    }
    
    /**
     * 禁用系统手势
     */
    private fun disableSystemBackGesture() {
        // Applies the exclusion rectangle on API 29 and above, then any vendor-specific steps,
        // then a root touch listener. Each step has its own catch, so a failure in one step is
        // logged and the rest still run.
        try {
            LogUtils.d(TAG, "=== 开始屏蔽系统手势 ===")

            // 获取系统类型和信息
            val systemType = SystemDetectionUtils.detectSystemType()
            val systemInfo = SystemDetectionUtils.getSystemInfo()
            LogUtils.d(TAG, "检测到系统类型: $systemType")
            LogUtils.d(TAG, "系统信息: ${systemInfo.brand} ${systemInfo.model}")

            // Android 10+ 基础全面屏手势处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    // 设置全面屏模式的系统手势排除区域
                    val gestureExclusionRect = Rect(0, 0, 
                        resources.displayMetrics.widthPixels, 
                        resources.displayMetrics.heightPixels)
                    // The rectangle covers the whole display as reported by displayMetrics, for
                    // example 0,0 to 1080,2400 on such a screen.
                    window.setSystemGestureExclusionRects(listOf(gestureExclusionRect))
                    LogUtils.d(TAG, "成功设置系统手势排除区域")
                } catch (e: Exception) {
                    LogUtils.w(TAG, "设置系统手势排除区域失败: ${e.message}")
                }
            }

            // 根据厂商ROM执行特定的处理
            when (systemType) {
                // The vendor type comes from SystemDetectionUtils. Only MIUI gets extra calls that
                // change state; the EMUI and ColorOS helpers only log.
                SystemDetectionUtils.SystemType.MIUI -> {
                    try {
                        LogUtils.d(TAG, "检测到MIUI系统，应用特殊手势控制")
                        disableMIUIGesture()
                    } catch (e: Exception) {
                        LogUtils.w(TAG, "MIUI手势控制失败: ${e.message}")
                    }
                }
                SystemDetectionUtils.SystemType.EMUI -> {
                    try {
                        LogUtils.d(TAG, "检测到EMUI系统，应用特殊手势控制")
                        disableEMUIGesture()
                    } catch (e: Exception) {
                        LogUtils.w(TAG, "EMUI手势控制失败: ${e.message}")
                    }
                }
                SystemDetectionUtils.SystemType.COLOROS -> {
                    try {
                        LogUtils.d(TAG, "检测到ColorOS系统，应用特殊手势控制")
                        disableColorOSGesture()
                    } catch (e: Exception) {
                        LogUtils.w(TAG, "ColorOS手势控制失败: ${e.message}")
                    }
                }
                else -> {
                    LogUtils.d(TAG, "检测到其他系统类型: $systemType，使用标准处理")
                }
            }

            // 设置全面屏手势排除区域（Android 11+）
            try {
                // On API 30 and above the same full-screen rectangle is set a second time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val gestureExclusionRect = Rect(0, 0, 
                        resources.displayMetrics.widthPixels, 
                        resources.displayMetrics.heightPixels)
                    window.setSystemGestureExclusionRects(listOf(gestureExclusionRect))
                    LogUtils.d(TAG, "成功设置Android 11+手势排除区域")
                }
            } catch (e: Exception) {
                LogUtils.w(TAG, "设置Android 11+手势排除区域失败: ${e.message}")
            }

            // 设置触摸事件拦截，防止边缘右滑手势（所有系统通用）
            try {
                // A ViewGroup offers touches to its children first. So this listener is consulted
                // only for touches that no child view consumes, such as those on empty background.
                binding.root.setOnTouchListener { _, event -> interceptLeftEdgeTouch(event) }
                LogUtils.d(TAG, "成功设置触摸事件拦截")
            } catch (e: Exception) {
                LogUtils.w(TAG, "设置触摸事件拦截失败: ${e.message}")
            }
            
            LogUtils.d(TAG, "=== 系统手势屏蔽完成 ===")

        } catch (e: Exception) {
            LogUtils.e(TAG, "屏蔽系统手势时发生异常: ${e.message}")
        }
    }

    /**
     * Consumes an ACTION_DOWN in the leftmost tenth of the screen. With a width of 1080 that is
     * any x below 108. All other events return false and pass on.
     */
    fun interceptLeftEdgeTouch(event: MotionEvent): Boolean {
        // 拦截屏幕左侧10%区域内的按下事件
        return if (event.action == MotionEvent.ACTION_DOWN &&
            event.x < resources.displayMetrics.widthPixels * 0.1) {
            LogUtils.d(TAG, "拦截左边缘触摸事件，防止右滑返回")
            true
        } else {
            false
        }
    }
    
    /**
     * MIUI特殊手势控制
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun disableMIUIGesture() {
        try {
            LogUtils.d(TAG, "开始设置MIUI特殊手势控制")
            
            // 使用反射设置MIUI特有的手势控制
            try {
                val windowClass = window.javaClass
                val setExtraFlagsMethod = windowClass.getMethod("setExtraFlags", Int::class.java, Int::class.java)
                
                // If the window class has no public setExtraFlags(int, int), getMethod throws and
                // only a debug line is logged.
                setExtraFlagsMethod.invoke(window, 1, 1)
                LogUtils.d(TAG, "成功设置MIUI特有手势控制")
            } catch (e: Exception) {
                LogUtils.d(TAG, "MIUI特有手势控制设置失败: ${e.message}")
            }
            
            // 设置系统手势排除区域
            try {
                // getDeclaredMethod searches only the activity's direct superclass, not its
                // ancestors, so a method declared higher up is not found and the exception is
                // logged.
                val setSystemGestureExclusionRectsMethod = CreationProgressActivity::class.java.superclass?.getDeclaredMethod(
                    "setSystemGestureExclusionRects", 
                    List::class.java
                )
                
                // The safe call on superclass can yield null, in which case this reflective step
                // is skipped without logging.
                if (setSystemGestureExclusionRectsMethod != null) {
                    setSystemGestureExclusionRectsMethod.isAccessible = true
                    val gestureExclusionRect = Rect(0, 0, 
                        resources.displayMetrics.widthPixels, 
                        resources.displayMetrics.heightPixels)
                    setSystemGestureExclusionRectsMethod.invoke(this, listOf(gestureExclusionRect))
                    LogUtils.d(TAG, "成功使用反射设置MIUI手势控制")
                }
            } catch (e: Exception) {
                LogUtils.d(TAG, "反射设置MIUI手势控制失败: ${e.message}")
            }
            
            // 设置MIUI系统的触摸事件拦截
            try {
                // Installs the wider MIUI-specific edge check on the root view.
                binding.root.setOnTouchListener { _, event -> interceptMiuiEdgeTouch(event) }
                LogUtils.d(TAG, "成功设置MIUI触摸事件拦截")
            } catch (e: Exception) {
                LogUtils.w(TAG, "设置MIUI触摸事件拦截失败: ${e.message}")
            }
            
            LogUtils.d(TAG, "MIUI特殊手势控制设置完成")
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "设置MIUI特殊手势控制时发生异常: ${e.message}")
        }
    }

    /**
     * ACTION_DOWN is consumed when x is below 15% of the width, which is 162 on a 1080-wide
     * screen. An ACTION_MOVE is consumed when the oldest batched sample is in that strip and the
     * current x is more than 50 px to its right, for example 100 then 160. Without history samples
     * historicalX equals currentX, so the move test cannot pass.
     */
    fun interceptMiuiEdgeTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 拦截屏幕左侧15%区域内的按下事件
                if (event.x < resources.displayMetrics.widthPixels * 0.15) {
                    LogUtils.d(TAG, "MIUI系统：拦截左边缘触摸事件，防止右滑返回")
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // 从左边缘开始右滑超过50像素时拦截
                val currentX = event.x
                val historicalX = if (event.historySize > 0) event.getHistoricalX(0) else currentX
                if (historicalX < resources.displayMetrics.widthPixels * 0.15 &&
                    currentX > historicalX + 50) {
                    LogUtils.d(TAG, "MIUI系统：拦截右滑手势，防止返回")
                    return true
                }
            }
        }
        return false
    }
    
    /**
     * EMUI特殊手势控制
     */
    private fun disableEMUIGesture() {
        // Makes no settings, so on EMUI only the generic rectangle and touch listener from
        // disableSystemBackGesture apply.
        try {
            LogUtils.d(TAG, "开始设置EMUI特殊手势控制")
            LogUtils.d(TAG, "EMUI特殊手势控制设置完成")
        } catch (e: Exception) {
            LogUtils.e(TAG, "设置EMUI特殊手势控制时发生异常: ${e.message}")
        }
    }
    
    /**
     * ColorOS特殊手势控制
     */
    private fun disableColorOSGesture() {
        try {
            LogUtils.d(TAG, "开始设置ColorOS特殊手势控制")
            LogUtils.d(TAG, "ColorOS特殊手势控制设置完成")
        } catch (e: Exception) {
            LogUtils.e(TAG, "设置ColorOS特殊手势控制时发生异常: ${e.message}")
        }
    }
    
    /**
     * 恢复系统手势
     */
    internal fun enableSystemBackGesture() {
        // Clears only the exclusion rectangles; the root touch listener stays attached.
        // onWindowFocusChanged re-applies the exclusion whenever the window regains focus, so a
        // restore is undone if focus comes back while the page stays open.
        try {
            // Android 10+ 需要清除系统手势排除区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setSystemGestureExclusionRects(emptyList())
            }
            
            LogUtils.d(TAG, "成功恢复系统手势")
        } catch (e: Exception) {
            AdLogger.logErrorWithDescription("恢复系统手势失败: ", e.message, TAG)
        }
    }
    
    /**
     * 加载横幅广告
     */
    private fun loadBannerAd() {
        // An empty placement ID means no banner request is made at all.
        val bannerPlacementId = AdPlacementIds.INSTANCE.banner
        if (bannerPlacementId.isEmpty()) {
            LogUtils.w(TAG, "横幅广告位ID为空，跳过加载")
            return
        }

        val container = binding.bannerAdContainer
        // The binding property is checked for null before the container is handed to TakuAdManager
        // with a bottom position.
        if (container != null) {
            TakuAdManager.showBannerAd(this, container, bannerPlacementId, TakuAdManager.BannerPosition.BOTTOM)

            LogUtils.d(TAG, "横幅广告加载请求已发送")
        }
    }
    
    /**
     * 设置内容
     */
    private fun setupContent() {
        // Shows the loading state and the template cover before any network call is made. The
        // progress bar stays hidden until showProgressBar is called.
        LogUtils.d(TAG, "开始加载模板封面图")
        AdLogger.logValueWithDescription("模板封面图URL: ", templateCoverUrl, TAG)
        
        // 隐藏进度条，显示Loading动画
        showLoading()
        
        // 优先使用模板封面图URL，如果没有则使用默认图片
        if (templateCoverUrl.isNotEmpty()) {
            LogUtils.d(TAG, "使用模板封面图URL加载图片")
            GlideUtil.load(this, templateCoverUrl, binding.ivProcessingImage)
        } else {
            LogUtils.w(TAG, "模板封面图URL为空，使用默认图片")
            // Both branches call GlideUtil.load; this one passes an empty string in place of a
            // URL.
            GlideUtil.load(this, "", binding.ivProcessingImage)
        }
    }
    
    /**
     * 根据制作时间动态计算轮询间隔
     */
    private fun calculateQueryInterval(makeTimeSeconds: Long): Long {
        // Examples: 0 or negative gives 10000 ms, 10 gives 5000 ms, 20 gives 6*1000 = 6000 ms
        // (integer division), 45 gives 15000 ms, and 120 gives 40000 ms, capped to 30000 ms.
        return when {
            makeTimeSeconds <= 0 -> 10000L // 默认10秒
            makeTimeSeconds < 15 -> 5000L  // 制作时间太短，使用最小间隔5秒
            else -> {
                // 制作时间×1/3
                val interval = (makeTimeSeconds / 3) * 1000L
                when {
                    interval < 5000L -> 5000L // 最小5秒
                    interval > 30000L -> 30000L // 最大30秒
                    else -> interval
                }
            }
        }
    }
    
    /**
     * 格式化制作时间显示
     */
    private fun formatMakeTimeDisplay(makeTimeSeconds: Long): String {
        // Minutes round up. 90 seconds gives (90+59)/60 = 2 minutes, 60 gives 1 minute, and 45
        // stays "45秒".
        return when {
            makeTimeSeconds <= 0 -> "预计需要1分钟"
            makeTimeSeconds < 60 -> "预计需要${makeTimeSeconds}秒"
            else -> "预计需要${(makeTimeSeconds + 59) / 60}分钟"
        }
    }
    
    /**
     * 显示Loading动画
     */
    private fun showLoading() {
        LogUtils.d(TAG, "显示Loading")
        // Loading and progress containers are swapped, so only one of them shows at a time.
        binding.loadingContainer.visibility = View.VISIBLE
        binding.progressContainer.visibility = View.GONE
        
        LogUtils.d(TAG, "开始加载GIF动画: gif_loading2")
        // Starts the animated loading GIF. hideLoading clears it from the ImageView again.
        GlideUtil.loadGif(this, R.mipmap.gif_loading2, binding.ivLoading)
    }
    
    /**
     * 隐藏Loading动画
     */
    internal fun hideLoading() {
        LogUtils.d(TAG, "隐藏Loading")
        binding.loadingContainer.visibility = View.GONE
        
        // 清除GIF动画资源
        if (!isFinishing && !isDestroyed) {
            // Glide is cleared only while the activity is still alive.
            GlideUtil.clear(binding.ivLoading)
        }
    }
    
    /**
     * 显示制作进度条
     */
    internal fun showProgressBar() {
        // Resets the bar, currentProgress and startTime, so calling it again restarts the
        // animation from 0%.
        LogUtils.d(TAG, "显示制作进度条")
        
        // 确保Loading被隐藏
        if (!isFinishing && !isDestroyed) {
            hideLoading()
        }
        
        binding.progressContainer.visibility = View.VISIBLE
        binding.progressBar.progress = 0
        currentProgress = 0
        // Elapsed time for the animation is measured from this moment.
        startTime = System.currentTimeMillis()
        
        // 设置初始信息 - 根据制作时间显示预计时间
        binding.tvProgressInfo.text = "作品正在生成，${formatMakeTimeDisplay(makeTime)}"
        
        // 开始制作进度动画
        startProgressAnimation()
    }
    
    /**
     * 隐藏制作进度条
     */
    internal fun hideProgressBar() {
        // Stops the animation runnable and always makes the look-later button visible, whatever
        // delay setupLookLaterButtonVisibility had scheduled.
        LogUtils.d(TAG, "隐藏制作进度条")
        binding.progressContainer.visibility = View.GONE
        stopProgressAnimation()
        
        // 显示"稍后查看"按钮
        binding.tvLookLater.visibility = View.VISIBLE
    }

    /**
     * 设置进度条为完成状态
     */
    internal fun setProgressComplete() {
        // The animation is stopped after the bar is set to 100. Otherwise its next tick would
        // write the capped 99 back over it.
        LogUtils.d(TAG, "设置进度条为完成状态")
        binding.progressBar.progress = 100
        binding.tvProgressText.text = "制作完成...100%"
        stopProgressAnimation()
    }
    
    /**
     * 开始制作模块（根据人脸库状态和模板类型自动选择图片或文件制作）
     */
    private fun startModuleCreation() {
        // These two guards return without finishing, so the page stays on the loading GIF with no
        // request sent.
        if (templateId.isEmpty()) {
            LogUtils.e(TAG, "模板ID为空，无法开始制作")
            return
        }

        // processingImageUrl is required even in the local-file branch, which uploads
        // localImagePath instead.
        if (processingImageUrl.isEmpty()) {
            LogUtils.e(TAG, "图片路径为空，无法开始制作")
            LogUtils.e(TAG, "请检查 PhotoSelectionActivity 是否正确传递了图片路径")
            return
        }

        // A non-numeric templateId such as "abc" becomes moduleId 0 and is still submitted.
        val moduleId = templateId.toLongOrNull() ?: 0L
        
        LogUtils.d(TAG, "=== 模板类型转换 ===")
        LogUtils.d(TAG, "客户端templateType: $templateType")
        
        // 根据模板类型选择对应的服务器type值：2为合集，其余为模板
        val serverType = when (templateType) {
            // Video and single-image templates both map to server type 1; only multi-image maps to
            // 2.
            TYPE_VIDEO -> {
                LogUtils.d(TAG, "视频模式 -> 服务器type: 1 (模板) - 修正：视频制作使用模板类型")
                1
            }
            TYPE_MULTI_IMAGE -> {
                LogUtils.d(TAG, "多图模式 -> 服务器type: 2 (合集)")
                2
            }
            TYPE_SINGLE_IMAGE -> {
                LogUtils.d(TAG, "单图模式 -> 服务器type: 1 (模板)")
                1
            }
            else -> {
                LogUtils.d(TAG, "未知模式 -> 服务器type: 1 (默认模板)")
                1
            }
        }
        
        LogUtils.d(TAG, "转换后服务器type: $serverType")
        LogUtils.d(TAG, "调用制作API，参数：moduleId=$moduleId, serverType=$serverType")
        LogUtils.d(TAG, "=== 模板类型转换结束 ===")
        
        // 详细记录API选择逻辑
        LogUtils.d(TAG, "=== API选择逻辑 ===")
        AdLogger.logBooleanWithDescription("isUsingFaceLibrary: ", isUsingFaceLibrary, TAG)
        LogUtils.d(TAG, "templateType: $templateType")
        AdLogger.logValueWithDescription("faceId: ", faceId, TAG)
        LogUtils.d(TAG, "imgIds: ${imgIds.contentToString()}")
        
        // Face-library mode sends face IDs rather than a file. Otherwise the local image file is
        // uploaded through makeFileModule.
        if (isUsingFaceLibrary) {
            // 使用人脸库制作：区分人脸ID数组和单个faceId
            LogUtils.d(TAG, "✓ 检测到使用人脸库制作模式")
            
            AdLogger.logValueWithDescription("人脸ID: ", faceId, TAG)
            LogUtils.d(TAG, "人脸ID数组: ${imgIds.contentToString()}")
            AdLogger.logNumberWithDescription("人脸数量: ", faceNum, TAG)
            AdLogger.logValueWithDescription("人脸图片URL: ", processingImageUrl, TAG)
            
            LogUtils.d(TAG, "模板ID: $moduleId, 服务器类型: $serverType")

            // The ID array wins over faceId. For example, imgIds [5, 7] is sent as the list [5, 7]
            // even when faceId is also set.
            if (imgIds.isNotEmpty()) {
                LogUtils.d(TAG, "使用人脸ID数组制作")
                val listImgIds = imgIds.toList()
                LogUtils.d(TAG, "人脸ID列表: $listImgIds")
                // The listener receives this activity. The outcome of the request is handled
                // there, not in this method.
                publicRepository.makeModuleWithImgIds(moduleId, serverType, listImgIds, ModuleCreationListener(this))
            } else if (faceId.isNotEmpty()) {
                LogUtils.d(TAG, "使用单个faceId制作")
                AdLogger.logValueWithDescription("faceId: ", faceId, TAG)

                // faceId "12" is sent as the list [12] with FaceIdModuleCreationListener. A value
                // such as "12a" fails toLongOrNull and the page finishes without a request.
                val faceIdLong = faceId.toLongOrNull()
                if (faceIdLong != null) {
                    // 转换为服务器要求的格式
                    val formattedImgIds = listOf(faceIdLong)
                    LogUtils.d(TAG, "转换后的人脸ID列表: $formattedImgIds")
                    
                    try {
                        publicRepository.makeModuleWithImgIds(moduleId, serverType, formattedImgIds, FaceIdModuleCreationListener(this))
                    } catch (e: Exception) {
                        TODO("Not yet implemented")
                    }
                } else {
                    LogUtils.e(TAG, "faceId转换失败: $faceId")
                    finish()
                }
            } else {
                LogUtils.e(TAG, "人脸库制作模式但没有人脸ID")
                // Neither IDs nor a faceId were supplied, so the page closes without a message to
                // the user.
                finish()
            }
        } else {
            // 使用本地图片文件制作（玩法类型）
            LogUtils.d(TAG, "✗ 检测到使用本地图片文件制作模式（玩法类型）")
            AdLogger.logValueWithDescription("图片URL: ", processingImageUrl, TAG)
            AdLogger.logValueWithDescription("本地图片路径: ", localImagePath, TAG)

            LogUtils.d(TAG, "模板ID: $moduleId, 服务器类型: $serverType")

            // 检查本地图片路径是否为空
            if (localImagePath.isEmpty()) {
                LogUtils.e(TAG, "本地图片路径为空，无法开始制作")
                ToastUtil.show(this, "本地图片路径为空，无法开始制作")
                finish()
                return
            }

            // 检查本地图片文件是否存在
            val imageFile = File(localImagePath)
            // The file is checked for existence before upload. A missing file shows a toast and
            // closes the page.
            if (!imageFile.exists()) {
                LogUtils.e(TAG, "本地图片文件不存在: $localImagePath")
                ToastUtil.show(this, "本地图片文件不存在，无法开始制作")
                finish()
                return
            }

            LogUtils.d(TAG, "本地图片文件存在，大小: ${imageFile.length()} bytes")

            // 调用makeFileModule接口，使用图片文件
            LogUtils.d(TAG, "=== 调用makeFileModule接口 ===")
            AdLogger.logNumberWithDescription("moduleId: ", moduleId, TAG)
            LogUtils.d(TAG, "serverType: $serverType")
            LogUtils.d(TAG, "text: \"\" (空字符串)")
            AdLogger.logValueWithDescription("localImagePath: ", localImagePath, TAG)
            LogUtils.d(TAG, "=== makeFileModule接口参数 ===")
            
            // 参数：moduleId、type、text(空)、本地图片路径
            publicRepository.makeFileModule(moduleId, serverType, "", localImagePath, FileUploadModuleCreationListener(this))
        }

        // Only the request has been issued here. Setting makeRequestId and starting polling is
        // left to the listener callbacks.
        LogUtils.d(TAG, "=== 模板制作API调用完成 ===")
    }
    
    /**
     * 开始制作进度动画
     * 进度条动画根据服务器下发的制作时间来决定
     */
    private fun startProgressAnimation() {
        // Example: with makeTime 120, at 30 s elapsed the bar shows 30/120*100 = 25% and
        // "剩余90秒"→"剩余2分钟" rounding up, and it reaches 99% at 119 s.
        LogUtils.d(TAG, "开始进度条动画，制作时间: ${makeTime}秒")
        
        // 启动定时器，定期更新进度条
        val runnable = object : Runnable {
            override fun run() {
                // Whole seconds only, so the first tick at 0 s shows 0%.
                val elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000
                // With makeTime 0 the bar assumes 60 seconds, so it reaches 99% after 60 s
                // (60*0.99 = 59.4, truncated progress reaches 99 at 60).
                val totalDurationSeconds = if (makeTime > 0) makeTime else 60L // 如果makeTime为0，使用60秒默认时长

                // 计算进度（100%表示制作完成）
                val progress = if (totalDurationSeconds > 0) {
                    ((elapsedSeconds.toFloat() / totalDurationSeconds.toFloat()) * 100).toInt()
                } else {
                    0
                }

                // 确保进度不会超过99%（留1%给最终完成）
                currentProgress = minOf(progress, 99)

                // The bar is updated on every tick, even when the value has not changed.
                binding.progressBar.progress = currentProgress
                binding.tvProgressText.text = "制作中...${currentProgress}%"

                // 更新剩余时间显示
                val remainingSeconds = maxOf(0L, totalDurationSeconds - elapsedSeconds)
                // Remaining minutes round up: 61 seconds left shows 2 minutes, and 0 left shows
                // "即将完成".
                val remainingText = when {
                    remainingSeconds <= 0 -> "即将完成"
                    remainingSeconds < 60 -> "剩余${remainingSeconds}秒"
                    else -> "剩余${(remainingSeconds + 59) / 60}分钟"
                }

                AdLogger.logProgressWithDescription("进度更新: ", currentProgress, "%, 剩余时间: ", remainingText, TAG)

                // 如果还没有达到99%，继续动画
                if (currentProgress < 99) {
                    // Rescheduling stops once 99 is reached. The bar then holds 99% until
                    // setProgressComplete runs or the page closes.
                    progressHandler.postDelayed(this, 1000) // 每秒更新一次
                }
            }
        }

        progressRunnable = runnable
        // The first tick runs as soon as the main looper gets to it, then once per second.
        progressHandler.post(runnable)
    }
    
    /**
     * 停止制作进度动画
     */
    private fun stopProgressAnimation() {
        LogUtils.d(TAG, "停止进度条动画")
        // Removing a null runnable is skipped, so calling this twice only logs twice.
        progressRunnable?.let { progressHandler.removeCallbacks(it) }
        progressRunnable = null
    }
    
    /**
     * 开始轮询查询制作结果
     * 根据初始制作时间动态调整查询间隔
     */
    internal fun startQueryingResult() {
        // Without a request ID there is nothing to poll, so the method returns before creating a
        // runnable.
        if (makeRequestId.isEmpty()) {
            LogUtils.w(TAG, "请求ID为空，无法开始轮询")
            return
        }
        
        // 重置查询错误计数
        queryErrorCount = 0
        
        AdLogger.logValueWithDescription("开始轮询查询制作结果，请求ID: ", makeRequestId, TAG)
        LogUtils.d(TAG, "轮询间隔: ${queryInterval}毫秒 (${queryInterval / 1000}秒)")
        
        // Each tick queries and then reposts itself, so polling continues until stopQueryingResult
        // removes it.
        queryRunnable = object : Runnable {
            override fun run() {
                queryMakeResult()
                queryHandler.postDelayed(this, queryInterval) // 使用动态计算的间隔
            }
        }
        
        // 首次立即查询
        queryMakeResult()
        // The first query is sent at once and the runnable is first scheduled one interval later.
        // With makeTime 45 (15000 ms), queries go out at 0, 15, 30 seconds and so on.
        queryHandler.postDelayed(queryRunnable!!, queryInterval)
    }
    
    /**
     * 停止轮询查询
     */
    internal fun stopQueryingResult() {
        LogUtils.d(TAG, "停止轮询查询")
        // Removes the pending tick and drops the reference, so no further queries are scheduled.
        queryRunnable?.let { queryHandler.removeCallbacks(it) }
        queryRunnable = null
    }

    /**
     * 查询制作结果 - 使用统一的queryMakeModule接口
     */
    private fun queryMakeResult() {
        // Queries are skipped silently while makeRequestId is empty.
        if (makeRequestId.isEmpty()) {
            LogUtils.w(TAG, "请求ID为空，跳过查询")
            return
        }

        AdLogger.logValueWithDescription("查询制作结果，请求ID: ", makeRequestId, TAG)

        // A new listener object is created for every query. Each response arrives through
        // QueryMakeResultListener holding this activity.
        publicRepository.queryMakeModule(makeRequestId, QueryMakeResultListener(this))
    }

    /**
     * 更新制作进度信息
     */
    internal fun updateCreationProgress(message: String) {
        // Only logs the message; no view is changed.
        AdLogger.logValueWithDescription("更新制作进度: ", message, TAG)
    }
    
    /**
     * 处理制作成功
     */
    internal fun handleMakeSuccess(result: SzkjMakeModuleRespAPPVO) {
        // The paid popup is skipped in this order: points template (templatePoints > 0), free
        // template, rewarded-video free creation, then PayPopManager viewType 0. Only when none
        // applies is the result parked and the popup triggered.
        LogUtils.d(TAG, "处理制作成功结果")
        
        // 恢复系统手势
        enableSystemBackGesture()
        
        // 确保"稍后查看"按钮显示
        binding.tvLookLater.visibility = View.VISIBLE
        
        ToastUtil.show(this, "制作完成！")
        
        // 更新UI显示制作完成
        updateCreationProgress("制作完成！")
        
        // 跳转到结果页面
        val resultType = templateType
        LogUtils.d(TAG, "跳转到结果页面，类型: $resultType")
        
        // 记录关键信息用于调试
        AdLogger.logValueWithDescription("模板标题: ", templateTitle, TAG)
        AdLogger.logValueWithDescription("制作结果: ", result.result, TAG)
        LogUtils.d(TAG, "结果列表: ${result.resultList}")
        
        // 收集所有可用的结果URL
        val resultUrls = mutableListOf<String>()
        // Result URLs are gathered main result first, then the list, skipping null and empty
        // values; duplicates are kept. For example, result "a" with list ["a","b"] gives
        // ["a","a","b"].
        result.result?.let { 
            if (it.isNotEmpty()) resultUrls.add(it) 
        }
        result.resultList?.let { list ->
            if (list.isNotEmpty()) resultUrls.addAll(list)
        }
        
        LogUtils.d(TAG, "最终结果URL列表: $resultUrls")
        
        // 检查是否为积分兑换制作（所有积分类模板都不走付费流程）
        val isPointsCreation = templatePoints > 0L
        
        // Any positive points requirement goes straight to the result page, whatever the free
        // flags or viewType are.
        if (isPointsCreation) {
            // 积分兑换制作，不显示付费弹窗，直接跳转到结果页
            LogUtils.d(TAG, "积分类模板（需要积分: $templatePoints），跳过付费弹窗，直接跳转到结果页")
            navigateToResultPage(resultType, result, resultUrls)
        } else {
            // 检查是否为免费模板，免费模板不走付费流程
            if (isFreeTemplate) {
                LogUtils.d(TAG, "免费模板，跳过付费弹窗，直接跳转到结果页")
                navigateToResultPage(resultType, result, resultUrls)
            } else if (isFreeCreated) {
                // 观看激励视频免费制作的模板，跳过付费弹窗，直接跳转到结果页
                LogUtils.d(TAG, "观看激励视频免费制作的模板，跳过付费弹窗，直接跳转到结果页")
                navigateToResultPage(resultType, result, resultUrls)
            } else {
                // viewType 0 bypasses the popup the same way the free cases do.
                val sdkViewType = PayPopManager.getInstance().viewType
                if (sdkViewType == 0) {
                    LogUtils.d(TAG, "审核模式（viewType=0），跳过付费弹窗，直接跳转到结果页")
                    navigateToResultPage(resultType, result, resultUrls)
                } else {
                    // 保存结果数据，用于弹窗关闭后继续跳转
                    pendingResultType = resultType
                    // The result is stored before the popup is triggered, because both callbacks
                    // continue from the pending fields, not from local variables.
                    pendingResult = result
                    pendingResultUrls = resultUrls

                    // 触发付费弹窗，关闭后再决定是否跳转
                    PayPopTriggerManager.triggerPayPop(
                        this,
                        "after",
                        { payPopItem ->
                            if (payPopItem != null) {
                                LogUtils.d(TAG, "检测到付费弹窗配置或挽留弹窗关闭")

                                // 检查是否为硬卡模式
                                if (payPopItem.necessarily == 1) {
                                    // necessarily == 1 drops the parked result and leaves the user
                                    // on this page without navigation.
                                    LogUtils.d(TAG, "硬卡模式，不继续制作流程")
                                    clearPendingResultData() // 清除待处理数据
                                    return@triggerPayPop
                                } else {
                                    LogUtils.d(TAG, "非硬卡模式，继续制作流程")
                                    // 使用保存的数据跳转到结果页
                                    navigateToResultPageWithPendingData()
                                }
                            } else {
                                LogUtils.d(TAG, "无需显示付费弹窗，继续跳转到结果页面")
                                // 使用保存的数据跳转到结果页
                                navigateToResultPageWithPendingData()
                            }
                        },
                        true,
                        false,
                        { payPopItem ->
                            // 挽留弹窗关闭后，检查硬卡并跳转到结果页
                            LogUtils.d(TAG, "挽留弹窗关闭，检查硬卡并跳转到结果页")
                            // The second callback applies the same rule: only necessarily == 1
                            // stops the flow; a null item or any other value continues to the
                            // result page.
                            if (payPopItem != null && payPopItem.necessarily == 1) {
                                // 硬卡模式，不继续制作流程
                                LogUtils.d(TAG, "硬卡模式，不继续制作流程")
                                clearPendingResultData()
                            } else {
                                // 非硬卡模式或无配置，继续制作流程
                                LogUtils.d(TAG, "非硬卡模式或无配置，继续跳转到结果页")
                                navigateToResultPageWithPendingData()
                            }
                        }
                    )
                }
            }
        }
    }
    
    /**
     * 跳转到结果页面
     */
    private fun navigateToResultPage(
        resultType: Int,
        result: SzkjMakeModuleRespAPPVO,
        resultUrls: List<String>
    ) {
        LogUtils.d(TAG, "跳转到结果页面")

        // Recomputed from templatePoints, so it matches the isPointsCreation test in
        // handleMakeSuccess.
        val isPointsCreated = templatePoints > 0L
        LogUtils.d(TAG, "模板积分: $templatePoints, 是否为积分制作: $isPointsCreated")

        // Keys written as string literals ("result_type", "result_id", "result_images",
        // "is_points_created", "is_free_created", "is_free_template") must match what
        // CreationResultActivity reads. result_id falls back to an empty string when result.result
        // is null.
        val intent = Intent(this, CreationResultActivity::class.java).apply {
            putExtra("result_type", resultType)
            putExtra("result_id", result.result ?: "")
            putExtra("result_title", templateTitle)
            putStringArrayListExtra("result_images", ArrayList(resultUrls))
            putExtra(CreationResultActivity.EXTRA_RESULTCOVER_TIME, resultcoverTime)
            putExtra(CreationResultActivity.EXTRA_TEMPLATE_COVER_URL, templateCoverUrl)
            putExtra("is_points_created", isPointsCreated)
            putExtra("is_free_created", isFreeCreated)
            putExtra("is_free_template", isFreeTemplate)
            // CLEAR_TOP closes any activities above an existing CreationResultActivity in the task
            // before it is shown.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        
        // Set before the result activity is started.
        hasNavigatedToResult = true
        LogUtils.d(TAG, "已标记成功跳转到结果页面，标记清除将由 CreationResultActivity 处理")
        
        startActivity(intent)
        // This page closes right after launching the result page, and onDestroy then stops polling
        // and the animation.
        finish()
    }
    
    /**
     * 使用保存的数据跳转到结果页面
     * 用于付费弹窗关闭后继续制作流程
     */
    private fun navigateToResultPageWithPendingData() {
        val resultType = pendingResultType
        val result = pendingResult
        val resultUrls = pendingResultUrls

        if (resultType != null && result != null && resultUrls != null) {
            LogUtils.d(TAG, "使用保存的结果数据跳转到结果页")
            // finish() does not return early, so the pending fields are still cleared after
            // navigation.
            navigateToResultPage(resultType, result, resultUrls)
            // 清除保存的数据
            clearPendingResultData()
        } else {
            // With incomplete pending data nothing navigates, and the page stays open.
            LogUtils.e(TAG, "保存的结果数据不完整，无法跳转到结果页")
            LogUtils.e(TAG, "resultType: $resultType, result: $result, resultUrls: $resultUrls")
        }
    }
    
    /**
     * 处理制作失败
     */
    internal fun handleMakeFailure(errorMessage: String) {
        // Restores the exclusion rectangles and shows the look-later button right away, then
        // closes the page 2 seconds later.
        LogUtils.e(TAG, "处理制作失败: $errorMessage")
        
        // 记录制作失败事件
        UmengEventTracker.trackProcessPage(this, "pop_making_error", templateId)
        
        // 恢复系统手势
        enableSystemBackGesture()
        
        // 确保"稍后查看"按钮显示
        binding.tvLookLater.visibility = View.VISIBLE
        
        // 显示失败信息
        ToastUtil.show(this, "制作失败: $errorMessage")
        
        // 显示制作失败
        updateCreationProgress("制作失败: $errorMessage")
        
        // 2秒后退出
        Handler(Looper.getMainLooper()).postDelayed({
            // The delayed finish is skipped if the user already left during the 2-second wait.
            if (!isFinishing && !isDestroyed) {
                LogUtils.d(TAG, "制作失败，退出制作界面")
                finish()
            }
        }, 2000)
    }

    /**
     * 清除观看激励视频免费制作标记
     */
    private fun clearFreeCreationAllowedFlag() {
        // Writes false on every call. The method is invoked from the back button, the look-later
        // button and onDestroy, so the preference is false after any exit, including a successful
        // move to the result page.
        LogUtils.d(TAG, "检测到观看激励视频免费制作标记，且未成功跳转到结果页面，清除标记")
        SharedPreferencesManager.getInstance().saveBoolean("free_creation_allowed", false)
        LogUtils.d(TAG, "已清除观看激励视频免费制作标记")
    }
    
    /**
     * 页面销毁时恢复系统手势
     */
    override fun onDestroy() {
        // Both handler loops are removed here. The one-off delayed runnables for the look-later
        // button and the failure exit are not removed, but each checks isFinishing/isDestroyed.
        super.onDestroy()
        stopQueryingResult()
        stopProgressAnimation()
        enableSystemBackGesture()
        // 页面销毁时清除观看激励视频免费制作标记
        clearFreeCreationAllowedFlag()
    }
    
    /**
     * 返回键处理：提示用户制作过程中无法返回
     */
    override fun onBackPressed() {
        // super.onBackPressed() is not called, so the back key only shows a toast. The on-screen
        // back and look-later buttons remain the ways out.
        LogUtils.d(TAG, "用户尝试返回，但在制作过程中被屏蔽")
        
        ToastUtil.show(this, "制作过程中无法返回，请等待制作完成")
    }
    
    // 判断是否为MIUI系统
    private fun isMIUISystem(): Boolean {
        return SystemDetectionUtils.isMIUI()
    }
    
    /**
     * 检查并处理未检测到人脸错误
     * @param errorMessage 错误消息
     * @return 是否为未检测到人脸错误
     */
    internal fun checkAndHandleNoFaceError(errorMessage: String): Boolean {
        // 检查错误码1008007001或相关错误信息
        if (errorMessage.contains("1008007001") || 
            errorMessage.contains("未检测到人脸") ||
            errorMessage.contains("照片未检测到人脸")) {

            // Matching is by substring, so the error code or either phrase anywhere in the message
            // counts. For example, "code=1008007001, 未检测到人脸" matches.
            LogUtils.d(TAG, "检测到未检测到人脸错误，显示专用错误弹窗")

            // 确保 loading 已隐藏，并清除 GIF 动画
            if (!isFinishing && !isDestroyed) {
                // This path does not stop polling or the animation itself. They end when a dialog
                // button finishes the page and onDestroy runs.
                hideLoading()
            }
            
            // 显示专用的未检测到人脸错误弹窗
            ErrorDialogUtils.showNoFaceDetectedError(
                this,
                object : ErrorDialog.OnErrorDialogClickListener {
                    // All three buttons do the same thing: restore the exclusion rectangles and
                    // close the page.
                    override fun onMainActionClick() {
                        // 点击"去拍照"按钮
                        LogUtils.d(TAG, "用户点击了'去拍照'按钮")
                        // 恢复系统手势并退出页面
                        enableSystemBackGesture()
                        finish()
                    }
                    
                    override fun onSecondaryActionClick() {
                        // 点击"相册选择"按钮
                        LogUtils.d(TAG, "用户点击了'相册选择'按钮")
                        // 恢复系统手势并退出页面
                        enableSystemBackGesture()
                        finish()
                    }
                    
                    override fun onCloseClick() {
                        // 点击关闭按钮
                        LogUtils.d(TAG, "用户点击了关闭按钮")
                        // 恢复系统手势并退出页面
                        enableSystemBackGesture()
                        finish()
                    }
                }
            )
            
            return true
        }
        
        return false
    }

    /**
     * 检查并处理照片违规问题
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     * @return 是否为照片违规错误
     */
    internal fun checkAndHandlePhotoViolationError(errorCode: Int, errorMessage: String): Boolean {
        // 检查错误码1008007004或相关错误信息
        if (errorCode == FaceErrorHandler.ErrorCode.IMAGE_VIOLATION ||
            errorMessage.contains("1008007004") ||
            errorMessage.contains("违规")) {

            // Matches the IMAGE_VIOLATION code, the code text, or the substring "违规" anywhere in
            // the message.
            LogUtils.d(TAG, "检测到照片违规错误，显示专用错误弹窗")

            // 确保 loading 已隐藏
            if (!isFinishing && !isDestroyed) {
                hideLoading()
            }

            // 停止查询和进度动画
            stopQueryingResult()
            // Both loops are stopped before the dialog appears, so no further query or tick can
            // act while it is shown.
            stopProgressAnimation()

            // 恢复系统手势
            enableSystemBackGesture()

            // 显示专用的照片违规错误弹窗
            ErrorDialog.show(
                this,
                ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR,
                "您所选择的照片涉嫌违规，请重新选择一张后重试",
                object : ErrorDialog.OnErrorDialogClickListener {
                    // The gestures were already restored above, so each button only finishes the
                    // page.
                    override fun onMainActionClick() {
                        // 点击"重新选择"按钮
                        LogUtils.d(TAG, "用户点击了'重新选择'按钮")
                        finish() // 直接退出，用户可以重新开始流程
                    }

                    override fun onSecondaryActionClick() {
                        // 点击"去拍照"按钮
                        LogUtils.d(TAG, "用户点击了'去拍照'按钮")
                        finish() // 直接退出，用户可以重新开始流程
                    }

                    override fun onCloseClick() {
                        // 点击关闭按钮
                        LogUtils.d(TAG, "用户点击了关闭按钮")
                        finish() // 直接退出，用户可以重新开始流程
                    }
                }
            )

            return true
        }

        return false
    }

    /**
     * 检查并处理系统错误或文件错误
     * @param errorMessage 错误消息
     * @return 是否为需要停止制作的系统错误或文件错误
     */
    internal fun checkAndHandleSystemError(errorMessage: String): Boolean {
        // 系统错误关键词
        val systemErrorKeywords = listOf(
            "系统错误", "服务器错误", "网络错误", "500", "502", "503", "504",
            "timeout", "连接超时", "请求超时", "文件不存在", "无法从路径创建文件",
            "无法创建文件上传请求", "API调用创建失败", "文件上传失败", "上传失败",
            "创建文件失败", "文件路径错误", "网络连接失败", "服务器连接失败"
        )

        // 检查是否包含系统错误关键词
        val isSystemError = systemErrorKeywords.any { keyword ->
            errorMessage.contains(keyword)
        }

        // Keyword matching is a case-sensitive substring test. "Timeout" does not match "timeout",
        // while "500" matches any message containing those digits, such as "code 1500". The page
        // is not closed; polling and the animation stop, and the user leaves with look-later or
        // back.
        if (isSystemError) {
            LogUtils.e(TAG, "检测到系统错误或文件错误: $errorMessage")

            // 停止轮询查询
            stopQueryingResult()
            stopProgressAnimation()

            // 显示"稍后查看"按钮
            binding.tvLookLater.visibility = View.VISIBLE

            return true
        }

        return false
    }
    
    /**
     * 页面恢复时检查会员页面关闭后是否有待处理的弹窗
     */
    override fun onResume() {
        // Runs on every resume, the first one included. The 200 ms delay lets the page settle
        // before PayPopTriggerManager checks for a dialog left over from the membership page.
        super.onResume()
        LogUtils.d(TAG, "onResume - 检查是否有待处理的弹窗")

        Handler(Looper.getMainLooper()).postDelayed({
            if (!isFinishing && !isDestroyed) {
                PayPopTriggerManager.checkPendingDialogAfterMembershipClosed(this)
            }
        }, 200)
    }

}
