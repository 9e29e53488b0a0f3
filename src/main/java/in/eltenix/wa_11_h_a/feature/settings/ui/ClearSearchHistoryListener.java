/*
 * Positive-button handler for the search-history dialog: it clears the stored search history
 * through the app's preferences, then dismisses the dialog. The private constructor and static
 * initializer make it a single shared instance.
 */
package in.eltenix.wa_11_h_a.feature.settings.ui;

import android.content.DialogInterface;

import in.eltenix.wa_11_h_a.ThisApp;

final class ClearSearchHistoryListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ThisApp.Companion.getInstance().getPreferences().clearSearchHistory();
        dialogInterface.dismiss();
    }

    private ClearSearchHistoryListener() {
    }

    public static final ClearSearchHistoryListener instance;

    static {
        ClearSearchHistoryListener listener = new ClearSearchHistoryListener();
        instance = listener;
    }
}
