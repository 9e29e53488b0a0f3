/*
 * Drives the wallpaper detail screen end to end under Robolectric with native graphics. Most tests
 * open the first grid item, wait until the image and tag chips have loaded, then press buttons,
 * menu items or drag, and check the resulting toasts, started intents, clipboard, stored rows and
 * files. The WallhavenServer supplies the values every assertion is compared against, and closing
 * it in mid-test cuts the app off from the network. Intents the app starts are only recorded by
 * the shadow, so tests take them with nextStartedActivity and launch them through start
 * themselves.
 */
package `in`.eltenix.wa_11_h_a

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import `in`.eltenix.wa_11_h_a.base.dialog.ConfirmDialogFragment
import `in`.eltenix.wa_11_h_a.feature.detail.DetailActivity
import `in`.eltenix.wa_11_h_a.feature.image_viewer.ImageViewerActivity
import `in`.eltenix.wa_11_h_a.feature.main.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.format.DateTimeFormatter
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DetailScreenTest : AppTestBase() {

    /**
     * Clicks a view inside the row at adapter position 0: the whole card by default, or another
     * child such as the icon. The !! throws if that row has not been laid out.
     */
    private fun clickGridItem(main: MainActivity, view: Int = R.id.container) =
        main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(view).performClick()

    /** Opens the first wallpaper of the search screen and waits for its full image and details. */
    private fun openFromGrid(): DetailActivity {
        val main = startMain()
        clickGridItem(main)
        // The grid click only records an intent; starting it here and waiting gives every caller a
        // fully loaded detail screen.
        return start<DetailActivity>(shadowOf(main).nextStartedActivity).also { waitForDetails(it) }
    }

    /**
     * Both the set button and the chip group being shown marks the end of loading; isShown is
     * false while any ancestor is hidden.
     */
    private fun waitForDetails(detail: DetailActivity) = waitUntil("the image and details") {
        detail.findViewById<View>(R.id.fabSet).isShown && detail.findViewById<View>(R.id.chipGroup).isShown
    }

    private fun text(detail: DetailActivity, id: Int) = detail.findViewById<TextView>(id).text.toString()

    /**
     * Assumes every child of the group is a Chip; any other view throws a ClassCastException.
     */
    private fun chips(detail: DetailActivity) = detail.findViewById<ChipGroup>(R.id.chipGroup)
        .let { group -> (0 until group.childCount).map { group.getChildAt(it) as Chip } }

    @Test
    fun gridItemOpensItsDetailsImagePaletteUploaderAndTags() {
        val detail = openFromGrid()
        // expected()[0] is the id at grid position 0, the row openFromGrid clicked.
        val w = server.find(expected()[0])
        assertEquals(View.GONE, detail.findViewById<View>(R.id.pbImageProgress).visibility)
        // Expected texts are listed in the same order as the view ids below. Example: a 1920x1080
        // wallpaper gives 1920*1080/8 = 259200, divided by 1024 is 253.125, shown as 253.13KB, and
        // a ratio of 1920/1080 shown as 1.78.
        assertEquals(listOf(w.id, "%.2fKB".format(w.width * w.height / 8 / 1024f), "${w.width}x${w.height}", "%.2f".format(w.width.toFloat() / w.height),
            "General", "SFW", "${w.views}", "${w.favorites}", "image/png", "Unknown",
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(w.createdAt), w.uploader.username),
            listOf(R.id.tvId, R.id.tvSize, R.id.tvResolution, R.id.tvRatio, R.id.tvCategory, R.id.tvPurity, R.id.tvViewCount,
                R.id.tvFavCount, R.id.tvFileType, R.id.tvSource, R.id.tvUploadTime, R.id.tvUploader).map { text(detail, it) })
        assertTrue(detail.findViewById<View>(R.id.ivUploader).isShown)
        assertEquals(w.tags.map { "#" + it.name }, chips(detail).map { it.text.toString() })
        // A 32x32 bitmap filled with the wallpaper's colour, made opaque by OR-ing in the alpha
        // byte, yields the palette the bar tint is compared with: dark vibrant swatch first, dark
        // muted when there is none.
        val solid = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff000000.toInt() or w.color) }
        val swatch = Palette.from(solid).generate().let { it.darkVibrantSwatch ?: it.darkMutedSwatch }!!
        assertEquals(swatch.rgb, detail.findViewById<BottomAppBar>(R.id.bottomAppBar).backgroundTint!!.defaultColor)
    }

    @Test
    fun linkOpensTheWallpaperFromTheApiThenFromTheDatabase() {
        // The source text asserted below belongs to this wallpaper, so the index and that expected
        // value must change together.
        val w = server.wallpapers[5]
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://wallhaven.cc/w/${w.id}"))
        // The link intent keeps its action and data and only gets an explicit target, as if the
        // link had been opened from outside the app.
        val detail = start<DetailActivity>(Intent(link).setClass(app, DetailActivity::class.java))
        waitForDetails(detail)
        assertEquals(w.id, text(detail, R.id.tvId))
        assertEquals("https://example.org/art/5", text(detail, R.id.tvSource))

        // With the server closed, the second opening can only succeed from what the first one
        // stored.
        server.close()
        val again = start<DetailActivity>(Intent(link).setClass(app, DetailActivity::class.java))
        // Waits for all of the wallpaper's tags to come back from storage.
        waitUntil("the stored tags") { chips(again).size == w.tags.size }
        assertEquals(w.uploader.username, text(again, R.id.tvUploader))
    }

    @Test
    fun favouriteButtonStoresAndRemovesTheWallpaper() {
        val detail = openFromGrid()
        val id = text(detail, R.id.tvId)
        val bar = detail.findViewById<BottomAppBar>(R.id.bottomAppBar)
        val unfavouredIcon = bar.navigationIcon
        // Picks the bar's navigation button by matching its drawable against the current
        // navigationIcon.
        val button = (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton && it.drawable === unfavouredIcon }
        button.performClick()
        waitUntil("the favourite") { ShadowToast.getTextOfLatestToast() == "Added to favorites" }
        assertTrue(bar.navigationIcon !== unfavouredIcon)
        // single() fails unless exactly one wallpaper is stored, and that one must be the
        // wallpaper on screen.
        val stored = runBlocking(Dispatchers.IO) { repository().getWallpapers() }.single()
        assertEquals(id, stored.id)
        // The saved copy must carry the tags and uploader as well; sorting makes the tag
        // comparison ignore order.
        val saved = runBlocking { repository().getWallpaper(id, null) }
        assertEquals(server.find(id).tags.map { it.name }.sorted(), saved.tags!!.map { it.name }.sorted())
        assertEquals(server.find(id).uploader.username, saved.uploader!!.username)

        // A second click on the same button removes the favourite again.
        button.performClick()
        waitUntil("the removal") { ShadowToast.getTextOfLatestToast() == "Removed from favorites" }
        assertTrue(runBlocking(Dispatchers.IO) { repository().getWallpapers() }.isEmpty())
    }

    @Test
    fun tagChipSavesTheTagAndLongPressCopiesItsName() {
        val detail = openFromGrid()
        val chip = chips(detail).first()
        chip.performClick()
        // The chip shows the name with a leading #, which the toast and the stored name leave out.
        val name = chip.text.toString().removePrefix("#")
        waitUntil("the saved tag") { ShadowToast.getTextOfLatestToast() == "Tag $name saved to the main screen" }
        assertEquals(listOf(name), savedTagNames())
        // The long press is handled synchronously, so clipboard and toast can be checked without
        // waiting.
        chip.performLongClick()
        assertEquals(name, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("Tag name copied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun menuCopiesTheShortLinkSharesAndOpensTheBrowser() {
        val detail = openFromGrid()
        val id = text(detail, R.id.tvId)
        // clickMenuItem calls the options-menu handler directly, without opening the menu.
        shadowOf(detail).clickMenuItem(R.id.menu_copy_short_link)
        assertEquals("https://whvn.cc/$id", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        shadowOf(detail).clickMenuItem(R.id.menu_share)
        // Sharing goes through a chooser, whose EXTRA_INTENT holds the share intent with the page
        // link as text.
        val chooser = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("https://wallhaven.cc/w/$id", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // no Custom Tabs provider: the page goes out as a VIEW intent (which this app answers too)
        shadowOf(detail).clickMenuItem(R.id.menu_open_in_browser)
        assertEquals(Uri.parse("https://wallhaven.cc/w/$id"), shadowOf(detail).nextStartedActivity.data)
        // Registering a service that answers the Custom Tabs connection action gives the next open
        // a provider, so its intent must target that package and carry a session extra.
        val tabs = ComponentName("a.browser", "Tabs")
        shadowOf(app.packageManager).addServiceIfNotPresent(tabs)
        shadowOf(app.packageManager).addIntentFilterForService(tabs, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
        shadowOf(detail).clickMenuItem(R.id.menu_open_in_browser)
        val tab = shadowOf(detail).nextStartedActivity
        assertEquals("a.browser", tab.`package`)
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun downloadAsksForThePermissionThenEnqueuesIntoPictures() {
        val detail = openFromGrid()
        val w = server.find(text(detail, R.id.tvId))
        shadowOf(detail).clickMenuItem(R.id.menu_download)
        // The first click asks for storage permission; its request code is fed back to act as the
        // user granting it.
        val request = shadowOf(detail).lastRequestedPermission
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // Granted in the shadow as well, so later permission checks on the next clicks succeed.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Request 0 is the first download the app enqueued.
        val download = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(0))
        assertEquals(Uri.parse(server.imageUrl(w)), download.uri)
        val file = File(app.pictureDir, "wallhaven-${w.id}.png")
        assertEquals(Uri.fromFile(file), download.destination)

        // A file already at the target path makes the next click stop with a toast instead of
        // enqueueing again.
        file.writeText("downloaded")
        shadowOf(detail).clickMenuItem(R.id.menu_download)
        assertEquals("This wallpaper is already downloaded", ShadowToast.getTextOfLatestToast())

        // Denied but with a rationale wanted, so the next click shows a ConfirmDialogFragment
        // before asking again.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true)
        shadowOf(detail).clickMenuItem(R.id.menu_download)
        // Idling lets the fragment transaction commit so the dialog fragment can be found.
        shadowOf(Looper.getMainLooper()).idle()
        val rationale = detail.supportFragmentManager.fragments.filterIsInstance<ConfirmDialogFragment>().single()
        (rationale.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming the rationale issues a fresh permission request, a different object from the
        // first.
        assertTrue(shadowOf(detail).lastRequestedPermission !== request)
    }

    @Test
    fun setAsWallpaperHandsTheCachedImageToTheCropIntent() {
        val detail = openFromGrid()
        val w = server.find(text(detail, R.id.tvId))
        detail.findViewById<View>(R.id.fabSet).performClick()
        // No app can handle the set-as intent yet, so the screen reports it in a toast, but only
        // after the image has been copied into the download cache.
        waitUntil("the cached image") { ShadowToast.getTextOfLatestToast() == "No app can set the wallpaper" }
        val cached = File(app.downloadCacheDir, "wallhaven-${w.id}.png")
        assertTrue(cached.length() > 0)

        // The URI names the file provider's download path and the cached file, so registering a
        // handler for exactly this intent lets the second click resolve.
        val attach = Intent(Intent.ACTION_ATTACH_DATA, Uri.parse("content://in.eltenix.wa_11_h_a.file_provider/download/${cached.name}"))
        shadowOf(app.packageManager).addResolveInfoForIntent(attach, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "a.gallery"; name = "SetAs" }
        })
        detail.findViewById<View>(R.id.fabSet).performClick()
        waitUntil("the attach-data intent") { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals(attach.data, shadowOf(detail).nextStartedActivity.data)
    }

    @Test
    fun offlineSettingTheWallpaperAndOpeningAnotherFailQuietly() {
        val main = startMain()
        clickGridItem(main)
        // Same steps as openFromGrid, but main is kept so a second row can be clicked later.
        val detail = start<DetailActivity>(shadowOf(main).nextStartedActivity).also { waitForDetails(it) }
        server.close()
        // Clearing Glide's disk cache has to run off the main thread; with it empty, setting the
        // wallpaper has to reach the closed server.
        runBlocking(Dispatchers.IO) { Glide.get(app).clearDiskCache() }
        detail.findViewById<View>(R.id.fabSet).performClick()
        // Opens a second wallpaper at position 1 while the server is down.
        main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<View>(R.id.container).performClick()
        val offline = start<DetailActivity>(shadowOf(main).nextStartedActivity)
        // A fixed 50 turns of 20 ms, about 1 s, instead of waitUntil, since no view signals the
        // failure; afterwards the id must still show and the first detail screen must not be
        // finishing.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        assertEquals(expected()[1], text(offline, R.id.tvId))
        assertFalse(detail.isFinishing)
    }

    @Test
    fun imageOpensTheViewerWhichClosesOnTapAndRetriesAFailedLoad() {
        val detail = openFromGrid()
        detail.findViewById<View>(R.id.ivImage).performClick()
        val viewer = start<ImageViewerActivity>(shadowOf(detail).nextStartedActivity)
        // A hidden progress bar marks the load as finished, and a hidden error text marks it as
        // successful.
        waitUntil("the image") { viewer.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.textView).visibility)
        viewer.findViewById<View>(R.id.photoView).performClick()
        assertTrue(viewer.isFinishing)

        // A copy of the opened wallpaper whose image path names a file the server does not serve,
        // so the viewer's load fails.
        val missing = changed(detail.intent.getParcelableExtra("arg_wallpaper")!!, path = server.apiUrl() + "gone.png")
        val failing = start<ImageViewerActivity>(Intent(app, ImageViewerActivity::class.java).putExtra("arg_wallpaper", missing))
        val error = failing.findViewById<View>(R.id.textView)
        waitUntil("the error text") { error.visibility == View.VISIBLE }
        // Tapping the error hides it and shows the progress bar again, meaning a new load has
        // started.
        error.performClick()
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.VISIBLE, failing.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun draggingTheDetailsDownDismissesThem() {
        val detail = openFromGrid()
        val layout = detail.findViewById<View>(R.id.dismissLayout)
        // All events share one timestamp; only the action and y position change.
        val time = SystemClock.uptimeMillis()
        // Down at y 100, a small move to 150, then a move and release half the layout's height
        // below the start. Example: for a 1000 px tall layout the finger ends at 600, a drag long
        // enough to finish the activity.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 100f + layout.height / 2,
            MotionEvent.ACTION_UP to 100f + layout.height / 2).forEach { (action, y) ->
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 50f, y, 0))
        }
        assertTrue(detail.isFinishing)
    }

    @Test
    fun gridIconSetsTheWallpaper() {
        // Granted up front so the icon click proceeds without a permission prompt.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val main = startMain()
        clickGridItem(main, R.id.ibIcon)
        waitUntil("the crop intent") { shadowOf(main).peekNextStartedActivity() != null }
        val crop = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_ATTACH_DATA, crop.action)
        // The data is a content URI from the app's file provider whose last segment names the
        // cached copy.
        assertEquals("in.eltenix.wa_11_h_a.file_provider", crop.data!!.authority)
        assertTrue(File(app.downloadCacheDir, crop.data!!.lastPathSegment!!).length() > 0)
        // The progress dialog shown during the download must be closed again once the intent is
        // started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun gridIconDownloadThatFailsOfflineClosesTheDialog() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val main = startMain()
        // Closed before the click, so the download the icon starts fails.
        server.close()
        clickGridItem(main, R.id.ibIcon)
        // The dialog appears at once, before any network work completes.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        waitUntil("the dialog to close") { !dialog.isShowing }
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun gridIconDownloadThatOutlivesTheListStartsNothing() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val main = startMain()
        clickGridItem(main, R.id.ibIcon)
        // The cached copy is named after the id at grid position 0.
        val copy = File(app.downloadCacheDir, "wallhaven-${expected()[0]}.png")
        // the main looper stays still, so the finished download's last step waits for it
        repeat(500) { if (copy.length() == 0L) Thread.sleep(20) }
        // Extra margin after the first bytes appear, so the download is done and only its
        // main-looper step is pending.
        Thread.sleep(200)
        // Removes the fragment holding the list before that step runs; commitNow applies the
        // removal immediately.
        main.supportFragmentManager.run { beginTransaction().remove(findFragmentById(R.id.fragment)!!).commitNow() }
        // Idling now runs the pending step, which must start nothing because its list is gone.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
