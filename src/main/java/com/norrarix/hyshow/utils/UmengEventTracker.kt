package com.norrarix.hyshow.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * 友盟事件追踪工具类
 * 用于追踪用户在应用中的关键操作
 *
 * 支持的事件:
 * - app_start: APP启动事件
 * - home_page: 首页展示事件
 * - photo_click: 首页图片点击事件
 * - video_click: 首页视频点击事件
 * - gallery_click: 写真页点击事件
 * - process_page: 拍摄流程页展示事件
 * - process_click: 拍摄流程页点击事件
 * - tab_click: 底部导航栏点击事件
 * - more_click: 更多页点击事件
 * - pay: 刷新页/自助购页面展示和点击事件
 *
 * 每个事件上报的公共参数:
 * - is_vip: 是否会员
 * - is_new: 是否新用户(首次打开APP)
 * - is_nature: 是否自然渠道
 * - appcode: APP包名的数字部分
 * - channel: 渠道名
 * - apkcode: 版本号(versionCode)
 *
 * 支持的页面事件参数:
 * - home_page: start_video (开始播放的视频类型，默认为show)
 * - photo_click: click_type, module_id, banner_id, collect_id, category_id
 * - video_click: click_type, module_id, banner_id, collect_id, category_id
 * - pay: click_name, module_id, collect_id, pay_goods_id
 * - process_click: click_name, module_id, collect_id
 */
object UmengEventTracker {

    private const val TAG = "UmengEventTracker"

    // 事件ID常量
    const val EVENT_APP_START = "app_start"           // APP启动
    const val EVENT_HOME_PAGE = "home_page"           // 首页展示
    const val EVENT_VIDEO_CLICK = "video_click"       // 首页视频点击
    const val EVENT_PHOTO_CLICK = "photo_click"       // 首页图片点击
    const val EVENT_GALLERY_CLICK = "gallery_click"   // 写真页点击
    const val EVENT_PROCESS_PAGE = "process_page"     // 拍摄流程页展示
    const val EVENT_PROCESS_CLICK = "process_click"   // 拍摄流程页点击
    const val EVENT_TAB_CLICK = "tab_click"           // 底部导航栏点击
    const val EVENT_MORE_CLICK = "more_click"         // 更多页点击
    const val EVENT_PAY = "pay"                       // 支付页面事件

    // 公共参数key
    private const val KEY_IS_VIP = "is_vip"
    private const val KEY_IS_NEW = "is_new"
    private const val KEY_IS_NATURE = "is_nature"
    private const val KEY_APPCODE = "appcode"
    private const val KEY_CHANNEL = "channel"
    private const val KEY_APKCODE = "apkcode"
    private const val KEY_EVENTAREACODE = "eventareacode" // 事件区域Code

    private const val VALUE_YES = "yes"
    private const val VALUE_NO = "no"


    /**
     * 构建公共参数
     * 这些参数需要在每个事件上报时都带上
     */
    private fun buildCommonProperties(context: Context?): HashMap<String, String> {
        // A fresh map is built on every call, so one event's values can never leak into the next
        // event.
        val properties = HashMap<String, String>()

        // is_vip: 是否会员
        val isVip = if (context != null) {
            UserInfoManager.getInstance().isActiveMember()
        } else {
            false
        }
        properties[KEY_IS_VIP] = if (isVip) VALUE_YES else VALUE_NO

        // is_new: 是否新用户(首次打开APP)
        val isNew = if (context != null) {
            // is_new reads the same "has_launched_before" flag that markAppLaunched writes. An
            // event sent before markAppLaunched runs reports "yes", and every event after it
            // reports "no". On a first launch, track first and mark afterwards, or the first
            // session is never counted as new.
            !SharedPreferencesManager.getInstance().getBoolean("has_launched_before", false)
        } else {
            false
        }
        properties[KEY_IS_NEW] = if (isNew) VALUE_YES else VALUE_NO

        // is_nature: 是否自然渠道
        properties[KEY_IS_NATURE] = VALUE_YES

        // appcode: APP包名的数字部分
        val packageName = "1005"
        if (packageName.isNotEmpty()) {
            properties[KEY_APPCODE] = packageName
        }

        // channel: 渠道名
        val channel = "hw"
        if (channel.isNotEmpty()) {
            properties[KEY_CHANNEL] = channel
        }

        // apkcode: 版本号(versionCode)
        val versionCode = "1005"
        if (versionCode.isNotEmpty()) {
            properties[KEY_APKCODE] = versionCode
        }

        return properties
    }

