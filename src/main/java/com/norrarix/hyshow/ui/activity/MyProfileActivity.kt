/*
 * Runs the personal-center screen. It shows the user's ID, avatar, phone, membership and points,
 * manages a gallery of face images, and offers redeem-code, logout and navigation entries.
 * initView wires the click handlers and starts two asynchronous loads, one for user info and one
 * for the face list. Their callbacks store results in the fields isVip, hasPoints, points and
 * faceList, then redraw the VIP card, points card and gallery on the UI thread. Adding a face runs
 * capture or pick, then a size check, face detection, an authorization dialog, the upload, URL
 * parsing and addFace, and finally a list refresh. Camera and gallery results return through
 * onActivityResult with request codes 2001 and 2002, while logout clears caches, tokens,
 * preferences and cache directories before restarting at SplashActivity.
 */
package com.norrarix.hyshow.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.dialog.ErrorDialog
import com.norrarix.hyshow.ui.dialog.LogoutDialog
import com.norrarix.hyshow.ui.dialog.PhotoSelectionDialog
import com.norrarix.hyshow.ui.dialog.RedeemCodeDialog
import com.norrarix.hyshow.utils.AppVersionUtils
import com.norrarix.hyshow.utils.AuthorizationDialogUtils
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.FaceDetectionUtil
import com.norrarix.hyshow.utils.FaceErrorHandler
import com.norrarix.hyshow.utils.FaceLibraryManager
import com.norrarix.hyshow.utils.FavoriteManager
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.ImageUploadManager
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.OPPOXFindImageValidator
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.TokenManager
import com.norrarix.hyshow.utils.UserImgManager
import com.norrarix.hyshow.utils.UserInfoManager
import com.norrarix.hyshow.utils.XPermissionManager
import com.hjq.permissions.OnPermissionCallback
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityMyProfileBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

/**
 * 我的页面 - 个人中心
 */
class MyProfileActivity : BaseActivity<ActivityMyProfileBinding>() {

    /**
     * Tag for the logs of this activity, except the redeem-code flow, which logs under
     * "MineFragment".
     */
    internal val TAG = "MyProfileActivity"
    /**
     * Membership state copied from the latest user info by updateUserInfo or reset by
     * showDefaultUserInfo. updateVipCard, onVipCardClick and showLogoutDialog read this field
     * rather than asking userInfoManager.
     */
    private var isVip = false
    /**
     * True only when the server reported a points value greater than zero. It is passed to the VIP
     * card together with points.
     */
    private var hasPoints = false
    /**
     * Last known points balance, 0 until user info arrives or when the server sends none. It is
     * forwarded as the "points" extra to the points detail and purchase pages.
     */
    private var points = 0
    /**
     * Written by setEditMode when the gallery reports an edit-mode change.
     */
    private var isEdit = false

    // 管理器实例
    private val userInfoManager = UserInfoManager.getInstance()
    /**
     * Instances come from getInstance. On logout, clearAllUserData clears the cached user info and
     * face list through these same instances.
     */
    private val faceLibraryManager = FaceLibraryManager.getInstance()
    /**
     * Supplies addUserImg for new faces and deleteFaceWithConfirm for removals.
     */
    private val userImgManager = UserImgManager.getInstance()
    /**
     * Checks permissions, builds the gallery and camera intents, and creates the photo file for
     * the camera.
     */
    private val permissionManager = XPermissionManager.getInstance()
    /**
     * Created in handleTakePhoto just before the camera starts with request code 2001.
     * onActivityResult reads the photo from this file instead of from the returned intent, so it
     * must be set before the camera is launched.
     */
    private var currentPhotoFile: File? = null
    
    // 人脸库数据
    private var faceList: List<SzkjUserImgRespAPPVO> = ArrayList()
    
    // 兑换码弹窗
    private var redeemCodeDialog: RedeemCodeDialog? = null

    /**
     * Supplies the layout binding that the rest of the class uses as binding.
     */
    override fun getViewBinding(inflater: android.view.LayoutInflater): ActivityMyProfileBinding {
        return ActivityMyProfileBinding.inflate(inflater)
    }

    /**
     * Network loads are started before the cards and gallery are first drawn, so the first draw
     * uses default state (not a member, 0 points, empty list). The callbacks later overwrite that
     * state whenever they arrive.
     */
    override fun initView() {
        LogUtils.d(TAG, "初始化个人中心界面")
        
        // Header buttons are wired first, so back, copy-ID and logout respond before any server
        // data has loaded.
        setupClickListeners()
        
        // 初始化用户ID显示
        binding.tvId.text = "ID:加载中..."
        
        // 设置版权信息
        binding.tvCompanyName.text = Const.companyName
        binding.tvIcpLicense.text = Const.icpLicense

        // 加载用户信息
        loadUserInfo()
        
        // 加载人脸库列表
        loadFaceList()
        
        // 设置刷新功能
        setupRefresh()

        // 初始化VIP卡片UI状态
        updateVipCard()
        // 初始化积分卡片UI状态
        updatePointsCard()
        // 根据是否免费版本决定显示哪些UI元素
        updateMembershipAndPointsVisibility()
        // 初始化人脸库显示
        updateFaceGallery()

        // 设置FaceGalleryView的编辑模式变化监听器
        binding.faceGallery.setOnDeleteClickListener { isEdit: Boolean -> setEditMode(isEdit) }
        
        // 设置FaceGalleryView的删除监听器
        binding.faceGallery.setOnFaceDeleteListener { position: Int ->
            LogUtils.d(TAG, "收到删除事件，位置: $position")
            // position is an index inside the gallery view. handleFaceDelete resolves it through
            // the gallery's own items rather than through faceList.
            handleFaceDelete(position)
        }
        
        // 设置相机图标点击事件
        ClickUtils.setOnClickListener(binding.faceGallery.ivCamera) {
            // The camera icon and the empty-gallery placeholder open the same photo source dialog.
            showPhotoSelectionDialog()
        }
        
        // 设置空人脸点击事件
        ClickUtils.setOnClickListener(binding.faceGallery.tvEmptyFace) {
            showPhotoSelectionDialog()
        }
        
        // 设置兑换码点击事件
        ClickUtils.setOnClickListener(binding.itemRedeemCode) {
            // The dialog object is kept in redeemCodeDialog so the submit callback can reach it.
            showRedeemCodeDialog()
        }
        
        // 设置积分详情按钮点击事件
        ClickUtils.setOnClickListener(binding.btnPointsDetail) { openPointsDetail() }
        
        // 设置积分购买按钮点击事件
        ClickUtils.setOnClickListener(binding.btnPointsBuy) { openPointsBuy() }
        
        // 设置收藏按钮点击事件
        ClickUtils.setOnClickListener(binding.itemFavorite) {
            val intent = Intent(this, FavoriteActivity::class.java)
            startActivity(intent)
        }
        
        // 设置隐私保护指引点击事件
        ClickUtils.setOnClickListener(binding.itemPrivacy) {
            val intent = Intent(this, PrivacyPolicyActivity::class.java)
            startActivity(intent)
        }
        
        // 设置用户协议点击事件
        ClickUtils.setOnClickListener(binding.itemAgreement) {
            val intent = Intent(this, UserAgreementActivity::class.java)
            startActivity(intent)
        }
        
        // 设置举报投诉
        ClickUtils.setOnClickListener(binding.itemContact) { openReport() }
        // 设置客服
        ClickUtils.setOnClickListener(binding.itemContact2) { openCustomerService() }
        
        // 设置手机号绑定点击事件
        ClickUtils.setOnClickListener(binding.itemBindLayout) { openPhoneBinding() }
        
        // 设置版本号
        binding.tvVersion.text = AppVersionUtils.getVersionName(this)
        
        // 版本号点击（无操作）
        binding.itemVersion.setOnClickListener { }
    }

