/*
 * Shows a membership purchase screen. onCreate reads layout, close-button and goods settings from
 * the launching Intent, then loads goods from the parcelled pay-pop config, from the repository's
 * cached list filtered by id, or, failing both, falls back to built-in sample options, and renders
 * them in one of four layouts. The tapped goods item, the agreement checkbox and the selected
 * payment method (1 Alipay, 2 WeChat) drive attemptPayOrPrompt and handleSubscribeClick. These
 * either create an order through PublicRepository and hand it to a payment helper, or first show a
 * subscription dialog. membershipType, goodsList and the adapters' selected positions form the
 * shared state that getSelectedGoods reads, while a looping video and a scrolling marquee follow
 * the lifecycle.
 */
package com.norrarix.hyshow.ui.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.PayPopGoodsVO
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.payment.AlipayUtil
import com.norrarix.hyshow.payment.WechatPayUtil
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.adapter.HorizontalMembershipAdapter
import com.norrarix.hyshow.ui.adapter.MarqueeAdapter
import com.norrarix.hyshow.ui.adapter.VerticalMembershipAdapter
import com.norrarix.hyshow.ui.dialog.CommonPopupDialog
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.UmengEventTracker
import com.norrarix.hyshow.utils.UserInfoManager
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.gson.Gson
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityMembershipBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

import java.net.URLEncoder

import kotlin.math.min

class MembershipActivity : BaseActivity<ActivityMembershipBinding>() {

	/**
	 * View model handed to the three list adapters, built by convertGoodsToMembershipOption from
	 * each goods item or taken from the hard-coded fallback lists when goodsList is empty. price
	 * is finished display text, such as "¥12.90" from real goods, but "38.00" or "¥ 38" in the
	 * fallbacks, so adapters can only show it and not parse it.
	 */
	data class MembershipOption(
		val type: String,
		val price: String,
		val priceDetail: String,
		val popularTag: String,
		val isPopular: Boolean,
		val specialNote: String,
		val discountPercent: String = "", // 优惠百分比，如 "3%"
		val discountText: String = "", // 优惠文字，如 "优惠"
		val points: Long = 0L, // 积分信息
	)

	/**
	 * Assigned in setupMarquee; afterwards it is only read to log its item count once the marquee
	 * has been laid out.
	 */
	private var marqueeAdapter: MarqueeAdapter? = null

	private var marqueeAnimator: ObjectAnimator? = null

	// 购买弹窗配置（从Intent传入）
	private var payPopConfig: SzkjGoodsPayPopRespVO? = null

	// 触发类型
	private var triggerType: String? = null

	// 会员展示类型：1=横排，2=竖排，3=简单，4=单价格
	private var membershipType: Int = 1

	// 商品ID列表（用于从缓存查找商品）
	private var goodsIds: String = ""

	// 关闭按钮配置
	private var closeType: Long = 1L // 位置，1-左，2-右
	/**
	 * Percentage turned into the close button's view alpha in applyPayPopConfig, e.g. 70 becomes
	 * 0.7f.
	 */
	private var closeDiaphaneity: Long = 70L // 透明度
	/**
	 * Seconds, not milliseconds; applyPayPopConfig multiplies by 1000 before posting the reveal.
	 */
	private var closeTime: Long = 0L // 显示延时（秒）
	// 订阅按钮配置
	private var subscribeText: String = "继续" // 按钮文案
	private var subscribeDiaphaneity: Long = 70L // 按钮透明度

	/**
	 * Main-thread handler shared by the delayed close-button reveal, the marquee start and scroll
	 * loop, and the deferred trackDefaultSelection. onDestroy removes all of its callbacks at
	 * once, so anything posted here dies with the activity. The one-second user-info refreshes
	 * create their own Handler and are outside that cleanup.
	 */
	private val handler = Handler(Looper.getMainLooper())

	/**
	 * Created in onCreate before loadGoodsData runs. Any earlier use throws
	 * UninitializedPropertyAccessException, so new setup code that loads goods must stay below
	 * that assignment.
	 */
	private lateinit var publicRepository: PublicRepository

	// 横排会员适配器
	private var horizontalAdapter: HorizontalMembershipAdapter? = null

	// 竖排会员适配器
	private var verticalAdapter: VerticalMembershipAdapter? = null

	// 简单布局适配器
	private var simpleAdapter: VerticalMembershipAdapter? = null

	// 视频播放管理
	private var exoPlayer: ExoPlayer? = null

	// 商品数据
	private var goodsList: List<PayPopGoodsVO> = listOf()

	// 协议勾选状态
	private var isCheckboxChecked = false

	// 支付方式选择：1-支付宝，2-微信，默认微信支付
	private var selectedPaymentMethod = 2

	// 商品展示类型：0-竖排，1-横排，2-单价格，3-简单
	private var goodsType: Long = 0L

	/**
	 * Supplies the inflated binding that every view access in this activity goes through.
	 */
	override fun getViewBinding(inflater: LayoutInflater): ActivityMembershipBinding =
		ActivityMembershipBinding.inflate(inflater)

	/**
	 * Runs last in onCreate, after loadGoodsData has already rendered a layout for the Intent's
	 * membership_type. It derives membershipType from goodsType (0 to 2 vertical, 1 to 1
	 * horizontal, 2 to 4 single price, 3 to 3 simple, anything else to 2). It then styles and
	 * places the close button, sets the subscribe text and fades the agreement text. Example:
	 * membership_type 1 with goods_type 0 first shows the horizontal grid, and this method then
	 * replaces it with the vertical list.
	 */
	private fun applyPayPopConfig() {
		Log.d("MembershipActivity", "应用付费弹窗配置")
		Log.d("MembershipActivity", "goodsType值: $goodsType (类型: ${goodsType::class.java.simpleName})")

		// 记录原始的会员展示类型
		val originalMembershipType = membershipType

		when (goodsType) {

			0L -> {
				membershipType = 2
				Log.d("MembershipActivity", "选择垂直布局")
			}

			1L -> {
				membershipType = 1
				Log.d("MembershipActivity", "选择水平布局")
			}

			2L -> {
				membershipType = 4
				Log.d("MembershipActivity", "选择单价格布局")
			}

			3L -> {
				membershipType = 3
				Log.d("MembershipActivity", "选择简单布局")
			}

			else -> {
				membershipType = 2
				Log.d("MembershipActivity", "使用默认垂直布局")
			} // 默认使用竖排
		}
		Log.d("MembershipActivity", "会员展示类型: $originalMembershipType -> $membershipType")

		// 1. 关闭按钮控件
		Log.d("MembershipActivity", "应用关闭按钮配置，closeType: $closeType, closeDiaphaneity: $closeDiaphaneity, closeTime: $closeTime")

		// 设置关闭按钮初始隐藏，延时后显示
		binding.ivClose.visibility = View.GONE
		// 转换百分比为alpha值（0-100 -> 0.0-1.0），关闭按钮完全使用closeDiaphaneity
		val closeAlpha = closeDiaphaneity / 100f
		// The value is not clamped here, so whatever the Intent carried is divided by 100 and
		// handed straight to the view.
		binding.ivClose.alpha = closeAlpha
		Log.d("MembershipActivity", "关闭按钮透明度：${closeDiaphaneity}%，延时：${closeTime}秒")

		// 设置关闭按钮位置：closeType 1-左，2-右
		val closeParams = binding.ivClose.layoutParams as ConstraintLayout.LayoutParams
		// Only the horizontal constraints and margins change. Margins are raw pixel values, so 16
		// means 16 px on every screen density, not 16 dp.
		when (closeType) {
			1L -> { // 左侧
				closeParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
				closeParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
				closeParams.leftMargin = 16
				closeParams.rightMargin = 0
				Log.d("MembershipActivity", "关闭按钮位置：左侧")
			}

			2L -> { // 右侧
				closeParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
				closeParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
				closeParams.leftMargin = 0
				closeParams.rightMargin = 16
				Log.d("MembershipActivity", "关闭按钮位置：右侧")
			}

			else -> { // 默认左侧
				closeParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
				closeParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
				closeParams.leftMargin = 16
				closeParams.rightMargin = 0
				Log.d("MembershipActivity", "关闭按钮位置：默认左侧")
			}
		}
		// Assigning layoutParams back requests a new layout, which is what makes the changed
		// constraints take effect.
		binding.ivClose.layoutParams = closeParams

		// Example: closeTime 3 posts showCloseButton 3000 ms later on the shared handler; if the
		// page is destroyed first, onDestroy removes that callback and the button never appears.
		if (closeTime > 0) {
			Log.d("MembershipActivity", "延时${closeTime}秒后显示关闭按钮")
			// closeTime以秒为单位
			handler.postDelayed({ showCloseButton() }, closeTime * 1000)
		} else {
			binding.ivClose.visibility = View.VISIBLE
			Log.d("MembershipActivity", "无延时，立即显示关闭按钮")
		}

		// 订阅按钮控件
		val subscribeButtonText = subscribeText
		binding.btnSubscribe.text = subscribeButtonText

		// 协议文本透明度使用payPopConfig.checkDiaphaneity
		val checkDiaphaneity = payPopConfig?.checkDiaphaneity ?: 100
		val protocolAlpha = checkDiaphaneity
		// setupUserAgreementText has already run in initView. Its clickable spans paint their own
		// opaque white, so only the plain words of the agreement sentence pick up this alpha.
		applyTextAlpha(binding.tvUserAgreement, protocolAlpha.toLong())

		Log.d("MembershipActivity", "配置应用完成，membershipType: $membershipType")

		// 如果会员展示类型发生了变化，重新设置内容
		if (originalMembershipType != membershipType) {
			Log.d("MembershipActivity", "会员展示类型发生变化，重新设置内容")
			when (membershipType) {
				2 -> setupVerticalLayout()
				1 -> setupHorizontalLayout()
				4 -> setupSinglePriceLayout()
				3 -> setupSimpleLayout()
			}
		}
	}

