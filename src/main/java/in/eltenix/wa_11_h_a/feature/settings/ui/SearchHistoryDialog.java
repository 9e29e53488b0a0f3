/*
 * Shows a cancellable confirmation asking whether to clear the search history. The OK button
 * delegates to the shared ClearSearchHistoryListener, which does both the clearing and the
 * dismissal. Cancel uses SearchCancelListener. The fragment therefore keeps no state of its own
 * beyond the view cache map.
 */
package in.eltenix.wa_11_h_a.feature.settings.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import in.eltenix.wa_11_h_a.R;

import java.util.HashMap;

public final class SearchHistoryDialog extends AppCompatDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so the
        // dialog can only be built while the fragment is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        builder.setMessage(R.string.msg_clear_search_history)
                .setCancelable(true)
                .setPositiveButton(
                        R.string.common_ok,
                        ClearSearchHistoryListener.instance
                )
                .setNegativeButton(R.string.common_cancel, SearchCancelListener.instance);

        // Nothing runs until a button is pressed; the returned dialog only carries the two shared
        // listeners.
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkExpressionValueIsNotNull(
                alertDialog,
                "AlertDialog.Builder(requ\u2026ismiss()\n      }.create()"
        );

        return alertDialog;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * The superclass teardown runs first, then clearViewCache empties the map if it exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    private HashMap viewCache;
}
