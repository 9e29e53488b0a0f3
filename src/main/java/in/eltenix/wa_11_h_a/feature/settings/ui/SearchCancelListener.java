/*
 * Negative-button handler for the search-history dialog that only dismisses it; the private
 * constructor and static initializer make one shared instance.
 */
package in.eltenix.wa_11_h_a.feature.settings.ui;

import android.content.DialogInterface;

final class SearchCancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private SearchCancelListener() {
    }

    public static final SearchCancelListener instance;

    static {
        SearchCancelListener listener = new SearchCancelListener();
        instance = listener;
    }
}