	/**
	 * Posted by applyPayPopConfig after the configured delay; it only changes visibility, since
	 * alpha and position were set before the delay started.
	 */
	fun showCloseButton() {
		binding.ivClose.visibility = View.VISIBLE
		Log.d("MembershipActivity", "延时结束，显示关闭按钮")
	}

	/**
	 * 将颜色设置为指定透明度（0-100百分比）
	 */
	private fun applyTextAlpha(view: TextView, percent: Long) {
		try {
			val p = percent.coerceIn(0, 100)
			val a = (p / 100f * 255).toInt()
			val color = view.currentTextColor
			val alphaColor = (a shl 24) or (color and 0x00FFFFFF)
			view.setTextColor(alphaColor)
		} catch (_: Exception) {
		}
	}

	/**
	 * 尝试支付：
	 * - 已勾选：按当前支付方式直接发起支付
	 * - 未勾选：展示订阅弹窗
	 */
	private fun attemptPayOrPrompt() {
		// Reached after every goods tap in the list layouts and after either payment-row tap. With
		// an empty goodsList it returns at once, so the built-in sample options can never start a
		// payment.
		if (goodsList.isEmpty()) return

		if (isCheckboxChecked) {
			val selected = selectedPaymentMethod
			Log.d("MembershipActivity", "attemptPayOrPrompt -> 直接支付, method=$selected")
			handlePaymentMethodSelected(selected)
			return
		}

		// 未勾选，拉起订阅弹窗
		val goods = getSelectedGoods()
		// The selected goods id is written onto this activity's own Intent, where
		// handleSubscribeClick can fall back to it later when no goods is selected.
		if (goods != null) intent.putExtra("goods_id", goods.id.toString())
		val templateId = intent.getStringExtra("template_id") ?: ""
		val collectId = intent.getStringExtra("collect_id") ?: ""
		val trig = triggerType ?: ""
		if (trig.isNotEmpty() && !intent.hasExtra("trigger_type")) intent.putExtra(
			"trigger_type",
			trig
		)
		if (templateId.isNotEmpty() && !intent.hasExtra("template_id")) intent.putExtra(
			"template_id",
			templateId
		)
		if (collectId.isNotEmpty() && !intent.hasExtra("collect_id")) intent.putExtra(
			"collect_id",
			collectId
		)

		// The dialog's main button copies the subscribe button's current label, which
		// applyPayPopConfig set from the subscribe_text extra.
		val subscriptionDialog = CommonPopupDialog(
			this,
			CommonPopupDialog.DialogType.SUBSCRIPTION
		)
		val subscribeText = binding.btnSubscribe.text?.toString() ?: "订阅"
		subscriptionDialog.setMainActionText(subscribeText)

		subscriptionDialog.setOnDialogClickListener(object :
			CommonPopupDialog.OnDialogClickListener {
			override fun onCloseClick() {
				// 关闭订阅弹窗（不关闭页面）
			}

			// Treats the dialog's main button as consent. It ticks the checkbox, refreshes the
			// checkbox icon and the button state, and then pays with the selected method.
			// handlePaymentMethodSelected may still move to the other channel, or refuse with a
			// toast, according to the goods' iosId.
			override fun onMainActionClick() {
				// 弹窗内点击订阅：勾选并直接按当前支付方式拉起支付
				isCheckboxChecked = true
				updateCheckboxState()
				updateSubscribeButtonState()
				handlePaymentMethodSelected(selectedPaymentMethod)
				subscriptionDialog.dismiss()
			}

			override fun onUserTermsClick() {
				onUserAgreementClick()
			}

			override fun onSubscriptionTermsClick() {
				onPrivacyPolicyClick()
			}

			override fun onMembershipServiceTermsClick() {
				onMembershipServiceAgreementClick()
			}
		})
		subscriptionDialog.show()
	}

	/**
	 * 将商品数据转换为会员选项
	 */
	private fun convertGoodsToMembershipOption(goods: PayPopGoodsVO): MembershipOption {
		Log.d("MembershipActivity", "=== 开始转换商品到MembershipOption ===")
		Log.d("MembershipActivity", "原始商品数据:")
		Log.d("MembershipActivity", "  - ID: ${goods.id}")
		Log.d("MembershipActivity", "  - 名称: ${goods.name}")
		Log.d("MembershipActivity", "  - 描述: ${goods.description}")
		Log.d("MembershipActivity", "  - 价格: ${goods.price}")
		Log.d("MembershipActivity", "  - 原价: ${goods.otPrice}")
		Log.d("MembershipActivity", "  - 周期: ${goods.period}")
		Log.d("MembershipActivity", "  - 热门: ${goods.hot}")
		Log.d("MembershipActivity", "  - 纵队文案: ${goods.conent}")
		Log.d("MembershipActivity", "  - 横队文案: ${goods.conent1}")
		Log.d("MembershipActivity", "  - 单价格文案: ${goods.conent2}")
		Log.d("MembershipActivity", "  - 弹窗文案: ${goods.conent3}")

		// 使用name作为会员类型，按照API返回的原始名称显示
		val membershipType = goods.name ?: ""
		Log.d("MembershipActivity", "转换后会员类型: $membershipType")

		// 使用price作为价格
		val price = if (goods.price > 0) "¥${String.format("%.2f", goods.price)}" else "¥0.00"
		Log.d("MembershipActivity", "转换后价格: $price")

		// 使用description作为价格详情
		val priceDetail = goods.description ?: ""
		Log.d("MembershipActivity", "转换后价格详情: $priceDetail")

		// 使用hot字段判断是否热门
		val isPopular = goods.hot == 1
		val popularTag = if (isPopular) "热门" else ""
		Log.d("MembershipActivity", "热门标识: $isPopular")

		// 根据商品展示类型选择对应的文案
		val specialNote = when (goodsType) {
			0L -> goods.conent ?: "" // 纵队文案
			1L -> goods.conent1 ?: "" // 横队文案
			2L -> goods.conent2 ?: "" // 单价格文案
			3L -> goods.conent3 ?: "" // 弹窗文案
			else -> goods.conent ?: "" // 默认使用纵队文案
		}
		Log.d("MembershipActivity", "使用文案: $specialNote")

		// 计算优惠信息
		val discountPercent = if (goods.otPrice > goods.price && goods.otPrice > 0) {
			val discount = ((goods.otPrice - goods.price) / goods.otPrice * 100)
			"${discount.toInt()}%"
		} else {
			""
		}
		val discountText = if (discountPercent.isNotEmpty()) "优惠" else ""
		Log.d("MembershipActivity", "优惠信息: $discountPercent")

		val option = MembershipOption(
			type = membershipType,
			price = price,
			priceDetail = priceDetail,
			popularTag = popularTag,
			isPopular = isPopular,
			specialNote = specialNote,
			discountPercent = discountPercent,
			discountText = discountText,
			points = goods.points
		)

		Log.d("MembershipActivity", "=== 转换完成，最终MembershipOption ===")
		Log.d("MembershipActivity", "  - 类型: ${option.type}")
		Log.d("MembershipActivity", "  - 价格: ${option.price}")
		Log.d("MembershipActivity", "  - 价格详情: ${option.priceDetail}")
		Log.d("MembershipActivity", "  - 热门标签: ${option.popularTag}")
		Log.d("MembershipActivity", "  - 是否热门: ${option.isPopular}")
		Log.d("MembershipActivity", "  - 特殊说明: ${option.specialNote}")
		Log.d("MembershipActivity", "  - 优惠百分比: ${option.discountPercent}")
		Log.d("MembershipActivity", "  - 优惠文本: ${option.discountText}")
		Log.d("MembershipActivity", "=== 转换结束 ===")

		return option
	}

	/**
	 * 将JSON格式的支付宝订单参数拼成key=value&...，只对value进行URL编码，空值跳过
	 */
	internal fun encodeAlipayOrderString(orderString: String): String {
		// Builds key=value pairs from the JSON fields. Android's JSONObject keeps insertion order,
		// so pairs follow the order the server sent them. Example:
		// {"app_id":"1","sign":"a+b","note":""} gives "app_id=1&sign=a%2Bb", and the empty note is
		// dropped. Text that is not a JSON object, including an empty string, throws inside the
		// try, and the input is returned unchanged.
		return try {
			val params = mutableListOf<String>()

			// 使用JSONObject解析
			val jsonObject = JSONObject(orderString)
			val keys = jsonObject.keys()

			while (keys.hasNext()) {
				val key = keys.next()
				val value = jsonObject.optString(key, "")

				if (value.isNotEmpty()) {
					// key不编码，只编码value
					val encodedValue = URLEncoder.encode(value, "UTF-8")
					params.add("$key=$encodedValue")
				}
			}

			params.joinToString("&")
		} catch (e: Exception) {
			Log.e("MembershipActivity", "支付宝订单字符串URL编码失败: ${e.message}")
			orderString
		}
	}

	/**
	 * 从API获取商品数据
	 */
	private fun fetchGoodsDataFromApi() {
		Log.d("MembershipActivity", "从API获取商品数据")

		// 调用API获取付费弹窗列表
		publicRepository.getPayPopList(object : BaseRepository.OnResponseListener<SzkjGoodsPayPopRespMapVO> {
			override fun onSuccess(data: SzkjGoodsPayPopRespMapVO?) {
				// The repository callback may arrive off the main thread, so the list update and
				// the layout rebuild are both pushed onto the UI thread.
				runOnUiThread {
					try {
						// Flattens the nested groups into one list and skips null inner lists. On
						// the error and null paths goodsList keeps its previous contents, so
						// setupContent shows the fallback options only if it was already empty.
						val dataArray = data?.list?.flatMap { it.list ?: emptyList() }

						if (dataArray != null) {
							goodsList = dataArray
							Log.d("MembershipActivity", "API返回商品数量: ${goodsList.size}")

							// 重新设置界面内容
							setupContent()
						} else {
							Log.e("MembershipActivity", "API返回数据格式错误")
							// 使用默认数据
							setupContent()
						}
					} catch (e: Exception) {
						Log.e("MembershipActivity", "解析商品数据失败: ${e.message}", e)
						// 使用默认数据
						setupContent()
					}
				}
			}

			override fun onError(code: Int, message: String?) {
				runOnUiThread {
					Log.e("MembershipActivity", "获取商品数据失败: $code, $message")
					// 使用默认数据
					setupContent()
				}
			}
		})
	}

