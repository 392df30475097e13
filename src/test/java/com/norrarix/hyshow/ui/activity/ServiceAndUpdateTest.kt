package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.webkit.WebView
import com.miberen.mmps.R
import com.norrarix.hyshow.StandIn
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.AppAuthLoginRespVO
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.server.StandInServer
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.TokenManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** J21 customer service and J23 app update, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServiceAndUpdateTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandIn.start()
        PayPopManager.getInstance().clearPayPopData()
    }

    @After
    fun tearDown() = StandIn.stop(server)

    /** Calls [call] with a listener and waits for its success. */
    private fun <T> answer(call: (BaseRepository.OnResponseListener<T>) -> Unit): T {
        var result: T? = null
        call(object : BaseRepository.OnResponseListener<T> {
            override fun onSuccess(data: T) { result = data }
            override fun onError(code: Int, message: String) = throw AssertionError(message)
        })
        return StandIn.await("answer") { result }
    }

    private fun openService(pageType: String): String {
        val intent = Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity::class.java).putExtra("pageType", pageType)
        val page = Robolectric.buildActivity(CustomerServiceActivity::class.java, intent).setup().get()
        return shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
    }

    @Test
    fun customerServicePageCarriesTheTokenAtTheServersFeedbackPage() {
        val repository = PublicRepository()
        val token = answer<AppAuthLoginRespVO> { repository.login(it) }.accessToken
        TokenManager.setUserAccessToken(token)
        val query = "token=$token&appCode=1005&apkCode=1005&areaCode=default&channelCode=default&att=6.6.7&channel=&accountId=&adplanId="
        // Before the pay-popup configuration: the default page at the pages' host.
        assertEquals(server.url() + "#/customerServiceIndex?$query&pageType=1", openService("1"))

        PayPopManager.getInstance().savePayPopData(answer<SzkjGoodsPayPopRespMapVO> { repository.getPayPopList(it) })
        val url = openService("2")
        assertEquals(server.url() + "files/placeholder/feedback.html?$query&pageType=2", url)
        assertEquals(200, (URL(url).openConnection() as HttpURLConnection).responseCode)
    }
}
