package com.norrarix.hyshow.repository

import android.app.Application
import android.os.Looper
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.AppAuthLoginRespVO
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.network.RetrofitManager
import com.norrarix.hyshow.server.StandInServer
import com.norrarix.hyshow.utils.MMKVManager
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.TokenManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A plain Application replaces the manifest's one, so the app's own start-up never runs. setUp
 * initialises the managers itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PublicRepositoryTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private val server = StandInServer()
    private lateinit var repository: PublicRepository

    /** Records the one callback a request gives; answers arrive on the main looper. */
    private class Answer<T> : BaseRepository.OnResponseListener<T> {
        var done = false
        var data: T? = null
        var code = 0
        var message: String? = null

        override fun onSuccess(data: T) {
            this.data = data
            done = true
        }

        override fun onError(code: Int, message: String) {
            this.code = code
            this.message = message
            done = true
        }

        /**
         * Runs the main looper until the callback has come, for up to 10 s. The sleep leaves time
         * for the network thread.
         */
        fun await(): Answer<T> {
            val end = System.currentTimeMillis() + 10_000
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            assertTrue("no answer", done)
            return this
        }
    }

    @Before
    fun setUp() {
        // Port 0 takes any free port, and url() gives the one actually bound.
        server.start(0)
        System.setProperty(RetrofitManager.SERVER_URL_PROPERTY, server.url())
        val app = RuntimeEnvironment.getApplication()
        MMKVManager.init(app)
        SharedPreferencesManager.init(app)
        RetrofitManager.init(app)
        repository = PublicRepository()
    }

    @After
    fun tearDown() {
        System.clearProperty(RetrofitManager.SERVER_URL_PROPERTY)
        // The transport-failure test has already stopped the server, so stopping it again must not
        // fail the teardown.
        runCatching { server.stop() }
    }

    private fun login(): AppAuthLoginRespVO {
        val login = Answer<AppAuthLoginRespVO>().also { repository.login(it) }.await().data!!
        // Requests after this one go out as this user.
        TokenManager.setUserAccessToken(login.accessToken)
        return login
    }

    @Test
    fun deviceLoginThenUserInfoFromTheServer() {
        val login = login()
        assertEquals("a new user without a phone must bind one", 0, login.telnumType)

        val user = Answer<SzkjUserRespAPPVO>().also { repository.getUserInfo(it) }.await().data!!
        assertEquals(login.userId, user.id)
        assertEquals(20, user.points)
        assertFalse(user.isActiveMember())

        server.makeMember(login.userId, 7)
        assertTrue(Answer<SzkjUserRespAPPVO>().also { repository.getUserInfo(it) }.await().data!!.isActiveMember())
        // A second login from the same device answers the same user.
        assertEquals(login.userId, Answer<AppAuthLoginRespVO>().also { repository.login(it) }.await().data!!.userId)
    }

    @Test
    fun bodyErrorCodeAndTransportFailureReachOnError() {
        server.expireToken(login().userId)
        val expired = Answer<SzkjUserRespAPPVO>().also { repository.getUserInfo(it) }.await()
        assertEquals(StandInServer.TOKEN_INVALID, expired.code)
        assertEquals("账号未登录", expired.message)

        // With the server down, the failure reaches onError as code 404 with the connection
        // message.
        server.stop()
        val down = Answer<SzkjUserRespAPPVO>().also { repository.getUserInfo(it) }.await()
        assertEquals(404, down.code)
        assertEquals("连接服务器失败，请稍后重试", down.message)
    }
}
