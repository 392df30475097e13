package com.norrarix.hyshow.ui

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.miberen.mmps.R
import com.norrarix.hyshow.StandIn
import com.norrarix.hyshow.base.MainActivity
import com.norrarix.hyshow.model.BannerModuleItem
import com.norrarix.hyshow.server.StandInServer
import com.norrarix.hyshow.ui.Home.titles
import com.norrarix.hyshow.ui.Home.waitFor
import com.norrarix.hyshow.ui.activity.TemplateDetailActivity
import com.norrarix.hyshow.ui.fragment.PhotoBCategoryFragment
import com.norrarix.hyshow.ui.fragment.VideoBCategoryFragment
import com.norrarix.hyshow.utils.UserInfoManager
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The home screen: its tabs from the server's tab list, their templates, and the interstitial on a tab switch. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var server: StandInServer
    private var userId = 0L

    /**
     * Keeps the server for tearDown and the user id for makeMember.
     */
    private fun start(edit: (JsonObject) -> Unit = {}) {
        Home.start(edit).let { (server, userId) -> this.server = server; this.userId = userId }
    }

    @After
    fun tearDown() = StandIn.stop(server)

    /** MainActivity once its resume-time refresh of the user (points, membership) has answered. */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        // Lets a second of main-looper time pass so the resume-time refresh is sent, then waits
        // for its answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { UserInfoManager.getInstance().getCachedUserInfo() != null }
    }

    private fun nav(activity: Activity) = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu

    /**
     * Fails here if no fragment of type F exists yet or it has no view, so wait for it first.
     */
    private inline fun <reified F : Fragment> MainActivity.list(): RecyclerView =
        supportFragmentManager.fragments.filterIsInstance<F>().first().requireView().findViewById(R.id.recyclerView)

    @Test
    fun tabsAreNamedFromTheServerAndEmptyOnesHidden() {
        // Tab 0 is renamed, and tab 2 is left with no templates, so it should be hidden.
        start { data ->
            data.getAsJsonArray("tabs")[0].asJsonObject.addProperty("name", "热门视频")
            // the photo tab (id 2) loses its templates
            val kept = JsonArray().apply { data.getAsJsonArray("templates").filter { it.asJsonObject["tabId"].asLong != 2L }.forEach(::add) }
            data.add("templates", kept)
        }
        val activity = main()
        val menu = nav(activity)
        // The tab list arrives after start, so the check waits until the emptied tab is hidden.
        waitFor { !menu.getItem(1).isVisible }
        assertEquals(listOf("热门视频", "更多玩法"), listOf(0, 2).map { menu.getItem(it).title.toString() })
        // All five items are checked, so only the emptied photo tab is hidden.
        assertEquals(listOf(true, false, true, true, true), (0..4).map { menu.getItem(it).isVisible })
        // Selecting the play tab should hide the video fragment and show the play one, both found
        // by tag.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_play
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, true), listOf("play", "video").map { activity.supportFragmentManager.findFragmentByTag(it)!!.isHidden })
    }

    @Test
    fun withTheVideoTabEmptyHomeOpensOnTheFirstTabLeft() {
        start { data ->
            // the video tab (id 1) loses its templates
            val kept = JsonArray().apply { data.getAsJsonArray("templates").filter { it.asJsonObject["tabId"].asLong != 1L }.forEach(::add) }
            data.add("templates", kept)
        }
        val activity = main()
        val menu = nav(activity)
        // With tab 0 hidden, the home opens on the next tab, item 1, the photo tab.
        waitFor { !menu.getItem(0).isVisible }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.getItem(1).isChecked)
        assertEquals(listOf(false, true), listOf("photo", "video").map { activity.supportFragmentManager.findFragmentByTag(it)!!.isHidden })
    }

    @Test
    fun eachTabListsItsTemplatesAndATapOpensTheDetail() {
        start()
        val activity = main()
        waitFor { activity.supportFragmentManager.fragments.any { it is VideoBCategoryFragment } }
        val videos = activity.list<VideoBCategoryFragment>()
        waitFor { titles(videos).isNotEmpty() }
        assertEquals(listOf("夏日舞动", "双人合拍"), titles(videos))

        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_photo
        waitFor { activity.supportFragmentManager.fragments.any { it is PhotoBCategoryFragment } }
        val photos = activity.list<PhotoBCategoryFragment>()
        waitFor { titles(photos).isNotEmpty() }
        assertEquals(listOf("复古写真", "清新花园", "星空夜景", "三连写真"), titles(photos))

        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_play
        val gallery = activity.findViewById<Banner<*, *>>(R.id.galleryBanner)
        waitFor { gallery.adapter != null }
        // Compared as a set, so the banner's item order is not part of the check.
        assertEquals(setOf("老照片修复", "卡通风格"), (0 until gallery.realCount).map { (gallery.adapter.getRealData(it) as BannerModuleItem).name }.toSet())

        // The first video row is template 101, so its detail page should open with that id.
        videos.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TemplateDetailActivity::class.java.name, started.component?.className)
        assertEquals("101", started.getStringExtra("template_id"))
    }

    /**
     * Answers the latest dialog only while it is showing, so a closed dialog counts as none.
     */
    private fun switchTabAndFindAd(): android.app.Dialog? {
        val activity = main()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_play
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    }

    @Test
    fun aTabSwitchShowsAnInterstitialToANonMember() {
        start()
        val ad = switchTabAndFindAd()
        // The interstitial shows as a dialog whose content view holds a text reading "AD".
        assertEquals("AD", (ad!!.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
    }

    @Test
    fun aTabSwitchShowsNoInterstitialToAMember() {
        start()
        // Made a member before main(), so the resume-time refresh reads the membership.
        server.makeMember(userId, 30)
        assertNull(switchTabAndFindAd())
    }
}
