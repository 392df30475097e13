package com.norrarix.hyshow.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.miberen.mmps.R
import com.norrarix.hyshow.StandIn
import com.norrarix.hyshow.ad.AdPlacementIdManager
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.base.MainActivity
import com.norrarix.hyshow.model.AppAuthLoginRespVO
import com.norrarix.hyshow.model.BannerModuleItem
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.server.StandInServer
import com.norrarix.hyshow.ui.activity.BannerCollectionActivity
import com.norrarix.hyshow.ui.activity.FavoriteActivity
import com.norrarix.hyshow.ui.activity.MoreTemplateActivity
import com.norrarix.hyshow.ui.activity.TemplateDetailActivity
import com.norrarix.hyshow.ui.fragment.PhotoBCategoryFragment
import com.norrarix.hyshow.ui.fragment.VideoBCategoryFragment
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.TokenManager
import com.norrarix.hyshow.utils.UserInfoManager
import com.google.android.material.bottomnavigation.BottomNavigationView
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
import java.io.File
import java.time.Duration

/** The home screen's tabs and the browsing screens they open, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var server: StandInServer
    private var userId = 0L

    /** The stand-in on [edit]ed data, logged in with its pay-popup settings kept, as the splash screen does. */
    private fun start(edit: (JsonObject) -> Unit = {}) {
        val data = JsonParser.parseString(File(StandInServer.DEFAULT_DATA).readText()).asJsonObject.also(edit)
        val file = File.createTempFile("home", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        server = StandIn.start(file.toPath())
        UserInfoManager.getInstance().clearCachedUserInfo()
        val login = call<AppAuthLoginRespVO> { PublicRepository().login(it) }
        TokenManager.setUserAccessToken(login.accessToken)
        userId = login.userId
        val pop = call<SzkjGoodsPayPopRespMapVO> { PublicRepository().getPayPopList(it) }
        PayPopManager.getInstance().savePayPopData(pop)
        AdPlacementIdManager.INSTANCE.setDynamicAdPlacementIds(pop.takuAd)
    }

    @After
    fun tearDown() = StandIn.stop(server)

    private fun <T> call(request: (BaseRepository.OnResponseListener<T>) -> Unit): T {
        var answer: List<T>? = null
        request(object : BaseRepository.OnResponseListener<T> {
            override fun onSuccess(data: T) {
                answer = listOf(data)
            }

            override fun onError(code: Int, message: String) = throw AssertionError(message)
        })
        return StandIn.await("answer") { answer }[0]
    }

    private fun waitFor(what: () -> Boolean) = StandIn.await("state") { true.takeIf { what() } }

    /** The template titles a list holds (ads left out): laid out tall enough for all, then back to its size. */
    private fun titles(list: RecyclerView): List<String> {
        val (width, height) = list.width to list.height
        fun layout(h: Int) = list.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, h)
        }
        layout(50_000)
        val titles = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }
        if (width > 0) layout(height)
        return titles
    }

    /** MainActivity once its resume-time refresh of the user (points, membership) has answered. */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { UserInfoManager.getInstance().getCachedUserInfo() != null }
    }

    private fun nav(activity: Activity) = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu

    private inline fun <reified F : Fragment> MainActivity.list(): RecyclerView =
        supportFragmentManager.fragments.filterIsInstance<F>().first().requireView().findViewById(R.id.recyclerView)

    @Test
    fun tabsAreNamedFromTheServerAndEmptyOnesHidden() {
        start { data ->
            data.getAsJsonArray("tabs")[0].asJsonObject.addProperty("name", "热门视频")
            // the photo tab (id 2) loses its templates
            val kept = JsonArray().apply { data.getAsJsonArray("templates").filter { it.asJsonObject["tabId"].asLong != 2L }.forEach(::add) }
            data.add("templates", kept)
        }
        val menu = nav(main())
        waitFor { !menu.getItem(2).isVisible }
        assertEquals(listOf("热门视频", "更多玩法"), (0..1).map { menu.getItem(it).title.toString() })
        assertEquals(listOf(true, true, false, true, true), (0..4).map { menu.getItem(it).isVisible })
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
        assertEquals(setOf("老照片修复", "卡通风格"), (0 until gallery.realCount).map { (gallery.adapter.getRealData(it) as BannerModuleItem).name }.toSet())

        videos.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TemplateDetailActivity::class.java.name, started.component?.className)
        assertEquals("101", started.getStringExtra("template_id"))
    }

    @Test
    fun aCategoryListsItsTemplatesAndTheNextPageOnLoadMore() {
        start { data ->
            val templates = data.getAsJsonArray("templates")
            val first = templates[0].asJsonObject
            for (i in 1..23) templates.add(first.deepCopy().apply { addProperty("id", 900 + i); addProperty("name", "模板$i") })
        }
        val activity = Robolectric.buildActivity(MoreTemplateActivity::class.java,
            Intent().putExtra("tabId", 1L).putExtra("source", "VideoBFragment")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { titles(list).size == 20 }
        list.scrollBy(0, 100_000)
        waitFor { titles(list).size == 25 }
        assertEquals("模板23", titles(list).last())
    }

    @Test
    fun aCollectionListsItsTemplates() {
        start()
        val activity = Robolectric.buildActivity(BannerCollectionActivity::class.java,
            Intent().putExtra("loadMode", "moduleInfo").putExtra("moduleId", 205L).putExtra("moduleName", "写真合集")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { titles(list).size == 3 }
        assertEquals("写真合集", activity.binding.tvTitle.text)
    }

    @Test
    fun aFavouriteIsToggledOnListedAndToggledOff() {
        start()
        val more = Robolectric.buildActivity(MoreTemplateActivity::class.java, Intent().putExtra("tabId", 1L)).setup().get()
        val list = more.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { titles(list).isNotEmpty() }
        list.getChildAt(0).findViewById<View>(R.id.ivFavorite).performClick()
        waitFor { call<List<SzkjModuleRespAPPVO>> { PublicRepository().getUserModuleList(1, 20, it) }.size == 1 }

        val favourites = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()
        val listed = favourites.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { titles(listed) == listOf("夏日舞动") }
        listed.getChildAt(0).findViewById<View>(R.id.iv_star).performClick()
        waitFor { favourites.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
    }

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
        assertEquals("AD", (ad!!.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
    }

    @Test
    fun aTabSwitchShowsNoInterstitialToAMember() {
        start()
        server.makeMember(userId, 30)
        assertNull(switchTabAndFindAd())
    }
}
