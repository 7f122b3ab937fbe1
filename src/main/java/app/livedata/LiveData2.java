package app.livedata;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import l.p.n_2;
import l.p.s;
import l.p.t;

import o.s.c.j_2;

public final class LiveData2<T> extends s<T> {

  public final AtomicBoolean pending = new AtomicBoolean(false);

  @Override
  public void a(n_2 owner, final t<? super T> observer) {
    j_2.c(owner, "owner");
    j_2.c(observer, "observer");

    if (c > 0) {
      Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
    }

    // Only the first delivery after a new value reaches the observer
    super.a(owner, new t<T>() {
      @Override
      public final void a(T t) {
        // Clearing the flag atomically lets only one wrapped observer take each new value; any
        // other observers skip it.
        if (LiveData2.this.pending.compareAndSet(true, false)) {
          observer.a(t);
        }
      }
    });
  }

  @Override
  public void b(T t) {
    // The flag is set before the value is passed on, so the wrapper sees the value as new.
    pending.set(true);
    super.b(t);
  }
}
