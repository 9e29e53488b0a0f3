package `in`.eltenix.wa_11_h_a.feature.main.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.arlib.floatingsearchview.FloatingSearchView
import `in`.eltenix.wa_11_h_a.data.search.model.SearchSuggestion
import com.jeremyliao.liveeventbus.LiveEventBus
import f.a.a.RuleSet
import `in`.eltenix.wa_11_h_a.R
import `in`.eltenix.wa_11_h_a.ThisApp
import `in`.eltenix.wa_11_h_a.base.BaseActivity
import `in`.eltenix.wa_11_h_a.common.model.entity.Tag
import `in`.eltenix.wa_11_h_a.common.model.enums.SortOrder2
import `in`.eltenix.wa_11_h_a.feature.favorite.FavoriteActivity
import `in`.eltenix.wa_11_h_a.feature.main.model.HistorySuggestion
import `in`.eltenix.wa_11_h_a.feature.main.viewmodel.MainViewModel
import `in`.eltenix.wa_11_h_a.feature.settings.ui.SettingsActivity
import `in`.eltenix.wa_11_h_a.util.applyCategories
import `in`.eltenix.wa_11_h_a.util.applyPurities
import `in`.eltenix.wa_11_h_a.util.categoryFromId
import `in`.eltenix.wa_11_h_a.util.purityFromId
import `in`.eltenix.wa_11_h_a.util.sortFromId
import `in`.eltenix.wa_11_h_a.util.sortIconRes
import `in`.eltenix.wa_11_h_a.util.sortTextRes
import `in`.eltenix.wa_11_h_a.util.toQuotedName
import kotlinx.android.synthetic.main.main_activity.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity() {

	private val app: ThisApp by inject()
	private val mainViewModel: MainViewModel by viewModel()

	private lateinit var sortingPopup: ListPopupWindow
	private lateinit var tagAdapter: SavedTagAdapter

	/**
	 * True only within 2000 ms of a first back press; a second press inside that window exits.
	 */
	private var backPressPending: Boolean = false

	// ------------------------------------------------------------------------
	// Listeners
	// ------------------------------------------------------------------------

	private val drawerListener = object : DrawerLayout.SimpleDrawerListener() {

		override fun c(drawerView: View) {
			mainViewModel.resetConfig()
		}

		override fun d(drawerView: View) {
			super.d(drawerView)
			// A saved tag was picked from the drawer: its quoted name becomes the search text, and
			// the tag is cleared so the next callback falls back to publishConfig.
			if (mainViewModel.selectedTag != null) {
				resetSearchTranslation()
				searchView.setSearchText(mainViewModel.selectedTag?.toQuotedName())
				searchView.n0(true)
				mainViewModel.selectedTag = null
				mainViewModel.saveConfig()
			} else {
				mainViewModel.publishConfig()
			}

		}
	}

	private val spinnerListener = object : AdapterView.OnItemSelectedListener {
		override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
			mainViewModel.sortIndex = position
		}

		override fun onNothingSelected(parent: AdapterView<*>?) {
		}
	}

	// ------------------------------------------------------------------------
	// Private Methods
	// ------------------------------------------------------------------------

	private fun hideTopRange() {
		tvTopRangeCaption.visibility = View.GONE
		spTopRange.visibility = View.GONE
	}

	@SuppressLint("RestrictedApi")
	private fun setupSortingPopup() {
		sortingPopup = ListPopupWindow(this).apply {
			D(btnSorting)
			b(resources.getDrawable(R.color.filterNavViewBackground))
			val menu = MenuBuilder(this@MainActivity)
			menuInflater.inflate(R.menu.menu_sorting, menu)
			setAdapter(SortingAdapter(menu.visibleItems))
			setOnItemClickListener(AdapterView.OnItemClickListener { _, _, _, id ->
				mainViewModel.changeSorting(sortFromId(id.toInt()))
				sortingPopup.dismiss()
			})
		}

		// The `!!` requires sorting to hold a value before setup; this sets the button at once
		// instead of waiting for the observer.
		mainViewModel.sorting.value!!.also { sort ->
			btnSorting.setIconResource(sortIconRes(sort))
			btnSorting.setText(sortTextRes(sort))
		}
		btnSorting.setOnClickListener { sortingPopup.a() }

		applyCategories(mainViewModel.categories, tblCategory)
		// Toggles edit the view model's category set directly, keeping it in step with the checked
		// buttons.
		tblCategory.setOnToggledListener { toggle, checked ->
			val category = categoryFromId(toggle.b())
			if (checked) {
				mainViewModel.categories.add(category)
			} else {
				mainViewModel.categories.remove(category)
			}
		}

		updatePurityFilter()
		tblPurity.setOnToggledListener { toggle, checked ->
			val purity = purityFromId(toggle.b())
			if (checked) {
				mainViewModel.purities.add(purity)
			} else {
				mainViewModel.purities.remove(purity)
			}
		}

		ArrayAdapter.createFromResource(
				this@MainActivity,
				R.array.top_range,
				android.R.layout.simple_spinner_item
		).also { adapter ->
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
			spTopRange.adapter = adapter
			spTopRange.onItemSelectedListener = spinnerListener
			// The listener is attached first, so restoring the selection may call it back with the
			// same index, which rewrites the same sortIndex.
			spTopRange.setSelection(mainViewModel.sortIndex)
		}

		rvTags.layoutManager = LinearLayoutManager(this)
		RuleSet.Builder().add(
				TagRule(object : TagRule.TagCallback {
					override fun onTagClick(tag: Tag) {
						drawerLayout.d(Gravity.END)
						mainViewModel.selectedTag = tag
					}

					override fun onTagClose(tag: Tag) {
						mainViewModel.removeSavedTag(tag.id)
					}
				})
		).build().also {
			tagAdapter = SavedTagAdapter(it)
			rvTags.adapter = tagAdapter
		}
		drawerLayout.a(drawerListener)
	}

	private fun setupSearchView() {
		searchView.S(drawerLayout)
		searchView.setOnMenuItemClickListener(object : FloatingSearchView.OnMenuItemClickListener {
			override fun onActionMenuItemSelected(item: MenuItem) {
				when (item.itemId) {
					R.id.menu_filter -> drawerLayout.J(Gravity.END)
					R.id.menu_fav -> startActivity(Intent(this@MainActivity, FavoriteActivity::class.java))
					R.id.menu_settings -> startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
				}
			}
		})
		searchView.setOnSearchListener(object : FloatingSearchView.OnSearchListener {
			override fun onSearchAction(currentQuery: String) {
				m.a.a.a("onSearchAction: $currentQuery")
				setSearchQuery(currentQuery)
			}

			override fun onSuggestionClicked(suggestion: SearchSuggestion?) {
				// The cast throws ClassCastException for any suggestion that is not a
				// HistorySuggestion.
				suggestion as HistorySuggestion
				setSearchQuery(suggestion.body)
				searchView.V()
			}
		})

		searchView.setOnBindSuggestionCallback { _, icon, textView, item, _ ->
			icon.setImageDrawable(
					ContextCompat.f(this@MainActivity, R.drawable.history_white_ic)?.apply {
						DrawableCompat.n(
								this,
								ContextCompat.d(this@MainActivity, R.color.searchViewIcon)
						)
					}
			)
			textView.text = item.body
		}

		searchView.setOnFocusChangeListener(object : FloatingSearchView.OnFocusChangeListener {
			override fun a() {
				// Filters the history by the current query with a case-sensitive substring match;
				// an empty query keeps every item.
				searchView.q0(
						mainViewModel.searchHistoryItems.filter { item ->
							item.body.contains(searchView.query)
						}
				)
			}

			override fun b() {
				searchView.setSearchText(mainViewModel.query)
				searchView.W()
			}

		})

		searchView.setOnQueryChangeListener(object : FloatingSearchView.OnQueryChangeListener {
			override fun onSearchTextChanged(oldQuery: String, newQuery: String) {
				searchView.q0(
						when {
							// A blank or whitespace-only query shows the whole history. Otherwise
							// matching is case-sensitive and uses the untrimmed text, so "  cat"
							// does not match a body of "cat".
							newQuery.trim().isEmpty() -> mainViewModel.searchHistoryItems
							else -> mainViewModel.searchHistoryItems.filter { item ->
								item.body.contains(newQuery)
							}
						}
				)
			}

		})
	}

	private fun setupViews() {
		setupSortingPopup()
		setupSearchView()
	}

	// ------------------------------------------------------------------------
	// Private Methods
	// ------------------------------------------------------------------------

	private fun resetSearchTranslation() {
		// Returns the search view to its laid-out position after a search or a tag pick.
		searchView.translationY = 0f
	}

	private fun setSearchQuery(query: String) {
		mainViewModel.search(query)
	}

	private fun showTopRange() {
		tvTopRangeCaption.visibility = View.VISIBLE
		spTopRange.visibility = View.VISIBLE
	}

	private fun updatePurityFilter() {
		when {
			// Unauthorized users are forced into safe mode with the two-option purity menu, and
			// the change is published. applyPurities runs last so the toggles match the resulting
			// set.
			app.isAuthorized -> tblPurity.g(R.menu.menu_filter_purity_3)
			else -> {
				mainViewModel.setSafeMode()
				tblPurity.g(R.menu.menu_filter_purity_2)
				mainViewModel.publishConfig()
			}
		}
		applyPurities(mainViewModel.purities, tblPurity)
	}

	// ------------------------------------------------------------------------
	// Overridden Methods
	// ------------------------------------------------------------------------

	override fun onBackPressed() {
		when {
			// Back is consumed in this order: the search view, the start drawer, the end drawer,
			// then the press-twice-to-exit check.
			searchView.f0() -> searchView.n0(false)
			drawerLayout.C(Gravity.START) -> drawerLayout.d(Gravity.START)
			drawerLayout.C(Gravity.END) -> drawerLayout.d(Gravity.END)
			!backPressPending -> {
				backPressPending = true
				// The Handler is bound to the main looper here, so the flag is reset on the UI
				// thread.
				Handler().postDelayed({ backPressPending = false }, 2000)
				showToast(R.string.toast_press_back_again_to_exit)
			}

			else -> super.onBackPressed()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.main_activity)
		window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
		setupViews()
		// Must run after setupViews: tagAdapter is lateinit and is only assigned in
		// setupSortingPopup, so the tags observer would throw UninitializedPropertyAccessException
		// if it ran first.
		observeViewModel()

		// Rebuilds the purity filter whenever "key_authorize" is posted, for as long as this
		// activity's lifecycle is active.
		LiveEventBus.get()
				.with("key_authorize")
				.observe(this, Observer { updatePurityFilter() })
	}

	override fun onStart() {
		super.onStart()
		mainViewModel.loadSearchHistory()
	}

	private fun observeViewModel() {
		mainViewModel.sorting.observe(this, Observer { sort ->
			btnSorting.setIconResource(sortIconRes(sort))
			btnSorting.setText(sortTextRes(sort))

			when (sort) {
				// The top-range caption and spinner are shown only for TOPLIST.
				SortOrder2.TOPLIST -> showTopRange()
				else -> hideTopRange()
			}
		})
		mainViewModel.searchEvent.observe(this, Observer { resetSearchTranslation() })

		mainViewModel.tags.observe(this, Observer { tagAdapter.D(it) })

	}
}
