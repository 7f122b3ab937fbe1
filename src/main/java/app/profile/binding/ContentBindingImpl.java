package app.profile.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class ContentBindingImpl extends DataBindingBase {

  public final ConstraintLayout rootLayout;
  /**
   * All bits start set; initBindings replaces this with 0x2 during construction.
   */
  public long dirtyFlags = -1L;

  public ContentBindingImpl(l.l.e component, View rootPanel) {
    super(component, rootPanel, 0);

    // One view is mapped and no extra ids are looked up, so index 0 is the root layout.
    Object[] objArray = ViewDataBinding.a(component, rootPanel, 1, null);

    rootLayout = (ConstraintLayout) objArray[0];
    rootLayout.setTag((Object) null);

    rootPanel.setTag(l.l.l.a.dataBinding, this);

    initBindings();
  }

  @Override
  public void a() {
    synchronized (this) {
      // Nothing is bound here, so executing bindings only clears the pending flags.
      dirtyFlags = 0x0L;
    }
  }

  @Override
  public boolean c() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void initBindings() {
    synchronized (this) {
      dirtyFlags = 0x2L;
    }
    d();
  }

  @Override
  public boolean a(int localFieldId, Object object, int fieldId) {
    boolean result = false;
    return result;
  }
}