    /**
     * 合并公共参数和事件参数
     */
    private fun mergeProperties(context: Context?, eventProperties: Map<String, String>?): HashMap<String, String> {
        // 先构建公共参数
        val commonProperties = buildCommonProperties(context)

        // Common parameters go in first so event parameters can replace them. An event key equal
        // to a common key, such as "channel", overrides the common value.
        val result = HashMap<String, String>()

        // 先实现公共参数,不用做判断
        result.putAll(commonProperties)

        //先判断，合并事件参数
        if (eventProperties != null) {
            for ((key, value) in eventProperties) {
                // Empty values are skipped, so an empty event parameter never blanks out a common
                // parameter of the same name. Example: {"channel": ""} still reports channel=hw.
                if (value.isNotEmpty()) {//有值就更新
                    result[key] = value
                }
            }
        }
        return result
    }

    /**
     * 标记应用已启动
     */
    fun markAppLaunched(context: Context) {
        // This flag is shared with buildCommonProperties; after this call, is_new is "no" for all
        // later events, including those in later sessions.
        SharedPreferencesManager.getInstance().saveBoolean("has_launched_before", true)
        LogUtils.d(TAG, "标记应用已启动")
    }

    /**
     * 追踪APP启动事件
     *
     * 对应参数: start_page
     *
     * @param context Context
     * @param startPage 启动页面(如: login/home)
     */
    fun trackAppStart(context: Context, startPage: String) {
        // The event-specific map holds only non-empty values; mergeProperties would drop empty
        // ones anyway, so an empty startPage just omits start_page.
        val specificProperties = mutableMapOf<String, String>().apply {
            if (startPage.isNotEmpty()) {
                put("start_page", startPage)
            }
        }
        val properties = mergeProperties(context, specificProperties)
        MobclickAgent.onEvent(context, EVENT_APP_START, properties)
        // The log shows the raw arguments, including empty strings, even when they were left out
        // of the reported event.
        LogUtils.d(TAG, "追踪事件: $EVENT_APP_START, start_page=$startPage")
    }

    /**
     * 追踪首页展示事件
     *
     * 对应参数: start_video
     *
     * @param context Context
     * @param startVideo 开始播放的视频类型(如: show)，默认为show
     */
    @JvmOverloads
    fun trackHomePage(context: Context, startVideo: String = "show") {
        // Passing "" drops start_video entirely; it does not fall back to "show". The default
        // applies only when the argument is omitted.
        val specificProperties = mutableMapOf<String, String>().apply {
            if (startVideo.isNotEmpty()) {
                put("start_video", startVideo)
            }
        }
        val properties = mergeProperties(context, specificProperties)
        MobclickAgent.onEvent(context, EVENT_HOME_PAGE, properties)
        LogUtils.d(TAG, "追踪事件: $EVENT_HOME_PAGE, start_video=$startVideo")
    }

