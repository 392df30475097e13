package com.norrarix.hyshow.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.miberen.mmps.R
import com.norrarix.hyshow.StandIn
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.server.StandInServer
import com.norrarix.hyshow.ui.Home.call
import com.norrarix.hyshow.ui.Home.titles
import com.norrarix.hyshow.ui.Home.waitFor
import com.norrarix.hyshow.ui.activity.BannerCollectionActivity
import com.norrarix.hyshow.ui.activity.FavoriteActivity
import com.norrarix.hyshow.ui.activity.MoreTemplateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The browsing screens the home tabs open: a category's full list, a collection, the favourites. */
@RunWith(RobolectricTestRunner::class)
class BrowsingTest {
    private lateinit var server: StandInServer

    private fun start(edit: (JsonObject) -> Unit = {}) {
        server = Home.start(edit).first
    }

    @After
    fun tearDown() = StandIn.stop(server)

    @Test
    fun aCategoryListsItsTemplatesAndTheNextPageOnLoadMore() {
        // Adds 23 copies of the first template, ids 901 to 923 and named 模板1 to 模板23, after the
        // originals.
        start { data ->
            val templates = data.getAsJsonArray("templates")
            val first = templates[0].asJsonObject
            for (i in 1..23) templates.add(first.deepCopy().apply { addProperty("id", 900 + i); addProperty("name", "模板$i") })
        }
        val activity = Robolectric.buildActivity(MoreTemplateActivity::class.java,
            Intent().putExtra("tabId", 1L).putExtra("source", "VideoBFragment")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds 20. The other 5 arrive only on load more, for 25 in all.
        waitFor { titles(list).size == 20 }
        // Scrolling far past the end asks for the next page.
        list.scrollBy(0, 100_000)
        waitFor { titles(list).size == 25 }
        // The last copy stays last, so the pages keep the server's order.
        assertEquals("模板23", titles(list).last())
    }

    @Test
    fun theCallersCategoryIsSelectedAndListed() {
        start()
        val activity = Robolectric.buildActivity(MoreTemplateActivity::class.java,
            Intent().putExtra("tabId", 1L).putExtra("selectedCategoryPosition", 1)).setup().get()
        waitFor { titles(activity.findViewById(R.id.recyclerView)) == listOf("街舞少年") }
        assertEquals(1, activity.binding.tabLayout.selectedTabPosition)
    }

    @Test
    fun aCollectionListsItsTemplates() {
        start()
        val activity = Robolectric.buildActivity(BannerCollectionActivity::class.java,
            Intent().putExtra("loadMode", "moduleInfo").putExtra("moduleId", 205L).putExtra("moduleName", "写真合集")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { titles(list).size == 3 }
        // The title comes from the moduleName extra.
        assertEquals("写真合集", activity.binding.tvTitle.text)
    }

    @Test
    fun aFavouriteIsToggledOnListedAndToggledOff() {
        start()
        val more = Robolectric.buildActivity(MoreTemplateActivity::class.java, Intent().putExtra("tabId", 1L)).setup().get()
        val list = more.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { titles(list).isNotEmpty() }
        list.getChildAt(0).findViewById<View>(R.id.ivFavorite).performClick()
        // Waits until the server's favourites list holds the one that was tapped.
        waitFor { call<List<SzkjModuleRespAPPVO>> { PublicRepository().getUserModuleList(1, 20, it) }.size == 1 }

        val favourites = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()
        val listed = favourites.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { titles(listed) == listOf("夏日舞动") }
        // Tapping the star on the favourites list removes the entry, and the empty view then
        // shows.
        listed.getChildAt(0).findViewById<View>(R.id.iv_star).performClick()
        waitFor { favourites.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
    }
}
