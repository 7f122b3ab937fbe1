/*
 * Binding for a layout with no variables and only a root ConstraintLayout. setVariable always
 * returns false, no objects are observed, and executeBindings does nothing but clear dirtyFlags,
 * so after invalidateAll the pending state lasts only until the next pass.
 */
package app.profile.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class ContentBindingImpl extends DataBindingBase {

  public final ConstraintLayout rootLayout;
  public long dirtyFlags = -1L;

  public ContentBindingImpl(androidx.databinding.DataBindingComponent component, View rootPanel) {
    super(component, rootPanel, 0);

    // One slot, holding the root; there are no include layouts and no ID lookups.
    Object[] objArray = ViewDataBinding.mapBindings(component, rootPanel, 1, null, null);

    rootLayout = (ConstraintLayout) objArray[0];
    rootLayout.setTag((Object) null);

    rootPanel.setTag(androidx.databinding.library.R.id.dataBinding, this);

    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0x0L;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      // Any non-zero value makes hasPendingBindings return true until executeBindings clears it.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    boolean result = false;
    return result;
  }
}