    /**
     * In the free build this only logs. Otherwise it opens the detail page with the current points
     * value, which is still 0 if user info has not loaded yet.
     */
    fun openPointsDetail() {
        // 免费版本屏蔽积分相关功能
        if (!Const.isFree) {
        val intent = Intent(this, PointsDetailActivity::class.java)
        intent.putExtra("points", points)
        startActivity(intent)
        LogUtils.d(TAG, "用户点击积分详情按钮，跳转到积分详情页面，携带points=$points")
        } else {
            LogUtils.d(TAG, "免费版本，积分详情功能已禁用")
        }
    }

    /**
     * Same gating and points extra as openPointsDetail, but it opens the purchase page.
     */
    fun openPointsBuy() {
        // 免费版本屏蔽积分购买相关功能
        if (!Const.isFree) {
        val intent = Intent(this, PointsBuyActivity::class.java)
        intent.putExtra("points", points)
        startActivity(intent)
        LogUtils.d(TAG, "用户点击积分购买按钮，跳转到购买页，携带points=$points")
        } else {
            LogUtils.d(TAG, "免费版本，积分购买功能已禁用")
        }
    }

    fun openReport() {
        try {
            LogUtils.d(TAG, "用户点击举报投诉")
            // Opens the same CustomerServiceActivity as openCustomerService. The only difference
            // is the extra "pageType" = "2", which openCustomerService does not send.
            val intent = Intent(this, CustomerServiceActivity::class.java).apply {
                putExtra("pageType", "2")
            }
            startActivity(intent)
        } catch (e: Exception) {
            LogUtils.e(TAG, "打开举报投诉页面失败", e)
        }
    }

    fun openCustomerService() {
        try {
            LogUtils.d(TAG, "用户点击联系客服")
            startActivity(Intent(this, CustomerServiceActivity::class.java))
        } catch (e: Exception) {
            LogUtils.e(TAG, "打开客服页面失败", e)
        }
    }

    /**
     * The bound state is taken from userInfoManager.hasPhoneNumber, not from the text shown in
     * itemPhone. A bound user only gets a toast; anyone else is sent to PhoneBindingActivity with
     * from_mine = true.
     */
    fun openPhoneBinding() {
        // 检查用户是否已绑定手机号
        if (userInfoManager.hasPhoneNumber()) {
            // 用户已绑定，显示提示信息
            ToastUtil.show(this@MyProfileActivity, "您已绑定手机号")
        } else {
            // 用户未绑定，跳转到绑定页面，标记从我的页面来
            try {
                LogUtils.d(TAG, "用户点击手机号绑定区域，跳转到绑定页面")
                val intent = Intent(this@MyProfileActivity, PhoneBindingActivity::class.java)
                intent.putExtra("from_mine", true)
                startActivity(intent)
            } catch (e: Exception) {
                LogUtils.e(TAG, "跳转手机号绑定页面失败", e)
            }
        }
    }

    /**
     * Stores the flag and redraws the gallery from faceList.
     */
    fun setEditMode(isEdit: Boolean) {
        this@MyProfileActivity.isEdit = isEdit
        updateFaceGallery()
    }

    /**
     * Reads the ID from userInfoManager rather than parsing tvId. When no ID is known, the literal
     * "未知" is copied. The clip is created with a null label.
     */
    fun copyUserId() {
        val userId: Long? = userInfoManager.getUserId()
        val idText: String = if (userId != null) userId.toString() else "未知"
        val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText(null, idText)
        clipboard.setPrimaryClip(clip)
        ToastUtil.show(this@MyProfileActivity, "已复制ID")
        LogUtils.d(TAG, "已复制ID: $idText")
    }

    /**
     * 设置点击事件
     */
    private fun setupClickListeners() {
        // 左上角返回键
        ClickUtils.setOnClickListener(binding.ivBack) {
            LogUtils.d(TAG, "点击返回按钮")
            finish()
        }
        
        // 右上角编辑按钮，复制用户ID
        ClickUtils.setOnClickListener(binding.ivEdit) { copyUserId() }
        
        // 右上角设置按钮，显示注销对话框
        ClickUtils.setOnClickListener(binding.ivSetting) {
            showLogoutDialog()
        }
    }

    /**
     * 设置刷新功能
     */
    private fun setupRefresh() {
        // 长按头像刷新用户信息
        binding.ivAvatar.setOnLongClickListener {
            refreshUserInfo()
            true
        }
    }

