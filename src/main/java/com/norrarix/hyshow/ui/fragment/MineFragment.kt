/*
 * Builds the user's profile screen: it loads the user record and face library through singleton
 * managers, draws the membership, points and face gallery views, and handles redeem codes, logout
 * and navigation to other pages. Async callbacks write the shared fields isVip, hasPoints, points
 * and faceList, then call updateVipCard, updatePointsCard or updateFaceGallery to render them.
 * Adding a face follows a fixed chain. A photo request is forwarded to the host through
 * OnPhotoActionListener. The host's result enters through handlePickImageResult or
 * handleTakePhotoResult. The image then passes a size check, face detection, an authorization
 * dialog, upload, URL parsing, addFace and finally a list refresh. Logout clears local user data
 * only after the server call succeeds, then restarts at SplashActivity.
 */
package com.norrarix.hyshow.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norrarix.hyshow.base.BaseFragment
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.activity.CustomerServiceActivity
import com.norrarix.hyshow.ui.activity.FavoriteActivity
import com.norrarix.hyshow.ui.activity.PhoneBindingActivity
import com.norrarix.hyshow.ui.activity.PointsBuyActivity
import com.norrarix.hyshow.ui.activity.PointsDetailActivity
import com.norrarix.hyshow.ui.activity.PrivacyPolicyActivity
import com.norrarix.hyshow.ui.activity.SplashActivity
import com.norrarix.hyshow.ui.activity.UserAgreementActivity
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
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.TokenManager
import com.norrarix.hyshow.utils.UmengEventTracker
import com.norrarix.hyshow.utils.UserImgManager
import com.norrarix.hyshow.utils.UserInfoManager
import com.miberen.mmps.R
import com.miberen.mmps.databinding.FragmentMineBinding
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Most members dereference binding with !!, so they assume the view exists; a few paths, such as
 * updateFaceGallery, refreshFaceListIfAttached and the postDelayed calls, check it for null first.
 */
class MineFragment : BaseFragment<FragmentMineBinding>() {
    
    // 编辑状态
    private var isEdit = false
    
    // ViewBinding
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMineBinding {
        // attachToRoot is false because the fragment framework attaches the returned root view
        // itself.
        return FragmentMineBinding.inflate(inflater, container, false)
    }
    
    // 数据管理器（单例）
    private val userInfoManager = UserInfoManager.getInstance()
    /**
     * Supplies the face list through getFaceList (used on first load) and refreshFaceList (used
     * after changes and on resume), and clears it on logout.
     */
    private val faceLibraryManager = FaceLibraryManager.getInstance()
    /**
     * Performs adding, updating and confirm-then-delete of face images; each result arrives
     * through a UserImgCallback.
     */
    private val userImgManager = UserImgManager.getInstance()
    
    // 人脸数据
    internal var faceList: List<SzkjUserImgRespAPPVO> = ArrayList()
    
    // 会员状态
    private var isVip = false
    
    /**
     * Always written together with points: true exactly when the loaded points value is above
     * zero, and reset to false by showDefaultUserInfo. It is passed to vipCard.setVipStatus.
     */
    private var hasPoints = false
    /**
     * Last loaded points balance, 0 until user info arrives; it is shown on the points card and
     * sent as the "points" extra to the detail and buy pages.
     */
    private var points = 0
    /**
     * Held in a field so the dialog's own redeem callback can reach it; onCloseClick sets it back
     * to null.
     */
    private var redeemCodeDialog: RedeemCodeDialog? = null

    // 照片操作回调接口
    interface OnPhotoActionListener {
        /**
         * The fragment never picks or captures images itself; it only forwards these four
         * requests, and the outcome comes back through handlePickImageResult or
         * handleTakePhotoResult.
         */
        fun onPickImage()
        fun onTakePhoto()
        fun onRequestCameraPermission()
        fun onRequestStoragePermission()
    }
    
    /**
     * Null until setOnPhotoActionListener is called; while null, every pick, photo and permission
     * request is dropped without any message because of the safe calls.
     */
    private var photoActionListener: OnPhotoActionListener? = null

    /**
     * The loads started here are asynchronous, so the card and gallery updates further down first
     * render the defaults (not a member, 0 points, an empty face list). The real values replace
     * them when the callbacks fire.
     */
    override fun initView() {
        // 显示加载状态
        binding!!.tvId.text = "ID:加载中..."
        
        // 初始化用户信息
        loadUserInfo()

        // 初始化人脸数据
        loadFaceList()

        // 设置刷新功能
        setupRefresh()

        // 设置事件监听器
        setupEventListeners()

        // 初始化会员状态
        updateVipCard()
        // Shows 0 at this point; updateUserInfo calls this again once the real balance is known.
        updatePointsCard()
        
        // 根据Const.isFree控制会员和积分相关UI的显示/隐藏
        updateMembershipAndPointsVisibility()

        // 初始化人脸库显示
        updateFaceGallery()

        // 设置编辑状态切换和删除功能
        binding!!.faceGallery.setOnDeleteClickListener(this::setEditMode)
        // The first listener toggles edit mode through setEditMode; the second receives the
        // gallery position of a face the user wants removed.
        binding!!.faceGallery.setOnFaceDeleteListener(this::onFaceDeleteRequested)

        // 设置拍照按钮点击事件
        ClickUtils.setOnClickListener(binding!!.faceGallery.ivCamera, this::onCameraClick)

        // 设置空状态点击事件（与拍照按钮功能一致）
        ClickUtils.setOnClickListener(binding!!.faceGallery.tvEmptyFace, this::onCameraClick)

        // 设置积分详情按钮点击事件
        ClickUtils.setOnClickListener(binding!!.btnPointsDetail, this::onPointsDetailClick)

        // 设置积分购买按钮点击事件
        ClickUtils.setOnClickListener(binding!!.btnPointsBuy, this::onPointsBuyClick)

        // 设置标记收藏功能点击事件
        ClickUtils.setOnClickListener(binding!!.itemFavorite, this::onFavoriteClick)

        // 设置隐私政策点击事件
        ClickUtils.setOnClickListener(binding!!.itemPrivacy, this::onPrivacyPolicyClick)
        
        // 设置用户协议点击事件
        ClickUtils.setOnClickListener(binding!!.itemAgreement, this::openUserAgreement)
        
        // 设置举报投诉点击事件
        ClickUtils.setOnClickListener(binding!!.itemContact, this::onReportClick)
        
        // 设置联系客服点击事件
        ClickUtils.setOnClickListener(binding!!.itemContact2, this::onContactServiceClick)
        
        // 设置手机号点击事件
        ClickUtils.setOnClickListener(binding!!.itemBindLayout, this::openPhoneBinding)
        
        // 设置版本号显示
        val versionName = AppVersionUtils.getVersionName(requireContext())
        // The version row shows the name from AppVersionUtils and is given an empty click
        // listener.
        binding!!.tvVersion.text = versionName
        
        // 版本号点击不做处理
        binding!!.itemVersion.setOnClickListener { }
        
        // 设置公司名称和ICP证
        binding!!.tvCompanyName.text = "示例工作室"
        binding!!.tvIcpLicense.text = "ICP备00000000号"
        
        // 设置积分兑换点击事件
        ClickUtils.setOnClickListener(binding!!.itemRedeemCode, this::onRedeemClick)
    }

