/*
 * Drives the favourites screen and the thumbnail dialog under Robolectric, against the repository
 * and server that AppTestBase provides. Favourites are written straight into the repository with
 * chosen times. The screen is then reached as a user reaches it, through the search bar's overflow
 * menu, so each test walks from menu to list to detail, dialog and back. Rows are told apart by
 * the resolution text they show. After every long press the main looper is idled before the dialog
 * fragment is looked up.
 */
package `in`.eltenix.wa_11_h_a

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import `in`.eltenix.wa_11_h_a.common.dialog.ThumbnailOperationDialog
import `in`.eltenix.wa_11_h_a.common.model.entity.Favorite
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import `in`.eltenix.wa_11_h_a.feature.detail.DetailActivity
import `in`.eltenix.wa_11_h_a.feature.favorite.FavoriteActivity
import `in`.eltenix.wa_11_h_a.feature.main.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FavoritesTest : AppTestBase() {

    /** Stores a wallpaper as the favourite toggle does, favourited at the given time. */
    private fun favourite(id: String, time: Long) = runBlocking {
        // The wallpaper row is fetched and saved before the favourite record that refers to its
        // id.
        repository().saveWallpaper(repository().getWallpaper(id, null))
        // The time is what the list sorts by, newest first.
        repository().insertRecord(Favorite(id, time))
    }

    /**
     * Opens the overflow menu, picks position 1 with the menu_fav id, and starts the activity the
     * search screen asked for, also storing it in screen.
     */
    private fun openFavorites(): FavoriteActivity {
        val main = startMain()
        main.findViewById<View>(com.arlib.floatingsearchview.R.id.search_bar_overflow_menu).performClick()
        (shadowOf(app).latestPopupWindow.contentView as ListView).performItemClick(null, 1, R.id.menu_fav.toLong())
        return start<FavoriteActivity>(shadowOf(main).nextStartedActivity).also { screen = it }
    }

    /**
     * Reads tvResolution from each attached child in display order, as "WIDTHxHEIGHT". Only
     * laid-out children count, so its size also serves as a loaded-row count.
     */
    private fun resolutions(activity: FragmentActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)
        .let { list -> (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvResolution).text.toString() } }

    @Test
    fun favouritesAreListedNewestFirstOpenDetailsAndUnfavourite() {
        val (older, newer) = server.wallpapers[2] to server.wallpapers[6]
        favourite(older.id, 1000)
        favourite(newer.id, 2000)
        val favorites = openFavorites()
        // The list loads asynchronously, so checking the order before both rows exist could see
        // zero or one row.
        waitUntil("the favourites") { resolutions(favorites).size == 2 }
        // newer was favourited at 2000 and older at 1000, so newer must be the first row.
        assertEquals(listOf(newer, older).map { "${it.width}x${it.height}" }, resolutions(favorites))
        val list = favorites.findViewById<RecyclerView>(R.id.recyclerView)

        // Tapping a row opens the detail screen with the wallpaper parcelled under arg_wallpaper.
        list.getChildAt(0).findViewById<View>(R.id.container).performClick()
        val detail = shadowOf(favorites).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        assertEquals(newer.id, detail.getParcelableExtra<Wallpaper>("arg_wallpaper")!!.id)

        // Idling commits the dialog's fragment transaction; without it dialog() would find
        // nothing.
        list.getChildAt(0).findViewById<View>(R.id.container).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = dialog(favorites.supportFragmentManager)
        waitUntil("the dialog") { dialog.requireView().findViewById<TextView>(R.id.tvFav).text == "Remove from favorites" }
        // The dialog is dismissed so the following clicks reach the list.
        dialog.dismiss()

        // Unfavouriting removes the row, so older becomes child 0 for the next click.
        list.getChildAt(0).findViewById<View>(R.id.ibIcon).performClick()
        waitUntil("one favourite left") { resolutions(favorites).size == 1 }
        list.getChildAt(0).findViewById<View>(R.id.ibIcon).performClick()
        waitUntil("the empty state") { favorites.findViewById<View>(R.id.emptyContainer).visibility == View.VISIBLE }
        assertEquals("No favorites yet", favorites.findViewById<TextView>(R.id.tvEmptyDesc).text.toString())

        shadowOf(favorites).clickMenuItem(android.R.id.home)
        assertTrue(favorites.isFinishing)
    }

    @Test
    fun aFavouriteThatCameWithoutColoursIsListed() {
        runBlocking {
            // Stores a copy of the wallpaper with an empty colour list before favouriting it.
            repository().saveWallpaper(changed(repository().getWallpaper(server.wallpapers[2].id, null), colors = emptyList()))
            repository().insertRecord(Favorite(server.wallpapers[2].id, 1000))
        }
        val favorites = openFavorites()
        waitUntil("the favourite") { resolutions(favorites).size == 1 }
    }

    /**
     * single() fails the test if there is no such dialog or more than one.
     */
    private fun dialog(fragments: FragmentManager) = fragments.fragments.filterIsInstance<ThumbnailOperationDialog>().single()

    /**
     * On the search screen the list lives in the fragment at R.id.fragment, so its dialog is in
     * that fragment's child manager, not the activity's.
     */
    private fun longPress(main: MainActivity): ThumbnailOperationDialog {
        main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.container).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog(main.supportFragmentManager.findFragmentById(R.id.fragment)!!.childFragmentManager)
    }

    @Test
    fun thumbnailDialogTogglesTheFavouriteDownloadsAndShares() {
        val main = startMain()
        // The first id of page one, which is the wallpaper at adapter position 0 that longPress()
        // acts on.
        val id = expected()[0]
        var dialog = longPress(main)
        waitUntil("the favourite state") { dialog.requireView().findViewById<TextView>(R.id.tvFav).text == "Add to favorites" }
        dialog.requireView().findViewById<View>(R.id.llFav).performClick()
        waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == "Added to favorites" }
        assertFalse(dialog.isAdded)
        // The saved wallpapers now hold exactly this one id.
        assertEquals(listOf(id), runBlocking(kotlinx.coroutines.Dispatchers.IO) { repository().getWallpapers() }.map { it.id })
        // A fresh dialog is needed because tapping llFav closed the first one.
        dialog = longPress(main)
        waitUntil("the favourite") { dialog.requireView().findViewById<TextView>(R.id.tvFav).text == "Remove from favorites" }

        // Download first asks for the storage permission. The test grants it and hands the result
        // back as the system would, then idles so the download request is made.
        dialog.requireView().findViewById<View>(R.id.llDownload).performClick()
        val request = shadowOf(main).lastRequestedPermission
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        // The first request given to DownloadManager must target wallhaven-<id>.png in pictureDir.
        val download = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(0))
        assertEquals(Uri.fromFile(File(app.pictureDir, "wallhaven-$id.png")), download.destination)
        // Once that file exists, the next download stops with a toast and makes no second request.
        File(app.pictureDir, "wallhaven-$id.png").writeText("downloaded")
        longPress(main).requireView().findViewById<View>(R.id.llDownload).performClick()
        assertEquals("This wallpaper is already downloaded", ShadowToast.getTextOfLatestToast())

        // Share starts a chooser that wraps an intent whose text is the wallpaper's page link.
        longPress(main).requireView().findViewById<View>(R.id.llShare).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("https://wallhaven.cc/w/$id", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}
