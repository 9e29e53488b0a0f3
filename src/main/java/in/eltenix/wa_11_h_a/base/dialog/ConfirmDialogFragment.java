package in.eltenix.wa_11_h_a.base.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.h_2;

import in.eltenix.wa_11_h_a.R;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Confirmation dialog with OK and cancel buttons, each reporting to an optional Callback.
 */
public final class ConfirmDialogFragment extends h_2 {

  public static final Companion companion = new Companion(null);
  private HashMap viewCache;

  private Callback callback;

  @Override
  public Dialog E1(Bundle savedInstanceState) {
    androidx.appcompat.app.b.a builder = new androidx.appcompat.app.b.a(j1());
    // A null bundle here throws, so the dialog cannot be built without one; the message is read
    // under "arg_message", the key newInstance writes.
    Bundle arg = q();
    if (arg != null) {
      builder.h(arg.getString("arg_message"));
    } else {
      Intrinsics.throwNpe();
      throw null;
    }
    builder.l(R.string.common_ok, new DialogInterface.OnClickListener() {
      @Override
      public final void onClick(DialogInterface dialog, int which) {
        // The callback is read at click time, so one set after the dialog is shown is still used;
        // with none set, the click calls nothing.
        Callback callback = ConfirmDialogFragment.this.callback;
        if (callback != null) {
          callback.onConfirm();
        }
      }
    });
    builder.i(R.string.common_cancel, new DialogInterface.OnClickListener() {
      @Override
      public final void onClick(DialogInterface dialog, int which) {
        Callback callback = ConfirmDialogFragment.this.callback;
        if (callback != null) {
          callback.onCancel();
        }
      }
    });
    androidx.appcompat.app.b dialog = builder.a();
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

    /**
     * The message is stored under "arg_message", the same key the dialog text is read from.
     */
    public final ConfirmDialogFragment newInstance(String message) {
      Intrinsics.checkParameterIsNotNull(message, "message");
      ConfirmDialogFragment fragment = new ConfirmDialogFragment();
      fragment.p1(c.g.h.a.a(TuplesKt.to("arg_message", message)));
      return fragment;
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Does nothing while viewCache is still null.
   */
  public void clearViewCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }
  }

  @Override
  public void q0() {
    super.q0();
    this.clearViewCache();
  }
}