	/**
	 * 默认会员数据
	 */
	private fun getDefaultMembershipData(): List<MembershipOption> {
		// Used only when goodsList is empty. These rows have no matching goods, so tapping one
		// finds no goods and no payment starts.
		return listOf(
			MembershipOption("周会员", "38.00", "周会员描述", "热门", true, "周会员特殊说明", "3%", "优惠"),
			MembershipOption("月会员", "28.00", "月会员描述", "", false, "月会员特殊说明"),
			MembershipOption("年会员", "138.00", "年会员描述", "", false, "年会员特殊说明")
		)
	}

	/**
	 * 获取跑马灯数据
	 */
	private fun getMarqueeData(): List<String> {
		// A fixed list of six entries fed straight to MarqueeAdapter; the same text shows on every
		// visit.
		return listOf(
			"1**2 开通周会员 1小时前",
			"1**4 开通周会员 1小时前",
			"2**5 开通周会员 2小时前",
			"3**8 开通月会员 3小时前",
			"4**1 开通年会员 4小时前",
			"5**6 开通周会员 5小时前"
		)
	}

	/**
	 * Feeds the horizontal and vertical layouts. setupHorizontalLayout calls it twice, once for
	 * the column count and once for the adapter, so each goods item is converted and logged twice
	 * there.
	 */
	private fun getMembershipData(): List<MembershipOption> {
		Log.d("MembershipActivity", "getMembershipData - goodsList.size: ${goodsList.size}")
		Log.d("MembershipActivity", "getMembershipData - payPopConfig: ${payPopConfig != null}")
		Log.d("MembershipActivity", "getMembershipData - goodsIds: $goodsIds")

		if (goodsList.isEmpty()) {
			Log.d("MembershipActivity", "商品数据为空，使用默认数据")
			val defaultData = getDefaultMembershipData()
			Log.d("MembershipActivity", "默认数据数量: ${defaultData.size}")
			return defaultData
		}

		Log.d("MembershipActivity", "=== 开始转换所有商品到MembershipOption ===")
		// map keeps the order, so option i always describes goodsList[i]; the tap handlers and
		// getSelectedGoods rely on that alignment.
		val result = goodsList.map { convertGoodsToMembershipOption(it) }
		Log.d("MembershipActivity", "转换后的会员选项数量: ${result.size}")

		// 打印最终的MembershipOption列表
		Log.d("MembershipActivity", "=== 最终MembershipOption列表 ===")
		for (i in result.indices) {
			val option = result[i]
			Log.d("MembershipActivity", "--- 最终选项$i ---")
			Log.d("MembershipActivity", "  类型: ${option.type}")
			Log.d("MembershipActivity", "  价格: ${option.price}")
			Log.d("MembershipActivity", "  价格详情: ${option.priceDetail}")
			Log.d("MembershipActivity", "  热门标签: ${option.popularTag}")
			Log.d("MembershipActivity", "  是否热门: ${option.isPopular}")
			Log.d("MembershipActivity", "  特殊说明: ${option.specialNote}")
			Log.d("MembershipActivity", "  优惠百分比: ${option.discountPercent}")
			Log.d("MembershipActivity", "  优惠文本: ${option.discountText}")
			Log.d("MembershipActivity", "--- 选项$i 结束 ---")
		}
		Log.d("MembershipActivity", "=== 最终MembershipOption列表结束 ===")

		return result
	}

	/**
	 * 获取当前选中的商品（无适配器或其他布局时取第一个）
	 */
	private fun getSelectedGoods(): PayPopGoodsVO? {
		// The horizontal, vertical and simple adapters keep their own selection. The single-price
		// layout always uses the first goods item.
		val position = when (membershipType) {
			1 -> horizontalAdapter?.getSelectedPosition() ?: 0

			2 -> verticalAdapter?.getSelectedPosition() ?: 0

			3 -> simpleAdapter?.getSelectedPosition() ?: 0

			else -> 0
		}
		// getOrNull turns an out-of-range position into null, and callers treat null as no
		// selection. That includes any position over the fallback options when goodsList is empty.
		return goodsList.getOrNull(position)
	}

	/**
	 * 简单布局的会员数据（使用API返回的所有商品数据）
	 */
	private fun getSimpleMembershipData(): List<MembershipOption> {
		// Same conversion as getMembershipData, but with a one-row fallback, so an empty goodsList
		// shows a single sample row in the simple layout.
		Log.d("MembershipActivity", "获取简单布局会员数据，商品数量: ${goodsList.size}")

		// 使用所有API返回的商品
		return if (goodsList.isNotEmpty()) {
			goodsList.map { convertGoodsToMembershipOption(it) }
		} else {
			// 如果没有商品数据，返回默认数据
			listOf(
				MembershipOption("解锁会员权限", "¥ 38", "每周的价格自动续费", "", false, "")
			)
		}
	}

	/**
	 * 处理支付方式选择
	 */
	internal fun handlePaymentMethodSelected(paymentMethod: Int) {
		// Every payment starts here: attemptPayOrPrompt, both subscription dialogs and
		// handleSubscribeClick all call it. When nothing is selected it only shows a toast.
		val goods = getSelectedGoods()
		if (goods == null) {
			Toast.makeText(this, "请先选择会员套餐", Toast.LENGTH_SHORT).show()
			return
		}

		Log.d("MembershipActivity", "用户选择支付方式: $paymentMethod, 商品: ${goods.name}")

		// 获取选中商品的 iosId（0=微信，1=支付宝，2=两种都可用）
		// 如果 iosId 为空或解析失败，按2处理
		val iosId = goods.iosId ?: ""
		// Examples: "1" gives 1, "" gives 2, and "x" throws NumberFormatException, which is caught
		// and gives 2. Other numbers, such as 5, pass through and are handled by the checks below.
		val goodsPaymentMethod = try {
			if (iosId.isNotEmpty()) iosId.toInt() else 2
		} catch (e: Exception) {
			Log.e("MembershipActivity", "解析 iosId 失败: $iosId", e)
			2
		}

		// 检查商品的支付方式是否支持用户的选择
		val needSwitchPaymentMethod = when (paymentMethod) {
			1 -> { // 用户选择支付宝
				goodsPaymentMethod != 1 && goodsPaymentMethod != 2
			}

			2 -> { // 用户选择微信
				goodsPaymentMethod != 0 && goodsPaymentMethod != 2
			}

			else -> false
		}

		// Example: the user picks Alipay for goods whose iosId is 0. A switch is needed, so the
		// selection icons move to WeChat and a WeChat order starts. With iosId 5, both channels
		// count as unsupported, and only the "not available" toast appears.
		if (needSwitchPaymentMethod) {
			Log.w("MembershipActivity", "当前选择的支付方式不可用，自动切换到可用的支付方式")
			when (goodsPaymentMethod) {
				0 -> { // 商品只能微信支付
					// selectPaymentMethod only updates the selection UI, so payment starts once
					// here.
					selectPaymentMethod(2)
					startWechatPaymentTest(goods)
				}

				1 -> { // 商品只能支付宝支付
					selectPaymentMethod(1)
					startAlipayPaymentTest(goods)
				}

				else -> {
					Toast.makeText(this, "支付方式不可用", Toast.LENGTH_SHORT).show()
				}
			}
			return
		}

		when (paymentMethod) {
			1 -> {
				// 支付宝支付
				Log.d("MembershipActivity", "用户选择支付宝支付")
				startAlipayPaymentTest(goods)
			}

			2 -> {
				// 微信支付
				Log.d("MembershipActivity", "用户选择微信支付")
				startWechatPaymentTest(goods)
			}
		}
	}

	/**
	 * 根据商品ID加载商品数据（从缓存中查找）
	 */
	private fun loadGoodsByIds(goodsIds: String) {
		Log.d("MembershipActivity", "根据商品ID加载商品数据: $goodsIds")

		// 解析goodsIds字符串
		val idList = goodsIds.split(",").mapNotNull { it.trim().toLongOrNull() }

		// 从PublicRepository中获取商品列表进行筛选
		val allGoods = publicRepository.getGoodsList()!!
		// Filtering keeps the cached list's order, not the order given in goods_ids, and ids with
		// no cached goods are simply absent.
		val filteredGoods = allGoods.filter { it.id in idList }

		goodsList = filteredGoods
		Log.d("MembershipActivity", "筛选后的商品数量: ${goodsList.size}")

		// 重新设置界面内容
		setupContent()
	}

