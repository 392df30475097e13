/*
 * Drives the app's real activities, dialogs and fragments against a StandInServer, checking both
 * what the screens show or start and what the server holds afterwards. Each test begins with
 * start, which clears process-wide singletons and has Home.start give a fresh server and user;
 * tearDown stops that server. The helpers carry the common path. main builds MainActivity and lets
 * its resume-time requests go out, and mine opens the mine tab and waits for the user to show.
 * started drains the queue of started screens until one matches. Server-side state is read back
 * with call through PublicRepository.
 */
package com.norrarix.hyshow.ui

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityPhoneBindingBinding
import com.miberen.mmps.databinding.FragmentMineBinding
import com.norrarix.hyshow.StandIn
import com.norrarix.hyshow.base.MainActivity
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.AppAuthLoginRespVO
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.server.StandInServer
import com.norrarix.hyshow.ui.Home.call
import com.norrarix.hyshow.ui.Home.waitFor
import com.norrarix.hyshow.ui.activity.CustomerServiceActivity
import com.norrarix.hyshow.ui.activity.ModelChangeActivity
import com.norrarix.hyshow.ui.activity.PhoneBindingActivity
import com.norrarix.hyshow.ui.activity.SplashActivity
import com.norrarix.hyshow.ui.dialog.LogoutDialog
import com.norrarix.hyshow.ui.dialog.UpdateDialog
import com.norrarix.hyshow.ui.fragment.MineFragment
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.TokenManager
import com.norrarix.hyshow.utils.TokenRefreshManager
import com.norrarix.hyshow.utils.UserInfoManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** My account from the mine tab (phone, deletion, customer service), the token's expiry and the app update. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Set anew by every start, and stopped in tearDown, so each test must call start before
     * anything else.
     */
    private lateinit var server: StandInServer
    /**
     * The user Home.start created. The mine tab shows it as "ID:<userId>", and the clipboard check
     * expects its bare digits.
     */
    private var userId = 0L
    /**
     * Read on every use, so it always gives the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun start(edit: (JsonObject) -> Unit = {}) {
        // The token checker the app keeps for the process would still hold an earlier test's app, and
        // the user manager wait for an answer to an earlier test's request.
        TokenRefreshManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Splits the pair Home.start returns into this test's server and user id. edit is passed
        // through, as the update test does to change the settings' update entry.
        Home.start(edit).let { (server, userId) -> this.server = server; this.userId = userId }
        UserInfoManager::class.java.getDeclaredField("isLoading").apply { isAccessible = true }.set(UserInfoManager.getInstance(), false)
        Const.isFree = false // as the start leaves it for the stand-in's viewType 1
    }

    @After
    fun tearDown() = StandIn.stop(server)

    /** MainActivity once its resume-time refresh of the user has been sent. */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        // One second of looper time lets the resume-time user refresh be posted and sent before
        // callers look at the screen or the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The mine tab once it shows the user, and the user is cached again. */
    private fun mine(): FragmentMineBinding {
        val activity = main()
        // Selecting the bottom navigation item makes the app show the fragment tagged "mine" that
        // is read just below.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_mine
        val mine = (activity.supportFragmentManager.findFragmentByTag("mine") as MineFragment).binding
        // Waits until the id text shows this test's user and the user manager again holds a cached
        // user, because later steps read both.
        waitFor { mine.tvId.text.toString() == "ID:$userId" && UserInfoManager.getInstance().getCachedUserInfo() != null }
        return mine
    }

    /** The next screen started that [matches]; earlier ones are passed over. */
    private fun started(matches: (Intent) -> Boolean): Intent =
        StandIn.await("started screen") { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(matches) }

    /**
     * Matches on the component's class name, so an intent without a component never matches.
     */
    private fun started(screen: Class<*>) = started { it.component?.className == screen.name }

    /**
     * Reads the user as the server holds it now, independent of what the screens show.
     */
    private fun serverUser() = call<SzkjUserRespAPPVO> { PublicRepository().getUserInfo(it) }

    @Test
    fun mineTabShowsTheMemberAndCopiesTheId() {
        start()
        server.makeMember(userId, 7)
        val mine = mine()
        val shown = listOf(mine.vipCard.findViewById<TextView>(R.id.tv_vip_status).text, mine.tvPointsAmount.text, mine.tvVersion.text)
        // The member status, points and version as the tab renders them. They are compared as
        // strings because the views hold CharSequences.
        assertEquals(listOf("我的会员", "20", "6.6.7"), shown.map { it.toString() })
        // Tapping the edit icon puts the bare user id on the clipboard as the first clip item.
        mine.ivEdit.performClick()
        assertEquals("$userId", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    /** Fills in the phone, asks for its code and ticks the agreement; answers the code the server sent. */
    private fun askCode(binding: ActivityPhoneBindingBinding, phone: String): String {
        binding.etPhoneNumber.setText(phone)
        binding.tvSendCode.performClick()
        binding.llAgreement.performClick()
        // The code is read from the server's record of the SMS sent to this number, not from the
        // screen.
        return StandIn.await("SMS code") { server.lastSmsCode(phone) }
    }

    @Test
    fun phoneBoundWithTheIssuedCodeAndNotWithAWrongOne() {
        start()
        mine().itemBindLayout.performClick()
        val binding = Robolectric.buildActivity(PhoneBindingActivity::class.java, started(PhoneBindingActivity::class.java)).setup().get().binding
        val code = askCode(binding, "13900139000")
        // Picks whichever of two fixed codes differs from the issued one, so the first try is
        // always wrong. For example, an issued "000000" is answered with "111111".
        binding.etVerificationCode.setText(if (code == "000000") "111111" else "000000")
        binding.btnBind.performClick()
        // Only that exact toast ends the wait; a toast with any other text keeps it going.
        StandIn.await("the server's refusal shown") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "验证码错误" } }
        // peek leaves the queue untouched. An empty queue shows the refused binding did not move
        // on to another screen.
        assertNull("a wrong code is refused", shadowOf(app).peekNextStartedActivity())
        assertNull(serverUser().tel)

        binding.etVerificationCode.setText(code)
        binding.btnBind.performClick()
        // With the right code, the app restarts at MainActivity in a cleared task and the server
        // then holds the phone. isFree stays false under the server's default viewType.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started(MainActivity::class.java).flags)
        assertEquals("13900139000", serverUser().tel)
        assertFalse(Const.isFree)
    }

    @Test
    fun afterBindingInFreeModeTheModelChangeScreenOpens() {
        start()
        // With viewType 0 instead of the default, a bound user is expected to reach
        // ModelChangeActivity and isFree to become true.
        server.setSetting("viewType", 0)
        // Built directly, without going through the mine tab, since only the step after binding is
        // checked here.
        val binding = Robolectric.buildActivity(PhoneBindingActivity::class.java).setup().get().binding
        binding.etVerificationCode.setText(askCode(binding, "13700137000"))
        binding.btnBind.performClick()
        started(ModelChangeActivity::class.java)
        assertTrue(Const.isFree)
    }

    @Test
    fun deletingTheAccountEndsItAtTheServerAndGoesBackToTheStart() {
        start()
        mine().ivSetting.performClick()
        // Exactly one LogoutDialog must be showing, or single fails. Its confirm button deletes
        // the account.
        ShadowDialog.getShownDialogs().filterIsInstance<LogoutDialog>().single().findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started(SplashActivity::class.java).flags)
        assertFalse(TokenManager.hasUserAccessToken())
        // Logging in again from the same device must give a different user id, which shows the old
        // account is gone at the server.
        assertNotEquals("the same device gets a new account", userId, call<AppAuthLoginRespVO> { PublicRepository().login(it) }.userId)
    }

    @Test
    fun anExpiredTokenSendsTheUserBackToTheStart() {
        start()
        // The token is expired only at the server. The app still holds it until MainActivity's
        // requests meet the refusal.
        server.expireToken(userId)
        main()
        started(SplashActivity::class.java)
        assertFalse(TokenManager.hasUserAccessToken())
    }

    /** Opens the customer-service item of the mine tab; answers the address its page loads, which the stand-in serves. */
    private fun customerServicePage(item: View): String {
        item.performClick()
        // The page is built from the intent the mine tab started, so its extras are the ones the
        // app computed.
        val page = Robolectric.buildActivity(CustomerServiceActivity::class.java, started(CustomerServiceActivity::class.java)).setup().get()
        val url = shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The loaded address must answer 200, which holds because both forms of the address point
        // at the server's url.
        assertEquals(200, (URL(url).openConnection() as HttpURLConnection).responseCode)
        return url
    }

    @Test
    fun customerServiceOpensItsBuiltAddressWithTheUsersToken() {
        start()
        val mine = mine()
        // The query the app builds: the user's token, fixed app, apk, area and channel codes and
        // version 6.6.7, with channel, accountId and adplanId left empty.
        val query = "token=${TokenManager.getUserAccessToken()}&appCode=1005&apkCode=1005&areaCode=default&channelCode=default" +
            "&att=6.6.7&channel=&accountId=&adplanId="
        assertEquals(server.url() + "files/placeholder/feedback.html?$query&pageType=1", customerServicePage(mine.itemContact2))
        // Without the server's feedback page: the default one at the pages' host; the complaint page.
        PayPopManager.getInstance().clearPayPopData()
        assertEquals(server.url() + "#/customerServiceIndex?$query&pageType=2", customerServicePage(mine.itemContact))
    }

    @Test
    fun aPhotoTakenForTheCustomerServicePageIsHandedToIt() {
        start()
        // Granted beforehand, so choosing the camera is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // FileProvider keeps the folders it found first, and each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val page = Robolectric.buildActivity(CustomerServiceActivity::class.java).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        var answer: Array<Uri>? = null
        // Plays the page asking for a file. The callback stores whatever the chooser hands back in
        // answer, and no chooser params are given.
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { answer = it }, null)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 0, 0) }
        // Picking the first item of the chooser dialog starts an activity for a result, which is
        // read here as the camera request.
        val camera = shadowOf(page).nextStartedActivityForResult.intent
        // The camera is another app: on a device it is refused a file path, and writes to a content address.
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content", output.scheme)
        // Writes one byte through the content address, as the camera app would, before the result
        // comes back.
        app.contentResolver.openOutputStream(output)!!.use { it.write(1) }
        // RESULT_OK with no data intent, so the page must answer with the output address it made
        // itself.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null)
        assertEquals(listOf(output), answer!!.toList())
    }

    @Test
    fun aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        // Raises the server's update above the app's own version and points it at an APK path the
        // server serves.
        start {
            val update = it.getAsJsonObject("settings").getAsJsonObject("update")
            update.addProperty("versionCode", 668)
            update.addProperty("apk", "/files/apk/mmps-6.6.8.apk")
        }
        // As on a device, the public Download folder lies in the external storage the FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        main()
        StandIn.await("update dialog") { ShadowDialog.getShownDialogs().filterIsInstance<UpdateDialog>().firstOrNull() }
            .findViewById<View>(R.id.btn_update).performClick()
        // The installer is reached through an ACTION_VIEW intent; other screens started on the way
        // are skipped.
        val install = started { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is shared through the app's FileProvider authority. Reading it through the
        // content resolver must give the body the server serves for that path.
        assertEquals("com.miberen.mmps.fileprovider", install.data!!.authority)
        val apk = app.contentResolver.openInputStream(install.data!!)!!.use { String(it.readBytes()) }
        assertEquals("server stand-in placeholder for /files/apk/mmps-6.6.8.apk", apk)
    }

    @Test
    fun noUpdateDialogWhenTheVersionIsCurrent() {
        start() // the stand-in's newest version is the app's own
        main()
        // The log line marks that the version check has finished, so the dialog check below cannot
        // run before a dialog could have appeared.
        waitFor { ShadowLog.getLogsForTag("MainActivity").any { it.msg == "No new version found." } }
        assertEquals(emptyList<UpdateDialog>(), ShadowDialog.getShownDialogs().filterIsInstance<UpdateDialog>())
    }
}
