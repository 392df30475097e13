package com.norrarix.hyshow.paywall

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.miberen.mmps.R
import com.norrarix.hyshow.StandIn
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.server.StandInServer
import com.norrarix.hyshow.ui.Home
import com.norrarix.hyshow.ui.activity.PointsBuyActivity
import com.norrarix.hyshow.ui.activity.PointsDetailActivity
import android.widget.EditText
import com.norrarix.hyshow.ui.dialog.RedeemCodeDialog
import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norrarix.hyshow.base.MainActivity
import com.norrarix.hyshow.ui.dialog.LoadingDialog
import com.norrarix.hyshow.ui.fragment.MineFragment
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.UserInfoManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Points: buying them unpaid, the balance and its history, earning them by ads, redeem codes. */
@RunWith(RobolectricTestRunner::class)
class PointsTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandIn.start()
        AppUser.signIn()
        AppUser.installPayApps()
    }

    @After
    fun tearDown() = StandIn.stop(server)

    /**
     * Runs the screen through create, start and resume, with the balance passed as the "points"
     * extra the way callers pass it.
     */
    private fun <A : android.app.Activity> open(type: Class<A>, points: Int): A = Robolectric.buildActivity(type,
        Intent(RuntimeEnvironment.getApplication(), type).putExtra("points", points)).setup().get()

    /**
     * Collects the texts of every view with this id, depth first in child order. A match must be a
     * TextView, and nothing inside a match is searched.
     */
    private fun texts(root: View, id: Int): List<String> =
        if (root.id == id) listOf((root as TextView).text.toString())
        else (0 until ((root as? ViewGroup)?.childCount ?: 0)).flatMap { texts((root as ViewGroup).getChildAt(it), id) }

    @Test
    fun backBeforeThePointsGoodsHaveLoadedClosesTheShop() {
        // The screen is only created, never resumed, so the goods request has not answered when
        // back is tapped.
        val shop = Robolectric.buildActivity(PointsBuyActivity::class.java).create().get()
        shop.binding.ivBack.performClick()
        assertTrue(shop.isFinishing)
    }

    @Test
    fun pointsBoughtUnpaidLeaveTheBalance() {
        val shop = open(PointsBuyActivity::class.java, 20)
        // The lambda gives null until both goods are listed.
        StandIn.await("points goods") { shop.binding.recyclerView.adapter?.itemCount?.takeIf { it == 2 } }
        shop.binding.layoutAlipay.performClick()

        assertEquals("支付已取消", StandIn.await("answer") { ShadowToast.getTextOfLatestToast() })
        // The starting balance of 20 is left untouched by the cancelled payment.
        assertEquals(20, AppUser.user().points)
        assertTrue("an order was made, unpaid", server.payOrder(server.lastOrderNo()!!))
    }

    @Test
    fun pointsTakingOnlyAlipayAreOrderedOnceWhenTapped() {
        StandIn.stop(server)
        // This server's goods 142 carries an iosId. The earlier sign-in belongs to the server just
        // stopped, so signing in again is needed.
        server = Home.start { data ->
            data.getAsJsonArray("pointsGoods").map { it.asJsonObject }.first { it["id"].asLong == 142L }.addProperty("iosId", "1")
        }.first
        AppUser.signIn()
        val shop = open(PointsBuyActivity::class.java, 20)
        StandIn.await("points goods") { shop.binding.recyclerView.adapter?.itemCount?.takeIf { it == 2 } }
        // A RecyclerView has no child views until it is laid out, so getChildAt would give null.
        shop.binding.recyclerView.layout(0, 0, 1080, 1920)
        shop.binding.recyclerView.getChildAt(1).performClick()

        StandIn.await("answer") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "支付已取消" } }
        // The shop asks for the user again a second after the payment's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        StandIn.await("user refreshed") { UserInfoManager.getInstance().getCachedUserInfo() }
        // There is exactly one order on the server for the single tap, even after the user
        // refresh.
        assertEquals(1, server.orderCount())
    }

    @Test
    fun theHistoryListsTheServersEntries() {
        val repository = PublicRepository()
        // An order for goods 142, paid below, gives the two history entries.
        AppUser.call<String>("order") { repository.createOrder(1, 142L, 1, it) }
        server.payOrder(server.lastOrderNo()!!)

        // 570 is the starting 20 plus the 500 bought and the 50 given with them. The screen shows
        // the extra as it was passed.
        val history = open(PointsDetailActivity::class.java, 570)
        StandIn.await("entries") { history.binding.recyclerView.adapter?.itemCount?.takeIf { it == 2 } }
        history.binding.recyclerView.layout(0, 0, 1080, 1920)

        assertEquals("570", history.binding.tvBalance.text.toString())
        assertEquals(listOf("购买赠送", "购买积分"), texts(history.binding.recyclerView, R.id.tv_description))
        assertEquals(listOf("+50", "+500"), texts(history.binding.recyclerView, R.id.tv_amount))
    }

    /** The home screen once its resume-time refresh of the user has answered. */
    private fun main(): MainActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        StandIn.await("user") { UserInfoManager.getInstance().getCachedUserInfo() }
        return home
    }

    @Test
    fun rewardedAdsEarnPointsUntilTheDaysCountIsUsedUp() {
        val home = main()
        for (watched in 1..3) {
            assertEquals(View.VISIBLE, home.binding.btnGetPoints.visibility)
            home.binding.btnGetPoints.performClick()
            // Skips a LoadingDialog and takes the ad dialog that is showing.
            val ad = StandIn.await("ad") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !is LoadingDialog } }
            // Tapping the dialog's root view is what earns the reward checked next.
            ad.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
            assertEquals("已到账：+5积分", ShadowToast.getTextOfLatestToast())
            // After n ads the balance is 20 + 5n, so 25, 30 and 35.
            StandIn.await("reward") { AppUser.user().points.takeIf { it == 20 + 5 * watched } }
        }
        // The app's next start reads the day's count from the server: no more ads today.
        AppUser.signIn()
        assertEquals(View.GONE, main().binding.btnGetPoints.visibility)
    }

    @Test
    fun aCodeRedeemsOnceAndOneWithASensitiveWordIsRefused() {
        val home = main()
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_mine
        val mine = home.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first()
        fun redeem(code: String): RedeemCodeDialog {
            // Clears the recorded clicks so that this tap on the item is not held back as a repeat
            // of the last one.
            ClickUtils.clearAllClickRecords()
            mine.binding!!.itemRedeemCode.performClick()
            val dialog = ShadowDialog.getLatestDialog() as RedeemCodeDialog
            dialog.findViewById<EditText>(R.id.et_redeem_code).setText(code)
            dialog.findViewById<View>(R.id.btn_redeem).performClick()
            val button = dialog.findViewById<TextView>(R.id.btn_redeem)
            // The button shows the in-progress text until the server answers.
            StandIn.await("answer to $code") { button.text.toString().takeIf { it != "兑换中..." } }
            return dialog
        }

        assertEquals("兑换成功", redeem("POINTS100").findViewById<TextView>(R.id.btn_redeem).text.toString())
        // 120 is the starting 20 plus the 100 from the code.
        assertEquals(120, AppUser.user().points)
        assertEquals("兑换码已使用", redeem("POINTS100").findViewById<TextView>(R.id.tv_error).text.toString())
        assertEquals("兑换码包含敏感词，请重新输入", redeem("gamble2025").findViewById<TextView>(R.id.tv_error).text.toString())
        // Neither the reused code nor the refused one changed the balance.
        assertEquals(120, AppUser.user().points)
    }
}
