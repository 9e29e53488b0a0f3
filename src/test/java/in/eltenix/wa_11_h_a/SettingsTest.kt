/*
 * Covers the settings screen: API key authorization and its effect on the search screen's purity
 * toggles, clearing the search history and the download cache, the battery optimization link, and
 * the Muzei sheet. Settings is either opened from the search screen's overflow menu, when a test
 * needs both screens, or started directly. Rows are found by id inside the settings list.
 * Confirmation and sheet dialogs are found as fragments after the main looper is idled.
 */
package `in`.eltenix.wa_11_h_a

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.savvyapps.togglebuttonlayout.ToggleButtonLayout
import `in`.eltenix.wa_11_h_a.feature.main.ui.MainActivity
import `in`.eltenix.wa_11_h_a.feature.settings.ui.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsTest : AppTestBase() {

    /** Opens the settings from the search view's menu, over the given search screen. */
    private fun openSettings(main: MainActivity): SettingsActivity {
        // Position 2 of the overflow popup carries the menu_settings id.
        main.findViewById<View>(com.arlib.floatingsearchview.R.id.search_bar_overflow_menu).performClick()
        (shadowOf(app).latestPopupWindow.contentView as ListView).performItemClick(null, 2, R.id.menu_settings.toLong())
        return start(shadowOf(main).nextStartedActivity)
    }

    /**
     * The row is looked up among the list's attached children by view id.
     */
    private fun row(settings: SettingsActivity, id: Int) = settings.findViewById<RecyclerView>(R.id.recyclerView).findViewById<View>(id)

    private fun description(settings: SettingsActivity, id: Int) = row(settings, id).findViewById<TextView>(R.id.tvDesc).text.toString()

    /**
     * Idling commits the dialog's transaction first; single() fails if there are zero dialogs of
     * that type or more than one.
     */
    private fun <T : DialogFragment> dialog(settings: SettingsActivity, type: Class<T>): T {
        shadowOf(Looper.getMainLooper()).idle()
        return settings.supportFragmentManager.fragments.filterIsInstance(type).single()
    }

    /**
     * Idling after the positive button lets the confirmed action run before the test checks its
     * result.
     */
    private fun confirm(dialog: DialogFragment) {
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the dialog so the caller can check that it closed on success, or that it shows an
     * error on failure.
     */
    private fun authorize(settings: SettingsActivity, key: String): DialogFragment {
        row(settings, R.id.setting_authorize_account).performClick()
        val dialog = dialog(settings, `in`.eltenix.wa_11_h_a.feature.settings.ui.AuthorizeDialog::class.java)
        dialog.requireView().findViewById<TextView>(R.id.etKey).text = key
        dialog.requireView().findViewById<View>(R.id.btnOk).performClick()
        return dialog
    }

    @Test
    fun authorizingWithAKnownKeyUnlocksNsfwAndAnUnknownKeyFails() {
        val main = startMain()
        val settings = openSettings(main)
        assertEquals("Unauthorized", description(settings, R.id.setting_authorize_account))

        val accepted = authorize(settings, "key-alice-1234")
        waitUntil("the authorized row") { description(settings, R.id.setting_authorize_account) == "Authorized" }
        assertFalse(accepted.isAdded)
        assertEquals("key-alice-1234", app.apiKey)
        val purity = main.findViewById<ToggleButtonLayout>(R.id.tblPurity)
        waitUntil("the three purities") { purity.childCount == 3 }

        // A rejected key clears the stored account and takes the NSFW toggle away again.
        val rejected = authorize(settings, "not-a-key")
        waitUntil("the failure") { rejected.requireView().findViewById<TextInputLayout>(R.id.inputLayout).error == "Authentication failed" }
        assertEquals("Unauthorized", description(settings, R.id.setting_authorize_account))
        assertFalse(app.isAuthorized)
        assertNull(app.apiKey)
        waitUntil("the two purities") { purity.childCount == 2 }
    }

    @Test
    fun clearingTheSearchHistoryEmptiesIt() {
        val main = startMain()
        search(main, "cat")
        waitUntil("the search") { app.preferences.searchHistory.toList() == listOf("cat") }
        val settings = openSettings(main)
        row(settings, R.id.setting_clear_search_history).performClick()
        confirm(dialog(settings, `in`.eltenix.wa_11_h_a.feature.settings.ui.SearchHistoryDialog::class.java))
        assertEquals(emptyList<String>(), app.preferences.searchHistory.toList())
    }

    @Test
    fun clearingTheDownloadCacheEmptiesItAndShowsTheSize() {
        // 3 × 1024 × 1024 bytes is shown as 3.00MB, so the size is divided by 1024 twice.
        File(app.downloadCacheDir, "cached.png").writeBytes(ByteArray(3 * 1024 * 1024))
        val settings = start(SettingsActivity::class.java)
        waitUntil("the cache size") { description(settings, R.id.setting_clear_download_cache) == "3.00MB" }
        row(settings, R.id.setting_clear_download_cache).performClick()
        confirm(dialog(settings, `in`.eltenix.wa_11_h_a.feature.settings.ui.ClearDownloadCacheDialog::class.java))
        waitUntil("the new size") { description(settings, R.id.setting_clear_download_cache) == "0.00MB" }
        assertEquals(0, app.downloadCacheDir.listFiles()!!.size)
    }

    @Test
    fun batteryRowOpensTheSystemSettings() {
        val settings = start(SettingsActivity::class.java)
        row(settings, R.id.setting_battery_optimization).performClick()
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", shadowOf(settings).nextStartedActivity.action)
    }

    @Test
    fun aboutMuzeiSaysWhetherItIsInstalledAndOpensItOrTheStore() {
        val settings = start(SettingsActivity::class.java)
        row(settings, R.id.setting_about_muzei).performClick()
        var sheet = dialog(settings, `in`.eltenix.wa_11_h_a.feature.settings.ui.AboutMuzeiDialog::class.java)
        assertEquals("Muzei is not installed", sheet.requireView().findViewById<TextView>(R.id.tvMuzeiStatus).text.toString())
        val install = sheet.requireView().findViewById<Button>(R.id.btnInstall)
        assertEquals("Install", install.text.toString())
        install.performClick()
        // Nothing resolves the store intent yet, so Install only toasts.
        assertEquals("No app store is installed", ShadowToast.getTextOfLatestToast())
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.nurik.roman.muzei"))
        // Once something resolves the exact store intent, the second tap starts it.
        shadowOf(app.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "a.store"; name = "Store" }
        })
        install.performClick()
        assertEquals(store.data, shadowOf(settings).nextStartedActivity.data)
        sheet.dismiss()

        // With the package installed, the sheet says so and its button becomes Open, which
        // launches MuzeiActivity.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "net.nurik.roman.muzei" })
        row(settings, R.id.setting_about_muzei).performClick()
        sheet = dialog(settings, `in`.eltenix.wa_11_h_a.feature.settings.ui.AboutMuzeiDialog::class.java)
        assertEquals("Muzei is installed", sheet.requireView().findViewById<TextView>(R.id.tvMuzeiStatus).text.toString())
        sheet.requireView().findViewById<Button>(R.id.btnInstall).apply { assertEquals("Open", text.toString()) }.performClick()
        assertEquals(ComponentName("net.nurik.roman.muzei", "com.google.android.apps.muzei.MuzeiActivity"),
            shadowOf(settings).nextStartedActivity.component)
    }
}
