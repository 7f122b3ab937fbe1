/*
 * Abstract ViewDataBinding that only forwards its constructor arguments to the library base.
 */
package app.profile.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DataBindingBase extends ViewDataBinding {

  public DataBindingBase(Object o, View root, int localFieldCount) {
    super(o, root, localFieldCount);
  }
}
