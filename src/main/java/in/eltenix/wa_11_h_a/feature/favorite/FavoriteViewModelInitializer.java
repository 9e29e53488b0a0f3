/*
 * Supplies FavoriteViewModel on demand: each invoke asks Koin for the view model of that class in
 * the owner's ViewModelStore, passing the stored qualifier and parameter supplier along.
 * FavoriteActivity wraps it in a lazy so the lookup runs on first use; owner must also be a
 * ViewModelStoreOwner or the cast fails.
 */
package in.eltenix.wa_11_h_a.feature.favorite;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;

import org.koin.androidx.viewmodel.ext.android.ViewModelStoreOwnerExtKt;
import org.koin.core.qualifier.Qualifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class FavoriteViewModelInitializer extends Lambda implements Function0 {

   final LifecycleOwner owner;
   final Qualifier qualifier;
   final Function0 parameters;

   @Override
   public final ViewModel invoke() {
      return ViewModelStoreOwnerExtKt.getViewModel((ViewModelStoreOwner) this.owner, Reflection.getOrCreateKotlinClass(FavoriteViewModel.class),
            this.qualifier, this.parameters);
   }

   public FavoriteViewModelInitializer(LifecycleOwner owner, Qualifier qualifier, Function0 parameters) {
      super(0);
      this.owner = owner;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }
}