    /**
     * 追踪首页视频点击事件
     *
     * 对应参数: click_type, module_id, banner_id, collect_id, category_id
     *
     * @param context Context
     * @param clickType 点击类型
     * @param moduleId 模块ID
     * @param bannerId 广告位ID
     * @param collectId 合集ID
     * @param categoryId 分类ID
     */
    @JvmOverloads
    fun trackVideoClick(context: Context, clickType: String, moduleId: String? = null, bannerId: String? = null, collectId: String? = null, categoryId: String? = null) {
        // Null and empty optional IDs are both omitted from the event rather than sent as empty
        // values.
        val specificProperties = mutableMapOf<String, String>().apply {
            if (clickType.isNotEmpty()) {
                put("click_type", clickType)
            }
            moduleId?.takeIf { it.isNotEmpty() }?.let {
                put("module_id", it)
            }
            bannerId?.takeIf { it.isNotEmpty() }?.let {
                put("banner_id", it)
            }
            collectId?.takeIf { it.isNotEmpty() }?.let {
                put("collect_id", it)
            }
            categoryId?.takeIf { it.isNotEmpty() }?.let {
                put("category_id", it)
            }
        }
        val properties = mergeProperties(context, specificProperties)
        MobclickAgent.onEvent(context, EVENT_VIDEO_CLICK, properties)
        // Null IDs appear as "null" here, but they are absent from the reported event.
        LogUtils.d(TAG, "追踪事件: $EVENT_VIDEO_CLICK, click_type=$clickType, module_id=$moduleId, banner_id=$bannerId, collect_id=$collectId, category_id=$categoryId")
    }

    /**
     * 追踪首页图片点击事件
     *
     * 对应参数: click_type, module_id, banner_id, collect_id, category_id
     *
     * @param context Context
     * @param clickType 点击类型
     * @param moduleId 模块ID
     * @param bannerId 广告位ID
     * @param collectId 合集ID
     * @param categoryId 分类ID
     */
    @JvmOverloads
    fun trackPhotoClick(context: Context, clickType: String, moduleId: String? = null, bannerId: String? = null, collectId: String? = null, categoryId: String? = null) {
        val specificProperties = mutableMapOf<String, String>().apply {
            if (clickType.isNotEmpty()) {
                put("click_type", clickType)
            }
            moduleId?.takeIf { it.isNotEmpty() }?.let {
                put("module_id", it)
            }
            bannerId?.takeIf { it.isNotEmpty() }?.let {
                put("banner_id", it)
            }
            collectId?.takeIf { it.isNotEmpty() }?.let {
                put("collect_id", it)
            }
            categoryId?.takeIf { it.isNotEmpty() }?.let {
                put("category_id", it)
            }
        }
        val properties = mergeProperties(context, specificProperties)
        MobclickAgent.onEvent(context, EVENT_PHOTO_CLICK, properties)
        LogUtils.d(TAG, "追踪事件: $EVENT_PHOTO_CLICK, click_type=$clickType, module_id=$moduleId, banner_id=$bannerId, collect_id=$collectId, category_id=$categoryId")
    }

    /**
     * 追踪写真页点击事件
     *
     * 对应参数: click, module_id, collect_id
     *
     * @param context Context
     * @param click 点击类型
     * @param moduleId 模块ID
     * @param collectId 合集ID
     */
    @JvmOverloads
    fun trackGalleryClick(context: Context, click: String, moduleId: String? = null, collectId: String? = null,) {
        // This method uses the key "click", not "click_type" or "click_name", so it stays apart
        // from those keys in the report.
        val specificProperties = mutableMapOf<String, String>().apply {
            if (click.isNotEmpty()) {
                put("click", click)
            }
            moduleId?.takeIf { it.isNotEmpty() }?.let {
                put("module_id", it)
            }
            collectId?.takeIf { it.isNotEmpty() }?.let {
                put("collect_id", it)
            }
        }
        val properties = mergeProperties(context, specificProperties)
        MobclickAgent.onEvent(context, EVENT_GALLERY_CLICK, properties)
        LogUtils.d(TAG, "追踪事件: $EVENT_GALLERY_CLICK, click=$click, module_id=$moduleId, collect_id=$collectId")
    }

    /**
     * 追踪更多页点击事件
     *
     * 对应参数: click, module_id, collect_id
     *
     * @param context Context
     * @param click 点击类型
     * @param moduleId 模块ID
     * @param collectId 合集ID
     */
    @JvmOverloads
    fun trackMoreClick(context: Context, click: String, moduleId: String? = null, collectId: String? = null) {
        // The same keys as trackGalleryClick are used; only the event ID tells the two apart.
        val specificProperties = mutableMapOf<String, String>().apply {
            if (click.isNotEmpty()) {
                put("click", click)
            }
            moduleId?.takeIf { it.isNotEmpty() }?.let {
                put("module_id", it)
            }
            collectId?.takeIf { it.isNotEmpty() }?.let {
                put("collect_id", it)
            }
        }
        val properties = mergeProperties(context, specificProperties)
        MobclickAgent.onEvent(context, EVENT_MORE_CLICK, properties)
        LogUtils.d(TAG, "追踪事件: $EVENT_MORE_CLICK, click=$click, module_id=$moduleId, collect_id=$collectId")
    }

