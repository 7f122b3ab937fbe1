/*
 * Holds the view references and the bound Profile for an address and contact form, as an abstract
 * data binding base whose subclass supplies the binding logic. The constructor takes each text
 * input, its error label and its FlaggableTextInputLayout wrapper. It passes the binding
 * component, root view and observer count up to ViewDataBinding, and keeps the inputs and layouts
 * in public final fields. The profile field is the model that the subclass reads into the inputs
 * and writes user edits back into.
 */
package app.profile.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.soldetor.data.model.Profile;
import com.soldetor.ui.widget.FlaggableTextInputLayout;

public abstract class AddressBindingBase extends ViewDataBinding {

  /**
   * Editable boxes whose text is pushed from the profile and pulled back into it; final, so they
   * stay fixed for the binding's lifetime.
   */
  public final TextInputEditText addressLine1Input;
  public final TextInputEditText addressLine2Input;
  public final TextInputEditText townCityInput;
  public final TextInputEditText countryInput;
  public final TextInputEditText emailInput;
  public final TextInputEditText telephoneInput;
  public final TextInputEditText countyOrProvinceInput;
  public final TextInputEditText postcodeInput;
  /**
   * Wrappers around the inputs; the subclass decides which of them are mandatory.
   */
  public final FlaggableTextInputLayout addressLine1Layout;
  public final FlaggableTextInputLayout addressLine2Layout;
  public final FlaggableTextInputLayout townCityLayout;
  public final FlaggableTextInputLayout countryLayout;
  public final FlaggableTextInputLayout emailLayout;
  public final FlaggableTextInputLayout telephoneLayout;
  public final FlaggableTextInputLayout countyOrProvinceLayout;
  public final FlaggableTextInputLayout postcodeLayout;
  /**
   * Not final: it is replaced through the subclass's setter, and it may be null, in which case
   * edits are not stored.
   */
  public Profile profile;

  public AddressBindingBase(Object bindingComponent, View rootPanel, int localFieldCount,
                            TextInputEditText addressLine1Input, TextInputEditText addressLine2Input, TextInputEditText townCityInput,
                            TextInputEditText countryInput, TextInputEditText emailInput,
                            TextInputEditText telephoneInput, TextInputEditText countyOrProvinceInput,
                            TextInputEditText postcodeInput, TextView addressLine1Error,
                            TextView addressLine2Error, TextView townCityError, TextView countryError, TextView emailError,
                            TextView telephoneError, TextView countyOrProvinceError, TextView postcodeError,
                            FlaggableTextInputLayout addressLine1Layout, FlaggableTextInputLayout addressLine2Layout,
                            FlaggableTextInputLayout townCityLayout,
                            FlaggableTextInputLayout countryLayout,
                            FlaggableTextInputLayout emailLayout,
                            FlaggableTextInputLayout telephoneLayout, FlaggableTextInputLayout countyOrProvinceLayout,
                            FlaggableTextInputLayout postcodeLayout) {
    // localFieldCount tells ViewDataBinding how many observable objects the subclass can register
    // listeners on.
    super(bindingComponent, rootPanel, localFieldCount);
    this.addressLine1Input = addressLine1Input;
    this.addressLine2Input = addressLine2Input;
    this.townCityInput = townCityInput;
    this.countryInput = countryInput;
    this.emailInput = emailInput;
    this.telephoneInput = telephoneInput;
    this.countyOrProvinceInput = countyOrProvinceInput;
    this.postcodeInput = postcodeInput;
    this.addressLine1Layout = addressLine1Layout;
    this.addressLine2Layout = addressLine2Layout;
    this.townCityLayout = townCityLayout;
    this.countryLayout = countryLayout;
    this.emailLayout = emailLayout;
    this.telephoneLayout = telephoneLayout;
    this.countyOrProvinceLayout = countyOrProvinceLayout;
    this.postcodeLayout = postcodeLayout;
  }
}
