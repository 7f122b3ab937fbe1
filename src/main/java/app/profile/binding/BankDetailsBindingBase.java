/*
 * Abstract data binding base for a bank details form. It holds the three text inputs, their
 * FlaggableTextInputLayout wrappers, and the bound Profile whose bank detail the subclass reads
 * and writes. The constructor forwards the binding component, root view and observer count to
 * ViewDataBinding and keeps the inputs and layouts in public final fields.
 */
package app.profile.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.soldetor.data.model.Profile;
import com.soldetor.ui.widget.FlaggableTextInputLayout;

public abstract class BankDetailsBindingBase extends ViewDataBinding {

  public final TextInputEditText accountNameInput;
  public final TextInputEditText accountNumberInput;
  public final TextInputEditText sortCodeInput;
  public final FlaggableTextInputLayout accountNameLayout;
  public final FlaggableTextInputLayout accountNumberLayout;
  public final FlaggableTextInputLayout sortCodeLayout;
  /**
   * May be null; the subclass then shows null text and drops edits.
   */
  public Profile profile;

  public BankDetailsBindingBase(Object bindingComponent, View rootPanel, int localFieldCount,
                                TextInputEditText accountNameInput, TextInputEditText accountNumberInput, TextInputEditText sortCodeInput,
                                TextView accountNameError, TextView accountNumberError,
                                TextView sortCodeError, FlaggableTextInputLayout accountNameLayout, FlaggableTextInputLayout accountNumberLayout, FlaggableTextInputLayout sortCodeLayout) {
    super(bindingComponent, rootPanel, localFieldCount);
    this.accountNameInput = accountNameInput;
    this.accountNumberInput = accountNumberInput;
    this.sortCodeInput = sortCodeInput;
    this.accountNameLayout = accountNameLayout;
    this.accountNumberLayout = accountNumberLayout;
    this.sortCodeLayout = sortCodeLayout;
  }
}