    /**
     * 刷新用户信息
     */
    fun refreshUserInfo() {
        LogUtils.d(TAG, "开始刷新用户信息")
        // Unlike loadUserInfo, a failure here only logs: the screen keeps whatever it showed
        // before instead of falling back to defaults. It is triggered by a long press on the
        // avatar and by a successful redemption.
        userInfoManager.refreshUserInfo(object : UserInfoManager.UserInfoCallback {
            override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
                LogUtils.d(TAG, "刷新用户信息成功: ${userInfo.nickname}")
                updateUserInfo(userInfo)
            }
            
            override fun onError(errorCode: Int, errorMsg: String) {
                LogUtils.e(TAG, "刷新用户信息失败: $errorMsg")
            }
        })
    }

    /**
     * 更新用户信息显示
     */
    private fun updateUserInfo(userInfo: SzkjUserRespAPPVO) {
        // The work is posted with runOnUiThread so the callbacks can call this from any thread. On
        // the UI thread, Android runs the Runnable immediately.
        runOnUiThread(Runnable {
            try {
                // 更新头像
                val avatar = userInfo.avatar
                // A null or empty avatar string falls back to the bundled R.mipmap.avatar, so the
                // view never keeps a stale image from an earlier load.
                if (avatar != null && avatar.length != 0) {
                    GlideUtil.loadCircle(this@MyProfileActivity, userInfo.avatar, binding.ivAvatar)
                    LogUtils.d(TAG, "更新头像: ${userInfo.avatar}")
                } else {
                    GlideUtil.loadCircle(this@MyProfileActivity, R.mipmap.avatar, binding.ivAvatar)
                    LogUtils.d(TAG, "使用默认头像")
                }

                // 更新用户ID
                val idText: String = userInfo.id?.toString() ?: "未知"
                binding.tvId.text = "ID:$idText"
                LogUtils.d(TAG, "更新用户ID: $idText")

                // 更新会员和积分状态
                isVip = userInfo.isActiveMember()
                // Example: points null gives hasPoints false and points 0; points 0 gives false
                // and 0; points 5 gives true and 5.
                hasPoints = userInfo.points != null && userInfo.points!! > 0
                points = userInfo.points ?: 0
                // The cards are redrawn only after all three fields are set, because updateVipCard
                // reads them together with the cached end time.
                updateVipCard()
                updatePointsCard()

                // 更新手机号显示
                val tel: String = userInfo.tel ?: ""
                // An empty or missing phone number shows "未绑定" instead of leaving the previous
                // text.
                if (tel.length > 0) {
                    binding.itemPhone.text = tel
                    LogUtils.d(TAG, "更新手机号显示: $tel")
                } else {
                    binding.itemPhone.text = "未绑定"
                    LogUtils.d(TAG, "手机号未绑定")
                }
                LogUtils.d(TAG, "用户信息更新完成: 会员状态=$isVip, 积分=$points")
            } catch (e: Exception) {
                // Any exception stops the update where it occurred. Views set before that point
                // keep their new values, and the exception is only logged.
                LogUtils.e(TAG, "更新用户信息时出错: ${e.message}")
            }
        })
    }

    /**
     * 显示默认用户信息
     */
    fun showDefaultUserInfo() {
        // Resets the ID text and the membership and points state only. The avatar and phone views
        // are left as they were.
        runOnUiThread(Runnable {
            try {
                binding.tvId.text = "ID:未知"
                isVip = false
                hasPoints = false
                points = 0
                updateVipCard()
                updatePointsCard()
                LogUtils.d(TAG, "显示默认用户信息")
            } catch (e: Exception) {
                LogUtils.e(TAG, "显示默认用户信息时出错: ${e.message}")
            }
        })
    }

    /**
     * 格式化结束时间，去掉时分秒，只保留日期
     */
    private fun formatEndTime(endTime: String): String {
        // A numeric string is treated as epoch milliseconds and formatted as yyyy-MM-dd in the
        // device's default time zone. Anything that fails toLong, such as an already formatted
        // date string, is returned unchanged.
        try {
            // 尝试解析时间戳并格式化
            val timestamp = endTime.toLong()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getDefault()
            return dateFormat.format(Date(timestamp))
        } catch (e: Exception) {
            // 解析失败时返回原始字符串
            return endTime
        }
    }

    /**
     * 更新VIP卡片UI
     */
    private fun updateVipCard() {
        // 从用户信息中获取到期时间
        val userInfo = userInfoManager.getCachedUserInfo()
        // The end time comes from userInfoManager's cache, not from the userInfo passed to
        // updateUserInfo. Before the cache is filled, validUntil is "".
        val endTime = userInfo?.endTime
        val validUntil = if (userInfo != null && endTime != null) {
            formatEndTime(endTime)
        } else {
            ""
        }
        // setVipStatus gets the raw state first. The texts and action visibility set below then
        // overwrite what the card shows for those views.
        binding.vipCard.setVipStatus(isVip, validUntil, hasPoints, points)
        
        // VIP状态的UI调整
        if (isVip) {
            // 已购买会员：标题改为"我的会员"，隐藏续费按钮
            binding.vipCard.tvVipStatus.text = "我的会员"
            // If no end time is cached, the text ends with an empty date.
            binding.vipCard.tvVipDesc.text = "会员有效期至 $validUntil"
            // 隐藏续费/立即开通按钮
            binding.vipCard.tvVipAction.visibility = android.view.View.GONE
            LogUtils.d(TAG, "用户是会员，隐藏续费按钮")
        } else {
            // 未购买会员：标题改为"开通会员"，显示开通按钮
            binding.vipCard.tvVipStatus.text = "开通会员"
            binding.vipCard.tvVipDesc.text = "开通会员获得更多权益"
            binding.vipCard.tvVipAction.text = "立即开通"
            binding.vipCard.tvVipAction.visibility = android.view.View.VISIBLE
            LogUtils.d(TAG, "用户不是会员，显示开通按钮")
        }
        
        // 设置会员卡片点击事件
        binding.vipCard.setOnActionClickListener { onVipCardClick() }
    }

    /**
     * Members always get a toast and return early, before the free-build check. Non-members reach
     * MembershipActivity only in the paid build.
     */
    fun onVipCardClick() {
        // 检查用户是否已经是会员，如果是会员则不显示会员购买页面
        val isVip = isVip
        if (isVip) {
            LogUtils.d(TAG, "用户已经是会员，不显示会员购买入口")
            ToastUtil.show(this@MyProfileActivity, "您已经是会员了")
            return
        }
        
        // 免费版本屏蔽会员相关功能
        if (!Const.isFree) {
        // 添加异常处理，防止应用闪退
        try {
            LogUtils.d(TAG, "点击VIP卡片，当前会员状态: $isVip")
            
            // 跳转到会员界面
            val intent = Intent(this@MyProfileActivity, MembershipActivity::class.java)
            startActivity(intent)
        } catch (e: Exception) {
            LogUtils.e(TAG, "跳转到会员界面失败: ${e.message}")
        }
        } else {
            LogUtils.d(TAG, "免费版本，会员功能已禁用")
        }
    }

    /**
     * 更新积分卡片UI
     */
    private fun updatePointsCard() {
        // Shows points exactly as stored, so a missing server value displays 0.
        try {
            // 更新积分显示
            binding.tvPointsAmount.text = points.toString()
            LogUtils.d(TAG, "更新积分显示: $points")
        } catch (e: Exception) {
            LogUtils.e(TAG, "更新积分卡片时出错: ${e.message}")
        }
    }

    /**
     * 根据是否免费版本决定显示会员和积分相关UI
     */
    private fun updateMembershipAndPointsVisibility() {
        try {
            // Const.isFree alone decides visibility. The VIP card, points card and detail button
            // are hidden or shown together.
            if (Const.isFree) {
                // 免费版本：隐藏会员和积分相关UI
                binding.vipCard.visibility = android.view.View.GONE
                binding.llPointsCard.visibility = android.view.View.GONE
                binding.btnPointsDetail.visibility = android.view.View.GONE
                LogUtils.d(TAG, "免费版本：隐藏会员和积分相关UI")
            } else {
                // 付费版本：显示会员和积分相关UI
                binding.vipCard.visibility = android.view.View.VISIBLE
                binding.llPointsCard.visibility = android.view.View.VISIBLE
                binding.btnPointsDetail.visibility = android.view.View.VISIBLE
                LogUtils.d(TAG, "付费版本：显示会员和积分相关UI")
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "更新会员和积分UI显示时出错: ${e.message}")
        }
    }

    /**
     * 加载用户信息
     */
    private fun loadUserInfo() {
        LogUtils.d(TAG, "开始加载用户信息")
        // 添加token调试日志（不输出token内容）
        val accessToken = TokenManager.getUserAccessToken()
        // Only logs whether a token exists. The token value is masked as "***".
        LogUtils.d(TAG, "当前Token: ${if (accessToken.isNullOrEmpty()) "无" else "***"}")
        
        // On failure the screen falls back to showDefaultUserInfo, so the ID reads "ID:未知" instead
        // of staying at "加载中...".
        userInfoManager.getUserInfo(object : UserInfoManager.UserInfoCallback {
            override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
                LogUtils.d(TAG, "获取用户信息成功: ${userInfo.nickname}")
                LogUtils.d(TAG, "用户ID: ${userInfo.id}")
                LogUtils.d(TAG, "会员状态: ${userInfo.status}")
                updateUserInfo(userInfo)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                LogUtils.e(TAG, "获取用户信息失败: $errorMsg")
                // 显示默认信息
                showDefaultUserInfo()
            }
        })
    }

    /**
     * 加载人脸库列表
     */
    private fun loadFaceList() {
        LogUtils.d(TAG, "开始加载人脸库列表")
        // Errors replace faceList with an empty list. A failed load therefore shows the
        // empty-gallery state rather than old data.
        faceLibraryManager.getFaceList(object : FaceLibraryManager.FaceListCallback {
            override fun onSuccess(faceList: List<SzkjUserImgRespAPPVO>) {
                LogUtils.d(TAG, "获取人脸库列表成功，数量: ${faceList.size}")
                LogUtils.d(TAG, "人脸库数据: $faceList")
                
                // 直接更新faceList和UI
                this@MyProfileActivity.faceList = faceList
                // updateFaceGallery posts to the UI thread, so it is correct even if this callback
                // runs elsewhere.
                updateFaceGallery()
            }

            override fun onError(errorMsg: String) {
                LogUtils.e(TAG, "获取人脸库列表失败: $errorMsg")
                
                // 设置空列表
                faceList = ArrayList()
                LogUtils.d(TAG, "设置空的人脸库列表")
                updateFaceGallery()
            }
        })
    }

    /**
     * 更新人脸库显示
     */
    fun updateFaceGallery() {
        // Every change to faceList ends here. The view is redrawn from the field's current value
        // at the moment the Runnable runs.
        runOnUiThread(Runnable {
            try {
                // 检查binding是否为null
                if (binding == null) {
                    LogUtils.w(TAG, "updateFaceGallery: binding为null，跳过更新")
                    return@Runnable
                }
                
                LogUtils.d(TAG, "updateFaceGallery被调用，faceList大小: ${faceList.size}")
                LogUtils.d(TAG, "faceList内容: ${faceList}")
                
                // The gallery receives the activity's current list. requestLayout and invalidate
                // below force a relayout and redraw after the new data is set.
                binding.faceGallery.setFaceList(faceList)
                
                // 强制刷新FaceGalleryView的布局，确保UI更新
                binding?.faceGallery?.requestLayout()
                binding?.faceGallery?.invalidate()
                
                LogUtils.d(TAG, "FaceGalleryView.setFaceList调用完成，传递了${faceList.size}个人脸，已强制刷新UI")
            } catch (e: Exception) {
                LogUtils.e(TAG, "更新人脸库显示时出错: ${e.message}", e)
            }
        })
    }

    /**
     * 添加人脸
     */
    private fun addFace(oldUrl: String, url: String) {
        // 显示正在添加的提示
        ToastUtil.show(this@MyProfileActivity, "正在添加人脸...")
        
        LogUtils.d(TAG, "开始添加人脸，oldUrl: $oldUrl, url: $url")
        // The same URL is passed as oldUrl and url by proceedWithImageUpload. On success the list
        // is reloaded from the server instead of appending locally.
        userImgManager.addUserImg(oldUrl, url, object : UserImgManager.UserImgCallback {
            override fun onSuccess() {
                LogUtils.d(TAG, "添加人脸成功")
                // 刷新人脸库列表
                refreshFaceList()
                
                // 显示添加成功的提示
                ToastUtil.show(this@MyProfileActivity, "人脸添加成功")
            }
            
            override fun onError(errorMsg: String) {
                LogUtils.e(TAG, "添加人脸失败: $errorMsg")
                // 使用统一的错误处理器处理错误
                FaceErrorHandler.handleError(this@MyProfileActivity, errorMsg, object : FaceErrorHandler.ErrorActionListener {
                    // FaceErrorHandler decides how to present the error. These callbacks let it
                    // restart the pick or capture flow, which passes through the permission checks
                    // again.
                    override fun onPickImage() {
                        handlePickImage()
                    }

                    override fun onTakePhoto() {
                        handleTakePhoto()
                    }
                })
            }
        })
    }

    /**
     * 处理人脸删除
     */
    fun handleFaceDelete(position: Int) {
        LogUtils.d(TAG, "开始处理人脸删除，位置: $position")
        
        // 获取位置对应的人脸数据
        val faceItem = binding.faceGallery.getFaceItem(position)
        // A position the gallery cannot resolve stops the delete before any dialog appears.
        if (faceItem == null) {
            LogUtils.e(TAG, "无法获取位置${position} 的人脸数据")
            ToastUtil.show(this@MyProfileActivity, "无法获取人脸数据")
            return
        }
        
        // A face without an id cannot be deleted on the server, so it is rejected here.
        val faceId = faceItem.id
        if (faceId == null) {
            LogUtils.e(TAG, "人脸ID为空")
            ToastUtil.show(this@MyProfileActivity, "人脸ID无效")
            return
        }
        
        LogUtils.d(TAG, "准备删除人脸，ID: $faceId, URL: ${faceItem.url}")
        
        // 使用UserImgManager的带确认对话框的删除方法
        userImgManager.deleteFaceWithConfirm(
            this@MyProfileActivity,
            faceId,
        ) { 
            // 删除成功后，从本地列表中移除该人脸
            LogUtils.d(TAG, "删除人脸成功: $faceId")
            
            // 从本地faceList中移除该人脸
            val updatedList = faceList.toMutableList()
            // The face is removed by id, not by position, so the local list stays correct even if
            // the gallery order differs. Only the first match is removed, and if none is found
            // faceList is left unchanged.
            val index = updatedList.indexOfFirst { it.id == faceId }
            if (index != -1) {
                updatedList.removeAt(index)
                faceList = updatedList
                LogUtils.d(TAG, "从本地列表中移除人脸，剩余数量: ${faceList.size}")
            }
            
            // 退出删除模式
            binding.faceGallery.setDeleteMode(false)
            // The local removal gives immediate feedback. refreshFaceList then replaces faceList
            // with the server's list.
            LogUtils.d(TAG, "删除成功后退出删除模式")
            
            // 直接更新UI显示
            updateFaceGallery()
            
            // 刷新后端数据
            refreshFaceList()
        }
    }

    /**
     * 刷新人脸库列表
     */
    private fun refreshFaceList() {
        LogUtils.d(TAG, "开始刷新人脸库列表")
        LogUtils.d(TAG, "刷新前faceList大小: ${faceList.size}")
        
        // 直接调用FaceLibraryManager的刷新方法
        faceLibraryManager.refreshFaceList(object : FaceLibraryManager.FaceListCallback {
            // The server list replaces faceList entirely, undoing any local edits that the server
            // does not reflect.
            override fun onSuccess(newFaceList: List<SzkjUserImgRespAPPVO>) {
                LogUtils.d(TAG, "=== 刷新人脸库列表成功 ===")
                LogUtils.d(TAG, "旧faceList大小: ${faceList.size}")
                LogUtils.d(TAG, "新faceList大小: ${newFaceList.size}")
                
                // 详细打印新faceList内容
                LogUtils.d(TAG, "新faceList详细内容:")
                newFaceList.forEachIndexed { index, item ->
                    LogUtils.d(TAG, "  [$index] id=${item.id}, url=${item.url}")
                }
                
                // 更新本地列表
                faceList = newFaceList
                LogUtils.d(TAG, "faceList已更新，开始更新UI")
                updateFaceGallery()
                LogUtils.d(TAG, "=== 刷新人脸库列表完成 ===")
            }

            // On failure faceList keeps its previous contents, including any local delete already
            // applied.
            override fun onError(errorMsg: String) {
                LogUtils.e(TAG, "刷新人脸库列表失败: $errorMsg")
            }
        })
    }

    /**
     * 显示自定义登出对话框
     */
    fun showLogoutDialog() {
        // 根据会员状态决定显示哪种登出类型
        val isVip = isVip
        // All three branches yield THREE_ITEMS, so the dialog type does not depend on isVip or
        // points.
        val logoutType: LogoutDialog.LogoutType = when {
            isVip -> LogoutDialog.LogoutType.THREE_ITEMS // 会员用户显示三条提醒
            points > 1000 -> LogoutDialog.LogoutType.THREE_ITEMS // 积分较多用户显示三条提醒
            else -> LogoutDialog.LogoutType.THREE_ITEMS // 普通用户显示三条提醒
        }
        
        // Cancelling only shows a toast. Confirming starts the server logout, and local data is
        // cleared only after the server reports success.
        val logoutDialog = LogoutDialog(this, logoutType)
        logoutDialog.setOnLogoutDialogClickListener(object : LogoutDialog.OnLogoutDialogClickListener {
            override fun onCancelClick() {
                // 取消注销，提示用户
                ToastUtil.show(this@MyProfileActivity, "已取消注销")
            }
            
            override fun onConfirmClick() {
                // 确认注销，执行注销操作
                performLogout()
            }
        })
        
        logoutDialog.show()
    }
    
    /**
     * 执行注销操作
     */
    private fun performLogout() {
        // 显示注销提示
        ToastUtil.show(this@MyProfileActivity, "正在注销账户...")
        
        // 调用注销接口
        val publicRepository = PublicRepository()
        // A failed logout leaves every token and cache intact and keeps the user on this screen.
        publicRepository.logout(object : BaseRepository.OnResponseListener<Boolean> {
            override fun onSuccess(result: Boolean) {
                LogUtils.d(TAG, "注销成功")
                ToastUtil.show(this@MyProfileActivity, "账户已注销")
                
                // 清除所有用户数据
                clearAllUserData()
                
                // 跳转到开屏页面
                val intent = Intent(this@MyProfileActivity, SplashActivity::class.java)
                // NEW_TASK together with CLEAR_TASK removes every activity in the task before
                // SplashActivity starts, so back cannot return to logged-in screens.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                // Called after startActivity so this activity does not remain if the flags leave
                // it in place.
                finish()
            }
            
            override fun onError(errorCode: Int, errorMsg: String) {
                LogUtils.e(TAG, "注销失败: $errorMsg")
                ToastUtil.show(this@MyProfileActivity, "注销失败：$errorMsg")
            }
        })
    }
    
    /**
     * 清除所有用户数据
     */
    private fun clearAllUserData() {
        // In-memory caches are cleared first, then the tokens, favorites, stored preferences and
        // cache directories. Each later step still runs if a step that catches its own exceptions
        // fails.
        LogUtils.d(TAG, "开始清除所有用户数据")
        
        // 1. 清除用户信息缓存
        userInfoManager.clearCachedUserInfo()
        
        // 2. 清除人脸库数据
        faceLibraryManager.clearCachedFaceList()
        
        // 3. 清除Token
        TokenManager.clearUserAccessToken()
        // Both the access and the refresh token are removed.
        TokenManager.clearUserRefreshToken()
        
        // 4. 清除收藏数据
        FavoriteManager.getInstance().clearAllFavorites()
        
        // 5. 清除SharedPreferences中的用户数据
        clearSharedPreferencesData()
        
        // 6. 清除其他可能的缓存数据
        clearOtherCachedData()
        
        LogUtils.d(TAG, "所有用户数据已清除")
    }
    
    /**
     * 清除SharedPreferences中的用户数据
     */
    private fun clearSharedPreferencesData() {
        try {
            // 清除用户相关的SharedPreferences数据
            val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)
            // Only the listed keys are removed from "user_prefs". Any other keys in that file
            // survive logout.
            val editor = prefs.edit()
            editor.remove("user_id")
            editor.remove("user_nickname")
            editor.remove("user_avatar")
            editor.remove("user_status")
            editor.remove("user_points")
            editor.remove("last_login_time")
            editor.remove("user_settings")
            // apply writes asynchronously, so the removal may still be pending when SplashActivity
            // starts, though in-memory reads of these prefs already see it.
            editor.apply()
            
            LogUtils.d(TAG, "SharedPreferences用户数据已清除")
        } catch (e: Exception) {
            LogUtils.e(TAG, "清除SharedPreferences失败: ${e.message}")
        }
    }
    
    /**
     * 清除其他可能的缓存数据
     */
    private fun clearOtherCachedData() {
        try {
            // 清除应用缓存目录
            val cacheDir = this.cacheDir
            // deleteDirectory removes the cache directory itself as well as its contents.
            if (cacheDir.exists()) {
                deleteDirectory(cacheDir)
                LogUtils.d(TAG, "应用缓存目录已清除")
            }
            
            // 清除外部缓存目录
            val externalCacheDir = this.externalCacheDir
            // externalCacheDir is null when shared storage is unavailable, so it is checked before
            // use.
            if (externalCacheDir != null && externalCacheDir.exists()) {
                deleteDirectory(externalCacheDir)
                LogUtils.d(TAG, "外部缓存目录已清除")
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "清除缓存目录失败: ${e.message}")
        }
    }
    
    /**
     * 递归删除目录
     */
    private fun deleteDirectory(directory: File?) {
        // Children are deleted depth-first because File.delete fails on a non-empty directory. A
        // null from listFiles, as for unreadable directories, skips the children.
        if (directory != null && directory.isDirectory) {
            val files = directory.listFiles()
            if (files != null) {
                for (file in files) {
                    deleteDirectory(file)
                }
            }
        }
        // Runs for both files and directories. The boolean result of delete is ignored, so a
        // failed deletion is silent.
        directory?.delete()
    }

    /**
     * 处理图片上传和添加人脸的完整流程
     */
    private fun handleImageUploadAndAddFace(imageUri: Uri) {
        // Gallery images go through the Uri-based checks. Camera photos go through
        // validateImageFileBeforeUpload with a path instead.
        validateImageBeforeUpload(imageUri)
    }
    
    /**
     * 上传前验证图片
     */
    private fun validateImageBeforeUpload(imageUri: Uri) {
        LogUtils.d(TAG, "=== 开始图片验证（尺寸检查 + 人脸检测） ===")

        // 首先进行图片尺寸检查
        val sizeValidation = OPPOXFindImageValidator.validateImage(this, imageUri)

        // A failed size check ends the flow with an error dialog. Face detection never runs for
        // such an image.
        if (!sizeValidation.isValid) {
            LogUtils.e(TAG, "图片验证失败: ${sizeValidation.message}")
            // 显示错误对话框
            showImageValidationErrorDialog(sizeValidation.message)
            return
        }

        LogUtils.d(TAG, "✓ 图片尺寸验证通过，开始人脸检测...")

        // 进行人脸检测
        FaceDetectionUtil.detectFaceInImage(this, imageUri, object : FaceDetectionUtil.FaceDetectionCallback {
            override fun onFaceDetectionResult(result: FaceDetectionUtil.DetectionResult, message: String) {
                LogUtils.d(TAG, "人脸检测结果: $result, 消息: $message")

                // Only SUCCESS continues. Both the first and third callbacks of the authorization
                // dialog start the upload, and the second only logs a cancel.
                when (result) {
                    FaceDetectionUtil.DetectionResult.SUCCESS -> {
                        LogUtils.d(TAG, "✓ 人脸检测通过，显示授权确认弹窗")

                        // 显示授权确认弹窗
                        AuthorizationDialogUtils.showAuthorizationDialog(
                            this@MyProfileActivity,
                            { proceedWithImageUpload(imageUri) },
                            { LogUtils.d(TAG, "用户取消授权") },
                            { proceedWithImageUpload(imageUri) }
                        )
                    }
                    else -> {
                        LogUtils.e(TAG, "❌ 人脸检测失败: $result")
                        // 使用统一的错误处理器
                        FaceErrorHandler.handleDetectionError(this@MyProfileActivity, result, message, object : FaceErrorHandler.ErrorActionListener {
                            override fun onPickImage() {
                                handlePickImage()
                            }

                            override fun onTakePhoto() {
                                handleTakePhoto()
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * 显示图片验证错误对话框
     */
    private fun showImageValidationErrorDialog(errorMessage: String) {
        LogUtils.d(TAG, "显示图片验证错误对话框: $errorMessage")
        
        // 根据错误信息确定对话框类型
        val errorType = when {
            // Substrings are tested in order, so "尺寸过小" maps to IMAGE_TOO_SMALL. Every other
            // message, listed or not, uses IMAGE_VALIDATION_ERROR.
            errorMessage.contains("尺寸过小") -> ErrorDialog.ErrorType.IMAGE_TOO_SMALL
            errorMessage.contains("尺寸过大") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            errorMessage.contains("文件大小过小") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            errorMessage.contains("文件大小过大") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            else -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
        }
        
        // 创建并显示错误对话框
        val errorDialog = ErrorDialog(this, errorType, errorMessage)
        // The listener receives both the dialog and this activity.
        errorDialog.setOnErrorDialogClickListener(ErrorDialogClickListener(errorDialog, this))
        
        errorDialog.show()
    }

    /**
     * 显示拍照/选择相册弹窗
     */
    fun showPhotoSelectionDialog() {
        // onStartCreate is the gallery choice here. The permission callbacks reuse the same
        // request methods as handlePickImage and handleTakePhoto.
        val dialog = PhotoSelectionDialog(this, 1)
        dialog.setOnPhotoSelectionListener(object : PhotoSelectionDialog.OnPhotoSelectionListener {
            override fun onTakePhoto() {
                // 跳转拍照页面
                handleTakePhoto()
            }

            override fun onStartCreate() {
                // 跳转相册页面
                handlePickImage()
            }
            
            override fun onRequestCameraPermission() {
                // 请求相机权限
                requestCameraPermission()
            }
            
            override fun onRequestStoragePermission() {
                // 请求存储权限
                requestStoragePermission()
            }
        })

        dialog.show()
    }

    /**
     * Without storage permission, the request is made instead. Its grant callback calls this
     * method again, so the gallery opens after a full grant.
     */
    internal fun handlePickImage() {
        // 检查存储权限
        if (!permissionManager.hasStoragePermission(this)) {
            requestStoragePermission()
            return
        }
        
        // 使用权限管理类打开相册
        try {
            val pickIntent = permissionManager.openGallery(this)
            // The request code 2002 must match the gallery branch in onActivityResult.
            startActivityForResult(pickIntent, 2002)
        } catch (e: Exception) {
            LogUtils.e(TAG, "打开相册失败: ${e.message}")
            ToastUtil.show(this, "打开相册失败: ${e.message}")
        }
    }

    /**
     * 处理拍照
     */
    internal fun handleTakePhoto() {
        // 检查相机权限
        if (!permissionManager.hasCameraPermission(this)) {
            requestCameraPermission()
            return
        }
        
        // 使用权限管理类打开相机
        try {
            // The file is stored in currentPhotoFile before launch because the result handler
            // looks for the photo there.
            currentPhotoFile = permissionManager.createImageFile(this)
            val takePictureIntent = permissionManager.openCamera(this, currentPhotoFile!!)
            if (takePictureIntent != null) {
                // The request code 2001 must match the camera branch in onActivityResult. A null
                // intent from openCamera means no camera app could be started.
                startActivityForResult(takePictureIntent, 2001)
            } else {
                ToastUtil.show(this, "无法打开相机")
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "拍照失败: ${e.message}")
            ToastUtil.show(this, "拍照失败: ${e.message}")
        }
    }
    
    /**
     * 处理选择图片结果
     */
    public fun handlePickImageResult(imageUri: Uri) {
        // 直接调用人脸验证方法
        handleImageUploadAndAddFace(imageUri)
    }
    
    /**
     * 处理拍照结果
     */
    public fun handleTakePhotoResult(photoFile: File) {
        // The file is checked again in case it was removed after capture.
        if (photoFile.exists()) {
            // 直接调用人脸验证方法
            validateImageFileBeforeUpload(photoFile.absolutePath)
        } else {
            ToastUtil.show(this, "拍照失败，文件不存在")
        }
    }
    
    /**
     * 上传前验证图片文件
     */
    private fun validateImageFileBeforeUpload(imagePath: String) {
        LogUtils.d(TAG, "=== 开始图片文件验证（尺寸检查 + 人脸检测） ===")
        LogUtils.d(TAG, "图片路径: $imagePath")

        // 首先进行图片尺寸检查
        val sizeValidation = OPPOXFindImageValidator.validateImageFile(this, imagePath)

        // Same order as the Uri path: the size check first, then face detection.
        if (!sizeValidation.isValid) {
            LogUtils.e(TAG, "图片验证失败: ${sizeValidation.message}")
            // 显示错误对话框
            showImageValidationErrorDialog(sizeValidation.message)
            return
        }

        LogUtils.d(TAG, "✓ 图片尺寸验证通过，开始人脸检测...")

        // 进行人脸检测
        FaceDetectionUtil.detectFaceInImage(this, imagePath, object : FaceDetectionUtil.FaceDetectionCallback {
            override fun onFaceDetectionResult(result: FaceDetectionUtil.DetectionResult, message: String) {
                LogUtils.d(TAG, "人脸检测结果: $result, 消息: $message")

                when (result) {
                    FaceDetectionUtil.DetectionResult.SUCCESS -> {
                        LogUtils.d(TAG, "✓ 人脸检测通过，转换为URI并继续上传")
                        // 将文件路径转换为URI
                        val imageUri = Uri.fromFile(File(imagePath))

                        // 显示授权确认弹窗
                        AuthorizationDialogUtils.showAuthorizationDialog(
                            this@MyProfileActivity,
                            { proceedWithImageUpload(imageUri) },
                            { LogUtils.d(TAG, "用户取消授权") },
                            { proceedWithImageUpload(imageUri) }
                        )
                    }
                    else -> {
                        LogUtils.e(TAG, "❌ 人脸检测失败: $result")
                        // 使用统一的错误处理器
                        FaceErrorHandler.handleDetectionError(this@MyProfileActivity, result, message, object : FaceErrorHandler.ErrorActionListener {
                            override fun onPickImage() {
                                handlePickImage()
                            }

                            override fun onTakePhoto() {
                                handleTakePhoto()
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * 验证图片URL是否有效
     */
    private fun isValidImageUrl(url: String): Boolean {
        // 检查是否包含错误代码（如1008007004）
        if (url.contains("1008007004") || url.contains("1008007001") || url.contains("违规")) {
            LogUtils.e(TAG, "检测到错误代码的URL: $url")
            return false
        }
        
        // 检查是否是有效的URL格式
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
    }

    /**
     * 从响应中解析图片URL
     */
    private fun parseImageUrlFromResponse(response: String): String {
        // Returns the image URL, or "" when the response is an error or unusable. On a non-zero,
        // non-200 code it also shows the error handler, so callers only need to test for an empty
        // result.
        try {
            LogUtils.d(TAG, "开始解析上传响应: $response")
            
            // 响应格式为：{"code": 0, "msg": "success", "data": "image_url"}
            val jsonResponse = JSONObject(response)
            // A missing code reads as -1, which the check below treats as a server error.
            val code: Int = jsonResponse.optInt("code", -1)
            val msg: String? = jsonResponse.optString("msg", "")
            val data: String? = jsonResponse.optString("data", "")
            
            LogUtils.d(TAG, "解析结果 - code: " + code + ", msg: " + msg + ", data: " + data)
            
            // 检查错误码（code为0或200表示成功）
            if (code != 0 && code != 200) {
                // The whole raw response is given to FaceErrorHandler, not just msg.
                LogUtils.e(TAG, "服务器返回错误，code: " + code + ", msg: " + msg)
                
                // 使用统一的错误处理器处理错误
                FaceErrorHandler.handleError(this, response, object : FaceErrorHandler.ErrorActionListener {
                    override fun onPickImage() {
                        handlePickImage()
                    }
                    
                    override fun onTakePhoto() {
                        handleTakePhoto()
                    }
                })
                
                // "" tells proceedWithImageUpload to stop. The user has already seen the error
                // handler at this point.
                return ""
            }

            LogUtils.d(TAG, "服务器返回成功，code: " + code)
            
            // 成功时，data字段包含图片URL
            if (data != null && data.length > 0 && isValidImageUrl(data)) {
                LogUtils.d(TAG, "提取到有效的图片URL: $data")
                return data
            } else {
                LogUtils.e(TAG, "成功响应但data字段无效: $data")
                return ""
            }
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "解析图片URL失败: ${e.message}")
            
            // 如果JSON解析失败，但响应包含有效URL，直接返回
            if (isValidImageUrl(response)) {
                // If the body is not JSON, a plain URL body is accepted. Any other text returns
                // "".
                LogUtils.d(TAG, "JSON解析失败，但响应是有效URL: $response")
                return response
            }
            
            LogUtils.e(TAG, "JSON解析失败且响应不是有效URL: $response")
            return ""
        }
    }

    /**
     * 实际执行图片上传的方法
     */
    internal fun proceedWithImageUpload(imageUri: Uri) {
        // 开始上传
        ToastUtil.show(this@MyProfileActivity, "正在上传图片...")

        // "face" is passed as the upload type. Progress is only logged, and failures show the
        // error text in a toast.
        ImageUploadManager.uploadImage(this, imageUri, "face", object : ImageUploadManager.UploadCallback {
            override fun onSuccess(response: String) {
                LogUtils.d(TAG, "图片上传响应: $response")
                
                // 从响应中解析出图片URL
                val imageUrl = parseImageUrlFromResponse(response)
                // An empty URL means the error was already reported or the data was rejected, so
                // no face is added.
                if (imageUrl.length > 0) {
                    addFace(imageUrl, imageUrl) // 传入相同的URL作为oldUrl和url
                } else {
                    LogUtils.d(TAG, "图片URL为空，可能服务器返回错误或解析失败")
                }
            }

            override fun onFailure(error: String) {
                LogUtils.e(TAG, "图片上传失败: $error")
                ToastUtil.show(this@MyProfileActivity, "图片上传失败: $error")
            }

            override fun onProgress(progress: Int) {
                LogUtils.d(TAG, "图片上传进度: $progress%")
            }
        })
    }

    /**
     * 设置照片操作监听器
     */
    fun setOnPhotoActionListener(listener: OnPhotoActionListener) {
        this.photoActionListener = listener
    }

    // 照片操作监听器
    private var photoActionListener: OnPhotoActionListener? = null

    /**
     * 照片操作监听接口
     */
    interface OnPhotoActionListener {
        /**
         * 拍照
         */
        fun onTakePhoto()
        
        /**
         * 选图
         */
        fun onPickImage()
        
        /**
         * 请求相机权限
         */
        fun onRequestCameraPermission()
        
        /**
         * 请求存储权限
         */
        fun onRequestStoragePermission()
    }

    /**
     * 请求相机权限
     */
    private fun requestCameraPermission() {
        // After a full grant the camera flow restarts, so a single tap on the camera ends with the
        // camera opening.
        permissionManager.requestCameraPermission(
            this,
            object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // A partial grant (all == false) neither toasts nor retries.
                    if (all) {
                        ToastUtil.show(this@MyProfileActivity, "相机权限已获取")
                        handleTakePhoto()
                    }
                }

                // The same message is shown whether or not the denial is permanent. The never flag
                // is not used.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtil.show(this@MyProfileActivity, "需要相机权限才能拍照")
                }
            }
        )
    }

    /**
     * 请求存储权限
     */
    private fun requestStoragePermission() {
        // Mirrors requestCameraPermission, but it resumes the gallery flow after a full grant.
        permissionManager.requestStoragePermission(
            this,
            object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        ToastUtil.show(this@MyProfileActivity, "存储权限已获取")
                        handlePickImage()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtil.show(this@MyProfileActivity, "需要存储权限才能选择图片")
                }
            }
        )
    }

    /**
     * 显示兑换码弹窗
     */
    fun showRedeemCodeDialog() {
        // The submit callback reaches the dialog through the field, so once the close callback has
        // nulled it, a later submit does nothing.
        redeemCodeDialog = RedeemCodeDialog(
            this,
            { redeemCode: String ->
                // 处理兑换
                redeemCodeDialog?.let { redeemMembership(redeemCode, it) }
            }
        ) {
            // 处理关闭弹窗
            LogUtils.d("MineFragment", "用户关闭兑换码弹窗")
            // Clearing the field lets the next showRedeemCodeDialog call build a fresh dialog.
            redeemCodeDialog = null
        }
        
        redeemCodeDialog?.show()
    }
    
    /**
     * 兑换会员
     */
    private fun redeemMembership(redeemCode: String, dialog: RedeemCodeDialog) {
        // The dialog shows its loading state before the request so the button reflects the pending
        // call, and RedeemMembershipCallback resets it.
        LogUtils.d("MineFragment", "开始兑换会员，兑换码: $redeemCode")
        
        // 显示加载状态
        dialog.showLoading()
        
        // 调用兑换接口
        val publicRepository = PublicRepository()
        // A new PublicRepository is created for each call. The callback holds the dialog and this
        // activity until the response arrives.
        publicRepository.redeemCode(redeemCode, RedeemMembershipCallback(dialog, this))
    }
    
    /**
     * 兑换码回调类
     */
    private class RedeemMembershipCallback internal constructor(
        private val dialog: RedeemCodeDialog,
        private val activity: MyProfileActivity
    ) : BaseRepository.OnResponseListener<Boolean> {
        
        /**
         * The boolean result is not inspected: any success response closes the dialog and reloads
         * user info, which redraws the VIP card.
         */
        override fun onSuccess(result: Boolean) {
            LogUtils.d("MineFragment", "兑换成功")
            
            // 隐藏加载状态
            dialog.resetButton()
            
            // 显示成功提示
            ToastUtil.show(activity, "兑换成功！")
            
            // 关闭弹窗
            dialog.dismiss()
            
            // 刷新会员状态
            activity.refreshUserInfo()
        }
        
        /**
         * The dialog stays open with its button reset, so the user can correct the code and try
         * again.
         */
        override fun onError(errorCode: Int, errorMsg: String) {
            LogUtils.d("MineFragment", "兑换失败: $errorMsg")
            
            // 隐藏加载状态
            dialog.resetButton()
            
            // 显示错误提示
            ToastUtil.show(activity, "兑换失败: $errorMsg")
        }
    }

    /**
     * Results are handled only for RESULT_OK. A cancelled camera or gallery returns silently
     * without a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        // Other request codes are ignored here after super has handled them.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                2001 -> { // 拍照
                    val photoFile = currentPhotoFile
                    // The camera path relies on currentPhotoFile set by handleTakePhoto, not on
                    // data, which the camera branch never reads.
                    if (photoFile != null && photoFile.exists()) {
                        LogUtils.d(TAG, "拍照成功，文件路径: ${photoFile!!.absolutePath}")
                        handleTakePhotoResult(photoFile)
                    } else {
                        ToastUtil.show(this@MyProfileActivity, "拍照失败")
                    }
                }
                2002 -> { // 选择图片
                    // A gallery result without a Uri is reported as a failure instead of reaching
                    // validation.
                    if (data != null && data.getData() != null) {
                        val imageUri = data.getData()
                        LogUtils.d(TAG, "选择图片成功，URI: $imageUri")
                        handlePickImageResult(imageUri!!)
                    } else {
                        ToastUtil.show(this@MyProfileActivity, "选择图片失败")
                    }
                }
            }
        }
    }
}
