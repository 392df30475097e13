package com.norrarix.hyshow.paywall

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.miberen.mmps.R
import com.miberen.mmps.wxapi.WXPayEntryActivity
import com.norrarix.hyshow.StandIn
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.server.StandInServer
import com.norrarix.hyshow.ui.Home
import com.norrarix.hyshow.ui.activity.MembershipActivity
import com.norrarix.hyshow.ui.dialog.RetentionPopupWindow
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.UserInfoManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import android.view.View
import android.view.ViewGroup
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.dialog.LoadingDialog
import com.norrarix.hyshow.ui.dialog.RewardedVideoDialog
import com.norrarix.hyshow.utils.SharedPreferencesManager
import org.robolectric.shadows.ShadowDialog
import android.content.Intent
import com.norrarix.hyshow.ui.activity.CreationProgressActivity
import com.norrarix.hyshow.ui.activity.TemplateDetailActivity
import com.norrarix.hyshow.utils.ClickUtils
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import com.norrarix.hyshow.ui.activity.CreationResultActivity
import com.norrarix.hyshow.ui.dialog.MembershipPopupDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The paywall: who meets it, paying unpaid and paid, the retention popup, a free creation by an ad. */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    private lateinit var server: StandInServer
    private var userId = 0L
    private lateinit var host: Activity
    private lateinit var detail: ActivityController<TemplateDetailActivity>

    @Before
    fun setUp() {
        // The server comes first, then sign-in against it, then the pay apps, so any screen that
        // checks for them finds them.
        server = StandIn.start()
        userId = AppUser.signIn()
        AppUser.installPayApps()
        // A bare Activity from which screens and popups are started.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = StandIn.stop(server)

    /** A paid template's start button, for a non-member with a face in his library, opens the membership screen. */
    private fun openPaywall(): ActivityController<MembershipActivity> {
        // The start button reaches the paywall only when the library holds a face.
        AppUser.call<Boolean>("face") { PublicRepository().addUserImg("face.png", server.url() + "files/placeholder/face.png", it) }
        detail = Robolectric.buildActivity(TemplateDetailActivity::class.java,
            Intent(host, TemplateDetailActivity::class.java).putExtra("template_id", "101")).setup()
        // Waits for exactly one face, so the tap below acts on the loaded library.
        StandIn.await("face library") { detail.get().binding.rvFaceGallery.adapter?.itemCount?.takeIf { it == 1 } }
        // Clears earlier click records, so this tap is not dropped as a repeat.
        ClickUtils.clearAllClickRecords()
        detail.get().binding.btnStartCreate.performClick()
        // Robolectric only records the started intent; the test builds the next screen itself.
        val intent = StandIn.await("membership screen") { shadowOf(detail.get()).nextStartedActivity }
        val paywall = Robolectric.buildActivity(MembershipActivity::class.java, intent).setup()
        // The three plans the server offers.
        assertEquals(3, paywall.get().binding.rvMembershipOptions.adapter!!.itemCount)
        refreshed()
        // The checkbox is ticked before any pay button is tapped.
        paywall.get().binding.ivCheckbox.performClick()
        return paywall
    }

    /**
     * The "before" entry of the loaded pay-popup configuration.
     */
    private fun config() = PayPopManager.getInstance().payPopData.list.first { it.type == "before" }

    /** The membership screen checks the user a second after it shows. */
    private fun refreshed() {
        // One second of main-looper time, then the answer on the real clock.
        passTime(1000)
        StandIn.await("user refreshed") { UserInfoManager.getInstance().getCachedUserInfo() }
    }

    private fun passTime(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Waits until the latest toast has exactly this text.
     */
    private fun awaitToast(text: String) = assertEquals(text, StandIn.await(text) { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } })

    @Test
    fun aNonMemberMeetsThePaywallAndAnUnpaidOrderLeavesHimOne() {
        val paywall = openPaywall()
        // Alipay ends as cancelled, and the order stays unpaid.
        paywall.get().binding.layoutAlipay.performClick()

        awaitToast("支付已取消")
        val order = server.lastOrderNo()!!
        // Back from the payment app, followed by the screen's one-second user check.
        paywall.pause().resume()
        refreshed()
        assertFalse(UserInfoManager.getInstance().isActiveMember())
        assertFalse(paywall.get().isFinishing)
        assertTrue("the order stays unpaid until paid", server.payOrder(order))
    }

    @Test
    fun theSimpleLayoutOrdersThePlanTapped() {
        StandIn.stop(server)
        // A server of its own, with goodsType 3 on the first pay popup.
        server = Home.start { it.getAsJsonArray("payPops")[0].asJsonObject.addProperty("goodsType", 3) }.first
        AppUser.signIn()
        val options = openPaywall().get().binding.rvMembershipOptions
        // Laid out by hand, since RecyclerView creates no children without a layout pass.
        options.layout(0, 0, 1080, 1920)
        options.getChildAt(1).performClick()
        // The second row is goods 132.
        assertEquals(132L, server.orderGoodsId(StandIn.await("order") { server.lastOrderNo() }))
    }

    @Test
    fun aPlanTakingOnlyAlipayIsOrderedOnceWhenTapped() {
        StandIn.stop(server)
        server = Home.start { data ->
            data.getAsJsonArray("goods").map { it.asJsonObject }.first { it["id"].asLong == 132L }.addProperty("iosId", "1")
        }.first
        AppUser.signIn()
        val options = openPaywall().get().binding.rvMembershipOptions
        options.layout(0, 0, 1080, 1920)
        options.getChildAt(1).performClick()
        awaitToast("支付已取消")
        passTime(1000)
        // A second later there is still one order, so the tap ordered only once.
        assertEquals(1, server.orderCount())
    }

    @Test
    fun onlyTheTestsOwnWechatSuccessTakesThePaidBranch() {
        val paywall = openPaywall()
        paywall.get().binding.layoutWechatPay.performClick()
        // The WeChat on this phone is not trusted by the SDK, so sending fails and the order stays
        // unpaid.
        awaitToast("支付失败: 发送支付请求失败")
        assertFalse(AppUser.user().isActiveMember())

        // The test plays WeChat and its server: the order is paid, WeChat answers success.
        assertTrue(server.payOrder(server.lastOrderNo()!!))
        // Paused while WeChat's entry screen is in front, resumed after it finishes.
        paywall.pause()
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        entry.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        // 300 ms of looper time for the entry screen to finish.
        passTime(300)
        assertTrue(entry.isFinishing)
        paywall.resume()
        refreshed()

        awaitToast("会员权益已生效！")
        // 500 ms later the paywall has closed itself.
        passTime(500)
        assertTrue(paywall.get().isFinishing)
        assertTrue(UserInfoManager.getInstance().isActiveMember())
    }

    @Test
    fun membersAndFreeModeMeetNoPaywall() {
        val outcomes = mutableListOf<SzkjGoodsPayPopRespVO?>()
        Const.isFree = true
        try {
            PayPopTriggerManager.triggerPayPop(host, PayPopTriggerManager.TYPE_ME, { outcomes += it })
        } finally {
            Const.isFree = false
        }
        server.makeMember(userId, 7)
        // Signed in again, so the app sees the new membership.
        AppUser.signIn()
        PayPopTriggerManager.triggerPayPop(host, PayPopTriggerManager.TYPE_ME, { outcomes += it })

        // Each call answers null: no popup in free mode, none for a member.
        assertEquals(listOf(null, null), outcomes)
        // Nor is any screen started.
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun theRetentionPopupBuysWhatItsPageChoseAndAHardConfigBlocksOnClose() {
        // Changes the loaded configuration in place; necessarily = 1 is the hard config in the
        // test name.
        val config = config().apply {
            necessarily = 1
            retentionId = 7
            retentionUrl = server.url() + "files/placeholder/retention.html"
        }
        var outcome: SzkjGoodsPayPopRespVO? = null
        PayPopTriggerManager.checkAndShowRetentionDialogFromMembership(host, config) { outcome = it }
        val popup = shadowOf(host.application).latestPopupWindow as RetentionPopupWindow
        val page = popup.contentView.findViewById<WebView>(R.id.webView)
        // The page gets retentionId as a query parameter: url + "?id=7".
        assertEquals(config.retentionUrl + "?id=7", shadowOf(page).lastLoadedUrl)

        // The page picks the month (Alipay only); the native button buys it: an order, unpaid.
        (shadowOf(page).getJavascriptInterface("android") as RetentionPopupWindow.WebViewJSInterface).nativeClick(132, 1)
        StandIn.await("choice") { popup.lastGoodsId.takeIf { it == 132L } }
        // Tapped only once the choice has landed.
        popup.contentView.findViewById<android.view.View>(R.id.btnConfirm).performClick()
        StandIn.await("order") { server.lastOrderNo() }
        assertFalse(AppUser.user().isActiveMember())

        popup.contentView.findViewById<android.view.View>(R.id.btnClose).performClick()
        // Closing hands back the same config object.
        assertSame(config, outcome)
        assertFalse(popup.isShowing)
    }

    @Test
    fun closingThePaywallOffersAnAdThatUnlocksOneFreeCreation() {
        // The checks before making a work want a validated network and a roomy disk.
        val cm = host.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // 1,000,000 blocks in total, 800,000 free and 800,000 available.
        ShadowStatFs.registerStats(host.getExternalFilesDir(null), 1_000_000, 800_000, 800_000)
        val paywall = openPaywall()
        // detail is paused while the paywall is in front and resumed as it closes, as the screens
        // run on a device.
        detail.pause()
        paywall.get().binding.ivClose.performClick()
        detail.resume()
        // Zero time passes; only what is already posted runs, including the offer dialog.
        passTime(0)
        val offer = ShadowDialog.getLatestDialog() as RewardedVideoDialog
        offer.findViewById<View>(R.id.btnCreateNow).performClick()
        // The next dialog that is neither the offer nor the loading dialog is the ad.
        val ad = StandIn.await("ad") { ShadowDialog.getLatestDialog().takeIf { it !== offer && it !is LoadingDialog } }
        // Taps the ad's root view.
        ad.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()

        val next = StandIn.await("creation") { shadowOf(detail.get()).nextStartedActivity }
        assertEquals(CreationProgressActivity::class.java.name, next.component!!.className)
        assertFalse(offer.isShowing)
        assertTrue(SharedPreferencesManager.getInstance().getBoolean("free_creation_allowed", false))
        // The server now counts one ad view, as RewardedVideoCountManager counts it locally.
        assertEquals(1, AppUser.call<SzkjGoodsPayPopRespMapVO>("count") { PublicRepository().getPayPopList(it) }.takuAdTime)
    }

    @Test
    fun theResultCoverSellsUnpaidAndClosingItLeavesTheResult() {
        val result = Robolectric.buildActivity(CreationResultActivity::class.java, Intent(host, CreationResultActivity::class.java)
            .putStringArrayListExtra(CreationResultActivity.EXTRA_RESULT_IMAGES, arrayListOf(server.url() + "files/placeholder/work.png"))).setup()
        val cover = StandIn.await("result cover") { ShadowDialog.getLatestDialog() as? MembershipPopupDialog }
        // The checkbox is ticked before subscribing.
        cover.findViewById<View>(R.id.iv_checkbox).performClick()
        cover.findViewById<View>(R.id.btnSubscribe).performClick()

        // As in the WeChat test, sending fails and leaves an unpaid order.
        awaitToast("微信支付失败: 发送支付请求失败")
        val wechatOrder = server.lastOrderNo()!!
        assertFalse(AppUser.user().isActiveMember())
        // Goods that take either app (iosId 2) go to Alipay on a phone without WeChat.
        shadowOf(host.packageManager).deletePackage("com.tencent.mm")
        // Clears the click records, so the second tap counts.
        ClickUtils.clearAllClickRecords()
        cover.findViewById<View>(R.id.btnSubscribe).performClick()
        // A new order number shows the second tap went through Alipay.
        StandIn.await("Alipay order") { server.lastOrderNo()?.takeIf { it != wechatOrder } }
        cover.findViewById<View>(R.id.ivClose).performClick()
        // Closing the cover also finishes the result screen.
        assertTrue(result.get().isFinishing)
    }
}