	/**
	 * 加载商品数据
	 */
	private fun loadGoodsData() {

		// Source priority: a non-empty pay-pop config list first, then goods_ids matched against
		// the repository cache, then an empty list, which makes every layout show the built-in
		// samples. Each branch ends in setupContent, which renders using the membershipType read
		// from the Intent.
		val iosId = payPopConfig?.list?.getOrNull(0)?.iosId
		Log.d(
			"MembershipActivity",
			"开始加载商品数据payPopConfig2?.list?.get(2)?.iosId:$iosId"
		)
		// 优先使用付费弹窗配置中的商品列表
		if (payPopConfig?.list != null && payPopConfig!!.list!!.isNotEmpty()) {
			Log.d("MembershipActivity", "使用付费弹窗配置中的商品列表，数量: ${payPopConfig!!.list!!.size}")
			loadGoodsFromPayPopConfig()
		} else if (goodsIds.isNotEmpty()) {
			// 有goodsIds但没有PayPopConfig，从缓存中筛选商品
			Log.d("MembershipActivity", "没有付费弹窗配置，但有goodsIds: $goodsIds，尝试从缓存获取")
			loadGoodsByIds(goodsIds)
		} else {
			Log.d("MembershipActivity", "没有付费弹窗配置和goodsIds，使用默认数据")
			// 使用默认数据
			goodsList = listOf()
			setupContent()
		}
	}

	/**
	 * Copies each config goods item into a new PayPopGoodsVO. Null strings become "" and numeric
	 * fields are copied as they are. The order is kept so that adapter positions index straight
	 * into goodsList, and setupContent runs only when the config list is non-null.
	 */
	private fun loadGoodsFromPayPopConfig() {
		Log.d("MembershipActivity", "从付费弹窗配置中加载商品数据")
		Log.d("MembershipActivity", "payPopConfig: ${payPopConfig != null}")
		Log.d("MembershipActivity", "payPopConfig.list: ${payPopConfig?.list != null}")

		payPopConfig?.list?.let { configGoodsList ->
			Log.d("MembershipActivity", "配置中的商品数量: ${configGoodsList.size}")

			// 详细打印每个商品的信息
			Log.d("MembershipActivity", "=== 开始打印每个商品的详细信息 ===")
			for (i in configGoodsList.indices) {
				val goods = configGoodsList[i]
				Log.d("MembershipActivity", "--- 商品$i 详细信息 ---")
				Log.d("MembershipActivity", "商品ID: ${goods.id}")
				Log.d("MembershipActivity", "商品名称: ${goods.name}")
				Log.d("MembershipActivity", "商品描述: ${goods.description}")
				Log.d("MembershipActivity", "商品价格: ${goods.price}")
				Log.d("MembershipActivity", "原价: ${goods.otPrice}")
				Log.d("MembershipActivity", "单位: ${goods.unit}")
				Log.d("MembershipActivity", "周期: ${goods.period}")
				Log.d("MembershipActivity", "支付类型: ${goods.payType}")
				Log.d("MembershipActivity", "续费: ${goods.renew}")
				Log.d("MembershipActivity", "热门: ${goods.hot}")
				Log.d("MembershipActivity", "积分: ${goods.points}")
				Log.d("MembershipActivity", "等级: ${goods.level}")
				Log.d("MembershipActivity", "人格数量: ${goods.personaNum}")
				Log.d("MembershipActivity", "对象数量: ${goods.objectNum}")
				Log.d("MembershipActivity", "纵队文案: ${goods.conent}")
				Log.d("MembershipActivity", "横队文案: ${goods.conent1}")
				Log.d("MembershipActivity", "单价格文案: ${goods.conent2}")
				Log.d("MembershipActivity", "弹窗文案: ${goods.conent3}")
				Log.d("MembershipActivity", "--- 商品$i 信息结束 ---")
			}
			Log.d("MembershipActivity", "=== 商品详细信息打印结束 ===")

			// 复制为新的PayPopGoodsVO，字符串字段的null替换为空字符串
			val convertedGoods = configGoodsList.map { goods ->
				Log.d("MembershipActivity", "转换商品: ${goods.name} - ${goods.price}, iosId: ${goods.iosId}")

				PayPopGoodsVO().apply {
					id = goods.id
					name = goods.name ?: ""
					description = goods.description ?: ""
					price = goods.price
					otPrice = goods.otPrice
					unit = goods.unit ?: ""
					period = goods.period ?: ""
					payType = goods.payType
					renew = goods.renew
					hot = goods.hot
					points = goods.points
					level = goods.level
					personaNum = goods.personaNum
					objectNum = goods.objectNum
					conent = goods.conent ?: ""
					conent1 = goods.conent1 ?: ""
					conent2 = goods.conent2 ?: ""
					conent3 = goods.conent3 ?: ""
					// An empty iosId is later parsed as 2, which shows and allows both payment
					// channels for this goods item.
					iosId = goods.iosId ?: ""
				}
			}

			goodsList = convertedGoods
			Log.d("MembershipActivity", "从配置加载的商品数量: ${convertedGoods.size}")

			// 打印转换后的PayPopGoodsVO数据
			Log.d("MembershipActivity", "=== 开始打印转换后的PayPopGoodsVO数据 ===")
			for (i in goodsList.indices) {
				val goods = goodsList[i]
				Log.d("MembershipActivity", "--- 转换后商品$i 详细信息 ---")
				Log.d("MembershipActivity", "商品ID: ${goods.id}")
				Log.d("MembershipActivity", "商品名称: ${goods.name}")
				Log.d("MembershipActivity", "商品描述: ${goods.description}")
				Log.d("MembershipActivity", "商品价格: ${goods.price}")
				Log.d("MembershipActivity", "原价: ${goods.otPrice}")
				Log.d("MembershipActivity", "单位: ${goods.unit}")
				Log.d("MembershipActivity", "周期: ${goods.period}")
				Log.d("MembershipActivity", "支付类型: ${goods.payType}")
				Log.d("MembershipActivity", "续费: ${goods.renew}")
				Log.d("MembershipActivity", "热门: ${goods.hot}")
				Log.d("MembershipActivity", "积分: ${goods.points}")
				Log.d("MembershipActivity", "等级: ${goods.level}")
				Log.d("MembershipActivity", "人格数量: ${goods.personaNum}")
				Log.d("MembershipActivity", "对象数量: ${goods.objectNum}")
				Log.d("MembershipActivity", "纵队文案: ${goods.conent}")
				Log.d("MembershipActivity", "横队文案: ${goods.conent1}")
				Log.d("MembershipActivity", "单价格文案: ${goods.conent2}")
				Log.d("MembershipActivity", "弹窗文案: ${goods.conent3}")
				Log.d("MembershipActivity", "--- 转换后商品$i 信息结束 ---")
			}
			Log.d("MembershipActivity", "=== 转换后的PayPopGoodsVO数据打印结束 ===")

			// 重新设置界面内容
			setupContent()
		} ?: run {
			Log.d("MembershipActivity", "配置中的商品列表为空")
		}
	}

	/**
	 * Any failure to start the agreement screen is caught and ignored, leaving the user on this
	 * page with no message; the two methods below behave the same way.
	 */
	private fun onMembershipServiceAgreementClick() {
		try {
			val intent = Intent(this, MembershipServiceAgreementActivity::class.java)
			startActivity(intent)
		} catch (e: Exception) {
		}
	}

	private fun onPrivacyPolicyClick() {
		try {
			val intent = Intent(this, PrivacyPolicyActivity::class.java)
			startActivity(intent)
		} catch (e: Exception) {
		}
	}

	private fun onUserAgreementClick() {
		try {
			val intent = Intent(this, UserAgreementActivity::class.java)
			startActivity(intent)
		} catch (e: Exception) {
		}
	}

	/**
	 * Turns text such as "30天15元" into a per-day figure: 15 / 30 = 0.5 gives "≈0.5/天". For 毛钱 the
	 * amount is multiplied by 0.1, e.g. "128天695毛钱" gives 69.5 / 128 = 0.54, shown as "≈0.5/天".
	 * For 分 the factor is 0.01. The first matching pattern wins, and text matching neither pattern
	 * is returned unchanged.
	 */
	private fun parseDailyPriceFromDescription(description: String): String {
		Log.d("MembershipActivity", "开始解析description: $description")
		// 解析格式1: "128天695毛钱" -> 毛钱转元
		val pattern1 = Regex("(\\d+)天(\\d+(?:\\.\\d+)?)(毛钱|元)")
		val match1 = pattern1.find(description)

		if (match1 != null) {
			val days = match1.groupValues[1].toInt()
			val amount = match1.groupValues[2].toDouble()
			val unit = match1.groupValues[3]

			Log.d("MembershipActivity", "匹配到格式1: ${days}天${amount}${unit}")

			val amountInYuan = if (unit == "毛钱") amount * 0.1 else amount
			val dailyPrice = amountInYuan / days
			val result = "≈${String.format("%.1f", dailyPrice)}/天"
			Log.d("MembershipActivity", "转换结果: $result")
			return result
		}

		// 解析格式2: "128天695分" -> 分转元
		val pattern2 = Regex("(\\d+)天(\\d+(?:\\.\\d+)?)分")
		val match2 = pattern2.find(description)

		if (match2 != null) {
			val days = match2.groupValues[1].toInt()
			val amount = match2.groupValues[2].toDouble()

			Log.d("MembershipActivity", "匹配到格式2: ${days}天${amount}分")

			val amountInYuan = amount * 0.01
			val dailyPrice = amountInYuan / days
			val result = "≈${String.format("%.1f", dailyPrice)}/天"
			Log.d("MembershipActivity", "转换结果: $result")
			return result
		}

		Log.d("MembershipActivity", "未匹配到特定格式，返回原描述")
		// 如果都不匹配，返回原描述
		return description
	}

	/**
	 * 支付成功后延时刷新用户信息
	 */
	fun refreshUserInfoAfterPayment() {
		Log.d("MembershipActivity", "支付成功，刷新用户信息")
		// Waits one second on a fresh main-thread Handler, then asks UserInfoManager to refresh,
		// with a UserInfoRefreshListener bound to this activity receiving the result.
		Handler(Looper.getMainLooper()).postDelayed({
			try {
				UserInfoManager.getInstance().refreshUserInfo(UserInfoRefreshListener(this))
			} catch (e: Exception) {
				Log.e("MembershipActivity", "刷新用户信息时出错: ${e.message}")
			}
		}, 1000)
	}

