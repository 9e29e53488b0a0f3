/*
 * Shows a two-button confirmation dialog whose message comes from the fragment arguments and
 * reports the user's choice to an optional Callback. Companion.newInstance stores the message
 * under "arg_message", onCreateDialog reads it back when the dialog is built, and setCallback
 * supplies the listener that the OK and Cancel buttons call. The callback lives only in this
 * instance's field, so any new instance needs setCallback again before a press can be reported.
 */
package in.eltenix.wa_11_h_a.base.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.os.BundleKt;

import in.eltenix.wa_11_h_a.R;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmDialogFragment extends AppCompatDialogFragment {

  /**
   * Shared factory; newInstance sets the arguments that onCreateDialog requires.
   */
  public static final Companion companion = new Companion(null);
  private HashMap viewCache;

  private Callback callback;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
    Bundle arg = getArguments();
    // Missing arguments end in a NullPointerException here, so a fragment created without
    // newInstance cannot build its dialog.
    if (arg != null) {
      builder.setMessage(arg.getString("arg_message"));
    } else {
      Intrinsics.throwNpe();
      throw null;
    }
    builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
      @Override
      public final void onClick(DialogInterface dialog, int which) {
        Callback callback = ConfirmDialogFragment.this.callback;
        // With no callback set, the press only closes the dialog, since AlertDialog buttons
        // dismiss it on their own.
        if (callback != null) {
          callback.onConfirm();
        }
      }
    });
    builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
      @Override
      public final void onClick(DialogInterface dialog, int which) {
        Callback callback = ConfirmDialogFragment.this.callback;
        if (callback != null) {
          callback.onCancel();
        }
      }
    });
    AlertDialog dialog = builder.create();
    Intrinsics.checkExpressionValueIsNotNull(dialog, "AlertDialog.Builder(requ…)\n      }\n      .create()");
    return dialog;
  }

  public final void setCallback(Callback callback) {
    Intrinsics.checkParameterIsNotNull(callback, "callback");
    this.callback = callback;
  }

  public interface Callback {

    void onConfirm();

    void onCancel();
  }

  public static final class Companion {

    private Companion() {
    }

    public final ConfirmDialogFragment newInstance(String message) {
      Intrinsics.checkParameterIsNotNull(message, "message");
      ConfirmDialogFragment fragment = new ConfirmDialogFragment();
      fragment.setArguments(BundleKt.bundleOf(TuplesKt.to("arg_message", message)));
      return fragment;
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public void clearViewCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }
}
