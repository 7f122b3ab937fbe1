/*
 * A MutableLiveData that delivers each set value once: setValue raises the pending flag and the
 * wrapper around every observer clears it on delivery, so an observer that becomes active again
 * later does not get the old value a second time.
 */
package app.livedata;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class SingleLiveEvent<T> extends MutableLiveData<T> {

  public final AtomicBoolean pending = new AtomicBoolean(false);

  @Override
  public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
    Intrinsics.checkParameterIsNotNull(owner, "owner");
    Intrinsics.checkParameterIsNotNull(observer, "observer");

    // Only warns; the extra observer is still registered.
    if (hasActiveObservers()) {
      Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
    }

    // Only the first delivery after a new value reaches the observer
    super.observe(owner, new Observer<T>() {
      @Override
      public final void onChanged(T t) {
        // Clearing the flag atomically lets only one wrapped observer take each new value; any
        // other observers skip it.
        if (SingleLiveEvent.this.pending.compareAndSet(true, false)) {
          observer.onChanged(t);
        }
      }
    });
  }

  @Override
  public void setValue(T t) {
    // The flag is set before the value is passed on, so the wrapper sees the value as new.
    pending.set(true);
    // postValue ends in setValue on the main thread, so posted values raise the flag too.
    super.setValue(t);
  }
}
