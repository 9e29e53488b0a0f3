/*
 * A modal dialog that asks for a key and lets AuthorizeViewModel check it. onCreateDialog inflates
 * the layout into an AlertDialog and keeps the view. onCreateView returns that same view, so the
 * fragment's view and findViewCached resolve ids against it. onViewCreated then wires the OK
 * button and observes the view model's loading and authorized state. Every authorization result is
 * also posted on LiveEventBus under "key_authorize" so other screens can react.
 */
package in.eltenix.wa_11_h_a.feature.settings.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.Observer;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.ViewIds;
import in.eltenix.wa_11_h_a.feature.settings.viewmodel.AuthorizeViewModel;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AuthorizeDialog extends AppCompatDialogFragment {
  /**
   * The view model is resolved through Koin on first use, from this fragment's ViewModelStore.
   */
  private final Lazy viewModel = LazyKt.lazy(new AuthorizeDialogViewModelFactory(this, null, null));
  private View contentView;
  private HashMap viewCache;

  private final AuthorizeViewModel getViewModel() {
    return (AuthorizeViewModel)viewModel.getValue();
  }

  @Override
  @SuppressLint({"InflateParams"})
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Activity activity = this.requireActivity();
    LayoutInflater inflater = activity.getLayoutInflater();
    // A null parent is used because the dialog supplies its own window. The view is kept so
    // onCreateView can return it.
    View view = inflater.inflate(R.layout.authorize_dialog, null, false);
    this.contentView = view;
    AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext());
    builder.setView(this.contentView);
    // The dialog is not cancelable, so back presses and outside taps do not close it. It closes
    // through dismiss after a successful check.
    builder.setCancelable(false);
    AlertDialog alertDialog = builder.create();
    return alertDialog;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ((MaterialButton)this.findViewCached(ViewIds.btnOk)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        TextInputLayout inputLayout = (TextInputLayout)findViewCached(ViewIds.inputLayout);
        // The previous failure message is cleared before the new check starts.
        inputLayout.setError(null);
        TextInputEditText etKey = (TextInputEditText)findViewCached(ViewIds.etKey);
        getViewModel().checkAuthentication(String.valueOf(etKey.getText()));
      }
    });
    this.getViewModel().getLoading().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public final void onChanged(Boolean it) {
        ViewGroup keyContainer;
        // A null value would throw on unboxing. INVISIBLE keeps each view's space so the
        // dialog does not change size while it loads.
        if (it) {
          keyContainer = (ViewGroup)findViewCached(ViewIds.keyContainer);
          keyContainer.setVisibility(View.INVISIBLE);
          ProgressBar progressBar = (ProgressBar)findViewCached(ViewIds.progressBar);
          progressBar.setVisibility(View.VISIBLE);
        } else {
          ProgressBar progressBar = (ProgressBar)findViewCached(ViewIds.progressBar);
          progressBar.setVisibility(View.INVISIBLE);
          keyContainer = (ViewGroup)findViewCached(ViewIds.keyContainer);
          keyContainer.setVisibility(View.VISIBLE);
        }

      }
    });
    this.getViewModel().getAuthorized().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public final void onChanged(Boolean it) {
        // A true value closes the dialog; a false value shows the failure message under the key
        // field.
        if (it) {
          AuthorizeDialog.this.dismiss();
        } else {
          TextInputLayout inputLayout = (TextInputLayout)findViewCached(ViewIds.inputLayout);
          inputLayout.setError(AuthorizeDialog.this.requireContext().getString(R.string.text_authentication_failed));
        }

        // This is posted on either outcome. SettingsActivity observes this key and refreshes its
        // authorize item.
        LiveEventBus.get("key_authorize").post("key_authorize");
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Without this, getView() would be null and findViewCached would return null for every id.
    return this.contentView;
  }

  public void clearViewIdCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }

  }

  /** Looks up a view of the fragment's view by id, caching the result. */
  public View findViewCached(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    HashMap cache = this.viewCache;
    View view = (View)cache.get(id);
    // A cached null is treated as a miss, so ids that were not found are looked up again. With no
    // fragment view yet, null is returned and nothing is cached.
    if (view == null) {
      View root = this.getView();
      if (root == null) {
        return null;
      }

      view = root.findViewById(id);
      cache.put(id, view);
    }

    return view;
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the cache stops views from a destroyed hierarchy being returned after the view is
    // recreated.
    this.clearViewIdCache();
  }
}
