/*
 * Holds the views of a spouse-details form: five text inputs for date of birth, the names and sex,
 * the five layouts around them, and the profile whose spouse detail they edit. The constructor
 * keeps the inputs and layouts as final fields, so a subclass can read and bind them once the
 * layout is inflated.
 */
package app.profile.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.soldetor.data.model.Profile;
import com.soldetor.ui.widget.AlwaysSelectSpinner;
import com.soldetor.ui.widget.FlaggableTextInputLayout;

public abstract class AbstractSpouseDetailsBinding extends ViewDataBinding {

  public final TextInputEditText dateOfBirthInput;

  public final TextInputEditText forenameInput;

  public final TextInputEditText surnameInput;

  public final TextInputEditText middleNameInput;

  public final TextInputEditText sexInput;

  public final FlaggableTextInputLayout dateOfBirthLayout;

  public final FlaggableTextInputLayout forenameLayout;

  public final FlaggableTextInputLayout surnameLayout;

  public final FlaggableTextInputLayout middleNameLayout;

  public final FlaggableTextInputLayout sexLayout;

  /**
   * The spouse fields are reached through this profile. If the profile or its spouse detail is
   * null, the subclass clears the inputs and drops edits.
   */
  public Profile mProfile;

  public AbstractSpouseDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText dateOfBirthInput, TextInputEditText forenameInput,
      TextInputEditText surnameInput, TextInputEditText middleNameInput, TextInputEditText sexInput,
      TextView dateOfBirthError, TextView forenameError, TextView surnameError,
      TextView middleNameError, TextView sexError, AlwaysSelectSpinner sexSpinner,
      FlaggableTextInputLayout dateOfBirthLayout, FlaggableTextInputLayout forenameLayout,
      FlaggableTextInputLayout surnameLayout, FlaggableTextInputLayout middleNameLayout,
      FlaggableTextInputLayout sexLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateOfBirthInput = dateOfBirthInput;
    this.forenameInput = forenameInput;
    this.surnameInput = surnameInput;
    this.middleNameInput = middleNameInput;
    this.sexInput = sexInput;
    this.dateOfBirthLayout = dateOfBirthLayout;
    this.forenameLayout = forenameLayout;
    this.surnameLayout = surnameLayout;
    this.middleNameLayout = middleNameLayout;
    this.sexLayout = sexLayout;
  }
}
