/*
 * Holds the views of a name form for a profile: six text inputs, the five layouts around the name
 * and sex inputs, and the profile and scheme string that a subclass binds into them. The
 * constructor receives every view that a subclass finds in the inflated layout. It keeps the
 * inputs and layouts as final fields, so they are set once per binding and never swapped.
 */
package app.profile.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.soldetor.data.model.Profile;
import com.soldetor.ui.widget.AlwaysSelectSpinner;
import com.soldetor.ui.widget.FlaggableTextInputLayout;

public abstract class AbstractProfileNameBinding extends ViewDataBinding {

  public final TextInputEditText forenameInput;

  public final TextInputEditText surnameInput;

  public final TextInputEditText middleNameInput;

  public final TextInputEditText schemeInput;

  public final TextInputEditText sexInput;

  public final TextInputEditText titleInput;

  public final FlaggableTextInputLayout forenameLayout;

  public final FlaggableTextInputLayout surnameLayout;

  public final FlaggableTextInputLayout middleNameLayout;

  public final FlaggableTextInputLayout sexLayout;

  public final FlaggableTextInputLayout titleLayout;

  /**
   * The profile currently shown. The subclass fills the inputs from it and writes edits back to
   * it, and skips those writes while it is null.
   */
  public Profile mProfile;

  /**
   * Text shown in schemeInput. The subclass installs no watcher on that input, so edits there
   * never reach this field or the profile.
   */
  public String mScheme;

  public AbstractProfileNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText forenameInput, TextInputEditText surnameInput,
      TextInputEditText middleNameInput, TextInputEditText schemeInput,
      TextInputEditText sexInput, TextInputEditText titleInput, TextView forenameError,
      TextView surnameError, TextView middleNameError, TextView schemeError, TextView sexError,
      TextView titleError, AlwaysSelectSpinner sexSpinner,
      FlaggableTextInputLayout forenameLayout, FlaggableTextInputLayout surnameLayout,
      FlaggableTextInputLayout middleNameLayout, FlaggableTextInputLayout schemeLayout,
      FlaggableTextInputLayout sexLayout, FlaggableTextInputLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.forenameInput = forenameInput;
    this.surnameInput = surnameInput;
    this.middleNameInput = middleNameInput;
    this.schemeInput = schemeInput;
    this.sexInput = sexInput;
    this.titleInput = titleInput;
    this.forenameLayout = forenameLayout;
    this.surnameLayout = surnameLayout;
    this.middleNameLayout = middleNameLayout;
    this.sexLayout = sexLayout;
    this.titleLayout = titleLayout;
  }
}
