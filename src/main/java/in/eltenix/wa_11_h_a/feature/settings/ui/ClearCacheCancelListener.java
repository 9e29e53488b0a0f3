/*
 * Stateless handler for the clear-download-cache dialog's negative button that only dismisses the
 * dialog; it is shared as a single static instance.
 */
package in.eltenix.wa_11_h_a.feature.settings.ui;

import android.content.DialogInterface;

final class ClearCacheCancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private ClearCacheCancelListener() {
    }

    /**
     * Created once in the static initializer; the private constructor stops any other instance
     * from being made.
     */
    public static final ClearCacheCancelListener instance;

    static {
        ClearCacheCancelListener listener = new ClearCacheCancelListener();
        instance = listener;
    }
}
