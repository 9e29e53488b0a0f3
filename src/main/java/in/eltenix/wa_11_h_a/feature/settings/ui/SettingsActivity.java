/*
 * The settings screen. A RecyclerView lists the items built by SettingsViewModel, rendered through
 * a single SettingRule constructed with this activity. onClick dispatches on the clicked view's id
 * to a dialog or a system settings screen. The view model's LiveData drive updates: a changed item
 * position is rebound, and notifications appear as Snackbars. The authorize item is refreshed at
 * start and whenever AuthorizeDialog posts on the "key_authorize" bus. The cache size is
 * recalculated at start and after ClearDownloadCacheDialog reports a clear.
 */
package in.eltenix.wa_11_h_a.feature.settings.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.jeremyliao.liveeventbus.LiveEventBus;

import recycler.rule.adapter.ListAdapter;
import recycler.rule.adapter.RuleSet;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.ViewIds;
import in.eltenix.wa_11_h_a.base.BaseActivity;
import in.eltenix.wa_11_h_a.feature.settings.viewmodel.SettingsViewModel;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SettingsActivity extends BaseActivity implements View.OnClickListener,
        ClearDownloadCacheDialog.OnClearListener {
    private RuleSet ruleSet;
    /**
     * NONE creates the adapter without any locking.
     */
    private final Lazy adapter = LazyKt
            .lazy(LazyThreadSafetyMode.NONE, new AdapterInitializer());
    private final Lazy viewModel = LazyKt
            .lazy(new SettingsViewModelFactory(this, null, null));
    private HashMap viewIdCache;

    private final ListAdapter getAdapter() {
        return (ListAdapter) adapter.getValue();
    }

    private final SettingsViewModel getViewModel() {
        return (SettingsViewModel) viewModel.getValue();
    }

    private final void reloadData() {
        getViewModel().calculateCacheSize();
    }

    private final void refreshState() {
        getViewModel().refreshAuthorizeItem();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setSupportActionBar((Toolbar) findViewCached(ViewIds.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The rule set must be built before getAdapter is first called, because AdapterInitializer
        // reads ruleSet at that moment. Reversing these steps would hand ListAdapter a null
        // RuleSet.
        RuleSet.Builder builder = new RuleSet.Builder();
        builder.add(new SettingRule(this));
        this.ruleSet = builder.build();
        RecyclerView recyclerView = (RecyclerView) this.findViewCached(ViewIds.recyclerView);
        recyclerView.setAdapter(this.getAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Items are built only on a fresh start. After recreation, the view model kept in the
        // ViewModelStore still holds them, so they are reused rather than rebuilt.
        if (savedInstanceState == null) {
            this.getViewModel().buildItems(this);
        }

        this.getAdapter().setItems(this.getViewModel().getItems());
        this.getViewModel().getItemUpdated()
                .observe(this, new Observer<Integer>() {
                    @Override
                    public final void onChanged(Integer it) {
                        // The emitted value is an adapter position, so only that row is rebound.
                        getAdapter().notifyItemChanged(it);
                    }
                });
        this.getViewModel().getItemNotified()
                .observe(this, new Observer<Integer>() {
                    @Override
                    public final void onChanged(Integer it) {
                        RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.recyclerView);
                        // The emitted value is a string resource id.
                        Snackbar snackbar = Snackbar.make(recyclerView, it, Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                });
        // Both calls run on every onCreate, so the authorize item and cache size reflect the
        // current state even when the items were kept from before.
        this.refreshState();
        this.reloadData();
        // The observer is tied to this activity's lifecycle, so events stop reaching it once the
        // activity is destroyed.
        LiveEventBus.get("key_authorize")
                .observe(this, new Observer<Object>() {
                    @Override
                    public final void onChanged(Object it) {
                        refreshState();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like back, and returning true marks the item as handled.
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onClick(View v) {
        // The ids are those of the settings items; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.setting_authorize_account:
                AuthorizeDialog authorizeDialog = new AuthorizeDialog();
                authorizeDialog.show(this.getSupportFragmentManager(), null);
                break;
            case R.id.setting_battery_optimization:
                // Opens the system list of battery optimization exemptions. The constant needs API
                // 23, which is why InlinedApi is suppressed.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                this.startActivity(intent);
                break;
            case R.id.setting_clear_download_cache:
                ClearDownloadCacheDialog clearDownloadCacheDialog = new ClearDownloadCacheDialog();
                // The activity registers itself so that onClear can recalculate the cache size
                // once the dialog clears it.
                clearDownloadCacheDialog.setOnClearListener(this);
                clearDownloadCacheDialog.show(this.getSupportFragmentManager(), null);
                break;
            case R.id.setting_clear_search_history:
                SearchHistoryDialog searchHistoryDialog = new SearchHistoryDialog();
                searchHistoryDialog.show(this.getSupportFragmentManager(), null);
                break;
            case R.id.setting_about_muzei:
                AboutMuzeiDialog aboutMuzeiDialog = new AboutMuzeiDialog();
                aboutMuzeiDialog.show(this.getSupportFragmentManager(), null);
        }

    }

    @Override
    public void onClear() {
        this.reloadData();
    }

    /** Looks up a view by id, caching the result. */
    public View findViewCached(int id) {
        if (this.viewIdCache == null) {
            this.viewIdCache = new HashMap();
        }

        HashMap cache = this.viewIdCache;
        View view = (View) cache.get(id);
        // A cached null counts as a miss, so missing ids are looked up again each time.
        if (view == null) {
            view = this.findViewById(id);
            cache.put(id, view);
        }

        return view;
    }

    private final class AdapterInitializer extends Lambda<ListAdapter> implements Function0<ListAdapter> {

        @Override
        public final ListAdapter invoke() {
            // This runs on the first getAdapter call and captures the ruleSet field as it is at
            // that moment.
            return new ListAdapter(ruleSet);
        }

        AdapterInitializer() {
            super(0);
        }
    }
}