    /**
     * 加载用户信息
     */
    private fun loadUserInfo() {
        // Unlike refreshUserInfo, this path falls back to showDefaultUserInfo on failure, so the
        // ID placeholder set in initView is always replaced.
        LogUtils.d("MineFragment", "开始加载用户信息")
        val currentToken = TokenManager.getUserAccessToken()
        // Only whether the token is empty is logged, never its value.
        LogUtils.w("MineFragment", "当前Token: ${if (currentToken.isNullOrEmpty()) "空" else "已设置"}")
        
        userInfoManager.getUserInfo(object : UserInfoManager.UserInfoCallback {
            override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
                LogUtils.d("MineFragment", "获取用户信息成功: ${userInfo.nickname}")
                LogUtils.d("MineFragment", "用户ID: ${userInfo.id}")
                LogUtils.d("MineFragment", "会员状态: ${userInfo.status}")
                updateUserInfo(userInfo)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                LogUtils.e("MineFragment", "获取用户信息失败: $errorMsg")
                // 显示默认用户信息
                showDefaultUserInfo()
            }
        })
    }

    /**
     * 刷新用户信息（强制刷新，忽略缓存）
     */
    internal fun refreshUserInfo() {
        LogUtils.d("MineFragment", "开始刷新用户信息")
        
        // Uses the forced-refresh call; on failure nothing on screen changes, so the last values
        // stay visible.
        userInfoManager.refreshUserInfo(object : UserInfoManager.UserInfoCallback {
            override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
                LogUtils.w("MineFragment", "刷新用户信息成功: ${userInfo.nickname}")
                updateUserInfo(userInfo)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                LogUtils.e("MineFragment", "刷新用户信息失败: $errorMsg")
            }
        })
    }

    /**
     * 更新用户信息显示
     */
    private fun updateUserInfo(userInfo: SzkjUserRespAPPVO) {
        // All view writes are posted to the main thread, whichever thread delivers the callback.
        // Any exception is caught and logged, so a failed update leaves the old display instead of
        // crashing.
        requireActivity().runOnUiThread {
            try {
                // 更新头像
                if (!userInfo.avatar.isNullOrEmpty()) {
                    GlideUtil.loadCircle(requireContext(), userInfo.avatar, binding!!.ivAvatar)
                    LogUtils.d("MineFragment", "更新头像: ${userInfo.avatar}")
                } else {
                    // 使用默认头像
                    GlideUtil.loadCircle(requireContext(), R.mipmap.avatar, binding!!.ivAvatar)
                    LogUtils.d("MineFragment", "使用默认头像")
                }
                
                // 更新用户ID
                val userId = userInfo.id?.toString() ?: "未知"
                binding!!.tvId.text = "ID:$userId"
                LogUtils.d("MineFragment", "更新用户ID: $userId")
                
                // 更新会员状态
                isVip = userInfo.isActiveMember()
                
                // 更新积分状态
                hasPoints = (userInfo.points ?: 0) > 0
                points = userInfo.points ?: 0
                
                // 更新会员卡片显示
                updateVipCard()
                
                // 更新积分余额显示
                updatePointsCard()
                
                // 更新手机号显示
                val phoneNumber = userInfo.tel ?: ""
                // A null or empty tel shows "未绑定".
                if (phoneNumber.isNotEmpty()) {
                    binding?.itemPhone?.text = phoneNumber
                    LogUtils.d("MineFragment", "更新手机号显示: $phoneNumber")
                } else {
                    binding?.itemPhone?.text = "未绑定"
                    LogUtils.d("MineFragment", "手机号未绑定")
                }
                
                LogUtils.d("MineFragment", "用户信息更新完成: 会员状态=$isVip, 积分=$points")
                
            } catch (e: Exception) {
                LogUtils.e("MineFragment", "更新用户信息时出错: ${e.message}")
            }
        }
    }

    /**
     * 显示默认用户信息
     */
    fun showDefaultUserInfo() {
        // Resets the state fields to not a member and 0 points before redrawing, so a load failure
        // never leaves an earlier session's membership on screen.
        requireActivity().runOnUiThread {
            try {
                // 显示默认信息
                binding!!.tvId.text = "ID:未知"
                
                // 设置默认会员状态
                isVip = false
                hasPoints = false
                points = 0
                
                // 更新显示
                updateVipCard()
                updatePointsCard()
                
                LogUtils.d("MineFragment", "显示默认用户信息")
                
            } catch (e: Exception) {
                LogUtils.e("MineFragment", "显示默认用户信息时出错: ${e.message}")
            }
        }
    }

    /**
     * 加载人脸库列表
     */
    private fun loadFaceList() {
        LogUtils.d("MineFragment", "开始加载人脸库列表")
        // On failure the list is replaced with an empty one so the gallery shows its empty state.
        // refreshFaceList instead keeps the existing list on failure.
        faceLibraryManager.getFaceList(object : FaceLibraryManager.FaceListCallback {
            override fun onSuccess(faces: List<SzkjUserImgRespAPPVO>) {
                LogUtils.d("MineFragment", "获取人脸库列表成功，数量: ${faces.size}")
                LogUtils.d("MineFragment", "人脸库数据: $faces")
                faceList = faces
                updateFaceGallery()
            }

            override fun onError(errorMsg: String) {
                LogUtils.e("MineFragment", "获取人脸库列表失败: $errorMsg")
                // 使用空列表作为后备
                faceList = ArrayList()
                LogUtils.d("MineFragment", "设置空的人脸库列表")
                updateFaceGallery()
            }
        })
    }

    /**
     * 更新人脸库显示
     */
    fun updateFaceGallery() {
        // Checks binding because this runs from async callbacks and delayed posts that can fire
        // after the view is destroyed. Returning from runOnUiThread skips only this update.
        requireActivity().runOnUiThread {
            try {
                // 确保UI已创建
                if (binding == null) {
                    LogUtils.w("MineFragment", "updateFaceGallery: binding为null，跳过更新")
                    return@runOnUiThread
                }
                
                LogUtils.d("MineFragment", "updateFaceGallery被调用，faceList大小: ${faceList.size}")
                LogUtils.d("MineFragment", "faceList内容: $faceList")
                
                // requestLayout and invalidate below force a re-measure and redraw after the list
                // is replaced.
                binding!!.faceGallery.setFaceList(faceList)
                
                // 强制刷新UI
                binding!!.faceGallery.requestLayout()
                binding!!.faceGallery.invalidate()
                
                LogUtils.d("MineFragment", "FaceGalleryView.setFaceList调用完成，传递了${faceList.size}个人脸，已强制刷新UI")
            } catch (e: Exception) {
                LogUtils.e("MineFragment", "更新人脸库显示时出错: ${e.message}", e)
            }
        }
    }

    /**
     * 刷新人脸库列表
     */
    fun refreshFaceList() {
        LogUtils.d("MineFragment", "开始刷新人脸库列表")
        
        // 记录刷新前的状态
        LogUtils.d("MineFragment", "刷新前faceList大小: ${faceList.size}")
        
        // Called after adds, updates, onResume and onHiddenChanged. On success it replaces
        // faceList and redraws; on failure it keeps the current list.
        faceLibraryManager.refreshFaceList(object : FaceLibraryManager.FaceListCallback {
            override fun onSuccess(faces: List<SzkjUserImgRespAPPVO>) {
                LogUtils.d("MineFragment", "=== 刷新人脸库列表成功 ===")
                LogUtils.d("MineFragment", "旧faceList大小: ${faceList.size}")
                LogUtils.d("MineFragment", "新faceList大小: ${faces.size}")
                LogUtils.d("MineFragment", "新faceList详细内容:")
                faces.forEachIndexed { index, face ->
                    LogUtils.d("MineFragment", "  [$index] id=${face.id}, url=${face.url}")
                }
                
                faceList = faces
                LogUtils.d("MineFragment", "faceList已更新，开始更新UI")
                updateFaceGallery()
                LogUtils.d("MineFragment", "=== 刷新人脸库列表完成 ===")
            }

            override fun onError(errorMsg: String) {
                LogUtils.e("MineFragment", "刷新人脸库列表失败: $errorMsg")
                // 刷新失败时不清空现有数据，保持原有状态
            }
        })
    }

    /**
     * 设置刷新功能
     */
    private fun setupRefresh() {
        // 设置头像长按刷新
        binding!!.ivAvatar.setOnLongClickListener(this::handleLongPress)
    }

    /**
     * 设置事件监听器
     */
    private fun setupEventListeners() {
        // 编辑按钮点击事件 - 复制用户ID
        ClickUtils.setOnClickListener(binding!!.ivEdit, this::copyUserId)

        // 设置按钮点击事件 - 显示注销对话框
        ClickUtils.setOnClickListener(binding!!.ivSetting, this::onLogoutClick)
    }



    /**
     * 会员卡片点击事件 - 跳转到会员界面或显示续费界面
     */
    fun onVipCardClick(view: View) {
        // 已经是会员，不显示会员购买入口
        if (isVip) {
            LogUtils.d("MineFragment", "用户已经是会员，不显示会员购买入口")
            ToastUtil.show(requireContext(), "您已经是会员了")
            return
        }
        
        // In the free build only a log is written; updateMembershipAndPointsVisibility hides the
        // vip card there in any case.
        if (!Const.isFree) {
            // The pay popup is opened with source "me", an empty callback and true; any exception
            // is logged and the click is otherwise ignored.
            try {
                LogUtils.d("MineFragment", "点击VIP卡片，当前会员状态: $isVip")
                
                // 触发会员支付弹窗
                PayPopTriggerManager.triggerPayPop(
                    requireContext(),
                    "me",
                    { },
                    true
                )
            } catch (e: Exception) {
                LogUtils.e("MineFragment", "跳转到会员界面失败: ${e.message}")
            }
        } else {
            LogUtils.d("MineFragment", "免费版本，会员功能已禁用")
        }
    }

    /**
     * 联系客服点击事件 - 打开客服页面
     */
    fun onContactServiceClick(view: View) {
        try {
            LogUtils.d("MineFragment", "用户点击联系客服")
            // Opens CustomerServiceActivity with no pageType extra; onReportClick opens the same
            // activity with pageType "2".
            startActivity(Intent(requireContext(), CustomerServiceActivity::class.java))
        } catch (e: Exception) {
            LogUtils.e("MineFragment", "打开客服页面失败", e)
        }
    }

    /**
     * 积分详情点击事件 - 跳转到积分详情页面
     */
    fun onPointsDetailClick(view: View) {
        // The extra carries the last loaded balance, which is 0 if user info has not arrived yet.
        if (!Const.isFree) {
            // 跳转到积分详情页面
            val intent = Intent(requireContext(), PointsDetailActivity::class.java)
            intent.putExtra("points", points)
            startActivity(intent)
        
            // 记录日志
            LogUtils.d("MineFragment", "用户点击积分详情按钮，跳转到积分详情页面，携带points=$points")
        } else {
            LogUtils.d("MineFragment", "免费版本，积分详情功能已禁用")
        }
    }

    /**
     * 退出登录点击事件 - 显示退出登录对话框
     */
    fun onLogoutClick(view: View) {
        showLogoutDialog()
    }

    /**
     * 积分购买点击事件 - 跳转到积分购买页面
     */
    fun onPointsBuyClick(view: View) {
        // Same free-build guard and points extra as onPointsDetailClick.
        if (!Const.isFree) {
            // 跳转到积分购买页面
            val intent = Intent(requireContext(), PointsBuyActivity::class.java)
            // 传递当前积分信息
            intent.putExtra("points", points)
            startActivity(intent)
            
            // 记录日志
            LogUtils.d("MineFragment", "用户点击积分购买按钮，跳转到购买页，携带points=$points")
        } else {
            LogUtils.d("MineFragment", "免费版本，积分购买功能已禁用")
        }
    }

    /**
     * 收藏点击事件 - 打开收藏页面
     */
    fun onFavoriteClick(view: View) {
        startActivity(Intent(requireContext(), FavoriteActivity::class.java))
    }

    /**
     * 积分兑换点击事件 - 打开兑换码输入弹窗
     */
    fun onRedeemClick(view: View) {
        showRedeemCodeDialog()
    }

    /**
     * 举报投诉点击事件 - 打开客服页面
     */
    fun onReportClick(view: View) {
        try {
            LogUtils.d("MineFragment", "用户点击举报投诉")
            val intent = Intent(requireContext(), CustomerServiceActivity::class.java)
            intent.putExtra("pageType", "2") // 传递举报投诉页面类型标识
            startActivity(intent)
        } catch (e: Exception) {
            LogUtils.e("MineFragment", "打开举报投诉页面失败", e)
        }
    }

    /**
     * 隐私政策点击事件 - 打开隐私政策页面
     */
    fun onPrivacyPolicyClick(view: View) {
        startActivity(Intent(requireContext(), PrivacyPolicyActivity::class.java))
    }
    
    /**
     * 显示兑换码弹窗
     */
    private fun showRedeemCodeDialog() {
        // 创建弹窗实例
        redeemCodeDialog = RedeemCodeDialog(
            context = requireContext(),
            onRedeemClick = { redeemCode ->
                // 处理兑换按钮点击
                redeemCodeDialog?.let { dialog ->
                    redeemMembership(redeemCode, dialog)
                }
            },
            onCloseClick = {
                // 处理关闭按钮点击
                LogUtils.d("MineFragment", "用户关闭兑换码弹窗")
                redeemCodeDialog = null // 清理弹窗引用
            }
        )
        
        // The redeem lambda reads the field, not a local, so it acts on whichever dialog the field
        // holds at click time; after onCloseClick clears it, further redeem clicks do nothing.
        redeemCodeDialog?.show()
    }

    /**
     * 兑换会员
     */
    private fun redeemMembership(redeemCode: String, dialog: RedeemCodeDialog) {
        // The dialog shows loading first. On success the cached user is marked active and the
        // dialog goes to SUCCESS. On failure the button is reset and the error is shown both in
        // the dialog and as a toast.
        LogUtils.d("MineFragment", "开始兑换会员，兑换码: $redeemCode")
        
        // 显示加载状态
        dialog.showLoading()
        
        // 调用兑换码接口
        val publicRepository = PublicRepository()
        // A new repository instance is created for each redeem call.
        publicRepository.redeemCode(redeemCode, object : BaseRepository.OnResponseListener<Boolean> {
            override fun onSuccess(data: Boolean) {
                // 兑换成功
                LogUtils.d("MineFragment", "兑换成功")
                
                // 更新本地用户信息
                userInfoManager.getCachedUserInfo()?.let { userInfo ->
                    // 确保会员状态正确设置
                    userInfo.status = 1
                    LogUtils.d("MineFragment", "会员状态已设置为enable")
                    
                    // 将结束时间设置为当前时间 + 7天
                    val currentTime = System.currentTimeMillis()
                    // The end time is stored as a millisecond timestamp string, the form
                    // formatEndTime parses: now plus 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms.
                    // This changes only the cached object, and only when a cached user exists.
                    val sevenDaysLater = currentTime + (7 * 24 * 60 * 60 * 1000L) // 7天的毫秒数
                    userInfo.endTime = sevenDaysLater.toString()
                    LogUtils.d("MineFragment", "会员结束时间已设置为: $sevenDaysLater (7天后)")
                }
                
                // 设置状态为已兑换
                dialog.setState(RedeemCodeDialog.State.SUCCESS)
                
                // 延迟刷新用户信息更新UI
                binding?.root?.postDelayed({
                    // Runs 300 ms later on the root view; if the view is already gone,
                    // binding?.root is null and no refresh is posted.
                    refreshUserInfo()
                }, 300) // 延迟300ms，确保UI更新
                
                // 显示成功Toast
                ToastUtil.show(requireContext(), "兑换成功")
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                LogUtils.e("MineFragment", "兑换失败: $errorMsg")
                
                // 隐藏加载状态
                dialog.resetButton()
                
                // 显示详细错误信息
                dialog.showError(errorMsg)
                
                // 显示Toast提示
                ToastUtil.show(requireContext(), "兑换失败：$errorMsg")
            }
        })
    }
    
    /**
     * 设置编辑状态
     */
    fun setEditMode(editing: Boolean) {
        // The flag is stored and the gallery is redrawn from faceList.
        isEdit = editing
        updateFaceGallery() // 更新人脸库显示
    }
    
    /**
     * 相机按钮点击事件
     */
    fun onCameraClick(view: View) {
        // Both the camera icon and the empty-state text lead here.
        showPhotoSelectionDialog()
    }
    
    /**
     * 处理拍照
     */
    internal fun handleTakePhoto() {
        // Does nothing when no listener is registered.
        photoActionListener?.onTakePhoto()
    }
    
    /**
     * 处理选择图片
     */
    internal fun handlePickImage() {
        photoActionListener?.onPickImage()
    }
    
    /**
     * 处理图片上传并添加到人脸库
     */
    private fun handleImageUploadAndAddFace(imageUri: Uri) {
        // 进行图片验证（包括尺寸检查和人脸检测）
        validateImageBeforeUpload(imageUri)
    }
    
    /**
     * 处理选择图片结果（供外部调用）
     * @param imageUri 选中的图片URI
     */
    fun handlePickImageResult(imageUri: Uri) {
        // Passes the URI through the size check, then face detection, before any upload can
        // happen.
        handleImageUploadAndAddFace(imageUri)
    }
    
    /**
     * 处理拍照结果（供外部调用）
     * @param photoFile 拍摄的照片文件
     */
    fun handleTakePhotoResult(photoFile: File) {
        // A missing file gives a toast and skips validation entirely.
        if (photoFile.exists()) {
            // 对拍照结果进行验证（包括尺寸检查和人脸检测）
            validateImageFileBeforeUpload(photoFile.absolutePath)
        } else {
            ToastUtil.show(requireContext(), "拍照失败，文件不存在")
        }
    }
    
    // ==================== 同步方法 ====================
    
    /**
     * 同步FaceGalleryView的数据到本地
     */
    private fun syncFaceListData() {
        // An empty gallery list never overwrites faceList; a non-empty one is copied with toList.
        val galleryFaces = binding!!.faceGallery.getFaceList()!!
        if (galleryFaces.isNotEmpty()) {
            faceList = galleryFaces.toList()
            LogUtils.d("MineFragment", "同步FaceGalleryView数据到本地，数量: ${faceList.size}")
        }
    }

    /**
     * 处理人脸删除请求
     */
    fun onFaceDeleteRequested(position: Int) {
        // Called by the gallery with the tapped position; all checks happen in handleFaceDelete.
        LogUtils.d("MineFragment", "收到删除事件，位置: $position")
        handleFaceDelete(position)
    }
    
    /**
     * 处理人脸删除
     */
    private fun handleFaceDelete(position: Int) {
        LogUtils.d("MineFragment", "开始处理人脸删除，位置: $position")
        
        // 添加空指针检查
        val faceItem = binding!!.faceGallery.getFaceItem(position)
        // The item is read from the gallery's own list at that position, not from faceList; a
        // missing item or id ends with a toast and no request.
        if (faceItem == null) {
            LogUtils.e("MineFragment", "无法获取位置${position} 的人脸数据")
            ToastUtil.show(requireContext(), "无法获取人脸数据")
            return
        }
        
        val faceId = faceItem.id
        if (faceId == null) {
            LogUtils.e("MineFragment", "人脸ID为空")
            ToastUtil.show(requireContext(), "人脸ID无效")
            return
        }
        
        // The confirmation dialog and the delete call are handed to userImgManager, with a
        // FaceDeleteAction built from the id and this fragment.
        val faceUrl = faceItem.url
        LogUtils.d("MineFragment", "准备删除人脸，ID: $faceId, URL: $faceUrl")
        
        // 使用确认对话框删除人脸
        userImgManager.deleteFaceWithConfirm(requireContext(), faceId, FaceDeleteAction(faceId, this))
    }


    
    /**
     * 更新会员卡片显示
     */
    private fun updateVipCard() {
        // 从缓存中获取原始的endTime字段
        val cachedUserInfo = userInfoManager.getCachedUserInfo()
        // Empty when there is no cached user or no endTime, so a member would see "会员有效期至 " with
        // no date.
        val formattedEndTime = cachedUserInfo?.endTime?.let { formatEndTime(it) } ?: ""
        
        // The text and visibility writes below run after setVipStatus, so they take effect last.
        // The click listener is set again on every call.
        binding!!.vipCard.setVipStatus(isVip, formattedEndTime, hasPoints, points)
        
        // 根据会员状态调整UI显示
        if (isVip) {
            // 是会员时：隐藏续费入口
            binding!!.vipCard.tvVipStatus.text = "我的会员"
            binding!!.vipCard.tvVipDesc.text = "会员有效期至 $formattedEndTime"
            binding!!.vipCard.tvVipAction.visibility = View.GONE
            LogUtils.d("MineFragment", "用户是会员，隐藏续费按钮")
        } else {
            // 不是会员时：显示开通入口
            binding!!.vipCard.tvVipStatus.text = "开通会员"
            binding!!.vipCard.tvVipDesc.text = "开通会员获得更多权益"
            binding!!.vipCard.tvVipAction.text = "立刻开通"
            binding!!.vipCard.tvVipAction.visibility = View.VISIBLE
            LogUtils.d("MineFragment", "用户不是会员，显示开通按钮")
        }
        
        // 统一设置点击事件，不需要根据状态判断
        binding!!.vipCard.setOnActionClickListener { view ->
            onVipCardClick(view)
        }
    }
    
    /**
     * 格式化endTime
     * @param endTime 原始endTime值（毫秒时间戳字符串）
     * @return 格式化后的日期字符串
     */
    private fun formatEndTime(endTime: String): String {
        // A string that is not a number is shown as it is; for example, "abc" fails toLong and is
        // returned unchanged.
        return try {
            // 尝试解析为毫秒时间戳
            val timestamp = endTime.toLong()
            // Uses the device's default locale and time zone, so the shown day is the local
            // calendar day of the timestamp.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getDefault()
            dateFormat.format(Date(timestamp))
        } catch (e: Exception) {
            // 如果解析失败，返回原始值
            endTime
        }
    }
    
    /**
     * 更新积分卡片显示
     */
    private fun updatePointsCard() {
        // Writes the current points field as plain text; errors are only logged.
        try {
            // 更新积分余额显示
            binding!!.tvPointsAmount.text = points.toString()
            LogUtils.d("MineFragment", "更新积分显示: $points")
        } catch (e: Exception) {
            LogUtils.e("MineFragment", "更新积分卡片时出错: ${e.message}")
        }
    }
    
    /**
     * 根据Const.isFree控制会员和积分相关UI的显示/隐藏
     */
    private fun updateMembershipAndPointsVisibility() {
        try {
            // Const.isFree decides whether the vip card, the points card and the points detail
            // button are shown; the click handlers check the same flag again.
            if (Const.isFree) {
                // 免费版本：隐藏会员和积分相关UI
                binding!!.vipCard.visibility = android.view.View.GONE
                binding!!.llPointsCard.visibility = android.view.View.GONE
                binding!!.btnPointsDetail.visibility = android.view.View.GONE
                
                LogUtils.d("MineFragment", "免费版本：隐藏会员和积分相关UI")
            } else {
                // 付费版本：显示会员和积分相关UI
                binding!!.vipCard.visibility = android.view.View.VISIBLE
                binding!!.llPointsCard.visibility = android.view.View.VISIBLE
                binding!!.btnPointsDetail.visibility = android.view.View.VISIBLE
                
                LogUtils.d("MineFragment", "付费版本：显示会员和积分相关UI")
            }
        } catch (e: Exception) {
            LogUtils.e("MineFragment", "更新会员和积分UI显示时出错: ${e.message}")
        }
    }

    
    /**
     * Hide and show transactions do not call onResume, so a fragment shown again this way
     * re-fetches its faces here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Fragment从隐藏状态变为显示状态，延迟刷新人脸库
            binding?.root?.postDelayed({
                // Unlike the onResume path, this delayed refresh does not check isAdded first.
                refreshFaceList()
            }, 300)
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("MineFragment", "onResume called")
        // User info is refreshed at once; the face list waits 300 ms and runs only if the fragment
        // is still attached.
        refreshUserInfo()
        binding?.root?.postDelayed({
            refreshFaceListIfAttached()
        }, 300)
    }



    // ==================== 拍照功能相关方法 ====================
    
    /**
     * 验证图片文件后上传（从文件路径）
     * 先进行尺寸检查，再进行人脸检测
     */
    private fun validateImageFileBeforeUpload(imagePath: String) {
        LogUtils.d("MineFragment", "=== 开始图片文件验证（尺寸检查 + 人脸检测） ===")
        LogUtils.d("MineFragment", "图片路径: $imagePath")
        
        // 第一步：尺寸检查
        val validationResult = OPPOXFindImageValidator.validateImageFile(requireContext(), imagePath)
        
        // A failed size check shows the ErrorDialog and stops, so face detection never runs on
        // that image.
        if (!validationResult.isValid) {
            LogUtils.e("MineFragment", "图片验证失败: ${validationResult.message}")
            // 显示ErrorDialog
            showImageValidationErrorDialog(validationResult.message)
            return
        }
        
        LogUtils.d("MineFragment", "✓ 图片尺寸验证通过，开始人脸检测...")
        
        // 第二步：进行人脸检测
        FaceDetectionUtil.detectFaceInImage(requireContext(), imagePath, object : FaceDetectionUtil.FaceDetectionCallback {
            // Exactly one of two branches runs: SUCCESS leads to the authorization dialog, and any
            // other result goes to FaceErrorHandler.
            override fun onFaceDetectionResult(result: FaceDetectionUtil.DetectionResult, message: String) {
                LogUtils.d("MineFragment", "人脸检测结果: $result, 消息: $message")
                
                when (result) {
                    FaceDetectionUtil.DetectionResult.SUCCESS -> {
                        // 人脸检测成功，显示授权确认弹窗
                        LogUtils.d("MineFragment", "✓ 人脸检测通过，显示授权确认弹窗")
                        // Confirm uploads the file through Uri.fromFile, cancel only logs, and
                        // onError reopens the photo selection dialog.
                        AuthorizationDialogUtils.showAuthorizationDialog(
                            requireActivity(),
                            onConfirm = {
                                // 用户确认授权，开始上传
                                LogUtils.d("MineFragment", "用户确认授权，开始上传图片")
                                proceedWithImageUpload(Uri.fromFile(File(imagePath)))
                            },
                            onCancel = {
                                // 用户取消授权，不上传图片
                                LogUtils.d("MineFragment", "用户取消授权")
                            },
                            onError = {
                                // 用户选择重新选图，显示选择图片弹窗
                                LogUtils.d("MineFragment", "用户选择重新选图")
                                showPhotoSelectionDialog()
                            }
                        )
                    }
                    else -> {
                        // 人脸检测失败，显示ErrorDialog
                        LogUtils.e("MineFragment", "❌ 人脸检测失败: $result")
                        
                        // The error handler's pick and take actions restart the flow through the
                        // host listener.
                        FaceErrorHandler.handleDetectionError(requireContext(), result, message, object : FaceErrorHandler.ErrorActionListener {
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
     * 验证图片后上传（从URI）
     * 先进行尺寸检查，再进行人脸检测
     */
    private fun validateImageBeforeUpload(imageUri: Uri) {
        LogUtils.d("MineFragment", "=== 开始图片验证（尺寸检查 + 人脸检测） ===")
        
        // 第一步：尺寸检查
        val validationResult = OPPOXFindImageValidator.validateImage(requireContext(), imageUri)
        
        // Same two stages as validateImageFileBeforeUpload, but for a content URI, which is
        // uploaded as it is on confirm.
        if (!validationResult.isValid) {
            LogUtils.e("MineFragment", "图片验证失败: ${validationResult.message}")
            // 显示ErrorDialog
            showImageValidationErrorDialog(validationResult.message)
            return
        }
        
        LogUtils.d("MineFragment", "✓ 图片尺寸验证通过，开始人脸检测...")
        
        // 第二步：进行人脸检测
        FaceDetectionUtil.detectFaceInImage(requireContext(), imageUri, object : FaceDetectionUtil.FaceDetectionCallback {
            override fun onFaceDetectionResult(result: FaceDetectionUtil.DetectionResult, message: String) {
                LogUtils.d("MineFragment", "人脸检测结果: $result, 消息: $message")
                
                when (result) {
                    FaceDetectionUtil.DetectionResult.SUCCESS -> {
                        // 人脸检测成功，显示授权确认弹窗
                        LogUtils.d("MineFragment", "✓ 人脸检测通过，显示授权确认弹窗")
                        AuthorizationDialogUtils.showAuthorizationDialog(
                            requireActivity(),
                            onConfirm = {
                                // 用户确认授权，开始上传
                                LogUtils.d("MineFragment", "用户确认授权，开始上传图片")
                        proceedWithImageUpload(imageUri)
                            },
                            onCancel = {
                                // 用户取消授权，不上传图片
                                LogUtils.d("MineFragment", "用户取消授权")
                            },
                            onError = {
                                // 用户选择重新选图，显示选择图片弹窗
                                LogUtils.d("MineFragment", "用户选择重新选图")
                                showPhotoSelectionDialog()
                            }
                        )
                    }
                    else -> {
                        // 人脸检测失败，显示ErrorDialog
                        LogUtils.e("MineFragment", "❌ 人脸检测失败: $result")
                        
                        FaceErrorHandler.handleDetectionError(requireContext(), result, message, object : FaceErrorHandler.ErrorActionListener {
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
     * 从URI进行图片上传
     */
    internal fun proceedWithImageUpload(imageUri: Uri) {
        // Uploads with type "face". The success string is the raw server response and must pass
        // parseImageUrlFromResponse before addFace runs.
        ToastUtil.show(requireContext(), "正在上传图片...")
        
        ImageUploadManager.uploadImage(requireContext(), imageUri, "face", object : ImageUploadManager.UploadCallback {
            override fun onSuccess(imageUrl: String) {
                LogUtils.d("MineFragment", "图片上传响应: $imageUrl")
                
                // 解析响应，提取图片URL
                val extractedImageUrl = parseImageUrlFromResponse(imageUrl)
                
                // The same URL is passed as both oldUrl and url; an empty result means the parser
                // already showed an error or found nothing usable.
                if (extractedImageUrl.isNotEmpty()) {
                    // 检测到有效URL，添加到人脸库
                    addFace(extractedImageUrl, extractedImageUrl)
                } else {
                    // 未检测到有效URL（错误已在解析时处理）
                    LogUtils.d("MineFragment", "图片URL为空，可能服务器返回错误或解析失败")
                }
            }

            override fun onProgress(progress: Int) {
                LogUtils.d("MineFragment", "图片上传进度: $progress%")
            }

            // Upload failure only shows a toast; the face list is not touched.
            override fun onFailure(error: String) {
                LogUtils.e("MineFragment", "图片上传失败: $error")
                ToastUtil.show(requireContext(), "图片上传失败: $error")
            }
        })
    }
    
    /**
     * 解析上传响应，提取图片URL
     * @param response 上传响应字符串
     * @return 提取到的图片URL，如果解析失败返回空字符串
     */
    private fun parseImageUrlFromResponse(response: String): String {
        try {
            // 记录完整的响应内容用于调试
            LogUtils.d("MineFragment", "开始解析上传响应: $response")
            
            // 尝试直接解析为JSON（适用于标准API响应）
            val jsonObject = JSONObject(response)
            val code = jsonObject.optInt("code", -1)
            val msg = jsonObject.optString("msg", "")
            val data = jsonObject.optString("data", "")
            
            LogUtils.d("MineFragment", "解析结果 - code: $code, msg: $msg, data: $data")
            
            // 检查是否有错误码
            if (code != 0 && code != 200) {
                LogUtils.e("MineFragment", "服务器返回错误，code: $code, msg: $msg")
                // 显示友好的错误提示
                FaceErrorHandler.handleError(requireContext(), response, object : FaceErrorHandler.ErrorActionListener {
                    override fun onPickImage() {
                        handlePickImage()
                    }
                    
                    override fun onTakePhoto() {
                        handleTakePhoto()
                    }
                })
                return ""
            }
            
            // 成功响应，使用data字段
            LogUtils.d("MineFragment", "服务器返回成功，code: $code")
            
            // Even with code 0 or 200, data must pass isValidImageUrl, or an empty string is
            // returned with no dialog shown.
            if (data.isNotEmpty() && isValidImageUrl(data)) {
                LogUtils.d("MineFragment", "提取到有效的图片URL: $data")
                return data
            } else {
                LogUtils.e("MineFragment", "成功响应但data字段无效: $data")
                return ""
            }
        } catch (e: Exception) {
            LogUtils.e("MineFragment", "解析图片URL失败: ${e.message}")
            
            // 如果JSON解析失败，检查原始响应是否为有效URL
            if (isValidImageUrl(response)) {
                LogUtils.w("MineFragment", "JSON解析失败，但响应是有效URL: $response")
                return response
            }
            
            // 如果都不是，记录错误并返回空字符串
            LogUtils.e("MineFragment", "JSON解析失败且响应不是有效URL: $response")
            return ""
        }
    }
    
    /**
     * 判断图片URL是否有效
     * 过滤掉错误响应（如包含错误码1008007004等）
     * @param url 图片URL字符串
     * @return 是否为有效的图片URL
     */
    private fun isValidImageUrl(url: String): Boolean {
        // 过滤掉包含错误码的响应
        if (url.contains("1008007004") || 
            url.contains("1008007001") || 
            url.contains("违规")) {
            LogUtils.e("MineFragment", "检测到错误代码的URL: $url")
            return false
        }
        
        // 检查是否是有效的URL格式
        return url.startsWith("http://") || 
               url.startsWith("https://") || 
               url.startsWith("file://")
    }
    
    /**
     * 显示图片验证错误对话框
     */
    private fun showImageValidationErrorDialog(message: String) {
        LogUtils.w("MineFragment", "显示图片验证错误对话框: $message")
        
        // 根据错误类型选择对应的ErrorType
        val errorType = when {
            // Only a message containing "尺寸过小" gets IMAGE_TOO_SMALL; every other message,
            // including the two file size cases, maps to IMAGE_VALIDATION_ERROR.
            message.contains("尺寸过小") -> ErrorDialog.ErrorType.IMAGE_TOO_SMALL
            message.contains("文件大小过小") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            message.contains("文件大小过大") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            else -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
        }
        
        // 创建并显示ErrorDialog
        val errorDialog = ErrorDialog(requireContext(), errorType, message)
        errorDialog.setOnErrorDialogClickListener(object : ErrorDialog.OnErrorDialogClickListener {
            override fun onCloseClick() {
                LogUtils.d("MineFragment", "用户点击关闭按钮")
            }
            
            // The main button restarts with an album pick and the secondary button with the
            // camera, both through the host listener.
            override fun onMainActionClick() {
                LogUtils.d("MineFragment", "用户点击选择图片按钮")
                // 打开相册选择图片
                handlePickImage()
            }
            
            override fun onSecondaryActionClick() {
                LogUtils.d("MineFragment", "用户点击拍照按钮")
                // 打开相机拍照
                handleTakePhoto()
            }
        })
        
        errorDialog.show()
    }
    
    /**
     * 请求相机权限
     */
    private fun requestCameraPermission() {
        // 通知Activity请求相机权限
        photoActionListener?.onRequestCameraPermission()
    }
    
    /**
     * 请求存储权限
     */
    private fun requestStoragePermission() {
        // 通知Activity请求存储权限
        photoActionListener?.onRequestStoragePermission()
    }
    
    /**
     * 显示选择图片弹窗
     */
    fun showPhotoSelectionDialog() {
        // A new dialog is built on every call, including re-opens from the authorization dialog's
        // onError.
        val dialog = PhotoSelectionDialog(requireContext(), 1)
        dialog.setOnPhotoSelectionListener(object : PhotoSelectionDialog.OnPhotoSelectionListener {
            // onStartCreate is the album choice here: it records the "album" event and forwards to
            // handlePickImage.
            override fun onStartCreate() {
                UmengEventTracker.trackProcessClick(requireContext(), "album")
                handlePickImage()
            }
            
            override fun onTakePhoto() {
                UmengEventTracker.trackProcessClick(requireContext(), "camera")
                handleTakePhoto()
            }
            
            // Permission requests are passed on to the host listener, not handled in the fragment.
            override fun onRequestCameraPermission() {
                requestCameraPermission()
            }
            
            override fun onRequestStoragePermission() {
                requestStoragePermission()
            }
        })
        
        dialog.show()
    }

    /**
     * 添加人脸到人脸库
     * @param oldUrl 原始图片URL
     * @param url 图片URL
     */
    private fun addFace(oldUrl: String, url: String) {
        ToastUtil.show(requireContext(), "正在添加人脸...")
        
        LogUtils.d("MineFragment", "开始添加人脸，oldUrl: $oldUrl, url: $url")
        
        // Success records the "face_add" event and refreshes the list from the server; errors go
        // to FaceErrorHandler, which offers pick and take actions.
        userImgManager.addUserImg(oldUrl, url, object : UserImgManager.UserImgCallback {
            override fun onSuccess() {
                LogUtils.d("MineFragment", "添加人脸成功")
                
                // 友盟埋点：加人脸
                UmengEventTracker.trackProcessClick(requireContext(), "face_add")
                
                // 刷新人脸列表
                refreshFaceList()
                ToastUtil.show(requireContext(), "人脸添加成功")
            }
            
            override fun onError(errorMsg: String) {
                LogUtils.e("MineFragment", "添加人脸失败: $errorMsg")
                
                // 使用FaceErrorHandler处理所有错误类型
                FaceErrorHandler.handleError(requireContext(), errorMsg, object : FaceErrorHandler.ErrorActionListener {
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
     * 更新人脸库中的人脸
     * @param oldUrl 原始图片URL
     * @param url 图片URL
     */
    private fun updateFace(oldUrl: String, url: String) {
        ToastUtil.show(requireContext(), "正在更新人脸...")
        
        // Unlike addFace, errors here only show a toast, with no retry actions.
        userImgManager.updateUserImg(oldUrl, url, object : UserImgManager.UserImgCallback {
            override fun onSuccess() {
                LogUtils.d("MineFragment", "更新人脸成功")
                refreshFaceList()
                ToastUtil.show(requireContext(), "人脸更新成功")
            }
            
            override fun onError(errorMsg: String) {
                LogUtils.e("MineFragment", "更新人脸失败: $errorMsg")
                ToastUtil.show(requireContext(), "更新失败: $errorMsg")
            }
        })
    }

/**
 * 手机号码点击事件 - 打开手机号绑定页面
 */
    fun openPhoneBinding(view: View) {
        // Already bound numbers only get a toast; otherwise the binding page opens with from_mine
        // set to true.
        if (userInfoManager.hasPhoneNumber()) {
            ToastUtil.show(requireContext(), "您已绑定手机号")
        } else {
            try {
                LogUtils.d("MineFragment", "用户点击手机号绑定区域，跳转到绑定页面")
                val intent = Intent(requireContext(), PhoneBindingActivity::class.java)
                intent.putExtra("from_mine", true)
                startActivity(intent)
            } catch (e: Exception) {
                LogUtils.e("MineFragment", "跳转手机号绑定页面失败", e)
            }
        }
    }

    /**
     * 打开用户协议页面
     */
    fun openUserAgreement(view: View) {
        val intent = Intent(requireContext(), UserAgreementActivity::class.java)
        startActivity(intent)
    }

    /**
     * 设置照片操作监听器
     */
    fun setOnPhotoActionListener(listener: OnPhotoActionListener) {
        // Must be called by the host before any pick, photo or permission request can have an
        // effect.
        this.photoActionListener = listener
    }

    /**
     * 头像长按：刷新用户信息
     */
    fun handleLongPress(view: android.view.View): Boolean {
        // Returning true consumes the long press, so no regular click is also delivered to the
        // avatar.
        refreshUserInfo()
        return true
    }

    /**
     * 复制用户ID
     */
    fun copyUserId(view: android.view.View) {
        // 获取用户ID
        val userId = userInfoManager.getUserId()?.toString() ?: "未知"
        
        // 复制到剪贴板
        val clipboard = requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has no label. When no id is available, the text "未知" is copied.
        val clip = ClipData.newPlainText(null, userId)
        clipboard.setPrimaryClip(clip)
        
        // 显示Toast提示
        ToastUtil.show(requireContext(), "已复制ID")
        
        // 记录日志
        LogUtils.d("已复制ID: $userId")
    }

    /**
     * onResume延迟回调：界面仍有效时刷新人脸库列表
     */
    fun refreshFaceListIfAttached() {
        // The delayed post can fire after the fragment is removed, so the refresh runs only while
        // it is added, not detached and still holding a view.
        if (isAdded && !isDetached && binding != null) {
            LogUtils.d("MineFragment", "onResume: 延迟300ms后开始刷新人脸库")
            refreshFaceList()
        } else {
            LogUtils.w("MineFragment", "onResume: Fragment状态异常，跳过刷新")
        }
    }

    /**
     * 清除所有用户数据
     */
    private fun clearAllUserData() {
        // Runs only after the server confirms logout. It clears the manager caches, both tokens,
        // favorites, the listed preference keys and the cache directories, in that order.
        LogUtils.d("MineFragment", "开始清除所有用户数据")
        
        // 清除用户信息缓存
        userInfoManager.clearCachedUserInfo()
        
        // 清除人脸库缓存
        faceLibraryManager.clearCachedFaceList()
        
        // 清除用户Token
        TokenManager.clearUserAccessToken()
        TokenManager.clearUserRefreshToken()
        
        // 清除收藏数据
        FavoriteManager.getInstance().clearAllFavorites()
        
        // 清除SharedPreferences中的用户相关数据
        clearSharedPreferencesData()
        
        // 清除其他缓存数据
        clearOtherCachedData()
        
        LogUtils.d("MineFragment", "所有用户数据已清除")
    }
    
    /**
     * 清除其他缓存数据
     */
    private fun clearOtherCachedData() {
        try {
            // 清除应用缓存目录
            val cacheDir = requireContext().cacheDir
            // deleteDirectory also removes the cache directory itself, not just its contents.
            if (cacheDir.exists()) {
                deleteDirectory(cacheDir)
                LogUtils.d("MineFragment", "应用缓存目录已清除")
            }
            
            // 清除外部缓存目录
            val externalCacheDir = requireContext().externalCacheDir
            if (externalCacheDir?.exists() == true) {
                deleteDirectory(externalCacheDir)
                LogUtils.d("MineFragment", "外部缓存目录已清除")
            }
            
        } catch (e: Exception) {
            LogUtils.e("MineFragment", "清除缓存目录失败: ${e.message}")
        }
    }
    
    /**
     * 清除SharedPreferences中的用户数据
     */
    private fun clearSharedPreferencesData() {
        try {
            // Only the seven listed keys of user_prefs are removed; any other key in that file
            // stays. apply writes asynchronously.
            val sharedPreferences = requireContext().getSharedPreferences("user_prefs", android.content.Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            
            // 清除用户相关的SharedPreferences数据
            editor.remove("user_id")
            editor.remove("user_nickname")
            editor.remove("user_avatar")
            editor.remove("user_status")
            editor.remove("user_points")
            editor.remove("last_login_time")
            editor.remove("user_settings")
            
            editor.apply()
            
            LogUtils.d("MineFragment", "SharedPreferences用户数据已清除")
        } catch (e: Exception) {
            LogUtils.e("MineFragment", "清除SharedPreferences失败: ${e.message}")
        }
    }
    
    /**
     * 递归删除目录
     */
    private fun deleteDirectory(directory: File) {
        // Depth-first: children are deleted before their parent, because a non-empty directory
        // cannot be deleted. The delete results are not checked.
        if (directory.isDirectory) {
            directory.listFiles()?.forEach { file ->
                deleteDirectory(file)
            }
        }
        directory.delete()
    }
    
    /**
     * 退出登录
     */
    private fun performLogout() {
        // Local data is cleared only in onSuccess; on error the user stays logged in with all data
        // kept.
        ToastUtil.show(requireContext(), "正在注销账户...")
        
        val publicRepository = PublicRepository()
        publicRepository.logout(object : BaseRepository.OnResponseListener<Boolean> {
            override fun onSuccess(data: Boolean) {
                LogUtils.d("MineFragment", "注销成功")
                ToastUtil.show(requireContext(), "账户已注销")
                
                // 清除所有缓存数据
                clearAllUserData()
                
                // 跳转到启动页
                val intent = Intent(requireContext(), SplashActivity::class.java).apply {
                    // NEW_TASK together with CLEAR_TASK removes the whole back stack so the splash
                    // screen becomes the only activity, and finish closes the current host.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                startActivity(intent)
                
                requireActivity().finish()
            }
            
            override fun onError(errorCode: Int, errorMsg: String) {
                LogUtils.e("MineFragment", "注销失败: $errorMsg")
                ToastUtil.show(requireContext(), "注销失败：$errorMsg")
            }
        })
    }
    
    /**
     * 显示退出登录对话框
     */
    private fun showLogoutDialog() {
        // 根据会员状态和积分选择不同的对话框类型
        val logoutType = when {
            isVip -> LogoutDialog.LogoutType.THREE_ITEMS
            points > 1000 -> LogoutDialog.LogoutType.THREE_ITEMS
            else -> LogoutDialog.LogoutType.THREE_ITEMS
        }
        
        val dialog = LogoutDialog(requireContext(), logoutType)
        
        // Confirm starts the server logout; cancel only shows a toast.
        dialog.setOnLogoutDialogClickListener(object : LogoutDialog.OnLogoutDialogClickListener {
            override fun onConfirmClick() {
                // 执行注销流程
                performLogout()
            }
            
            override fun onCancelClick() {
                // 用户取消注销
                ToastUtil.show(requireContext(), "已取消注销")
            }
        })
        
        dialog.show()
    }

}
