/*
 * Shows a grid of points packages loaded from the pay-pop config, lets the user pick WeChat Pay or
 * Alipay, and buys the selected package. Loaded data goes into pointsGoodsList and a fresh
 * adapter. That adapter's selection listener sets which payment rows are visible and, on user
 * taps, starts payment. Payment runs attemptPayOrPrompt and then handlePaymentMethodSelected,
 * which checks the package's iosId pay type against selectedPaymentMethod, creates a server order
 * and hands the order data to SecurePaymentManager. The shared state is adapter, pointsGoodsList
 * and selectedPaymentMethod; after resume or a successful payment, the shown points are refreshed
 * with a one-second delay.
 */
package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.PayPopPointsVO
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.payment.AlipayUtil
import com.norrarix.hyshow.payment.SecurePaymentManager
import com.norrarix.hyshow.payment.WechatPayUtil
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.adapter.PointsBuyAdapter
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker
import com.norrarix.hyshow.utils.UserInfoManager
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityPointsBuyBinding

/**
 * The view binding comes from BaseActivity. Several calls below use binding!!, so they assume the
 * binding exists once initView has run.
 */
class PointsBuyActivity : BaseActivity<ActivityPointsBuyBinding>() {
    private val publicRepository = PublicRepository()
    /**
     * Holds the packages of the "getpoint" config entry. It is set in the load callback and
     * submitted to the adapter in setupRecycler.
     */
    private var pointsGoodsList: List<PayPopPointsVO> = emptyList()

    /**
     * setupRecycler and setupEmptyRecycler replace this with a new instance, so the selection
     * listener lives only on the replacement. Until the load callback runs, this first instance
     * has had no list submitted.
     */
    private var adapter = PointsBuyAdapter()

    // 当前选择的支付方式
    private var selectedPaymentMethod = 2 // 1: 支付宝, 2: 微信

    override fun getViewBinding(inflater: LayoutInflater): ActivityPointsBuyBinding {
        return ActivityPointsBuyBinding.inflate(inflater)
    }

    /**
     * Reads the starting points count from the "points" extra, which shows 0 when the intent or
     * extra is missing. It wires the back, payment-row, buy and agreement clicks, then starts the
     * network load. WeChat is selected as the default before any package exists, so
     * updatePaymentMethodVisibility can change it later for a package that allows only Alipay.
     */
    override fun initView() {
        // 获取并显示积分数量
        val points = intent?.getIntExtra("points", 0) ?: 0
        binding?.tvPoints?.text = points.toString()

        // 设置返回按钮点击事件（上报关闭埋点后关闭页面）
        ClickUtils.setOnClickListener(binding!!.ivBack) { onBackClick() }

        // 设置支付方式选择监听器
        setupPaymentMethodSelection()

        // 设置立即购买按钮
        ClickUtils.setOnClickListener(binding!!.btnBuyNow) {
            // Takes the same path as a tap on a payment row: it pays with whichever method is
            // selected at that moment.
            handleBuyNowClick()
        }

        // 设置协议链接
        setupAgreementLinks()

        // 加载积分商品数据
        loadPointsGoodsData()

    }

    /**
     * Reports a close event with template_id, collect_id and the selected package id, then
     * finishes the activity. A missing extra becomes "", and takeIf turns each empty value into
     * null, so absent ids are sent as null.
     */
    fun onBackClick() {
        val templateId = intent?.getStringExtra("template_id") ?: ""
        val collectId = intent?.getStringExtra("collect_id") ?: ""
        val goodsId = adapter.getSelected()?.id?.toString() ?: ""
        UmengEventTracker.trackPayClick(
            this,
            "pay_page_close",
            templateId.takeIf { it.isNotEmpty() },
            collectId.takeIf { it.isNotEmpty() },
            goodsId.takeIf { it.isNotEmpty() }
        )
        finish()
    }

