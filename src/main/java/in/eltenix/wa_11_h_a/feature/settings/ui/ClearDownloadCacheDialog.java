/*
 * Shows a cancellable confirmation dialog; pressing OK deletes every entry under the app's
 * download cache directory and then notifies an optional listener. The positive handler lists the
 * directory and deletes each file or subfolder recursively. It then calls OnClearListener.onClear
 * if one was set through setOnClearListener, and dismisses the dialog. Cancel uses the shared
 * ClearCacheCancelListener. The listener lives only in a plain field, not in the fragment
 * arguments, so it must be set on this instance to be called.
 */
package in.eltenix.wa_11_h_a.feature.settings.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.ThisApp;

import java.io.File;
import java.util.HashMap;

public final class ClearDownloadCacheDialog extends AppCompatDialogFragment {

    private ClearDownloadCacheDialog.OnClearListener onClearListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        builder.setMessage(R.string.msg_clear_download_cache)
                .setCancelable(true)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {

                        // listFiles() returns null when the path is not a readable directory; the
                        // intrinsic check then throws before anything is deleted.
                        File[] files = ThisApp.Companion.getInstance().getDownloadCacheDir().listFiles();
                        Intrinsics.checkExpressionValueIsNotNull(
                                files,
                                "ThisApp.instance.downloadCacheDir.listFiles()"
                        );

                        // Deletion works per top-level entry, so the cache directory itself
                        // remains. deleteRecursively's boolean result is not checked, so a failed
                        // entry does not stop the loop.
                        for (File file : files) {
                            Intrinsics.checkExpressionValueIsNotNull(file, "it");
                            FilesKt.deleteRecursively(file);
                        }

                        // Read through the getter at click time, so a listener set after the
                        // dialog was shown is still called; a null listener means no one is
                        // notified.
                        ClearDownloadCacheDialog.OnClearListener listener = getOnClearListener();
                        if (listener != null) {
                            listener.onClear();
                        }

                        // Dismissal comes last, after every deletion and the listener call have
                        // finished on the click thread.
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.common_cancel, ClearCacheCancelListener.instance);

        AlertDialog alertDialog = builder.create();
        Intrinsics.checkExpressionValueIsNotNull(
                alertDialog,
                "AlertDialog.Builder(requ\u2026ismiss()\n      }.create()"
        );

        return alertDialog;
    }

    public final ClearDownloadCacheDialog.OnClearListener getOnClearListener() {
        return this.onClearListener;
    }

    public final void setOnClearListener(ClearDownloadCacheDialog.OnClearListener
                                                 onClearListener) {
        this.onClearListener = onClearListener;
    }

    /**
     * Callback for owners that must react after the cache entries have been deleted; it runs
     * synchronously inside the OK click handler.
     */
    public interface OnClearListener {

        void onClear();
    }

    /**
     * Empties viewCache when it exists; onDestroyView calls this after the superclass teardown.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    private HashMap viewCache;
}