	/**
	 * 选择支付方式
	 */
	fun selectPaymentMethod(method: Int) {
		// Stores the choice and swaps the two check icons. A value other than 1 or 2 is stored
		// without touching the icons. It never starts a payment itself; callers do that
		// afterwards.
		selectedPaymentMethod = method

		when (method) {
			1 -> {
				// 选择支付宝
				binding.ivWechatCheck.setImageResource(R.mipmap.icon_pay_nor)
				binding.ivAlipayCheck.setImageResource(R.mipmap.icon_pay_sel)
				Log.d("MembershipActivity", "选择支付宝")
			}

			2 -> {
				// 选择微信支付
				binding.ivWechatCheck.setImageResource(R.mipmap.icon_pay_sel)
				binding.ivAlipayCheck.setImageResource(R.mipmap.icon_pay_nor)
				Log.d("MembershipActivity", "选择微信支付")
			}
		}
	}

	/**
	 * 设置界面内容
	 */
	fun setupContent() {

		// 设置图片显示
		GlideUtil.load(this, "", binding.ivMainImage)

		// 按会员展示类型设置布局
		when (membershipType) {

			// Builds the adapter for the current membershipType from goodsList, so it must run
			// after every change to goodsList. A value outside 1..4 builds nothing and leaves
			// whatever view state was already there. The checkbox and the payment selection are
			// left untouched.
			1 -> setupHorizontalLayout() // 1：水平布局

			2 -> setupVerticalLayout() // 2：垂直布局

			3 -> setupSimpleLayout() // 3：简单布局

			4 -> setupSinglePriceLayout() // 单价格布局
		}

		// 初始化支付方式可见性
		updatePaymentMethodVisibility()

		// 上报默认选中的商品
		handler.post { trackDefaultSelection() }
	}

	/**
	 * setupContent posts this rather than calling it directly, so it runs after the current
	 * main-thread work, once the new adapter is attached. It reports the current selection under
	 * the same pay_page_pay event used for real taps, and reports nothing when no goods is
	 * selected.
	 */
	fun trackDefaultSelection() {
		val selectedGoods = getSelectedGoods()
		if (selectedGoods != null) {
			val templateId = intent.getStringExtra("template_id") ?: ""
			val collectId = intent.getStringExtra("collect_id") ?: ""
			UmengEventTracker.trackPayClick(
				this,
				"pay_page_pay",
				templateId,
				collectId,
				selectedGoods.id.toString()
			)
			Log.d("MembershipActivity", "页面初始化，追踪默认选中商品: ${selectedGoods.name}, ID: ${selectedGoods.id}")
		}
	}

	/**
	 * 设置横排布局
	 */
	private fun setupHorizontalLayout() {
		// Grid with at most three columns: two options give two columns, and five give three
		// columns across two rows. The count is never below 1, because a non-empty goodsList gives
		// at least one option and the fallback list has three.
		binding.rvMembershipOptions.visibility = View.VISIBLE
		binding.layoutSinglePrice.visibility = View.GONE

		// 设置RecyclerView的宽度为包裹内容
		val layoutParams = binding.rvMembershipOptions.layoutParams
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
		binding.rvMembershipOptions.layoutParams = layoutParams

		binding.rvMembershipOptions.layoutManager =
			GridLayoutManager(
				this,
				min(3, getMembershipData().size)
			)
		// The click lambda ignores the option object and uses the position to index goodsList.
		// Positions beyond goodsList, as with the fallback rows, skip tracking but still reach
		// attemptPayOrPrompt, which returns at once for an empty list.
		horizontalAdapter = HorizontalMembershipAdapter(
			getMembershipData()
		) { position, _ ->
			if (position in goodsList.indices) {
				val goods = goodsList[position]
				val templateId = intent.getStringExtra("template_id") ?: ""
				val collectId = intent.getStringExtra("collect_id") ?: ""
				UmengEventTracker.trackPayClick(
					this,
					"pay_page_pay", // 用户点击购买
					templateId,
					collectId,
					goods.id.toString()
				)
			}
			// 选择商品后，更新支付方式的可见性
			updatePaymentMethodVisibility()
			// Tapping an option is itself a purchase attempt: with the box ticked it pays at once,
			// and otherwise it opens the subscription dialog.
			attemptPayOrPrompt()
		}
		binding.rvMembershipOptions.adapter = horizontalAdapter
	}

	/**
	 * 设置跑马灯
	 */
	private fun setupMarquee() {
		// 设置RecyclerView
		binding.rvMarquee.layoutManager =
			LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
		// The list starts horizontally and unscrolled. The animation start is posted so that the
		// RecyclerView has been measured before its width and scroll range are compared.
		marqueeAdapter = MarqueeAdapter(getMarqueeData())
		binding.rvMarquee.adapter = marqueeAdapter

		// 布局完成后启动滚动动画
		binding.rvMarquee.post {
			Log.d("Marquee", "RecyclerView width: ${binding.rvMarquee.width}")
			Log.d("Marquee", "RecyclerView height: ${binding.rvMarquee.height}")
			Log.d("Marquee", "Item count: ${marqueeAdapter?.itemCount}")
			startMarqueeAnimation()
		}
	}

	/**
	 * 设置支付方式选择
	 */
	private fun setupPaymentMethodSelection() {
		// 微信支付选择
		ClickUtils.setOnClickListener(binding.layoutWechatPay) {
			// Choosing a row is also a purchase attempt, the same as tapping a goods option. The
			// WeChat default set at the end of this method runs before any goods exist, and
			// updatePaymentMethodVisibility and updatePaymentAvailability can override it later.
			selectPaymentMethod(2)
			// 切换完成后，如果已勾选则立即按当前方式拉起，否则弹订阅
			attemptPayOrPrompt()
		}

		// 支付宝选择
		ClickUtils.setOnClickListener(binding.layoutAlipay) {
			selectPaymentMethod(1)
			attemptPayOrPrompt()
		}

		// 默认选择微信支付
		selectPaymentMethod(2)
	}

	/**
	 * 设置简单布局
	 */
	private fun setupSimpleLayout() {
		// Same wiring as the vertical layout, but fed by getSimpleMembershipData and kept in
		// simpleAdapter, with the list wrapping its content width instead of matching the parent.
		binding.rvMembershipOptions.visibility = View.VISIBLE
		binding.layoutSinglePrice.visibility = View.GONE

		// 设置RecyclerView的宽度为包裹内容
		val layoutParams = binding.rvMembershipOptions.layoutParams
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
		binding.rvMembershipOptions.layoutParams = layoutParams

		binding.rvMembershipOptions.layoutManager =
			LinearLayoutManager(
				this, RecyclerView.VERTICAL, false
			)
		simpleAdapter = VerticalMembershipAdapter(
			getSimpleMembershipData()
		) { position, _ ->
			if (position in goodsList.indices) {
				val goods = goodsList[position]
				val templateId = intent.getStringExtra("template_id") ?: ""
				val collectId = intent.getStringExtra("collect_id") ?: ""
				UmengEventTracker.trackPayClick(
					this,
					"pay_page_pay", // 用户点击购买
					templateId,
					collectId,
					goods.id.toString()
				)
			}
			// 选择商品后，更新支付方式的可见性
			updatePaymentMethodVisibility()
			attemptPayOrPrompt()
		}
		binding.rvMembershipOptions.adapter = simpleAdapter
	}

	/**
	 * Reads only goodsList[0]. In this layout getSelectedGoods also falls back to position 0, so
	 * the text shown and the goods paid for are the same item. An empty conent2 and an empty
	 * goodsList both show the same fixed description.
	 */
	private fun setupSinglePriceContent() {
		Log.d("MembershipActivity", "设置单价格内容，商品数量: ${goodsList.size}")

		// 使用第一个商品的数据，如果没有数据则使用默认值
		if (goodsList.isNotEmpty()) {
			val goods = goodsList[0]
			Log.d("MembershipActivity", "使用商品数据: ${goods.name} - ${goods.price}")
			Log.d("MembershipActivity", "商品conent2字段: ${goods.conent2}")

			// 设置标题
			binding.tvSinglePriceTitle.text = "解锁会员权限"

			// 设置订阅内容，直接使用conent2
			val description = goods.conent2 ?: ""
			Log.d("MembershipActivity", "直接使用conent2文案: $description")

			if (description.isNotEmpty()) {
				binding.tvSinglePriceDescription.text = description
				Log.d("MembershipActivity", "单价格内容设置完成（使用conent2）: $description")
			} else {
				// 如果conent2为空，使用默认的单价格内容
				binding.tvSinglePriceDescription.text =
					"解锁海量模板,海量风格,持续增加的新能力。\n以≈5.4/天的价格自动续费,可随时取消。"
				Log.d("MembershipActivity", "conent2为空，使用默认单价格内容")
			}
		} else {
			// 如果没有商品数据，使用默认值
			binding.tvSinglePriceTitle.text = "解锁会员权限"
			binding.tvSinglePriceDescription.text = "解锁海量模板,海量风格,持续增加的新能力。\n以≈5.4/天的价格自动续费,可随时取消。"
			Log.d("MembershipActivity", "商品列表为空，使用默认单价格内容")
		}
	}

	/**
	 * 设置单价格布局
	 */
	private fun setupSinglePriceLayout() {
		// No list adapter is built here, so single-price mode has no option taps; a purchase
		// starts only from the subscribe button or a payment-method row.
		Log.d("MembershipActivity", "设置单价格布局")

		// 隐藏RecyclerView，显示单价格布局
		binding.rvMembershipOptions.visibility = View.GONE
		binding.layoutSinglePrice.visibility = View.VISIBLE

		// 设置单价格布局内容
		setupSinglePriceContent()
	}

