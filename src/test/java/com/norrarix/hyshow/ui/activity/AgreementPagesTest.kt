package com.norrarix.hyshow.ui.activity

import android.webkit.WebView
import com.miberen.mmps.R
import com.norrarix.hyshow.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Each agreement page shows its page from the pages' host, which the server stand-in serves. */
@RunWith(RobolectricTestRunner::class)
class AgreementPagesTest {
    @Test
    fun eachPageLoadsItsAddressAtTheStandIn() {
        val server = StandIn.start()
        try {
            for ((page, file) in listOf(
                PrivacyPolicyActivity::class.java to "privacyPolicyAZ.html",
                UserAgreementActivity::class.java to "userAgreementAZ.html",
                MembershipServiceAgreementActivity::class.java to "MembershipServiceAZ.html",
            )) {
                val webView = Robolectric.buildActivity(page).setup().get().findViewById<WebView>(R.id.webView)
                val url = shadowOf(webView).lastLoadedUrl
                assertTrue(url, url.startsWith(server.url() + file + "?appname="))
                val connection = URL(url).openConnection() as HttpURLConnection
                assertEquals(200, connection.responseCode)
                assertTrue(connection.contentType.startsWith("text/html"))
            }
        } finally {
            // Stopped even when an assertion fails, so the next test can start its own server.
            StandIn.stop(server)
        }
    }
}
