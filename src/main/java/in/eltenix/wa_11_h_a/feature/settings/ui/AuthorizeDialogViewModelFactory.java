/*
 * A zero-argument function, used as the initializer of a Kotlin lazy, that gets an
 * AuthorizeViewModel through Koin from the owner's ViewModelStore. An owner therefore gets back
 * the instance already stored there.
 */
package in.eltenix.wa_11_h_a.feature.settings.ui;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;

import org.koin.androidx.viewmodel.ext.android.ViewModelStoreOwnerExtKt;
import org.koin.core.qualifier.Qualifier;

import in.eltenix.wa_11_h_a.feature.settings.viewmodel.AuthorizeViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AuthorizeDialogViewModelFactory extends Lambda<ViewModel> implements Function0<ViewModel> {
  final LifecycleOwner owner;
  final Qualifier qualifier;
  final Function0 parameters;

  @Override
  public final ViewModel invoke() {
    // owner must also implement ViewModelStoreOwner, or the cast throws ClassCastException.
    // qualifier and parameters may be null, as AuthorizeDialog passes them.
    return ViewModelStoreOwnerExtKt.getViewModel((ViewModelStoreOwner) this.owner, Reflection.getOrCreateKotlinClass(AuthorizeViewModel.class), this.qualifier, this.parameters);
  }

  public AuthorizeDialogViewModelFactory(LifecycleOwner owner, Qualifier qualifier, Function0 parameters) {
    super(0);
    this.owner = owner;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }
}
