package com.norrarix.hyshow

import android.os.Looper
import com.norrarix.hyshow.network.RetrofitManager
import com.norrarix.hyshow.server.StandInServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI

/** A fresh server stand-in per test, the app pointed at it, and waiting for its answers. */
object StandIn {
    // Always the same port: singletons such as UserInfoManager keep the Retrofit service they were built with.
    private var port = 0

    fun start(data: java.nio.file.Path? = null): StandInServer {
        // The first start passes 0; later starts reuse the port recorded on the next line.
        val server = (if (data == null) StandInServer() else StandInServer(data)).start(port)
        port = URI(server.url()).port
        System.setProperty(RetrofitManager.SERVER_URL_PROPERTY, server.url())
        RetrofitManager.init(RuntimeEnvironment.getApplication())
        return server
    }

    fun stop(server: StandInServer) {
        System.clearProperty(RetrofitManager.SERVER_URL_PROPERTY)
        // A failing stop is ignored, so it cannot hide the test's own result.
        runCatching { server.stop() }
    }

    /** Runs the main looper until [get] gives a value (answers arrive there). */
    fun <T> await(what: String, get: () -> T?): T {
        // Up to 10 seconds. Each round idles the main looper, then sleeps 5 ms so answers from
        // other threads can arrive.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("no $what")
    }
}
