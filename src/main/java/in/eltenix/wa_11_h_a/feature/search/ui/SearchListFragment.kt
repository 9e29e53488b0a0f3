/*
 * Shows search results in a two-column staggered grid fed by two view models: one shared with the
 * activity supplies the query and search config, and one owned by this fragment delivers result
 * pages, loading state and messages. onViewCreated builds the list first, then registers
 * observers, then creates the progress dialog, because the observers use the adapter. Scrolling
 * near the end asks for the next page, and pull-to-refresh reloads the first page. Setting a
 * wallpaper downloads the image on a fragment-owned IO scope, copies it into the download cache
 * and opens a crop screen.
 */
package `in`.eltenix.wa_11_h_a.feature.search.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

import recycler.rule.adapter.EndlessScrollListener
import recycler.rule.adapter.RuleSet

import `in`.eltenix.wa_11_h_a.R
import `in`.eltenix.wa_11_h_a.ThisApp
import `in`.eltenix.wa_11_h_a.ViewIds
import `in`.eltenix.wa_11_h_a.helper.PermissionHelper
import `in`.eltenix.wa_11_h_a.common.dialog.ThumbnailOperationDialog
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import `in`.eltenix.wa_11_h_a.common.widget.FirstRowSpacingDecoration
import `in`.eltenix.wa_11_h_a.common.widget.LastRowSpacingDecoration
import `in`.eltenix.wa_11_h_a.common.widget.NpaStaggeredGridLayoutManager
import `in`.eltenix.wa_11_h_a.feature.main.viewmodel.MainViewModel
import `in`.eltenix.wa_11_h_a.feature.search.viewmodel.SearchListViewModel
import `in`.eltenix.wa_11_h_a.feature.search.viewmodel.SearchListViewModel.ScrollDirection
import `in`.eltenix.wa_11_h_a.feature.detail.DetailActivity
import `in`.eltenix.wa_11_h_a.util.MappingsKt.createCropIntent
import `in`.eltenix.wa_11_h_a.util.ContextUtils.getUriForFile
import com.bumptech.glide.Glide
import timber.log.Timber

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

import kotlin.math.roundToInt

