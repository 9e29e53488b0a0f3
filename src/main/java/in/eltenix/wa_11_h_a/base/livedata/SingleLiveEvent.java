/*
 * Wraps MutableLiveData so each setValue reaches an observer once: setValue raises the pending
 * flag, and the wrapper installed by observe passes a value on only when it can atomically clear
 * that flag.
 */
package in.eltenix.wa_11_h_a.base.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

/**
 * A [LiveData] variant that will only dispatch changes at most once to the observer.
 */
public final class SingleLiveEvent<T> extends MutableLiveData<T> {

  private final AtomicBoolean pending = new AtomicBoolean(false);

  @Override
  public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
    Intrinsics.checkParameterIsNotNull(owner, "owner");
    Intrinsics.checkParameterIsNotNull(observer, "observer");
    if (hasActiveObservers()) {
      timber.log.Timber.w("Multiple observers registered but only one will be notified of changes.");
    }

    super.observe(owner, new Observer<T>() {
      @Override
      public final void onChanged(T value) {
        // The flag is shared by all wrappers, so with several observers the first to run takes the
        // value and the rest skip it; a redelivery that finds the flag already clear is skipped
        // too.
        if (pending.compareAndSet(true, false)) {
          observer.onChanged(value);
        }
      }
    });
  }

  @Override
  public void setValue(T value) {
    pending.set(true);
    super.setValue(value);
  }
}
