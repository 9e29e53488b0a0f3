/*
 * Hosts a floating search bar, a left navigation drawer and a right filter drawer whose sorting,
 * category, purity and top-range controls edit the search configuration held by MainViewModel.
 * onCreate first builds the filter controls, sorting popup and saved-tag list, then wires the
 * search bar, and only then observes the view model's sorting, search-event and tag streams.
 * Filter toggles change the view model's collections in place; opening a drawer resets the config,
 * and closing one either saves it with a chosen tag or publishes it. Submitted text and tapped
 * history suggestions both go to the view model's search, and the history list is reloaded on
 * every onStart.
 */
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
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arlib.floatingsearchview.FloatingSearchView
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion
import com.google.android.material.button.MaterialButton
import com.jeremyliao.liveeventbus.LiveEventBus
import com.savvyapps.togglebuttonlayout.ToggleButtonLayout
import recycler.rule.adapter.RuleSet
import `in`.eltenix.wa_11_h_a.R
import `in`.eltenix.wa_11_h_a.ThisApp
import `in`.eltenix.wa_11_h_a.base.BaseActivity
import `in`.eltenix.wa_11_h_a.common.model.entity.Tag
import `in`.eltenix.wa_11_h_a.common.model.enums.Sorting
import `in`.eltenix.wa_11_h_a.feature.favorite.FavoriteActivity
import `in`.eltenix.wa_11_h_a.data.search.model.SearchSuggestion as HistorySuggestion
import `in`.eltenix.wa_11_h_a.feature.main.viewmodel.MainViewModel
import `in`.eltenix.wa_11_h_a.feature.settings.ui.SettingsActivity
import `in`.eltenix.wa_11_h_a.util.MappingsKt.applyCategories
import `in`.eltenix.wa_11_h_a.util.MappingsKt.applyPurities
import `in`.eltenix.wa_11_h_a.util.MappingsKt.categoryFromId
import `in`.eltenix.wa_11_h_a.util.MappingsKt.purityFromId
import `in`.eltenix.wa_11_h_a.util.MappingsKt.sortFromId
import `in`.eltenix.wa_11_h_a.util.MappingsKt.getSortIconRes as sortIconRes
import `in`.eltenix.wa_11_h_a.util.MappingsKt.getSortStringRes as sortTextRes
import `in`.eltenix.wa_11_h_a.util.MappingsKt.toQuotedName
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class MainActivity : BaseActivity() {

	private val app: ThisApp by inject()
	private val mainViewModel: MainViewModel by viewModel()

	/**
	 * Assigned in setupSortingPopup; the button's click listener that shows it is attached there
	 * too, so it is never shown before it exists.
	 */
	private lateinit var sortingPopup: ListPopupWindow

	/**
	 * These lazy lookups must not be read before setContentView in onCreate, or findViewById finds
	 * nothing.
	 */
	private val searchView by lazy { findViewById<FloatingSearchView>(R.id.searchView) }
	private val drawerLayout by lazy { findViewById<DrawerLayout>(R.id.drawerLayout) }
	private val btnSorting by lazy { findViewById<MaterialButton>(R.id.btnSorting) }
	private val tvTopRangeCaption by lazy { findViewById<TextView>(R.id.tvTopRangeCaption) }
	private val spTopRange by lazy { findViewById<Spinner>(R.id.spTopRange) }
	private val tblCategory by lazy { findViewById<ToggleButtonLayout>(R.id.tblCategory) }
	private val tblPurity by lazy { findViewById<ToggleButtonLayout>(R.id.tblPurity) }
	private val rvTags by lazy { findViewById<RecyclerView>(R.id.rvTags) }
	/**
	 * Created in setupSortingPopup; the tags observer in observeViewModel uses it, so setupViews
	 * has to run before observeViewModel.
	 */
	private lateinit var tagAdapter: SavedTagAdapter

	/**
	 * True for two seconds after a first back press at the root screen; a second press inside that
	 * window exits.
	 */
	private var backPressPending: Boolean = false

	// ------------------------------------------------------------------------
	// Listeners
	// ------------------------------------------------------------------------

	private val drawerListener = object : DrawerLayout.SimpleDrawerListener() {

		// Fires for either drawer, so any opening resets the view model's config.
		override fun onDrawerOpened(drawerView: View) {
			mainViewModel.resetConfig()
		}

		override fun onDrawerClosed(drawerView: View) {
			super.onDrawerClosed(drawerView)
			// selectedTag is set by a tapped saved tag just before the drawer closes. It is read
			// into the quoted search text before being cleared, then the config is saved instead
			// of published.
			if (mainViewModel.selectedTag != null) {
				resetSearchTranslation()
				searchView.setSearchText(mainViewModel.selectedTag?.let { toQuotedName(it) })
				searchView.setSearchFocused(true)
				mainViewModel.selectedTag = null
				mainViewModel.saveConfig()
			} else {
				mainViewModel.publishConfig()
			}

		}
	}

	private val spinnerListener = object : AdapterView.OnItemSelectedListener {
		override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
			// The spinner position is passed through unchanged as the sort index, so the order of
			// R.array.top_range fixes the meaning of each index.
			mainViewModel.setSortIndex(position)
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

	/**
	 * MenuBuilder is a restricted AppCompat class, hence the suppression.
	 */
	@SuppressLint("RestrictedApi")
	private fun setupSortingPopup() {
		sortingPopup = ListPopupWindow(this).apply {
			setAnchorView(btnSorting)
			setBackgroundDrawable(resources.getDrawable(R.color.filterNavViewBackground))
			val menu = MenuBuilder(this@MainActivity)
			// The menu is inflated only to obtain its visible items for the popup adapter; it is
			// never shown as a menu.
			menuInflater.inflate(R.menu.menu_sorting, menu)
			setAdapter(SortingAdapter(menu.visibleItems))
			// The row id reported by SortingAdapter is turned into a Sorting with sortFromId, so
			// it must match the ids the mapping expects.
			setOnItemClickListener(AdapterView.OnItemClickListener { _, _, _, id ->
				mainViewModel.setSorting(sortFromId(id.toInt()))
				sortingPopup.dismiss()
			})
		}

		// The !! assumes sorting already holds a value at setup; a null value here crashes
		// onCreate.
		mainViewModel.sorting.value!!.also { sort ->
			btnSorting.setIconResource(sortIconRes(sort))
			btnSorting.setText(sortTextRes(sort))
		}
		btnSorting.setOnClickListener { sortingPopup.show() }

		// Current categories are applied before the listener is attached. Toggles then add or
		// remove directly in the set returned by getCategories, and nothing is published until a
		// drawer closes.
		applyCategories(mainViewModel.getCategories(), tblCategory)
		tblCategory.setOnToggledListener { toggle, checked ->
			val category = categoryFromId(toggle.id)
			if (checked) {
				mainViewModel.getCategories().add(category)
			} else {
				mainViewModel.getCategories().remove(category)
			}
		}

		// Builds the purity toggles before their listener is attached, matching the category order
		// above.
		updatePurityFilter()
		tblPurity.setOnToggledListener { toggle, checked ->
			val purity = purityFromId(toggle.id)
			if (checked) {
				mainViewModel.getPurities().add(purity)
			} else {
				mainViewModel.getPurities().remove(purity)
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
			// Restores the saved index; the listener is already set, so this selection may be
			// reported back through setSortIndex.
			spTopRange.setSelection(mainViewModel.getSortIndex())
		}

		rvTags.layoutManager = LinearLayoutManager(this)
		// The saved-tag list uses one TagRule. A tap closes the right drawer and stores the tag;
		// the close animation finishes later, so onDrawerClosed sees selectedTag already set.
		RuleSet.Builder().add(
				TagRule(object : TagRule.TagCallback {
					override fun onTagClick(tag: Tag) {
						drawerLayout.closeDrawer(Gravity.END)
						mainViewModel.selectedTag = tag
					}

					override fun onTagClose(tag: Tag) {
						// Removal goes by tag id; the list refreshes through the tags observer,
						// not here.
						mainViewModel.removeSavedTag(tag.id)
					}
				})
		).build().also {
			tagAdapter = SavedTagAdapter(it)
			rvTags.adapter = tagAdapter
		}
		drawerLayout.addDrawerListener(drawerListener)
	}

	private fun setupSearchView() {
		// The search bar's menu button opens and closes the left drawer.
		searchView.attachNavigationDrawerToMenuButton(drawerLayout)
		searchView.setOnMenuItemClickListener(object : FloatingSearchView.OnMenuItemClickListener {
			override fun onActionMenuItemSelected(item: MenuItem) {
				when (item.itemId) {
					R.id.menu_filter -> drawerLayout.openDrawer(Gravity.END)
					R.id.menu_fav -> startActivity(Intent(this@MainActivity, FavoriteActivity::class.java))
					R.id.menu_settings -> startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
				}
			}
		})
		searchView.setOnSearchListener(object : FloatingSearchView.OnSearchListener {
			override fun onSearchAction(currentQuery: String) {
				Timber.d("onSearchAction: $currentQuery")
				setSearchQuery(currentQuery)
			}

			override fun onSuggestionClicked(suggestion: SearchSuggestion?) {
				// Every suggestion is expected to be a HistorySuggestion; any other type throws
				// ClassCastException.
				suggestion as HistorySuggestion
				setSearchQuery(suggestion.body)
				searchView.clearSearchFocus()
			}
		})

		// Each suggestion row gets the history icon tinted with searchViewIcon and the suggestion
		// body as text.
		searchView.setOnBindSuggestionCallback { _, icon, textView, item, _ ->
			icon.setImageDrawable(
					ContextCompat.getDrawable(this@MainActivity, R.drawable.history_white_ic)?.apply {
						DrawableCompat.setTint(
								this,
								ContextCompat.getColor(this@MainActivity, R.color.searchViewIcon)
						)
					}
			)
			textView.text = item.body
		}

		searchView.setOnFocusChangeListener(object : FloatingSearchView.OnFocusChangeListener {
			override fun onFocus() {
				// On focus the history is filtered by case-sensitive substring; an empty query
				// matches every item, since contains of an empty string is true.
				searchView.swapSuggestions(
						mainViewModel.getSearchHistoryItems().filter { item ->
							item.body.contains(searchView.query)
						}
				)
			}

			override fun onFocusCleared() {
				// Losing focus puts back the view model's last query, discarding text that was
				// typed but not submitted.
				searchView.setSearchText(mainViewModel.query)
				searchView.clearSuggestions()
			}

		})

		searchView.setOnQueryChangeListener(object : FloatingSearchView.OnQueryChangeListener {
			override fun onSearchTextChanged(oldQuery: String, newQuery: String) {
				searchView.swapSuggestions(
						when {
							// A blank or whitespace-only query shows the full history; otherwise
							// the untrimmed query is matched case-sensitively, so "cat " does not
							// match "cat".
							newQuery.trim().isEmpty() -> mainViewModel.getSearchHistoryItems()
							else -> mainViewModel.getSearchHistoryItems().filter { item ->
								item.body.contains(newQuery)
							}
						}
				)
			}

		})
	}

	private fun setupViews() {
		// Order matters: setupSortingPopup creates tagAdapter and the drawer listener that the
		// rest of the screen relies on.
		setupSortingPopup()
		setupSearchView()
	}

	// ------------------------------------------------------------------------
	// Private Methods
	// ------------------------------------------------------------------------

	private fun resetSearchTranslation() {
		// Clears any vertical offset of the search bar; called on each search event and when a
		// saved tag is chosen.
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
			// Authorized users get the three-option purity menu. Otherwise the view model is
			// forced into safe mode, the two-option menu is used and the changed config is
			// published at once.
			app.isAuthorized -> tblPurity.inflateMenu(R.menu.menu_filter_purity_3)
			else -> {
				mainViewModel.setSafeMode()
				tblPurity.inflateMenu(R.menu.menu_filter_purity_2)
				mainViewModel.publishConfig()
			}
		}
		// The toggles are then checked from the view model's current purities.
		applyPurities(mainViewModel.getPurities(), tblPurity)
	}

	// ------------------------------------------------------------------------
	// Overridden Methods
	// ------------------------------------------------------------------------

	override fun onBackPressed() {
		// Priority: unfocus the search bar, close the left drawer, close the right drawer, arm the
		// double-press exit, and only then leave.
		when {
			searchView.isSearchBarFocused() -> searchView.setSearchFocused(false)
			drawerLayout.isDrawerOpen(Gravity.START) -> drawerLayout.closeDrawer(Gravity.START)
			drawerLayout.isDrawerOpen(Gravity.END) -> drawerLayout.closeDrawer(Gravity.END)
			!backPressPending -> {
				backPressPending = true
				// The Handler is created on the main thread, so the flag is cleared on the main
				// looper after 2000 ms.
				Handler().postDelayed({ backPressPending = false }, 2000)
				showToast(R.string.toast_press_back_again_to_exit)
			}

			else -> super.onBackPressed()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.main_activity)
		// Lets the window lay out past the screen and system-bar bounds.
		window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
		setupViews()
		observeViewModel()

		// Any event on this key rebuilds the purity filter; the observer is bound to this
		// activity's lifecycle.
		LiveEventBus
				.get<Any>("key_authorize")
				.observe(this, Observer { updatePurityFilter() })
	}

	override fun onStart() {
		super.onStart()
		// Runs each time the activity becomes visible, so suggestions use freshly loaded history.
		mainViewModel.loadSearchHistory()
	}

	private fun observeViewModel() {
		// Keeps the sorting button in step with the view model; only TOPLIST shows the top-range
		// caption and spinner.
		mainViewModel.sorting.observe(this, Observer { sort ->
			btnSorting.setIconResource(sortIconRes(sort))
			btnSorting.setText(sortTextRes(sort))

			when (sort) {
				Sorting.TOPLIST -> showTopRange()
				else -> hideTopRange()
			}
		})
		// Each search event resets the search bar's translation.
		mainViewModel.searchEvent.observe(this, Observer { resetSearchTranslation() })

		mainViewModel.tags.observe(this, Observer { tagAdapter.submitList(it) })

	}
}
