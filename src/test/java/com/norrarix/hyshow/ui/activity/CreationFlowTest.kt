/*
 * Tests the creation path against a StandInServer and a media store provider of the test's own.
 * The path runs from picking a photo on a template's page, through the progress and result
 * screens, to saving, sharing and the works list, along with the refusals and failures on the way.
 * setUp logs a member in, primes the ad placements and empties caches. It also sets up a validated
 * network, public folders inside external storage and free disk space. Tests walk the screens as a
 * person would through openTemplate, deliverGalleryPick, confirmAndCreate and next. waitFor keeps
 * the main looper running while background requests finish, and call reads the server's state
 * back.
 */
package com.norrarix.hyshow.ui.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.miberen.mmps.R
import com.norrarix.hyshow.StandIn
import com.norrarix.hyshow.ad.AdPlacementIdManager
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.AppAuthLoginRespVO
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.model.SzkjUserOpusRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.server.StandInServer
import com.norrarix.hyshow.ui.fragment.WorkFragment
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.FaceLibraryManager
import com.norrarix.hyshow.utils.TokenManager
import com.norrarix.hyshow.utils.UserImgManager
import com.norrarix.hyshow.utils.UserInfoManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * A member makes a work from a video template with a face photo picked from the gallery,
 * then saves it and finds it in the works list; and the ways that path is refused or fails.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreationFlowTest {
    /**
     * The application Robolectric made for this test, read once when the test instance is built.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var repository: PublicRepository
    private lateinit var server: StandInServer
    private lateinit var user: AppAuthLoginRespVO
    /**
     * The media store provider registered in setUp. Tests read its files or set readOnly on it.
     */
    private lateinit var gallery: Gallery

    @Before
    fun setUp() {
        server = StandIn.start()
        repository = PublicRepository()
        // A fresh login on the new server. Its token is stored so the app's own requests run as
        // this user.
        user = call<AppAuthLoginRespVO> { repository.login(it) }
        TokenManager.setUserAccessToken(user.accessToken)
        server.makeMember(user.userId!!, 30)
        // The ad placements the app's start takes from the pay-popup settings.
        AdPlacementIdManager.INSTANCE.setDynamicAdPlacementIds(call<SzkjGoodsPayPopRespMapVO> { repository.getPayPopList(it) }.takuAd)
        // Emptied so the screens load this test's user and faces rather than ones held in the
        // process from an earlier test.
        UserInfoManager.getInstance().clearCachedUserInfo()
        FaceLibraryManager.getInstance().clearCachedFaceList()
        // Gallery reads and the camera are granted, so no permission prompt stands in the way.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        // A validated network and a roomy disk, which the pre-creation checks ask for.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // Public folders (Movies, DCIM...) inside external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // StatFs for the app's external files folder: 1,000,000 blocks in all, with 800,000 free
        // and available, that is 80% free.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1_000_000, 800_000, 800_000)
        // Registered under the real MediaStore authority, so the app's MediaStore inserts and
        // opens reach Gallery.
        gallery = Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
    }

    @After
    fun tearDown() = StandIn.stop(server)

    /** The system's media store: a row is a file under its RELATIVE_PATH in public storage. */
    class Gallery : ContentProvider() {
        // Index i holds the file of row i + 1. Rows are never removed.
        val files = mutableListOf<File>()
        // When set, every open is forced to read-only, so any write through the store fails while
        // inserts still succeed.
        var readOnly = false
        override fun onCreate() = true
        // Needs RELATIVE_PATH and DISPLAY_NAME. The file is created empty, and its id is the new
        // list size, so the first insert answers id 1.
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val dir = Environment.getExternalStoragePublicDirectory(values!!.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
            files.add(File(dir.apply { mkdirs() }, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).apply { createNewFile() })
            return ContentUris.withAppendedId(uri, files.size.toLong())
        }
        // Maps the id back to files[id - 1]. parseMode turns the mode text into the flags open
        // needs.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(files[ContentUris.parseId(uri).toInt() - 1], ParcelFileDescriptor.parseMode(if (readOnly) "r" else mode))
        // Every query answers an empty cursor with only an _id column.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor = MatrixCursor(arrayOf("_id"))
        // Delete and update change nothing and report zero rows, so the file of a deleted row
        // stays in files.
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun faceFromTheGalleryBecomesASavedWorkInMyWorks() {
        // A 400 px photo with a drawn face, passed through the template and selection screens.
        val selection = pickPhoto(photo(400, withFace = true))
        confirmAndCreate(selection)
        val progress = next<CreationProgressActivity>(selection)
        // The progress screen must have put exactly one view into its banner container.
        assertEquals("banner ad under the progress", 1, progress.binding.bannerAdContainer.childCount)
        // Making the work may take up to 30 s before the result screen starts.
        val result = next<CreationResultActivity>(progress, timeoutMs = 30_000)
        // The uploaded face is now the one image the server lists.
        assertEquals(1, call<List<SzkjUserImgRespAPPVO>> { repository.getUserImgList(it) }.size)

        result.binding.btnSave.performClick()
        // The saved video is the store's HyShow_ file that has content. The empty file made at
        // insert does not count until it is written.
        val saved = waitFor("video in the gallery") { gallery.files.firstOrNull { it.name.startsWith("HyShow_") && it.length() > 0 } }
        // Its folder is Movies, the RELATIVE_PATH the app gave for the row.
        assertEquals(Environment.DIRECTORY_MOVIES, saved.parentFile!!.name)

        result.binding.btnShare.performClick()
        val chooser = waitFor("share sheet") { shadowOf(result).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/*", send.type)

        // A bare host activity lets WorkFragment run on its own, apart from the app's navigation.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val works = WorkFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, works).commitNow()
        val list = works.binding!!.recyclerView
        waitFor("my works") { list.adapter!!.itemCount.takeIf { it > 0 } }
        // Measured and laid out by hand at 1080 x 1920, so the first row has a view holder to
        // click.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping a work must open its result screen again.
        assertEquals(CreationResultActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun onMiuiAVideoTheGalleryFailsToTakeIsSavedToThePublicFolder() {
        // With a MIUI version property and a read-only store, the app's write into the store
        // fails. The test still expects the video in the public Movies folder.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14")
        gallery.readOnly = true
        val selection = pickPhoto(photo(400, withFace = true))
        confirmAndCreate(selection)
        val result = next<CreationResultActivity>(next<CreationProgressActivity>(selection), timeoutMs = 30_000)
        result.binding.btnSave.performClick()
        // Waits past the in-progress toast for the final one, which must report success.
        assertEquals("视频已保存到相册", waitFor("save ended") { ShadowToast.getTextOfLatestToast()?.takeIf { it != "正在保存视频..." } })
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles()!!
        assertTrue(movies.single { it.name.startsWith("HyShow_") }.length() > 0)
    }

    @Test
    fun aFaceAddedForOneSideOfATwoFaceTemplateFillsThatSide() {
        // A face already on the server before the page opens.
        call<Boolean> { repository.addUserImg("earlier", server.url() + "files/uploads/earlier.png", it) }
        // Template 102 has two face sides, which the page fills from the user's faces.
        val detail = Robolectric.buildActivity(TemplateDetailActivity::class.java,
            Intent(app, TemplateDetailActivity::class.java).putExtra("template_id", "102")).setup()
        waitFor("template and user") { detail.get().templateDetail?.takeIf { UserInfoManager.getInstance().hasCachedUserInfo() } }
        deliverGalleryPick(detail.get(), photo(400, withFace = true))
        // The pick leads to PhotoSelectionActivity started for a result. Its intent is reused to
        // build that screen.
        val request = shadowOf(detail.get()).nextStartedActivityForResult
        val selection = Robolectric.buildActivity(PhotoSelectionActivity::class.java, request.intent).setup().get()
        // The detail page is paused while the selection screen is in front, as on a device, and
        // resumed only after the result arrives.
        detail.pause()
        confirmAndCreate(selection)
        // The selection screen finishes once the face is added, leaving its result to be handed
        // back.
        waitFor("face added and returned") { selection.isFinishing.takeIf { it } }
        // Delivers the selection screen's result intent to the detail page as the answer to its
        // request.
        shadowOf(detail.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(selection).resultIntent)
        detail.resume()

        // The earlier face filled the left side on opening, so the new one was taken for the right.
        val (earlier, added) = call<List<SzkjUserImgRespAPPVO>> { repository.getUserImgList(it) }.map { it.id.toString() }
        // The destructuring above expects the server to list the earlier face first. This wait
        // ends once the right side has an id.
        waitFor("the right side filled") { detail.get().rightFaceId.takeIf { it.isNotEmpty() } }
        // Further looper time lets any late refresh run, so both sides are checked after they have
        // settled.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(10) }
        assertEquals(listOf(earlier, added), listOf(detail.get().leftFaceId, detail.get().rightFaceId))
    }

    @Test
    fun photoWithoutAFaceIsRefused() {
        confirmAndCreate(pickPhoto(photo(400, withFace = false)))
        // The dialog is found by its class's simple name and must be showing.
        val dialog = waitFor("error dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.javaClass.simpleName == "ErrorDialog" } }
        assertTrue(texts(dialog).any { it.startsWith("照片未检测到人脸") })
        // A refused photo leaves no face image on the server.
        assertTrue(call<List<SzkjUserImgRespAPPVO>> { repository.getUserImgList(it) }.isEmpty())
    }

    @Test
    fun tooSmallImageIsRefused() {
        val detail = openTemplate()
        // A 40 px photo, drawn with the same face scaled by 0.1.
        deliverGalleryPick(detail, photo(40, withFace = true))
        // Read without waiting, so the size dialog must already be showing once the pick is
        // delivered.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog).contains("尺寸过小"))
        // No selection screen is started for a refused image.
        assertNull(shadowOf(detail).nextStartedActivity)
    }

    @Test
    fun failedUploadIsReportedAndNothingIsMade() {
        val selection = pickPhoto(photo(400, withFace = true))
        // Stopped after the selection screen opened, so only the upload meets the stopped server.
        server.stop()
        confirmAndCreate(selection)
        waitFor("upload failure toast") { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("图片上传失败") } }
        // No progress screen follows a failed upload.
        assertNull(shadowOf(selection).nextStartedActivity)
    }

    @Test
    fun theProgressPageRefusesBackAndEndsWhenTheMakeFails() {
        // A face whose picture the server can't read: its making ends with status -1.
        call<Boolean> { repository.addUserImg("broken", server.url() + "files/uploads/missing.png", it) }
        // The face just added, the only one this fresh user has.
        val faceId = call<List<SzkjUserImgRespAPPVO>> { repository.getUserImgList(it) }[0].id!!
        // Built directly with the extras the selection screen would send: the broken face,
        // template 101 and a make time of 30.
        val progress = Robolectric.buildActivity(CreationProgressActivity::class.java, Intent(app, CreationProgressActivity::class.java)
            .putExtra("template_id", "101").putExtra("processing_image_url", "broken")
            .putExtra("template_type", 1).putExtra("is_using_face_library", true).putExtra("face_id", faceId.toString())
            .putExtra("make_time", 30L)).setup().get()
        // Back pressed while the work is being made must not finish the screen.
        progress.onBackPressed()
        assertFalse("back is refused while the work is made", progress.isFinishing)
        // The failed make has up to 30 s to close the page.
        waitFor("progress page closed", 30_000) { progress.isFinishing.takeIf { it } }
        assertEquals("制作失败: 制作失败", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(progress).nextStartedActivity)
        // A failed make leaves no work on the server's first page of 20.
        assertTrue(call<List<SzkjUserOpusRespAPPVO>> { repository.getUserOpusList(1, 20, it) }.isEmpty())
    }

    @Test
    fun deletingAFaceAsksFirstThenRemovesIt() {
        call<Boolean> { repository.addUserImg("face", server.url() + "files/uploads/face.png", it) }
        val faceId = call<List<SzkjUserImgRespAPPVO>> { repository.getUserImgList(it) }[0].id!!
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var refreshed = false
        // The callback flags that the deletion has finished.
        UserImgManager.getInstance().deleteFaceWithConfirm(activity, faceId) { refreshed = true }
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        // Before confirming, the face is still on the server.
        assertEquals(1, call<List<SzkjUserImgRespAPPVO>> { repository.getUserImgList(it) }.size)
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("deleted") { refreshed.takeIf { it } }
        var faces: List<SzkjUserImgRespAPPVO>? = null
        // A fresh read of the face list, so the check does not rest on a cached copy.
        FaceLibraryManager.getInstance().refreshFaceList(object : FaceLibraryManager.FaceListCallback {
            override fun onSuccess(faceList: List<SzkjUserImgRespAPPVO>) { faces = faceList }
            override fun onError(error: String) = throw AssertionError(error)
        })
        assertTrue(waitFor("face list") { faces }.isEmpty())
    }

    // ---- the path as a person takes it ----

    private fun openTemplate(): TemplateDetailActivity {
        // Template 101, opened with the title and source extras the video list would pass.
        val intent = Intent(app, TemplateDetailActivity::class.java)
            .putExtra("template_id", "101").putExtra("template_title", "夏日舞动").putExtra("source", "VideoBFragment")
        val detail = Robolectric.buildActivity(TemplateDetailActivity::class.java, intent).setup().get()
        // Waits until the page holds the template and the user manager has a cached user.
        waitFor("template and user") { detail.templateDetail?.takeIf { UserInfoManager.getInstance().hasCachedUserInfo() } }
        return detail
    }

    /** The gallery answers the pick the detail page asked for with the picture in [file]. */
    private fun deliverGalleryPick(detail: TemplateDetailActivity, file: File) {
        // Clears the double-tap guard, so this click is not dropped as a repeat of an earlier one.
        ClickUtils.clearAllClickRecords()
        detail.binding.btnStartCreate.performClick()
        // The page's start button opens a dialog, and that dialog's own start button leads to the
        // gallery pick.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnStartCreate).performClick()
        val pick = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        // The picked image comes back as a file address of the photo.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun pickPhoto(file: File): PhotoSelectionActivity {
        val detail = openTemplate()
        deliverGalleryPick(detail, file)
        // The selection screen the detail page starts with the picked photo.
        return next(detail)
    }

    /** Start, then agree to the face-photo authorization. */
    private fun confirmAndCreate(selection: PhotoSelectionActivity) {
        ClickUtils.clearAllClickRecords() // a person takes longer than the double-tap guard between two screens
        selection.binding.btnStartCreate.performClick()
        // Confirms the face-photo authorization dialog that the start tap shows.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_confirm).performClick()
    }

    private inline fun <reified T : Activity> next(from: Activity, timeoutMs: Long = 20_000): T {
        // Waits for the next screen started from from, checks that it is a T, and builds it with
        // that intent.
        val intent = waitFor("${T::class.java.simpleName} started", timeoutMs) { shadowOf(from).nextStartedActivity }
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** A photo; with a face it has a skin-toned oval with eyes and a mouth on a grey-blue ground. */
    private fun photo(size: Int, withFace: Boolean): File {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(90, 110, 140))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        if (withFace) {
            // Coordinates are laid out for 400 px and scaled by s. For example, size 40 gives s =
            // 0.1 and an oval from (11, 7) to (29, 33).
            val s = size / 400f
            paint.color = Color.rgb(224, 172, 140)
            canvas.drawOval(110 * s, 70 * s, 290 * s, 330 * s, paint)
            paint.color = Color.rgb(40, 30, 30)
            canvas.drawCircle(160 * s, 170 * s, 14 * s, paint)
            canvas.drawCircle(240 * s, 170 * s, 14 * s, paint)
            canvas.drawRect(165 * s, 250 * s, 235 * s, 266 * s, paint)
        } else {
            // Without a face, only a green lower half lies over the ground.
            paint.color = Color.rgb(60, 150, 80)
            canvas.drawRect(0f, size / 2f, size.toFloat(), size.toFloat(), paint)
        }
        // Each call gets a new file name from nanoTime, written as a JPEG at quality 95.
        return File(app.cacheDir, "photo-${System.nanoTime()}.jpg").also { f ->
            f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        }
    }

    private fun texts(dialog: Dialog): List<String> {
        val found = mutableListOf<String>()
        // Walks the dialog's view tree depth-first and collects the text of every TextView,
        // buttons included.
        fun walk(v: android.view.View) {
            if (v is TextView) found.add(v.text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        return found
    }

    /** Runs the main looper, letting its clock move, until [get] gives a value. */
    private fun <T> waitFor(what: String, timeoutMs: Long = 20_000, get: () -> T?): T {
        // The deadline is in wall-clock time. Each pass moves the looper's clock by 200 ms and
        // sleeps 5 ms, so background threads can answer.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            get()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(5)
        }
        // Fails the test with the name of what never came.
        throw AssertionError("no $what")
    }

    private fun <T> call(request: (BaseRepository.OnResponseListener<T>) -> Unit): T {
        var answer: T? = null
        var error: String? = null
        request(object : BaseRepository.OnResponseListener<T> {
            override fun onSuccess(data: T) { answer = data }
            override fun onError(code: Int, message: String) { error = "$code $message" }
        })
        // Only a non-null answer ends the wait. An error ends it at once as a failed assertion
        // carrying its code and message.
        return StandIn.await("answer") { error?.let { throw AssertionError(it) } ?: answer }
    }
}