	/**
	 * The checkbox starts unticked every time the page opens, because isCheckboxChecked is never
	 * restored from saved state.
	 */
	private fun setupUserAgreement() {
		// 设置勾选框点击事件：切换勾选状态
		ClickUtils.setOnClickListener(binding.ivCheckbox) { toggleCheckbox() }

		// 设置用户协议文本的点击效果
		setupUserAgreementText()

		// 初始化勾选框状态
		updateCheckboxState()
	}

	/**
	 * Only the icon changes. The subscribe button stays clickable, so an unticked press opens the
	 * dialog instead of paying.
	 */
	fun toggleCheckbox() {
		isCheckboxChecked = !isCheckboxChecked
		updateCheckboxState()
	}

	/**
	 * Each span's end is its start plus the bracketed title's length: 6 for 《用户协议》 and 《隐私政策》, and
	 * 8 for 《会员服务协议》. Editing fullText or a title means updating these lengths. If a title
	 * disappears, indexOf returns -1 and setSpan throws. LinkMovementMethod is what makes the
	 * spans respond to taps.
	 */
	private fun setupUserAgreementText() {
		val fullText = "我已阅读并同意《用户协议》、《隐私政策》和《会员服务协议》"

		val spannableString = SpannableString(fullText)

		// 用户协议点击事件
		val userAgreementStart = fullText.indexOf("《用户协议》")

		spannableString.setSpan(
			object : ClickableSpan() {
				override fun onClick(widget: View) {
					// 跳转到用户协议页面
					onUserAgreementClick()
				}

				// Forces opaque white and removes the default link underline, so the links look
				// like bold text rather than standard links.
				override fun updateDrawState(ds: TextPaint) {
					super.updateDrawState(ds)
					ds.color = Color.parseColor("#FFFFFF")
					ds.isUnderlineText = false
				}
			},
			userAgreementStart,
			userAgreementStart + 6,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		)

		// 隐私政策点击事件
		val privacyStart = fullText.indexOf("《隐私政策》")
		spannableString.setSpan(
			object : ClickableSpan() {
				override fun onClick(widget: View) {
					// 跳转到隐私政策页面
					onPrivacyPolicyClick()
				}

				override fun updateDrawState(ds: TextPaint) {
					super.updateDrawState(ds)
					ds.color = Color.parseColor("#FFFFFF")
					ds.isUnderlineText = false
				}
			},
			privacyStart,
			privacyStart + 6,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		)

		// 会员服务协议点击事件
		val membershipServiceStart = fullText.indexOf("《会员服务协议》")
		spannableString.setSpan(
			object : ClickableSpan() {
				override fun onClick(widget: View) {
					// 跳转到会员服务协议页面
					onMembershipServiceAgreementClick()
				}

				override fun updateDrawState(ds: TextPaint) {
					super.updateDrawState(ds)
					ds.color = Color.parseColor("#FFFFFF")
					ds.isUnderlineText = false
				}
			},
			membershipServiceStart,
			membershipServiceStart + 8,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		)

		binding.tvUserAgreement.text = spannableString
		binding.tvUserAgreement.movementMethod = LinkMovementMethod.getInstance()
	}

	/**
	 * 设置竖排布局
	 */
	private fun setupVerticalLayout() {
		// Full-width vertical list. MATCH_PARENT is set explicitly because the horizontal and
		// simple layouts may have left the shared RecyclerView at WRAP_CONTENT.
		binding.rvMembershipOptions.visibility = View.VISIBLE
		binding.layoutSinglePrice.visibility = View.GONE

		// 竖排布局宽度跟随父容器
		val layoutParams = binding.rvMembershipOptions.layoutParams
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
		binding.rvMembershipOptions.layoutParams = layoutParams

		binding.rvMembershipOptions.layoutManager =
			LinearLayoutManager(
				this, RecyclerView.VERTICAL, false
			)
		verticalAdapter = VerticalMembershipAdapter(
			getMembershipData()
		) { position, _ ->
			if (position in goodsList.indices) {
				val goods = goodsList[position]
				val templateId = intent.getStringExtra("template_id") ?: ""
				val collectId = intent.getStringExtra("collect_id") ?: ""
				UmengEventTracker.trackPayClick(
					this,
					"pay_page_pay", // 用户点击购买
					templateId,
					collectId,
					goods.id.toString()
				)
			}
			// 选择商品后，更新支付方式的可见性
			updatePaymentMethodVisibility()
			attemptPayOrPrompt()
		}
		binding.rvMembershipOptions.adapter = verticalAdapter
	}

	/**
	 * 设置视频播放
	 */
	private fun setupVideoPlayer() {
		// Can be called repeatedly. onResume calls it whenever the player is missing or not READY
		// or BUFFERING, and an existing player is released first so only one is attached to the
		// view. The raw clip loops with REPEAT_MODE_ONE. If building or preparing throws,
		// exoPlayer is left null and the next onResume tries again.
		try {
			Log.d("MembershipActivity", "开始初始化视频播放器")

			// 如果已有播放器，先释放
			if (exoPlayer != null) {
				Log.d("MembershipActivity", "释放旧的视频播放器")
				exoPlayer?.release()
				exoPlayer = null
			}

			// 创建新的播放器
			exoPlayer = ExoPlayer.Builder(this).build()
			binding.videoView.player = exoPlayer

			// 设置视频源
			val mediaItem = MediaItem.fromUri("android.resource://$packageName/${R.raw.splash_video2}")
			exoPlayer?.setMediaItem(mediaItem)

			// 设置循环播放
			exoPlayer?.repeatMode = Player.REPEAT_MODE_ONE

			// 准备并播放
			exoPlayer?.prepare()
			exoPlayer?.play()

			Log.d("MembershipActivity", "视频播放器初始化成功并开始播放")
		} catch (e: Exception) {
			Log.e("MembershipActivity", "视频播放器初始化失败: ${e.message}")
			// 如果ExoPlayer初始化失败，设置为null
			exoPlayer = null
		}
	}

	/**
	 * 启动支付宝支付
	 */
	private fun startAlipayPaymentTest(selectedGoods: PayPopGoodsVO) {
		// Checks for the Alipay app first; when it is missing, only a toast appears and no order
		// is created. Otherwise it shows a loading dialog and asks the repository for an order
		// with payType 1 and the goods id, passing 0 as the third argument, as the WeChat path
		// does too.
		Log.d("MembershipActivity", "启动支付宝支付")
		Log.d("MembershipActivity", "选中商品信息: 名称=${selectedGoods.name}, 价格=${selectedGoods.price}, ID=${selectedGoods.id}")

		// 检查支付宝是否安装
		if (!AlipayUtil.isAlipayInstalled(this)) {
			Log.e("MembershipActivity", "支付宝未安装")
			Toast.makeText(this, "请先安装支付宝客户端", Toast.LENGTH_LONG).show()
			return
		}

		LoadingDialogUtils.showWithoutText(this)

		// payType: 0-微信，1-支付宝
		val payType = 1

		// 调用创建订单接口获取支付串
		publicRepository.createOrder(payType, selectedGoods.id, 0,
			object : BaseRepository.OnResponseListener<String> {
				// Both runnables go onto the UI thread in this order, so the loading dialog is
				// gone before payAlipayOrder launches the payment.
				override fun onSuccess(data: String?) {
					runOnUiThread {
						LoadingDialogUtils.dismiss()
					}
					Log.d("MembershipActivity", "支付宝订单创建成功")

					runOnUiThread { payAlipayOrder(data) }
				}

				// showOrderError dismisses the loading dialog itself, so the error path needs no
				// separate dismiss.
				override fun onError(code: Int, message: String?) {
					Log.e("MembershipActivity", "支付宝订单创建失败: $code, $message")
					runOnUiThread { showOrderError(message) }
				}
			})
	}

	/**
	 * Null data becomes an empty string, which encodeAlipayOrderString returns unchanged, so the
	 * helper receives an empty order string. The payment result goes to a PayResultCallback bound
	 * to this activity.
	 */
	fun payAlipayOrder(data: String?) {
		try {
			// 对订单参数进行URL编码后拉起支付宝
			val encodedOrderString = encodeAlipayOrderString(data ?: "")
			AlipayUtil.payWithOrderString(this@MembershipActivity, encodedOrderString, PayResultCallback(this@MembershipActivity))
		} catch (e: Exception) {
			Log.e("MembershipActivity", "启动支付宝支付失败: ${e.message}", e)
			Toast.makeText(
				this@MembershipActivity,
				"启动支付宝失败: ${e.message}",
				Toast.LENGTH_LONG
			).show()
		}
	}

	fun showOrderError(message: String?) {
		LoadingDialogUtils.dismiss()
		Toast.makeText(
			this@MembershipActivity,
			"创建订单失败: ${message ?: "请稍后重试"}",
			Toast.LENGTH_SHORT
		).show()
	}

	/**
	 * 启动跑马灯滚动
	 */
	private fun startHandlerScroll() {
		// Self-rescheduling runnable: every 25 ms it scrolls 3 px, about 120 px per second, and
		// jumps back to item 0 once the first visible item reaches position 12. It stops when
		// onDestroy clears the handler, or when an exception skips the re-post in the catch.
		handler.postDelayed(object : Runnable {
			private var currentPosition = 0
			private val scrollStep = 3

			override fun run() {
				try {
					binding.rvMarquee.scrollBy(scrollStep, 0)
					currentPosition += scrollStep

					// 检查是否需要重置位置
					val layoutManager = binding.rvMarquee.layoutManager as LinearLayoutManager
					if (layoutManager.findFirstVisibleItemPosition() >= 12) { // 滚动过2个完整周期后
						binding.rvMarquee.scrollToPosition(0)
						currentPosition = 0
					}

					// 使用较小的延迟时间来实现流畅的滚动效果
					handler.postDelayed(this, 25) // 约40fps
				} catch (e: Exception) {
					Log.e("Marquee", "Error in handler scroll: ${e.message}")
				}
			}
		}, 100)
	}

