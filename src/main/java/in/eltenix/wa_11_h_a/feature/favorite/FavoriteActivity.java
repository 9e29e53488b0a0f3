/*
 * Shows the user's favorite wallpapers as a two-column staggered grid fed by a paged list from
 * FavoriteViewModel, switching to an empty-state panel when there is nothing to show. A RuleSet
 * holding a FavoriteRule with this activity as listener is handed to FavoriteAdapter, so item
 * events come back here: a tap opens the detail screen, the favorite button removes the item
 * through the view model, and a long press opens the thumbnail operation dialog. The view model
 * and adapter are created lazily on first use.
 */
package in.eltenix.wa_11_h_a.feature.favorite;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import recycler.rule.adapter.RuleSet;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.ViewIds;
import in.eltenix.wa_11_h_a.base.BaseActivity;
import in.eltenix.wa_11_h_a.common.dialog.ThumbnailOperationDialog;
import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;
import in.eltenix.wa_11_h_a.feature.detail.DetailActivity;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FavoriteActivity extends BaseActivity implements FavoriteRule.FavoriteListener {

  private final Lazy viewModel;
  private final Lazy adapter;
  private HashMap viewCache;

  /**
   * Built in onCreate and read when the adapter is first created, so the adapter must not be
   * touched before that point or it would receive null.
   */
  private RuleSet ruleSet;

  private FavoriteAdapter getAdapter() {
    return (FavoriteAdapter) adapter.getValue();
  }

  private FavoriteViewModel getViewModel() {
    return (FavoriteViewModel) viewModel.getValue();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkParameterIsNotNull(item, "item");
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar's up arrow, enabled in onCreate, behaves like the back button.
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.favorite_activity);
    setSupportActionBar((Toolbar) findViewCached(ViewIds.toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    RuleSet.Builder ruleSetBuilder = new RuleSet.Builder();
    ruleSetBuilder.add(new FavoriteRule(this));
    ruleSet = ruleSetBuilder.build();
    RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.recyclerView);
    Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    // First access to the adapter happens here, after ruleSet has been assigned.
    recyclerView.setAdapter(getAdapter());
    getViewModel().getFavorites().observe(this, new Observer<PagedList<Wallpaper>>() {
      @Override
      public final void onChanged(PagedList<Wallpaper> favorites) {
        // A null or empty page list shows the empty panel without submitting it, so the adapter
        // keeps its previous items while hidden.
        boolean isEmpty = favorites == null || favorites.isEmpty();
        if (isEmpty) {
          showEmptyState();
        } else {
          ConstraintLayout emptyContainer = (ConstraintLayout) findViewCached(
              ViewIds.emptyContainer);
          Intrinsics.checkExpressionValueIsNotNull(emptyContainer, "emptyContainer");
          emptyContainer.setVisibility(View.GONE);
          RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.recyclerView);
          Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
          recyclerView.setVisibility(View.VISIBLE);
          getAdapter().submitList(favorites);

        }
      }
    });
  }

  private final void showEmptyState() {
    RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.recyclerView);
    Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
    recyclerView.setVisibility(View.GONE);
    ((TextView) findViewCached(ViewIds.tvEmptyDesc))
        .setText(R.string.text_empty_favorite_description);
    ((TextView) findViewCached(ViewIds.tvEmptyAdvice)).setText(R.string.text_empty_favorite_advice);
    ConstraintLayout emptyContainer = (ConstraintLayout) findViewCached(ViewIds.emptyContainer);
    Intrinsics.checkExpressionValueIsNotNull(emptyContainer, "emptyContainer");
    emptyContainer.setVisibility(View.VISIBLE);
  }

  @Override
  public void onThumbnailClick(Wallpaper thumbnail) {
    DetailActivity.Companion.launch(this, thumbnail);
  }

  @Override
  public void onFavoriteClick(Wallpaper thumbnail) {
    getViewModel().unfav(thumbnail);
  }

  @Override
  public boolean onThumbnailLongClick(Wallpaper thumbnail) {
    ThumbnailOperationDialog.Companion
        .newInstance(thumbnail).show(getSupportFragmentManager(), null);

    // Reports the long press as handled.
    return true;
  }

  /**
   * Looks each id up once and keeps the view in a map; a lookup that finds no view stores null,
   * which reads back as a miss, so that id is searched again next time.
   */
  public View findViewCached(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View) this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  public FavoriteActivity() {
    super();
    // The view model is resolved through Koin with no qualifier or parameters; the adapter lazy is
    // not synchronized, so it is meant for single-thread use.
    viewModel = LazyKt.lazy(new FavoriteViewModelInitializer(this, null, null));
    adapter = LazyKt.lazy(LazyThreadSafetyMode.NONE, new AdapterInitializer());
  }

  private final class AdapterInitializer extends Lambda<FavoriteAdapter>
      implements Function0<FavoriteAdapter> {

    @Override
    public final FavoriteAdapter invoke() {
      return new FavoriteAdapter(ruleSet);
    }

    AdapterInitializer() {
      super(0);
    }
  }
}
