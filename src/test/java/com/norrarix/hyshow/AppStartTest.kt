package com.norrarix.hyshow

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norrarix.hyshow.ui.dialog.PrivacyAgreementDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README, "Start"): the server stand-in, then the app as the host starts it
 * (Application, then the manifest's launcher Activity); prints what the screen shows and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    @Test
    fun newAppShowsThePrivacyTerms() {
        // Started before the Activity, since StandIn.start points RetrofitManager at this server.
        val server = StandIn.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            // The manifest's launcher Activity, so the test follows whatever the manifest names.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val screen = Robolectric.buildActivity(
                Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch
            ).setup().get()
            // With no dialog, the window lookups below throw before the asserts run.
            val dialog = ShadowDialog.getLatestDialog()
            println("Application: ${app.javaClass.name}; server stand-in: ${server.url()}")
            println("Screen: ${screen.javaClass.name}")
            texts(screen.window.decorView).forEach { println("  $it") }
            println("Dialog: ${dialog?.javaClass?.name}")
            texts(dialog.window!!.decorView).forEach { println("  $it") }

            val shot = File("target/start.png")
            screenshot(screen.window.decorView, dialog.window!!.decorView, shot)
            println("Screenshot: ${shot.absolutePath}")

            assertTrue(app is NorraRixApplication)
            assertTrue(dialog is PrivacyAgreementDialog && dialog.isShowing)
        } finally {
            StandIn.stop(server)
        }
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views, and everything under them, are skipped.
        view.visibility != View.VISIBLE -> emptyList()
        // A Button is a TextView, so its label is printed too.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The activity's window, dimmed, with the dialog's window centred on it (both as laid out). */
    private fun screenshot(screen: View, dialog: View, file: File) {
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        // Black at alpha 0x99 (153/255) dims the screen by about 60%.
        canvas.drawColor(0x99000000.toInt())
        // At w360dp xhdpi the screen is 720px wide, so a dialog 600px wide is shifted 60px right.
        canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
        dialog.draw(canvas)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