	/**
	 * 启动滚动动画
	 */
	fun startMarqueeAnimation() {
		// Waits two seconds after the first layout before deciding whether to scroll at all.
		handler.postDelayed({ scrollMarqueeIfWider() }, 2000)
	}

	/**
	 * Compares the full content width reported by the layout manager with the view's own width.
	 * Example: a 900 px range in a 600 px view starts the scroll loop, while 500 px leaves the
	 * marquee still. Each call that passes starts another loop.
	 */
	fun scrollMarqueeIfWider() {
		try {
			// 检查是否需要滚动
			val totalWidth = binding.rvMarquee.computeHorizontalScrollRange()
			val visibleWidth = binding.rvMarquee.width
			Log.d("Marquee", "Total width: $totalWidth, Visible width: $visibleWidth")

			if (totalWidth > visibleWidth) {
				startHandlerScroll()
			} else {
				Log.d("Marquee", "No need to scroll, content fits")
			}
		} catch (e: Exception) {
			Log.e("Marquee", "Error in setup: ${e.message}")
		}
	}

	/**
	 * 启动微信支付
	 */
	private fun startWechatPaymentTest(selectedGoods: PayPopGoodsVO) {
		// Same shape as the Alipay path, but with payType 0; the order result goes to a
		// WechatPaymentListener that receives this activity.
		Log.d("MembershipActivity", "启动微信支付")
		Log.d("MembershipActivity", "选中商品信息: 名称=${selectedGoods.name}, 价格=${selectedGoods.price}, ID=${selectedGoods.id}")

		if (!WechatPayUtil.isWXAppInstalled(this)) {
			Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show()
			return
		}

		LoadingDialogUtils.showWithoutText(this)

		// payType: 0-微信，1-支付宝
		val payType = 0

		// 调用创建订单接口获取微信支付参数
		publicRepository.createOrder(payType, selectedGoods.id, 0, WechatPaymentListener(this))
	}

	/**
	 * 更新协议勾选框状态
	 */
	internal fun updateCheckboxState() {
		// Only the icon reflects the flag; the subscribe button's state is handled separately by
		// updateSubscribeButtonState and updatePaymentAvailability.
		if (isCheckboxChecked) {
			binding.ivCheckbox.setImageResource(R.mipmap.icon_cir_sel)
		} else {
			binding.ivCheckbox.setImageResource(R.mipmap.icon_cir_nor)
		}
	}

	/**
	 * 更新支付方式的可用性和默认选择
	 */
	private fun updatePaymentAvailability() {
		// Dims and disables each row whose app is missing. It forces the selection only when
		// exactly one app is installed; with both or neither it keeps the current choice, and with
		// neither it also disables the subscribe button. Example: goods with iosId 1 selects
		// Alipay in updatePaymentMethodVisibility, but if only WeChat is installed, this moves the
		// selection back to WeChat.
		val alipayAvailable = AlipayUtil.isAlipayInstalled(this)
		val wechatAvailable = WechatPayUtil.isWXAppInstalled(this)

		binding.layoutAlipay.isEnabled = alipayAvailable
		binding.layoutWechatPay.isEnabled = wechatAvailable
		binding.layoutAlipay.alpha = if (alipayAvailable) 1.0f else 0.5f
		binding.layoutWechatPay.alpha = if (wechatAvailable) 1.0f else 0.5f

		// 没有任何可用支付时，订阅不可点击
		val canSubscribe = alipayAvailable || wechatAvailable
		// 根据可用性设置默认选择
		if (!alipayAvailable && wechatAvailable) {
			selectPaymentMethod(2)
		} else if (alipayAvailable && !wechatAvailable) {
			selectPaymentMethod(1)
		}

		binding.btnSubscribe.isEnabled = canSubscribe
		binding.btnSubscribe.alpha = if (canSubscribe) 1.0f else 0.5f
	}

	/**
	 * 根据选中商品的 iosId 控制支付方式的显示
	 */
	private fun updatePaymentMethodVisibility() {
		// Called from setupContent and after each option tap. It shows only the channel the
		// selected goods allows, moves the selection into that channel, and then rechecks which
		// apps are installed.
		val selectedGoods = getSelectedGoods()
		if (selectedGoods == null) {
			// 如果没有选中商品，显示所有支付方式
			Log.d("MembershipActivity", "没有选中的商品，显示所有支付方式")
			binding.layoutWechatPay.visibility = View.VISIBLE
			binding.layoutAlipay.visibility = View.VISIBLE
			return
		}

		// 获取选中商品的 iosId
		// iosId: 0-微信支付，1-支付宝支付
		// 如果 iosId 为空或无效，默认同时显示两个支付方式
		val iosId = selectedGoods.iosId ?: ""
		val iosIdValue = try {
			if (iosId.isNotEmpty()) iosId.toInt() else 2 // 默认值为2，两种支付方式都可用
		} catch (e: Exception) {
			Log.e("MembershipActivity", "解析 iosId 失败: $iosId", e)
			2 // 如果解析失败，默认两种支付方式都可用
		}

		Log.d("MembershipActivity", "根据商品 iosId=$iosIdValue 控制支付方式显示，商品: ${selectedGoods.name}")

		// 根据 iosId 值控制支付方式的显示
		when (iosIdValue) {
			0 -> {
				// iosId = 0：只显示微信支付
				binding.layoutWechatPay.visibility = View.VISIBLE
				binding.layoutAlipay.visibility = View.GONE
				// 如果当前选中的是支付宝，自动切换到微信
				if (selectedPaymentMethod == 1) {
					selectPaymentMethod(2)
				}
			}

			1 -> {
				// iosId = 1：只显示支付宝支付
				binding.layoutWechatPay.visibility = View.GONE
				binding.layoutAlipay.visibility = View.VISIBLE
				// 如果当前选中的是微信，自动切换到支付宝
				if (selectedPaymentMethod == 2) {
					selectPaymentMethod(1)
				}
			}

			else -> {
				// 其他值（2 或无效值）：显示所有支付方式
				binding.layoutWechatPay.visibility = View.VISIBLE
				binding.layoutAlipay.visibility = View.VISIBLE
			}
		}

		// 更新支付方式的可用性（检查是否安装了对应的应用）
		updatePaymentAvailability()
	}

	/**
	 * 更新订阅按钮状态
	 */
	internal fun updateSubscribeButtonState() {
		// Only the dialog paths call this, right after ticking the box, so in those flows it
		// always enables the button.
		if (isCheckboxChecked) {
			binding.btnSubscribe.isEnabled = true
			binding.btnSubscribe.alpha = 1.0f
		} else {
			binding.btnSubscribe.isEnabled = false
			binding.btnSubscribe.alpha = 0.5f
		}
	}

	/**
	 * 更新用户信息显示
	 */
	internal fun updateUserInfoDisplay() {
		// Only logs the current membership flag; no view is changed.
		try {
			Log.d("MembershipActivity", "更新用户信息显示，VIP状态: ${UserInfoManager.getInstance().isActiveMember()}")
		} catch (e: Exception) {
			Log.e("MembershipActivity", "更新用户信息显示时出错: ${e.message}")
		}
	}

	/**
	 * 验证并刷新用户信息
	 */
	fun verifyAndRefreshUserInfo() {
		// Runs on every onResume, including when the page returns to the foreground from another
		// app, so the user info is refreshed one second after each resume.
		Log.d("MembershipActivity", "开始验证并刷新用户信息")
		Handler(Looper.getMainLooper()).postDelayed({
			try {
				UserInfoManager.getInstance().refreshUserInfo(UserInfoRefreshListener(this))
			} catch (e: Exception) {
				Log.e("MembershipActivity", "验证用户信息时出错: ${e.message}")
			}
		}, 1000)
	}

	/**
	 * Reports pay_page_close with the selected goods id, or an empty string when nothing is
	 * selected, then finishes. onDestroy then releases the player and clears pending callbacks.
	 */
	fun handleCloseClick() {
		val templateId = intent.getStringExtra("template_id") ?: ""
		val collectId = intent.getStringExtra("collect_id") ?: ""
		val goodsId = getSelectedGoods()?.id?.toString() ?: ""
		UmengEventTracker.trackPayClick(this, "pay_page_close", templateId, collectId, goodsId)
		finish()
	}

	/**
	 * Called directly from onCreate before any goods load, so the listeners and the agreement text
	 * already exist when the first layout is built.
	 */
	override fun initView() {
		// 关闭按钮事件：上报关闭并关闭支付页
		ClickUtils.setOnClickListener(binding.ivClose) { handleCloseClick() }

		// 设置支付方式选择
		setupPaymentMethodSelection()

		// 设置用户协议勾选
		setupUserAgreement()

		// 订阅按钮事件：已勾选直接支付，未勾选弹出订阅弹窗
		ClickUtils.setOnClickListener(binding.btnSubscribe) { handleSubscribeClick() }
	}