    /**
     * Runs on first display as well as on every return to the page, so the points are read again
     * each time, including when control comes back from a payment app.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.d("PointsBuyActivity", "onResume - 刷新用户信息")
        // 页面恢复时验证并刷新用户信息
        verifyAndRefreshUserInfo()
    }

    /**
     * 验证并刷新用户信息
     */
    fun verifyAndRefreshUserInfo() {
        LogUtils.d("PointsBuyActivity", "开始验证并刷新用户信息")
        // 延迟1秒后刷新
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                // Any failure here closes the page, whether it is reported through onError or
                // thrown by the call. So the page stays open only while the user info can be
                // fetched.
                UserInfoManager.getInstance().refreshUserInfo(object : UserInfoManager.UserInfoCallback {
                    override fun onSuccess(freshUserInfo: SzkjUserRespAPPVO) {
                        LogUtils.d("PointsBuyActivity", "用户信息刷新成功，最新积分: ${freshUserInfo.points}")
                        // The callback thread is not fixed by this code, so the text update is
                        // moved onto the UI thread.
                        runOnUiThread { showFreshPoints(freshUserInfo) }
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        LogUtils.e("PointsBuyActivity", "刷新用户信息失败: $errorMessage")
                        // 刷新失败时关闭页面
                        runOnUiThread { finish() }
                    }
                })
            } catch (e: Exception) {
                LogUtils.e("PointsBuyActivity", "验证用户信息时出错: ${e.message}")
                runOnUiThread { finish() }
            }
        }, 1000) // 延迟1秒
    }

    /**
     * Null points from the server are shown as 0.
     */
    fun showFreshPoints(freshUserInfo: SzkjUserRespAPPVO) {
        val points = freshUserInfo.points ?: 0
        binding?.tvPoints?.text = points.toString()
        LogUtils.d("PointsBuyActivity", "积分显示已更新为: $points")
    }

    /**
     * 更新积分显示
     */
    private fun updatePointsDisplay() {
        try {
            val currentPoints = UserInfoManager.getInstance().getPoints()
            LogUtils.d("PointsBuyActivity", "更新积分显示，最新积分: $currentPoints")
            
            // 更新页面积分显示
            runOnUiThread {
                binding?.tvPoints?.text = currentPoints.toString()
            }
        } catch (e: Exception) {
            LogUtils.e("PointsBuyActivity", "更新积分显示时出错: ${e.message}")
        }
    }

    /**
     * 设置支付方式选择监听器
     */
    private fun setupPaymentMethodSelection() {
        // 微信支付选项
        binding?.layoutWechatPay?.let { layout ->
            ClickUtils.setOnClickListener(layout) {
                // The method is selected first, so the payment that starts right after uses the
                // tapped method. handlePaymentMethodSelected can still switch it when the package
                // does not support that method.
                selectPaymentMethod(2)
                attemptPayOrPrompt()
            }
        }

        // 支付宝支付选项
        binding?.layoutAlipay?.let { layout ->
            ClickUtils.setOnClickListener(layout) {
                selectPaymentMethod(1)
                attemptPayOrPrompt()
            }
        }

        // 默认选择微信支付
        selectPaymentMethod(2)
    }

    /**
     * 选择支付方式
     */
    fun selectPaymentMethod(method: Int) {
        // Only the icons change here; a tap on a payment row starts the payment itself, so the
        // default selection and updatePaymentMethodVisibility never open one.
        selectedPaymentMethod = method

        // Any value other than 1 or 2 is still stored in selectedPaymentMethod, but both check
        // icons stay as they were.
        when (method) {
            1 -> {
                // 选择支付宝
                binding?.ivWechatCheck?.setImageResource(R.mipmap.icon_pay_nor)
                binding?.ivAlipayCheck?.setImageResource(R.mipmap.icon_pay_sel)
                LogUtils.d("PointsBuyActivity", "选择支付宝支付")
            }

            2 -> {
                // 选择微信支付
                binding?.ivWechatCheck?.setImageResource(R.mipmap.icon_pay_sel)
                binding?.ivAlipayCheck?.setImageResource(R.mipmap.icon_pay_nor)
                LogUtils.d("PointsBuyActivity", "选择微信支付")
            }
        }
    }

    /**
     * 设置协议链接
     */
    private fun setupAgreementLinks() {
        // 用户协议
        binding?.tvUserAgreement?.let { textView ->
            ClickUtils.setOnClickListener(textView) {
                // A failed launch is caught and shown as a short toast instead of crashing. The
                // two agreement links below behave the same way.
                try {
                    val intent = Intent(this, UserAgreementActivity::class.java)
                    startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(this, "跳转失败", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // 隐私政策
        binding?.tvPrivacyPolicy?.let { textView ->
            ClickUtils.setOnClickListener(textView) {
                try {
                    val intent = Intent(this, PrivacyPolicyActivity::class.java)
                    startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(this, "跳转失败", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // 会员服务协议
        binding?.tvMembershipServiceAgreement?.let { textView ->
            ClickUtils.setOnClickListener(textView) {
                try {
                    val intent = Intent(this, MembershipServiceAgreementActivity::class.java)
                    startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(this, "跳转失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * 加载积分商品数据
     */
    private fun loadPointsGoodsData() {
        // Only the first list entry whose type is "getpoint" is used; every other entry of the
        // pay-pop config is ignored.
        LogUtils.d("PointsBuyActivity", "=== 开始加载积分商品数据 ===")

        publicRepository.getPayPopList(object : BaseRepository.OnResponseListener<SzkjGoodsPayPopRespMapVO> {
            override fun onSuccess(data: SzkjGoodsPayPopRespMapVO) {
                LogUtils.d("PointsBuyActivity", "获取付费弹窗配置成功")
                LogUtils.d("PointsBuyActivity", "配置列表数量: ${data.list?.size ?: 0}")

                // 查找 type 为 "getpoint" 的配置
                val pointsConfig = data.list?.find { it.type == "getpoint" }

                // Every outcome leaves a fresh adapter installed. A non-empty package list goes to
                // setupRecycler. An empty list, a missing config or a request error go to
                // setupEmptyRecycler.
                if (pointsConfig != null) {
                    LogUtils.d("PointsBuyActivity", "找到积分商品配置: ${pointsConfig.name}")

                    // 获取 pointsList
                    pointsGoodsList = pointsConfig.pointsList ?: emptyList()
                    LogUtils.d("PointsBuyActivity", "原始积分商品数量: ${pointsGoodsList.size}")

                    // 详细记录每个商品的信息
                    pointsGoodsList.forEachIndexed { index, goods ->
                        LogUtils.d("PointsBuyActivity", "--- 积分商品$index 详细信息 ---")
                        LogUtils.d("PointsBuyActivity", "积分商品ID: ${goods.id}")
                        LogUtils.d("PointsBuyActivity", "积分商品名称: ${goods.name}")
                        LogUtils.d("PointsBuyActivity", "积分商品价格: ${goods.price}")
                        LogUtils.d("PointsBuyActivity", "积分数量: ${goods.points}")
                        LogUtils.d("PointsBuyActivity", "积分赠送: ${goods.giftPoints}")
                        // iosId is logged as the pay type because updatePaymentMethodVisibility
                        // and handlePaymentMethodSelected read it as 0, 1 or 2.
                        LogUtils.d("PointsBuyActivity", "支付类型: ${goods.iosId}")
                        LogUtils.d("PointsBuyActivity", "--- 积分商品$index 信息结束 ---")
                    }

                    // 准备适配器数据 - 使用原始数据
                    LogUtils.d("PointsBuyActivity", "准备设置RecyclerView，数据数量: ${pointsGoodsList.size}")

                    // 设置积分商品列表
                    if (pointsGoodsList.isNotEmpty()) {
                        setupRecycler()
                    } else {
                        LogUtils.w("PointsBuyActivity", "积分商品列表为空，设置空RecyclerView")
                        setupEmptyRecycler()
                    }
                } else {
                    LogUtils.w("PointsBuyActivity", "未找到积分商品配置，不展示任何内容")
                    setupEmptyRecycler()
                }
            }

            // Shows a toast and still installs an empty adapter, so the grid shows nothing and a
            // payment attempt finds no selection.
            override fun onError(errorCode: Int, errorMsg: String) {
                LogUtils.e("PointsBuyActivity", "获取积分商品数据失败: $errorMsg")
                ToastUtil.show(this@PointsBuyActivity, "获取积分商品数据失败")

                // 失败时也设置空RecyclerView
                setupEmptyRecycler()
            }
        })
    }

    /**
     * 设置积分商品RecyclerView
     */
    private fun setupRecycler() {
        // A new adapter replaces the old one, so the listener set below belongs to the instance
        // that receives the list. The grid uses three columns.
        adapter = PointsBuyAdapter()
        binding!!.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding!!.recyclerView.adapter = adapter

        // 设置选中监听器 - 包含埋点功能
        adapter.setOnItemSelectedListener { item, isUserClick ->
            item?.let { goods ->
                // 只在用户点击时触发埋点（避免初始化时触发）
                if (isUserClick) {
                    val templateId = intent?.getStringExtra("template_id") ?: ""
                    val collectId = intent?.getStringExtra("collect_id") ?: ""
                    // The pay_page_pay event is sent here only for taps. The default selection is
                    // reported once by trackDefaultSelection, so each selection is tracked a
                    // single time.
                    UmengEventTracker.trackPayClick(this, "pay_page_pay", templateId, collectId, goods.id.toString())
                    LogUtils.d("PointsBuyActivity", "用户选择积分商品: ${goods.name}, ID: ${goods.id}")
                }

                // 更新支付方式显示 - 根据当前选中的积分商品控制支付方式显示
                updatePaymentMethodVisibility(goods)

                // 只在用户点击时尝试支付
                if (isUserClick) {
                    // One tap both selects a package and pays for it. Visibility is updated before
                    // payment starts, so the method may already have changed. For example, if
                    // WeChat is selected and the tapped package has iosId "1", the method switches
                    // to Alipay first and Alipay is used.
                    attemptPayOrPrompt()
                }
            }
        }

        LogUtils.d("PointsBuyActivity", "设置积分商品列表，数量: ${pointsGoodsList.size}")
        // trackDefaultSelection is posted to the RecyclerView rather than called here, so it runs
        // after this method returns and after the list has been submitted.
        adapter.submitList(pointsGoodsList)

        // 在RecyclerView设置完成后，追踪默认选中项并更新支付方式显示
        binding?.recyclerView?.post { trackDefaultSelection() }
    }

    /**
     * Reports the adapter's current selection once as a pay_page_pay event and applies that
     * package's payment-row visibility; it does nothing when no package is selected. Unlike
     * onBackClick, empty template or collect ids are sent here as "" rather than null.
     */
    fun trackDefaultSelection() {
        val selectedGoods = adapter.getSelected()
        if (selectedGoods != null) {
            val templateId = intent?.getStringExtra("template_id") ?: ""
            val collectId = intent?.getStringExtra("collect_id") ?: ""
            UmengEventTracker.trackPayClick(this, "pay_page_pay", templateId, collectId, selectedGoods.id.toString())
            LogUtils.d(
                "PointsBuyActivity",
                "页面初始化，追踪默认选中积分商品: ${selectedGoods.name}, ID: ${selectedGoods.id}"
            )
            updatePaymentMethodVisibility(selectedGoods)
        }
    }

    /**
     * 设置空的RecyclerView
     */
    private fun setupEmptyRecycler() {
        // Works like setupRecycler but sets no selection listener, so this grid never updates
        // visibility or starts a payment.
        adapter = PointsBuyAdapter()
        binding!!.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding!!.recyclerView.adapter = adapter
        // Even on failure, an empty adapter is installed, so later getSelected calls return null.
        adapter.submitList(emptyList())
    }

    /**
     * 立即购买按钮点击
     */
    fun handleBuyNowClick() {
        // Gives no extra check of its own; it behaves exactly like a tap on a payment row.
        attemptPayOrPrompt()
    }

    /**
     * 尝试支付或提示
     */
    private fun attemptPayOrPrompt() {
        // With no selection, as before the load finishes or after an empty load, the attempt ends
        // with only a log line and no message to the user.
        val selectedGoods = adapter.getSelected()
        if (selectedGoods == null) {
            LogUtils.d("PointsBuyActivity", "没有选中的积分商品，不发起支付")
            return
        }

        LogUtils.d("PointsBuyActivity", "尝试直接支付 - 商品: ${selectedGoods.name}, 支付方式: $selectedPaymentMethod")

        // 检查支付方式是否可用
        val isWechatInstalled = WechatPayUtil.isWXAppInstalled(this)
        LogUtils.d("PointsBuyActivity", "微信安装状态: $isWechatInstalled")
        val isAlipayInstalled = AlipayUtil.isAlipayInstalled(this)
        LogUtils.d("PointsBuyActivity", "支付宝安装状态: $isAlipayInstalled")

        // 根据选中的支付方式调用相应的支付逻辑
        handlePaymentMethodSelected(selectedPaymentMethod, selectedGoods)
    }

    /**
     * 处理支付方式选择
     */
    private fun handlePaymentMethodSelected(paymentMethod: Int, selectedGoods: PayPopPointsVO) {
        LogUtils.d("PointsBuyActivity", "用户选择支付方式: $paymentMethod, 积分商品: ${selectedGoods.name}")

        // 获取积分商品支持的支付方式
        val supportedPayType = when {
            // Gets the pay type from iosId. A null or empty value means 2, and a non-numeric value
            // such as "abc" is logged and also treated as 2. Any other integer, even 7, is used as
            // it is.
            selectedGoods.iosId.isNullOrEmpty() -> 2 // 默认两种都支持
            else -> try {
                selectedGoods.iosId!!.toInt()
            } catch (e: Exception) {
                LogUtils.e("PointsBuyActivity", "解析 iosId 失败: ${selectedGoods.iosId}", e)
                2 // 默认两种都支持
            }
        }

        // 检查当前选择的支付方式是否与商品支持的支付方式匹配
        val isSupported = when (paymentMethod) {
            // For example, pay type 1 with WeChat selected (method 2) fails this check, while pay
            // type 2 accepts either method. A method value other than 1 or 2 counts as supported.
            1 -> supportedPayType == 1 || supportedPayType == 2 // 支付宝支持类型1或2
            2 -> supportedPayType == 0 || supportedPayType == 2 // 微信支持类型0或2
            else -> true
        }

        // An unsupported method is replaced by the package's only method, and payment starts with
        // it directly. A pay type such as 3 fails the check for both methods and matches neither
        // case below, so it only shows a toast and creates no order.
        if (!isSupported) {
            LogUtils.w("PointsBuyActivity", "当前选择的支付方式不可用，自动切换到可用的支付方式")

            // 自动切换到可用的支付方式
            when (supportedPayType) {
                // selectPaymentMethod runs before the payment call, so the check icons show the
                // method actually used. It only changes the icons, so payment starts once here.
                0 -> {
                    // 当前商品只支持微信，自动选择微信
                    selectPaymentMethod(2)
                    startWechatPayment(selectedGoods)
                }

                1 -> {
                    // 当前商品只支持支付宝，自动选择支付宝
                    selectPaymentMethod(1)
                    startAlipayPayment(selectedGoods)
                }

                else -> {
                    // 商品的支付类型无法识别
                    Toast.makeText(this, "支付方式不可用", Toast.LENGTH_SHORT).show()
                }
            }
            return
        }

        // Only methods 1 and 2 start a payment. Any other value passes the support check above but
        // does nothing here.
        when (paymentMethod) {
            1 -> {
                // 支付宝支付
                LogUtils.d("PointsBuyActivity", "用户选择支付宝支付")
                startAlipayPayment(selectedGoods)
            }

            2 -> {
                // 微信支付
                LogUtils.d("PointsBuyActivity", "用户选择微信支付")
                startWechatPayment(selectedGoods)
            }
        }
    }

    /**
     * 启动微信支付
     */
    private fun startWechatPayment(selectedGoods: PayPopPointsVO) {
        // Checks that WeChat is installed, shows a loading dialog, then creates a server order
        // with pay type 0, the package id and quantity 1. The dialog is closed by payWechatOrder
        // or showCreateOrderError, whichever the callback posts to the UI thread.
        LogUtils.d("PointsBuyActivity", "启动微信支付")
        LogUtils.d(
            "PointsBuyActivity",
            "选中积分商品信息: 名称=${selectedGoods.name}, 价格=${selectedGoods.price}, ID=${selectedGoods.id}"
        )

        // 检查微信是否安装
        if (!WechatPayUtil.isWXAppInstalled(this)) {
            // This return happens before the loading dialog is shown, so there is nothing to
            // dismiss on this path.
            Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show()
            return
        }

        // 显示加载提示
        LoadingDialogUtils.showWithoutText(this)

        // 创建微信订单
        publicRepository.createOrder(
            0, // 微信支付
            selectedGoods.id,
            1, // 积分商品固定为1
            object : BaseRepository.OnResponseListener<String> {
                // The callback is moved onto the UI thread, so payWechatOrder and
                // showCreateOrderError always touch the dialog and toasts from the main thread.
                override fun onSuccess(orderData: String) {
                    LogUtils.d("PointsBuyActivity", "创建订单成功: $orderData")
                    runOnUiThread { payWechatOrder(orderData) }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    LogUtils.e("PointsBuyActivity", "创建订单失败: $errorMsg")
                    runOnUiThread { showCreateOrderError(errorMsg) }
                }
            }
        )
    }

    /**
     * The loading dialog is dismissed before parsing, so it closes on every outcome, including a
     * parse failure.
     */
    fun payWechatOrder(orderData: String) {
        LoadingDialogUtils.dismiss()

        try {
            // 解析订单JSON数据
            val orderJson = org.json.JSONObject(orderData)
            LogUtils.d("PointsBuyActivity", "订单数据解析成功")

            // 提取微信支付参数
            val appId = orderJson.optString("appid")
            val partnerId = orderJson.optString("partnerid")
            val prepayId = orderJson.optString("prepayid")
            val nonceStr = orderJson.optString("noncestr")
            val timeStamp = orderJson.optString("timestamp")
            val packageValue = orderJson.optString("package")
            val sign = orderJson.optString("sign")

            LogUtils.d("PointsBuyActivity", "微信支付参数: appId=$appId, partnerId=$partnerId, prepayId=$prepayId")

            // 使用SecurePaymentManager启动微信支付
            SecurePaymentManager.pay(this@PointsBuyActivity, SecurePaymentManager.PaymentMethod.WECHAT, orderData, object : SecurePaymentManager.PaymentResultCallback {
                // Only success starts the delayed points refresh; failure and cancel just show a
                // toast.
                override fun onSuccess(orderId: String, paymentMethod: SecurePaymentManager.PaymentMethod) {
                    LogUtils.d("PointsBuyActivity", "微信支付成功，订单ID: $orderId")
                    Toast.makeText(this@PointsBuyActivity, "支付成功", Toast.LENGTH_SHORT).show()
                    // 支付成功后刷新用户信息
                    refreshUserInfoAfterPayment()
                }

                override fun onFailed(errorCode: String, errorMessage: String, paymentMethod: SecurePaymentManager.PaymentMethod) {
                    LogUtils.e("PointsBuyActivity", "微信支付失败: $errorCode - $errorMessage")
                    Toast.makeText(this@PointsBuyActivity, "支付失败: $errorMessage", Toast.LENGTH_SHORT).show()
                }

                override fun onCancel(paymentMethod: SecurePaymentManager.PaymentMethod) {
                    LogUtils.d("PointsBuyActivity", "微信支付取消")
                    Toast.makeText(this@PointsBuyActivity, "支付已取消", Toast.LENGTH_SHORT).show()
                }
            })

        } catch (e: Exception) {
            // A parse failure is only logged; unlike the Alipay path, no toast is shown.
            LogUtils.e("PointsBuyActivity", "解析订单数据异常: ${e.message}")
        }
    }

    /**
     * Called on the UI thread from either order callback. It closes the loading dialog and shows
     * the server's message in a long toast.
     */
    fun showCreateOrderError(errorMsg: String) {
        LoadingDialogUtils.dismiss()
        Toast.makeText(this@PointsBuyActivity, "创建订单失败: $errorMsg", Toast.LENGTH_LONG).show()
    }

    /**
     * 启动支付宝支付
     */
    private fun startAlipayPayment(selectedGoods: PayPopPointsVO) {
        // Follows the same steps as startWechatPayment, but checks that Alipay is installed and
        // creates the order with pay type 1.
        LogUtils.d("PointsBuyActivity", "启动支付宝支付")
        LogUtils.d(
            "PointsBuyActivity",
            "选中积分商品信息: 名称=${selectedGoods.name}, 价格=${selectedGoods.price}, ID=${selectedGoods.id}"
        )

        // 检查支付宝是否安装
        if (!AlipayUtil.isAlipayInstalled(this)) {
            LogUtils.e("PointsBuyActivity", "支付宝未安装")
            Toast.makeText(this, "请先安装支付宝客户端", Toast.LENGTH_LONG).show()
            return
        }

        // 显示加载提示
        LoadingDialogUtils.showWithoutText(this)

        // 创建支付宝订单
        publicRepository.createOrder(
            1, // 支付宝支付
            selectedGoods.id,
            1, // 积分商品固定为1
            object : BaseRepository.OnResponseListener<String> {
                override fun onSuccess(orderData: String) {
                    LogUtils.d("PointsBuyActivity", "创建订单成功: $orderData")
                    runOnUiThread { payAlipayOrder(orderData) }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    LogUtils.e("PointsBuyActivity", "创建订单失败: $errorMsg")
                    runOnUiThread { showCreateOrderError(errorMsg) }
                }
            }
        )
    }

    fun payAlipayOrder(orderData: String) {
        LoadingDialogUtils.dismiss()

        // An empty orderData skips payment without any message; the loading dialog has already
        // been dismissed above.
        try {
            LogUtils.d("PointsBuyActivity", "订单数据: $orderData")

            // 订单数据为空时不发起支付
            if (orderData.isNotEmpty()) {
                // 将JSON订单数据转换为URL编码的参数字符串
                val encodedOrderInfo = encodeAlipayOrderString(orderData)
                // encodeAlipayOrderString turns {"a":"x y"} into a=x+y. If orderData is not a JSON
                // object, it comes back unchanged and is passed to the payment call as it is.
                LogUtils.d("PointsBuyActivity", "编码后的订单信息: $encodedOrderInfo")

                // 使用SecurePaymentManager启动支付宝支付
                SecurePaymentManager.pay(this@PointsBuyActivity, SecurePaymentManager.PaymentMethod.ALIPAY, encodedOrderInfo, object : SecurePaymentManager.PaymentResultCallback {
                    override fun onSuccess(orderId: String, paymentMethod: SecurePaymentManager.PaymentMethod) {
                        LogUtils.d("PointsBuyActivity", "支付宝支付成功，订单ID: $orderId")
                        Toast.makeText(this@PointsBuyActivity, "支付成功", Toast.LENGTH_SHORT).show()
                        // 支付成功后刷新用户信息
                        refreshUserInfoAfterPayment()
                    }

                    override fun onFailed(errorCode: String, errorMessage: String, paymentMethod: SecurePaymentManager.PaymentMethod) {
                        LogUtils.e("PointsBuyActivity", "支付宝支付失败: $errorCode - $errorMessage")
                        Toast.makeText(this@PointsBuyActivity, "支付失败: $errorMessage", Toast.LENGTH_SHORT).show()
                    }

                    override fun onCancel(paymentMethod: SecurePaymentManager.PaymentMethod) {
                        LogUtils.d("PointsBuyActivity", "支付宝支付取消")
                        Toast.makeText(this@PointsBuyActivity, "支付已取消", Toast.LENGTH_SHORT).show()
                    }
                })
            }

        } catch (e: Exception) {
            // Catches exceptions from encoding or from starting the payment, and shows a long
            // toast.
            LogUtils.e("PointsBuyActivity", "处理订单数据异常: ${e.message}")
            Toast.makeText(this@PointsBuyActivity, "订单数据处理异常", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 支付成功后刷新用户信息
     */
    fun refreshUserInfoAfterPayment() {
        // Uses the same one-second delayed refresh as verifyAndRefreshUserInfo, but a failed
        // refresh keeps the page open and shows a pending toast instead. An exception thrown by
        // the call is only logged.
        LogUtils.d("PointsBuyActivity", "支付成功，刷新用户信息")
        // 延迟1秒后刷新
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                UserInfoManager.getInstance().refreshUserInfo(object : UserInfoManager.UserInfoCallback {
                    override fun onSuccess(freshUserInfo: SzkjUserRespAPPVO) {
                        LogUtils.d("PointsBuyActivity", "用户信息刷新成功，最新积分: ${freshUserInfo.points}")

                        // 更新积分显示并提示到账
                        runOnUiThread { showPointsArrived(freshUserInfo) }
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        LogUtils.e("PointsBuyActivity", "用户信息刷新失败: $errorMessage")
                        // 刷新失败时提示稍后查看
                        runOnUiThread { showPointsPending() }
                    }
                })
            } catch (e: Exception) {
                LogUtils.e("PointsBuyActivity", "刷新用户信息时出错: ${e.message}")
            }
        }, 1000) // 延迟1秒
    }

    /**
     * Null points are shown as 0. The arrival toast appears after any successful refresh, whether
     * or not the count changed.
     */
    fun showPointsArrived(freshUserInfo: SzkjUserRespAPPVO) {
        val points = freshUserInfo.points ?: 0
        binding?.tvPoints?.text = points.toString()
        LogUtils.d("PointsBuyActivity", "积分显示已更新为: $points")
        Toast.makeText(this@PointsBuyActivity, "积分已到账！", Toast.LENGTH_SHORT).show()
    }

    fun showPointsPending() {
        Toast.makeText(this@PointsBuyActivity, "积分更新中，请稍后查看", Toast.LENGTH_SHORT).show()
    }

    /**
     * 更新支付方式显示状态 - 根据积分商品的 iosId 控制哪个支付方式显示
     */
    private fun updatePaymentMethodVisibility(selectedGoods: PayPopPointsVO?) {
        // With no package, both rows are shown and the selected method is left unchanged.
        if (selectedGoods == null) {
            LogUtils.d("PointsBuyActivity", "没有选中的积分商品，显示所有支付方式")
            binding?.layoutWechatPay?.visibility = android.view.View.VISIBLE
            binding?.layoutAlipay?.visibility = android.view.View.VISIBLE
            return
        }

        // 解析 iosId 来确定支持的支付方式
        // iosId = 0: 只支持微信支付
        // iosId = 1: 只支持支付宝支付
        // iosId = 2: 支持微信支付和支付宝支付（都显示）
        val payType = when {
            // The pay type is parsed exactly as in handlePaymentMethodSelected, so the visible
            // rows and the support check agree for the same package.
            selectedGoods.iosId.isNullOrEmpty() -> 2 // 默认两种都支持
            else -> try {
                selectedGoods.iosId!!.toInt()
            } catch (e: Exception) {
                LogUtils.e("PointsBuyActivity", "解析 iosId 失败: ${selectedGoods.iosId}", e)
                2 // 默认两种都支持
            }
        }


        LogUtils.d("PointsBuyActivity", "根据积分商品 iosId=$payType 控制支付方式显示，商品: ${selectedGoods.name}")

        // For example, pay type 0 hides Alipay and selects WeChat if Alipay was selected. Pay type
        // 2, or any number other than 0 and 1, shows both rows and keeps the current choice.
        when (payType) {
            0 -> {
                // 只支持微信支付
                binding?.layoutWechatPay?.visibility = android.view.View.VISIBLE
                binding?.layoutAlipay?.visibility = android.view.View.GONE

                // 如果当前选中的是支付宝，则自动切换到微信
                if (selectedPaymentMethod == 1) {
                    selectPaymentMethod(2)
                }
            }

            1 -> {
                // 只支持支付宝支付
                binding?.layoutWechatPay?.visibility = android.view.View.GONE
                binding?.layoutAlipay?.visibility = android.view.View.VISIBLE

                // 如果当前选中的是微信，则自动切换到支付宝
                if (selectedPaymentMethod == 2) {
                    selectPaymentMethod(1)
                }
            }

            2 -> {
                // 两种支付方式都支持
                binding?.layoutWechatPay?.visibility = android.view.View.VISIBLE
                binding?.layoutAlipay?.visibility = android.view.View.VISIBLE
            }

            else -> {
                // 默认显示两种支付方式
                binding?.layoutWechatPay?.visibility = android.view.View.VISIBLE
                binding?.layoutAlipay?.visibility = android.view.View.VISIBLE
            }
        }
    }

    /**
     * 将JSON格式的支付宝订单数据转换为URL编码的参数字符串
     */
    private fun encodeAlipayOrderString(orderInfo: String): String {
        // Builds key=value pairs joined by & in the order returned by keys(). Only values are
        // encoded, with UTF-8 form encoding, so a space becomes + and & becomes %26; keys are
        // appended unencoded.
        return try {
            // 解析JSON格式的订单数据
            val orderJson = org.json.JSONObject(orderInfo)
            val encodedParams = StringBuilder()

            // 对每个参数值进行URL编码
            for (key in orderJson.keys()) {
                // getString turns non-string values into text, so a JSON number 10 becomes "10"
                // before encoding.
                val value = orderJson.getString(key)
                // 对参数值进行URL编码
                val encodedValue = java.net.URLEncoder.encode(value, "UTF-8")

                if (encodedParams.isNotEmpty()) {
                    encodedParams.append("&")
                }
                encodedParams.append("$key=$encodedValue")
            }

            encodedParams.toString()
        } catch (e: Exception) {
            // On any failure the input is returned unchanged, so the caller still pays with the
            // raw string.
            LogUtils.e("PointsBuyActivity", "编码支付宝订单字符串异常: ${e.message}")
            // 如果JSON解析失败，返回原始格式
            orderInfo
        }
    }
}