    /**
     * 追踪拍摄流程页展示事件
     *
     * 对应参数: page_show, module_id, collect_id
     *
     * @param context Context
     * @param pageShow 页面展示标识(如: 拍摄流程页面name)
     * @param moduleId 模块ID
     * @param collectId 合集ID
     */
    @JvmOverloads
    fun trackProcessPage(context: Context, pageShow: String, moduleId: String? = null, collectId: String? = null) {
        // page_show also appears in trackPayPage, but that method sends it under the pay event,
        // not process_page.
        val specificProperties = mutableMapOf<String, String>().apply {
            if (pageShow.isNotEmpty()) {
                put("page_show", pageShow)
            }
            moduleId?.takeIf { it.isNotEmpty() }?.let { put("module_id", it) }
            collectId?.takeIf { it.isNotEmpty() }?.let { put("collect_id", it)    }
        }
        val properties = mergeProperties(context, specificProperties)
        MobclickAgent.onEvent(context, EVENT_PROCESS_PAGE, properties)
        LogUtils.d(TAG, "追踪事件: $EVENT_PROCESS_PAGE, page_show=$pageShow, module_id=$moduleId, collect_id=$collectId")
    }

    /**
     * 追踪拍摄流程页点击事件
     *
     * 对应参数: click_name, module_id, collect_id
     *
     * @param context Context
     * @param clickName 点击的按钮标识(如: 拍摄按钮、礼物按钮)
     * @param moduleId 模块ID
     * @param collectId 合集ID
     */
    @JvmOverloads
    fun trackProcessClick(context: Context, clickName: String, moduleId: String? = null, collectId: String? = null) {
        val specificProperties = mutableMapOf<String, String>().apply {
            if (clickName.isNotEmpty()) {
                put("click_name", clickName)
            }
            moduleId?.takeIf { it.isNotEmpty() }?.let {
                put("module_id", it)
            }
            collectId?.takeIf { it.isNotEmpty() }?.let {
                put("collect_id", it)
            }
        }
        val properties = mergeProperties(context, specificProperties)
        MobclickAgent.onEvent(context, EVENT_PROCESS_CLICK, properties)
        LogUtils.d(TAG, "追踪事件: $EVENT_PROCESS_CLICK, click_name=$clickName, module_id=$moduleId, collect_id=$collectId")
    }

    /**
     * 追踪支付点击事件
     *
     * 对应参数: click_name, module_id, collect_id, pay_goods_id
     *
     * @param context Context
     * @param clickName 点击事件名称
     * @param moduleId 模块ID
     * @param collectId 合集id
     * @param payGoodsId 套餐id
     */
    @JvmOverloads
    fun trackPayClick(context: Context, clickName: String, moduleId: String? = null, collectId: String? = null, payGoodsId: String? = null) {
        // trackPayClick, trackPayPage, trackPayState and trackPaySuccess all report under
        // EVENT_PAY. The records are distinguished only by which parameters are present:
        // click_name, page_show, pay_state or succ_type.
        val specificProperties = mutableMapOf<String, String>().apply {
            if (clickName.isNotEmpty()) {
                put("click_name", clickName)
            }
            moduleId?.takeIf { it.isNotEmpty() }?.let {
                put("module_id", it)
            }
            collectId?.takeIf { it.isNotEmpty() }?.let {
                put("collect_id", it)
            }
            payGoodsId?.takeIf { it.isNotEmpty() }?.let {
                put("pay_goods_id", it)
            }
        }
        val properties = mergeProperties(context, specificProperties)
        MobclickAgent.onEvent(context, EVENT_PAY, properties)
        LogUtils.d(TAG, "追踪事件: $EVENT_PAY, click_name=$clickName, module_id=$moduleId, collect_id=$collectId, pay_goods_id=$payGoodsId")
    }

