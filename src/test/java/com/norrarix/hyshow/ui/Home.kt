package com.norrarix.hyshow.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.miberen.mmps.R
import com.norrarix.hyshow.StandIn
import com.norrarix.hyshow.ad.AdPlacementIdManager
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.AppAuthLoginRespVO
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.server.StandInServer
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.TokenManager
import com.norrarix.hyshow.utils.UserInfoManager
import java.io.File

/** The home tests' server stand-in, logged in, and what they read off the screens. */
object Home {
    /** The stand-in on [edit]ed data, logged in with its pay-popup settings kept, as the splash screen does; answers the user id. */
    fun start(edit: (JsonObject) -> Unit = {}): Pair<StandInServer, Long> {
        val data = JsonParser.parseString(File(StandInServer.DEFAULT_DATA).readText()).asJsonObject.also(edit)
        // Each test gets its own copy, so editing it leaves the default data untouched.
        val file = File.createTempFile("home", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        val server = StandIn.start(file.toPath())
        // Cleared so no cached user from an earlier test is read in place of this login.
        UserInfoManager.getInstance().clearCachedUserInfo()
        val login = call<AppAuthLoginRespVO> { PublicRepository().login(it) }
        // The calls after this one, and the app, go out as the user just logged in.
        TokenManager.setUserAccessToken(login.accessToken)
        val pop = call<SzkjGoodsPayPopRespMapVO> { PublicRepository().getPayPopList(it) }
        PayPopManager.getInstance().savePayPopData(pop)
        AdPlacementIdManager.INSTANCE.setDynamicAdPlacementIds(pop.takuAd)
        return server to login.userId
    }

    /**
     * Blocks until the request answers. An error fails the test with the server's message.
     */
    fun <T> call(request: (BaseRepository.OnResponseListener<T>) -> Unit): T {
        // Wrapped in a list, so an answer of null is told apart from no answer yet.
        var answer: List<T>? = null
        request(object : BaseRepository.OnResponseListener<T> {
            override fun onSuccess(data: T) {
                answer = listOf(data)
            }

            override fun onError(code: Int, message: String) = throw AssertionError(message)
        })
        return StandIn.await("answer") { answer }[0]
    }

    /**
     * A false check becomes null, which keeps the wait going.
     */
    fun waitFor(what: () -> Boolean) = StandIn.await("state") { true.takeIf { what() } }

    /** The template titles a list holds (ads left out): laid out tall enough for all, then back to its size. */
    fun titles(list: RecyclerView): List<String> {
        // Kept so the list can be given back its own size afterwards.
        val (width, height) = list.width to list.height
        fun layout(h: Int) = list.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, h)
        }
        // The list lays out rows only where they fit, so 50,000 px tall makes a child for every
        // item.
        layout(50_000)
        // Rows without a tv_title, the ads, drop out.
        val titles = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }
        // A width of 0 means the list was never laid out, so there is no size to go back to.
        if (width > 0) layout(height)
        return titles
    }
}