class SearchListFragment : Fragment(), EndlessScrollListener.Callback,
        WallpaperThumbnailAdapter.ThumbnailListener {

    /**
     * Obtained with sharedViewModel, so it is the activity-scoped instance shared with other
     * fragments, not a copy owned by this one.
     */
    private val searchViewModel: MainViewModel by sharedViewModel()
    private val resultViewModel: SearchListViewModel by viewModel()
    /**
     * Added only while no further pages remain, so the extra space below the last row appears only
     * at the real end of the results.
     */
    private val listDecoration = LastRowSpacingDecoration(72)
    /**
     * Parent of every download coroutine. The dialog's cancel stops only its children, while
     * onDestroy cancels the job itself, after which the scope starts nothing new.
     */
    private val coroutineJob = Job()
    private val coroutineScope = CoroutineScope(coroutineJob + Dispatchers.IO)

    private lateinit var adapter: SearchResultAdapter
    private lateinit var permissionHelper: PermissionHelper
    /**
     * Assigned at the end of onViewCreated; onSetWallpaperClick assumes it is already set.
     */
    private lateinit var progressDialog: AlertDialog

    private fun observeViewModels() {
        // The emitted value is only logged; every event restarts the search with the shared
        // model's current query and config.
        searchViewModel.configChangedEvent.observe(viewLifecycleOwner, Observer { shouldRefresh ->
            Timber.d("shouldRefresh changed: $shouldRefresh")

            resultViewModel.startSearch(searchViewModel.query,
                searchViewModel.searchConfig
            )
        })

        with(resultViewModel) {
            // Keeps the pull-to-refresh spinner in step with the view model's loading flag,
            // including loads started by scrolling.
            loading.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = it
            })

            // true removes the end-of-list spacing; false adds it and shows a toast.
            hasMorePages.observe(viewLifecycleOwner, Observer {
                if (it) {
                    requireView().findViewById<RecyclerView>(ViewIds.recyclerView).removeItemDecoration(listDecoration)
                } else {
                    requireView().findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(listDecoration)
                    Toast.makeText(
                        requireContext(),
                        R.string.no_more_wallpaper,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })

            // Direction is read once and then cleared, so only the update following its being set
            // to TOP scrolls to the top, and later page updates leave the position alone.
            wallpapers.observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    adapter.submitList(it)
                    when (direction) {
                        ScrollDirection.TOP -> scrollToTop()
                        else -> { } // leave the scroll position
                    }
                    clearDirection()
                }

                // A null list skips submitList but still shows the empty state, the same as an
                // empty list.
                if (it.isNullOrEmpty()) {
                    showEmptyState()
                } else {
                    requireView().findViewById<ConstraintLayout>(ViewIds.emptyContainer).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
                }
            })

            loadingMessage.observe(viewLifecycleOwner, Observer {
                Snackbar.make(
                    requireView().findViewById<CoordinatorLayout>(ViewIds.snackbarAnchor), it,
                    Snackbar.LENGTH_LONG
                ).show()
            })
        }
    }

    /**
     * Must run before observeViewModels, because the wallpapers observer calls submitList on the
     * lateinit adapter built here.
     */
    private fun setupRecyclerView() {
        val layoutManager = NpaStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = layoutManager

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(FirstRowSpacingDecoration(88))

        // The fragment is passed as the listener, so clicks, wallpaper clicks and long clicks come
        // back to the overrides below.
        val thumbnailRule = WallpaperThumbnailAdapter(this)
        val ruleSet = RuleSet.Builder()
            .apply {
                add(thumbnailRule)
            }.build()

        adapter = SearchResultAdapter(ruleSet)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter

        // The listener uses this fragment as its callback, so it checks isLoading and calls
        // onLoadMore, which asks the view model for the next page.
        val scrollListener = EndlessScrollListener(layoutManager, this)
            .apply {
                setThreshold(6)
            }
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).addOnScrollListener(scrollListener)

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).setColorSchemeResources(
            R.color.refreshColorScheme1,
            R.color.refreshColorScheme2,
            R.color.refreshColorScheme3,
            R.color.refreshColorScheme4,
            R.color.refreshColorScheme5
        )
        // The end offset is 96 dp converted to pixels, for example 96 × 2.0 = 192 px on a
        // density-2 screen.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).setProgressViewOffset(
            true,
            0,
            (96 * context!!.resources.displayMetrics.density).roundToInt()
        )
        // A refresh reloads from the first page and nudges the list 10 px upward.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener {
            resultViewModel.loadFirstPage()
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).smoothScrollBy(0, -10)
        }
    }

    /**
     * Besides scrolling, it sets searchEvent on the shared model to true so other observers learn
     * that a new result set has arrived.
     */
    private fun scrollToTop() {
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).smoothScrollToPosition(0)
        searchViewModel.searchEvent.value = true
    }

    private fun showEmptyState() {
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.tvEmptyDesc).setText(R.string.text_empty_search_result_description)
        requireView().findViewById<TextView>(ViewIds.tvEmptyAdvice).setText(R.string.text_empty_search_result_advice)
        requireView().findViewById<ConstraintLayout>(ViewIds.emptyContainer).visibility = View.VISIBLE
    }

    /**
     * Calls setHasOptionsMenu(true), then creates the permission helper before any click handler
     * can use it, then wires the list and observers in that order.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        permissionHelper = PermissionHelper(this)

        setupRecyclerView()
        observeViewModels()

        // The dialog must exist before any icon click, since onSetWallpaperClick shows it. Cancelling it
        // stops a pending download without cancelling the scope.
        progressDialog = MaterialAlertDialogBuilder(requireContext())
            .setView(R.layout.progress_dialog)
            .setOnCancelListener { coroutineJob.cancelChildren() }
            .create()
    }

    override fun onItemClick(thumbnail: Wallpaper) {
        DetailActivity.Companion.launch(requireContext(), thumbnail)
    }

    /**
     * Runs only once the helper has confirmed write-storage permission. The dialog is shown on the
     * main thread, and the blocking work runs on IO.
     */
    override fun onSetWallpaperClick(thumbnail: Wallpaper) {
        permissionHelper.ensureWriteStorage {

            progressDialog.show()
            coroutineScope.launch(Dispatchers.IO) {
                try {
                    // Glide is bound to the fragment found under ViewIds.fragment in the parent
                    // manager; if none exists, the !! throws inside the try and only the dialog is
                    // hidden. submit().get() blocks this IO thread until the file is ready.
                    val cacheFile = Glide.with(parentFragmentManager.findFragmentById(ViewIds.fragment)!!)
                        .asFile()
                        .load(thumbnail.path)
                        .submit()
                        .get()

                    // The name is the path's last segment, so a path ending in "/a/b.jpg" gives
                    // b.jpg, and a later download with the same name replaces it.
                    val newFile =
                        File(ThisApp.instance.downloadCacheDir, thumbnail.path.substringAfterLast('/'))
                    cacheFile.copyTo(newFile, overwrite = true)

                    // Launched inside the same scope, so cancelling the dialog or destroying the
                    // fragment also drops this UI step.
                    launch(Dispatchers.Main) {
                        progressDialog.hide()
                        startActivity(
                            createCropIntent(requireContext(), getUriForFile(newFile, requireContext()))
                        )
                    }
                } catch (e: Exception) {
                    // A failed fetch or copy only closes the dialog, on the main thread.
                    launch(Dispatchers.Main) { progressDialog.hide() }
                }
            }
        }
    }

    /**
     * Returning true marks the long click as consumed. The dialog is shown through the child
     * fragment manager, with no tag.
     */
    override fun onItemLongClick(thumbnail: Wallpaper): Boolean {
        ThumbnailOperationDialog.newInstance(thumbnail)
            .show(childFragmentManager, null)

        return true
    }

    /**
     * Reports the view model's loading flag to the scroll listener so it can tell whether a load
     * is already in progress.
     */
    override fun isLoading(): Boolean = resultViewModel.isLoadingShown

    override fun onLoadMore() {
        resultViewModel.loadNextPage()
    }

    override fun onDestroy() {
        // A download still running must not reach the fragment once it is gone.
        coroutineJob.cancel()
        super.onDestroy()
    }

    /**
     * Only inflates the layout; all view lookups go through requireView() with ViewIds, so they
     * work only after this view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.search_result_fragment, container, false)
}