    /**
     * 追踪刷新页、自助购页面的展示和点击事件
     *
     * 对应参数: page_show, page_type, module_id, collect_id, pay_goods_id
     *
     * @param context Context
     * @param pageShow 页面展示(refresh、auto-buy)
     * @param pageType 点击名称(see、pay、collect)
     * @param moduleId 模块ID
     * @param collectId 合集id
     * @param payGoodsId 套餐id
     */
    @JvmOverloads
    fun trackPayPage(context: Context, pageShow: String, pageType: String? = null, moduleId: String? = null, collectId: String? = null, payGoodsId: String? = null) {
        // pageType is optional, so a page_show record without page_type counts as a plain page
        // display.
        val specificProperties = mutableMapOf<String, String>().apply {
            if (pageShow.isNotEmpty()) {
                put("page_show", pageShow)
            }
            pageType?.takeIf { it.isNotEmpty() }?.let {
                put("page_type", it)
            }
            moduleId?.takeIf { it.isNotEmpty() }?.let {
                put("module_id", it)
            }
            collectId?.takeIf { it.isNotEmpty() }?.let {
                put("collect_id", it)
            }
            payGoodsId?.takeIf { it.isNotEmpty() }?.let {
                put("pay_goods_id", it)
            }
        }
        val properties = mergeProperties(context, specificProperties)
        MobclickAgent.onEvent(context, EVENT_PAY, properties)
        LogUtils.d(TAG, "追踪事件: $EVENT_PAY, page_show=$pageShow, page_type=$pageType, module_id=$moduleId, collect_id=$collectId, pay_goods_id=$payGoodsId")
    }

    /**
     * 追踪支付状态事件
     *
     * 对应参数: pay_state
     *
     * @param context Context
     * @param payState 支付状态
     */
    fun trackPayState(context: Context, payState: String) {
        // If payState is empty, the pay event carries only the common parameters and cannot be
        // told apart from the other pay records.
        val specificProperties = mutableMapOf<String, String>().apply {
            if (payState.isNotEmpty()) {
                put("pay_state", payState)
            }
        }
        val properties = mergeProperties(context, specificProperties)
        MobclickAgent.onEvent(context, EVENT_PAY, properties)
        LogUtils.d(TAG, "追踪事件: $EVENT_PAY, pay_state=$payState")
    }

    /**
     * 追踪支付成功事件
     *
     * 对应参数: succ_type
     *
     * @param context Context
     * @param succType 成功类型
     */
    fun trackPaySuccess(context: Context, succType: String) {
        // If succType is empty, the record falls back to common parameters only, just like an
        // empty payState in trackPayState.
        val specificProperties = mutableMapOf<String, String>().apply {
            if (succType.isNotEmpty()) {
                put("succ_type", succType)
            }
        }
        val properties = mergeProperties(context, specificProperties)
        MobclickAgent.onEvent(context, EVENT_PAY, properties)
        LogUtils.d(TAG, "追踪事件: $EVENT_PAY, succ_type=$succType")
    }

    /**
     * 追踪底部导航栏点击事件
     *
     * 对应参数: tab_type
     *
     * @param context Context
     * @param tabType 点击的Tab类型(如: home/photo/more/shot/refresh)
     */
    fun trackTabClick(context: Context, tabType: String) {
        // If tabType is empty, tab_click is still sent, but with no tab_type.
        val specificProperties = mutableMapOf<String, String>().apply {
            if (tabType.isNotEmpty()) {
                put("tab_type", tabType)
            }
        }
        val properties = mergeProperties(context, specificProperties)
        MobclickAgent.onEvent(context, EVENT_TAB_CLICK, properties)
        LogUtils.d(TAG, "追踪事件: $EVENT_TAB_CLICK, tab_type=$tabType")
    }
}
