/*
 * Shows a small dialog with three actions for one wallpaper: mark or unmark it as a favorite,
 * download it, or share it. The wallpaper comes in through the fragment arguments and is copied
 * into the view model in onActivityCreated. From then on the view model drives the UI through
 * three LiveData streams: loading swaps the action row for a progress bar, isFavorite picks the
 * heart icon and label, and favoriteChanged shows a toast and closes the dialog. onCreateView only
 * returns the view that onCreateDialog has already inflated. Downloads run only after a
 * write-storage permission check.
 */
package `in`.eltenix.wa_11_h_a.common.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import `in`.eltenix.wa_11_h_a.R
import `in`.eltenix.wa_11_h_a.ThisApp
import `in`.eltenix.wa_11_h_a.helper.PermissionHelper
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import `in`.eltenix.wa_11_h_a.util.MappingsKt
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class ThumbnailOperationDialog : AppCompatDialogFragment(), View.OnClickListener {
    /**
     * Inflated once in onCreateDialog and returned again from onCreateView, so the alert dialog
     * and the fragment share this one view tree that every requireView() lookup below searches.
     */
    private lateinit var contentView: View
    private val viewModel by viewModel<ThumbnailOperationViewModel>()
    private lateinit var permissionHelper: PermissionHelper

    companion object {
        private const val ARG_THUMBNAIL = "arg_thumbnail"
        /**
         * The wallpaper is put into the bundle as a Parcelable. onActivityCreated reads it back
         * with getParcelable, and the !! there throws if the argument is missing.
         */
        fun newInstance(thumbnail: Wallpaper): ThumbnailOperationDialog {
            val fragment = ThumbnailOperationDialog()
            fragment.arguments = bundleOf(ARG_THUMBNAIL to thumbnail)
            return fragment
        }
    }

    @SuppressLint("InflateParams", "ShowToast")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The parent is null because AlertDialog gives the view its own window, which is why the
        // InflateParams lint warning is suppressed.
        contentView = activity!!.layoutInflater.inflate(R.layout.thumbnail_operation_dialog, null, false)
        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(true)
        builder.setView(contentView)
        return builder.create()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This must run before checkFavorite and before any click, because reading the view
        // model's lateinit thumbnail before it is assigned throws.
        viewModel.thumbnail = arguments!!.getParcelable(ARG_THUMBNAIL)!!
        permissionHelper = PermissionHelper(this)

        requireView().findViewById<LinearLayout>(R.id.llFav).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llDownload).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llShare).setOnClickListener(this)
        viewModel.loading.observe(viewLifecycleOwner, Observer { isLoading ->
            if (isLoading) {
                requireView().findViewById<LinearLayout>(R.id.llContainer).visibility = View.INVISIBLE
                requireView().findViewById<ProgressBar>(R.id.pbProgress).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llContainer).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.pbProgress).visibility = View.INVISIBLE
            }
        })
        // A filled heart tinted with favoriteIconTint means the wallpaper is already saved, and
        // the label offers removal. The hollow heart in colorPrimary offers adding. Wrapping the
        // drawable lets the tint apply without touching the raw resource.
        viewModel.isFavorite.observe(viewLifecycleOwner, Observer { isFavorite ->
            if (isFavorite) {
                val icon = ResourcesCompat.getDrawable(resources, R.drawable.favorite_full_white_ic, null)!!
                val wrappedDrawable = DrawableCompat.wrap(icon)
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(requireContext(), R.color.favoriteIconTint))
                requireView().findViewById<ImageView>(R.id.ivFav).setImageDrawable(wrappedDrawable)
                requireView().findViewById<TextView>(R.id.tvFav).setText(R.string.text_remove_from_favorites)
            } else {
                val icon = ResourcesCompat.getDrawable(resources, R.drawable.favorite_border_white_ic, null)!!
                val wrappedDrawable = DrawableCompat.wrap(icon)
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                requireView().findViewById<ImageView>(R.id.ivFav).setImageDrawable(wrappedDrawable)
                requireView().findViewById<TextView>(R.id.tvFav).setText(R.string.text_add_to_favorites)
            }
        })
        // After each toggle the dialog shows a toast and closes, so a single showing of the dialog
        // handles at most one favorite change.
        viewModel.favoriteChanged.observe(viewLifecycleOwner, Observer { isAdded ->
            val message = if (isAdded) R.string.text_favorite_added else R.string.text_favorite_removed
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            dismiss()
        })
        // The lookup runs in a coroutine, so the favorite row keeps its layout default until the
        // first isFavorite value arrives.
        viewModel.checkFavorite()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return contentView
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.llFav -> toggleFavorite()
            R.id.llShare -> {
                val intent = MappingsKt.createShareIntent(requireActivity(), viewModel.thumbnail.url)
                startActivity(intent)
                dismiss()
            }
            R.id.llDownload -> {
                // If permission is already held, download runs here. Otherwise the grant comes
                // back later through onRequestPermissionsResult.
                permissionHelper.ensureWriteStorage { download() }
            }
        }
    }

    private fun download() {
        viewModel.logDownload()

        val downloadManager = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val thumbnail = viewModel.thumbnail
        val uri = Uri.parse(thumbnail.path)
        val request = DownloadManager.Request(uri)

        // The file name is the last segment of the path. For example, a path ending in
        // "/walls/abc.jpg" is saved as pictureDir/abc.jpg.
        val out = File(ThisApp.instance.pictureDir, thumbnail.path.substringAfterLast('/'))
        // If the file already exists, nothing is queued and only a toast is shown, but logDownload
        // has already been recorded above.
        if (out.exists()) {
            Toast.makeText(requireContext(), R.string.text_wallpaper_already_exists, Toast.LENGTH_SHORT).show()
        } else {
            request.allowScanningByMediaScanner()
            request.setDestinationUri(Uri.fromFile(out))
            request.setTitle(getString(R.string.title_wallpaper, thumbnail.id))
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            downloadManager.enqueue(request)
            Toast.makeText(requireContext(), R.string.start_downloading, Toast.LENGTH_SHORT).show()
        }

        // The dialog closes on both branches, whether a download was queued or not.
        dismiss()
    }

    private fun toggleFavorite() {
        viewModel.toggleFavorite()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Passes download as the action for this permission result, so it uses the same path as a
        // direct click.
        permissionHelper.onPermissionResult(requestCode, permissions, grantResults) {
            download()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
