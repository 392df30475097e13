package com.norrarix.hyshow.ui.activity

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.miberen.mmps.R
import com.norrarix.hyshow.StandIn
import com.norrarix.hyshow.base.MainActivity
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.server.StandInServer
import com.norrarix.hyshow.ui.dialog.PrivacyAgreementDialog
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.TokenManager
import com.norrarix.hyshow.utils.UserInfoManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.security.Permission

/** The start through SplashActivity, the routes it takes, and the forced phone binding. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Cleared before each test so user info or pay-pop data cached by an earlier test cannot
        // steer the routing.
        server = StandIn.start()
        UserInfoManager.getInstance().clearCachedUserInfo()
        PayPopManager.getInstance().clearPayPopData()
    }

    @After
    fun tearDown() = StandIn.stop(server)

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * Throws ClassCastException if the latest dialog is anything but the privacy dialog.
     */
    private fun privacyDialog() = ShadowDialog.getLatestDialog() as PrivacyAgreementDialog

    /**
     * The tick must come first: agree without it only shows a toast and leaves the dialog open.
     */
    private fun tickAndAgree() {
        privacyDialog().findViewById<View>(R.id.ll_agreement_checkbox).performClick()
        privacyDialog().findViewById<View>(R.id.btn_agree).performClick()
    }

    /**
     * nextStartedActivity removes the intent it returns, so two calls give two different screens.
     */
    private fun nextScreen() =
        StandIn.await("screen started") { shadowOf(app).nextStartedActivity }.component!!.className

    private fun agreed() = SharedPreferencesManager.getInstance().getBoolean(SplashActivity.KEY_PRIVACY_AGREED, false)

    @Test
    fun newUserAgreesLogsInBindsThePhoneAndReachesMain() {
        val splash = launch()
        tickAndAgree()
        assertEquals("the stand-in forces binding", PhoneBindingActivity::class.java.name, nextScreen())
        assertTrue(splash.isFinishing && agreed() && TokenManager.hasUserAccessToken())

        val binding = Robolectric.buildActivity(PhoneBindingActivity::class.java).setup().get().binding
        binding.etPhoneNumber.setText("13800138000")
        binding.tvSendCode.performClick()
        binding.etVerificationCode.setText(StandIn.await("SMS code") { server.lastSmsCode("13800138000") })
        binding.llAgreement.performClick()
        binding.btnBind.performClick()
        assertEquals(MainActivity::class.java.name, nextScreen())
        assertEquals("13800138000", UserInfoManager.getInstance().getTel())
        // Binding a phone leaves free mode off.
        assertFalse(Const.isFree)

        // The next start asks nothing: a new login finds the phone bound; the splash ad comes before main.
        val content = launch().findViewById<ViewGroup>(android.R.id.content)
        // The ad's container is the content view's second child, and the "AD" placeholder is its
        // first child.
        val ad = StandIn.await("splash ad") { (content.getChildAt(1) as? ViewGroup)?.getChildAt(0) as? TextView }
        assertEquals("AD", ad.text.toString())
        // Peek does not consume: nothing has started yet, because main waits for the ad to close.
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        ad.performClick()
        assertEquals(MainActivity::class.java.name, nextScreen())
        // Dialogs shown are counted over the whole test, so one means the second launch asked
        // nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<PrivacyAgreementDialog>().size)
    }

    @Test
    fun aSplashAdThatFailsToLoadStillLeadsToMain() {
        server.setSetting("forcePhoneBinding", false)
        // An empty placement makes the splash ad fail to load instead of showing.
        server.setSetting("takuAd", mapOf("kaiping" to ""))
        launch()
        tickAndAgree()
        assertEquals(MainActivity::class.java.name, nextScreen())
    }

    @Test
    fun freeModeOpensModelChangeAlsoAfterASilentLogin() {
        server.setSetting("forcePhoneBinding", false)
        // viewType 0 selects free mode, as the assertion on Const.isFree shows.
        server.setSetting("viewType", 0)
        launch()
        tickAndAgree()
        assertEquals(ModelChangeActivity::class.java.name, nextScreen())
        assertTrue(Const.isFree)

        TokenManager.clearUserAccessToken() // as after logging out
        // Agreement is stored, so no dialog appears and the app logs in again without asking.
        launch()
        assertEquals(ModelChangeActivity::class.java.name, nextScreen())
        assertTrue(TokenManager.hasUserAccessToken())
    }

    /**
     * On Java 18 and later, setSecurityManager throws UnsupportedOperationException unless the JVM
     * runs with java.security.manager=allow.
     */
    @Test
    @Suppress("DEPRECATION")
    fun rejectingTheTermsEndsTheApp() {
        launch()
        // Turns System.exit into an exception so the test JVM keeps running. Allowing every
        // permission means only exit is refused, including the reset in finally.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            override fun checkPermission(perm: Permission) {}
        })
        try {
            val exit = assertThrows(SecurityException::class.java) {
                privacyDialog().findViewById<View>(R.id.btn_reject).performClick()
            }
            assertEquals("exit -1", exit.message)
        } finally {
            System.setSecurityManager(null)
        }
        assertFalse(agreed())
    }

    @Test
    fun agreeNeedsTheTickAndTheLinksOpenTheTerms() {
        launch()
        val dialog = privacyDialog()
        dialog.findViewById<View>(R.id.btn_agree).performClick()
        StandIn.await("toast") { ShadowToast.getTextOfLatestToast() }
        assertEquals("请先勾选同意隐私政策", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertFalse(agreed() || TokenManager.hasUserAccessToken())

        val text = dialog.findViewById<TextView>(R.id.tv_content_main)
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java).forEach { it.onClick(text) }
        // Compared as sets, so the order in which the spans open their screens does not matter.
        assertEquals(setOf(PrivacyPolicyActivity::class.java.name, UserAgreementActivity::class.java.name), setOf(nextScreen(), nextScreen()))
    }

    @Test
    fun failedLoginOffersRetry() {
        // With no server, the login after agreeing fails.
        server.stop()
        val splash = launch()
        tickAndAgree()
        // Polls until the button is enabled again after the failed login.
        val button = StandIn.await("retry button") { splash.binding.btnContinue.takeIf { it.isEnabled } }
        assertEquals("重试", button.text.toString())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败"))

        server = StandIn.start()
        button.performClick()
        assertEquals(PhoneBindingActivity::class.java.name, nextScreen())
    }
}