	/**
	 * The goods id comes from the current selection, then from a goods_id extra already on the
	 * Intent (such as one written by attemptPayOrPrompt), and is otherwise empty. The pay_page_pay
	 * event is sent before either branch, so it is counted whether or not payment starts.
	 */
	fun handleSubscribeClick() {
		val templateId = intent.getStringExtra("template_id") ?: ""
		val collectId = intent.getStringExtra("collect_id") ?: ""
		val goods = getSelectedGoods()
		val goodsId = goods?.id?.toString() ?: intent.getStringExtra("goods_id") ?: ""
		if (goods != null) {
			intent.putExtra("goods_id", goods.id.toString())
		} else if (goodsId.isNotEmpty()) {
			intent.putExtra("goods_id", goodsId)
		}
		UmengEventTracker.trackPayClick(this, "pay_page_pay", templateId, collectId, goodsId)

		if (isCheckboxChecked) {
			// 执行支付逻辑
			val paymentMethod = selectedPaymentMethod

			Log.d("MembershipActivity", "用户选择支付方式: $paymentMethod")
			Log.d("MembershipActivity", "微信安装状态: ${WechatPayUtil.isWXAppInstalled(this)}")
			Log.d("MembershipActivity", "支付宝安装状态: ${AlipayUtil.isAlipayInstalled(this)}")

			handlePaymentMethodSelected(paymentMethod)
		} else {
			// 未勾选，显示订阅对话框
			val dialogTemplateId = intent.getStringExtra("template_id") ?: ""
			val dialogCollectId = intent.getStringExtra("collect_id") ?: ""
			val trig = triggerType ?: ""
			if (trig.isNotEmpty() && !intent.hasExtra("trigger_type")) intent.putExtra(
				"trigger_type",
				trig
			)
			if (dialogTemplateId.isNotEmpty() && !intent.hasExtra("template_id")) intent.putExtra(
				"template_id",
				dialogTemplateId
			)
			if (dialogCollectId.isNotEmpty() && !intent.hasExtra("collect_id")) intent.putExtra(
				"collect_id",
				dialogCollectId
			)

			val subscriptionDialog = CommonPopupDialog(
				this, CommonPopupDialog.DialogType.SUBSCRIPTION
			)

			// 设置订阅对话框按钮文案为订阅页按钮文案
			val subscribeText = binding.btnSubscribe.text?.toString() ?: "订阅"
			subscriptionDialog.setMainActionText(subscribeText)

			subscriptionDialog.setOnDialogClickListener(object :
				CommonPopupDialog.OnDialogClickListener {
				override fun onCloseClick() {
					// 关闭对话框
				}

				override fun onUserTermsClick() {
					// 跳转到用户协议页面
					onUserAgreementClick()
				}

				override fun onSubscriptionTermsClick() {
					// 跳转到隐私政策页面
					onPrivacyPolicyClick()
				}

				override fun onMembershipServiceTermsClick() {
					// 跳转到会员服务协议页面
					onMembershipServiceAgreementClick()
				}

				override fun onMainActionClick() {
					// 点击协议并购买：自动勾选协议并执行支付
					isCheckboxChecked = true
					updateCheckboxState()
					updateSubscribeButtonState()

					// 使用当前选择的支付方式执行支付
					handlePaymentMethodSelected(selectedPaymentMethod)

					subscriptionDialog.dismiss()
				}
			})
			subscriptionDialog.show()
		}
	}

	/**
	 * Sends the same close event as the close button and stops the player, then lets the default
	 * back handling finish the activity.
	 */
	override fun onBackPressed() {
		Log.d("MembershipActivity", "onBackPressed - 用户按返回键")

		// PV埋点：t_pay_click - 关闭按钮
		val templateId = intent.getStringExtra("template_id") ?: ""
		val collectId = intent.getStringExtra("collect_id") ?: ""
		val goods = getSelectedGoods()
		val goodsId = goods?.id?.toString() ?: ""
		UmengEventTracker.trackPayClick(
			this,
			"pay_page_close",
			templateId,
			collectId,
			goodsId
		)

		// 返回键时停止视频播放
		try {
			exoPlayer?.let {
				it.stop()

				Log.d("MembershipActivity", "返回键：视频播放已停止")
			}
		} catch (e: Exception) {
			Log.e("MembershipActivity", "返回键：停止视频播放失败: ${e.message}")
		}

		super.onBackPressed()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Order matters below. The Intent is read first, and publicRepository is created before
		// loadGoodsData uses it. initView wires the listeners before setupContent builds a layout.
		// applyPayPopConfig runs last so it can replace the layout that loadGoodsData just built.
		super.onCreate(savedInstanceState)

		// 获取Intent传入的配置参数
		membershipType = intent.getIntExtra("membership_type", 1)
		payPopConfig = intent.getParcelableExtra("pay_pop_config")
		triggerType = intent.getStringExtra("trigger_type")
		// goods_type must be put as an Int; it is widened to Long here for the when branches that
		// use Long literals.
		goodsType = intent.getIntExtra("goods_type", 0).toLong()
		goodsIds = intent.getStringExtra("goods_ids") ?: ""

		// 获取关闭按钮和订阅按钮配置参数
		closeType = intent.getLongExtra("close_type", 1)
		closeDiaphaneity = intent.getLongExtra("close_diaphaneity", 70)
		closeTime = intent.getLongExtra("close_time", 0)
		subscribeText = intent.getStringExtra("subscribe_text") ?: "继续"
		subscribeDiaphaneity = intent.getLongExtra("subscribe_diaphaneity", 70)

		Log.d("MembershipActivity", "接收到的配置参数:")
		Log.d("MembershipActivity", "triggerType: $triggerType")
		Log.d("MembershipActivity", "goodsType: $goodsType")
		Log.d("MembershipActivity", "goodsIds: $goodsIds")
		Log.d("MembershipActivity", "closeType: $closeType")
		Log.d("MembershipActivity", "closeTime: $closeTime")
		Log.d("MembershipActivity", "subscribeText: $subscribeText")
		Log.d("MembershipActivity", "payPopConfig: ${payPopConfig?.name}")
		Log.d("MembershipActivity", "payPopConfig.list: ${payPopConfig?.list?.size}")

		// 初始化repository
		publicRepository = PublicRepository()

		// PV埋点：t_pay_page - 支付页进入，仅在无付费弹窗配置且有触发类型时上报
		if (payPopConfig == null && !triggerType.isNullOrEmpty()) {
			// 从 triggerType 映射到 type
			val type = when (triggerType) {
				"wakeup" -> "paypage_wakeup"

				"before" -> "paypage_before"

				"after" -> "paypage_after"

				"me" -> "paypage_me"

				"resultcover" -> "paypage_resultcover"

				"resultsave" -> "paypage_resultsave"

				else -> "paypage_before"
			}
			// 从 goodsType 映射到 category
			val category = when (goodsType) {
				// goodsType 0 and any unlisted value report "single", the same as 1.
				1L -> "single"

				2L -> "column"

				3L -> "rank"

				4L -> "pop_single"

				else -> "single"
			}

			// Sent only when there is no pay-pop config and a trigger type is present; unknown
			// trigger types are reported as paypage_before.
			UmengEventTracker.trackPayPage(
				this,
				type, // t_pay_page type
				category // t_pay_page category: goods_type
			)
		}

		// 使用传递的配置初始化页面
		initView()

		// 设置视频播放
		setupVideoPlayer()

		// 加载商品数据
		loadGoodsData()

		// 设置跑马灯
		setupMarquee()

		// 更新支付方式的可用性
		updatePaymentAvailability()

		// 应用付费弹窗配置
		applyPayPopConfig()
	}

	/**
	 * Clearing the shared handler stops the marquee loop and any pending close-button reveal
	 * before the player is released.
	 */
	override fun onDestroy() {
		super.onDestroy()
		handler.removeCallbacksAndMessages(null)
		Log.d("MembershipActivity", "onDestroy - 释放视频资源")

		// 释放视频播放器资源
		try {
			exoPlayer?.let {
				it.release()
				exoPlayer = null
				Log.d("MembershipActivity", "视频资源已释放")
			}
		} catch (e: Exception) {
			Log.e("MembershipActivity", "释放视频资源失败: ${e.message}")
		}
	}

	/**
	 * Only pauses here. If onStop follows, it stops the player and leaves it idle, which decides
	 * what onResume does next.
	 */
	override fun onPause() {
		super.onPause()
		Log.d("MembershipActivity", "onPause - 暂停视频播放")

		// 暂停视频播放
		try {
			exoPlayer?.let {
				it.pause()

				Log.d("MembershipActivity", "视频播放已暂停，播放器状态: ${it.playbackState}")
			}
		} catch (e: Exception) {
			Log.e("MembershipActivity", "暂停视频播放失败: ${e.message}")
		}
	}

	override fun onResume() {
		super.onResume()
		Log.d("MembershipActivity", "onResume - 恢复视频播放")

		// 验证并刷新用户信息
		verifyAndRefreshUserInfo()

		// 恢复视频播放
		try {
			// 检查ExoPlayer是否已初始化
			if (exoPlayer != null) {
				// 检查播放器状态
				val playbackState = exoPlayer?.playbackState

				// After onPause alone, the player is still READY and simply resumes. After onStop
				// it is IDLE, so the whole player is rebuilt and the clip restarts from the
				// beginning.
				if (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING) {
					exoPlayer?.play()
					Log.d("MembershipActivity", "视频播放已恢复")
				} else {
					Log.d("MembershipActivity", "播放器状态异常，重新初始化")
					setupVideoPlayer()
				}
			} else {
				Log.d("MembershipActivity", "ExoPlayer为null，重新初始化")
				setupVideoPlayer()
			}
		} catch (e: Exception) {
			Log.e("MembershipActivity", "恢复视频播放失败: ${e.message}")
			// 如果恢复失败，尝试重新初始化
			try {
				Log.d("MembershipActivity", "尝试重新初始化视频播放器")
				setupVideoPlayer()
			} catch (initException: Exception) {
				Log.e("MembershipActivity", "重新初始化视频播放器失败: ${initException.message}")
			}
		}
	}

	/**
	 * stop() leaves the player idle but not released, so onResume rebuilds it through
	 * setupVideoPlayer, and onDestroy still releases it.
	 */
	override fun onStop() {
		super.onStop()
		Log.d("MembershipActivity", "onStop - 停止视频播放")

		// 停止视频播放
		try {
			exoPlayer?.let {
				it.stop()

				Log.d("MembershipActivity", "视频播放已停止")
			}
		} catch (e: Exception) {
			Log.e("MembershipActivity", "停止视频播放失败: ${e.message}")
		}
	}
}
