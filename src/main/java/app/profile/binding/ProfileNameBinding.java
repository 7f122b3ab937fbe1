/*
 * Binds a profile's title, forename, middle name, surname and sex to five text inputs in both
 * directions, and shows a scheme string in a sixth input in one direction only. setProfile and
 * setScheme each set their own dirty bit. executeBindings copies the profile fields into the
 * inputs, turning the stored sex into a label with toGenderLabel. On the first pass it also
 * installs text watchers and sets which layouts are mandatory. Each watcher's listener writes the
 * edited text back to the profile, passing sex through toGenderCode.
 */
package app.profile.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.soldetor.data.model.Profile;
import com.mypensionid.android.R;

import app.format.PersonFormatKt;

public class ProfileNameBinding extends AbstractProfileNameBinding {

  /**
   * Resource ids of the views that no expression binds, placed in slots 12 to 19. Slots 0 to 11
   * hold the root and the bound inputs and layouts.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.textInputScheme, 12);
    sViewsWithIds.put(R.id.errPensionScheme, 13);
    sViewsWithIds.put(R.id.errTitle, 14);
    sViewsWithIds.put(R.id.errFirstName, 15);
    sViewsWithIds.put(R.id.errMiddleName, 16);
    sViewsWithIds.put(R.id.errLastName, 17);
    sViewsWithIds.put(R.id.selectSex, 18);
    sViewsWithIds.put(R.id.errSex, 19);
  }

  // views
  public final LinearLayout rootLayout;
  // listeners
  public InverseBindingListener forenameListener = new InverseBindingListener() {
    // Runs on each text change of forenameInput once its watcher is installed. Edits made while no
    // profile is set are lost.
    @Override
    public void onChange() {
      // Inverse of profile.forename
      //         is profile.setForename((java.lang.String) callbackArg_0)
      java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(forenameInput);
      Profile profile = mProfile;
      boolean profileJavaLangObjectNull = false;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {
        profile.setForename(((java.lang.String) (callbackArg_0)));
      }
    }
  };
  /**
   * Same as forenameListener, but for surnameInput and setSurname.
   */
  public InverseBindingListener surnameListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of profile.surname
      //         is profile.setSurname((java.lang.String) callbackArg_0)
      java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(surnameInput);
      Profile profile = mProfile;
      boolean profileJavaLangObjectNull = false;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {
        profile.setSurname(((java.lang.String) (callbackArg_0)));
      }
    }
  };
  /**
   * Writes middleNameInput's text through setMiddleName, and is skipped while mProfile is null.
   */
  public InverseBindingListener middleNameListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of profile.middleName
      //         is profile.setMiddleName((java.lang.String) callbackArg_0)
      java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(middleNameInput);
      Profile profile = mProfile;
      boolean profileJavaLangObjectNull = false;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {
        profile.setMiddleName(((java.lang.String) (callbackArg_0)));
      }
    }
  };
  /**
   * The sex input shows a label, so its text is converted back by toGenderCode, using the root's
   * context, before setSex stores it. This mirrors executeBindings, which shows profile.sex
   * through toGenderLabel.
   */
  public InverseBindingListener sexListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of profile.sex
      //         is profile.setSex((java.lang.String) PersonFormatKt.toGenderCode(getRoot().getContext(), callbackArg_0))
      java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(sexInput);
      Profile profile = mProfile;
      java.lang.String pensionFormatKtToGenderCodeGetRootGetContextCallbackArg_0 = null;
      boolean profileJavaLangObjectNull = false;
      android.content.Context rootGetContext = null;
      android.content.Context rootGetContext1 = null;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {
        rootGetContext = getRoot().getContext();
        pensionFormatKtToGenderCodeGetRootGetContextCallbackArg_0 = PersonFormatKt.toGenderCode(rootGetContext, callbackArg_0);

        rootGetContext1 = getRoot().getContext();
        pensionFormatKtToGenderCodeGetRootGetContextCallbackArg_0 = PersonFormatKt.toGenderCode(rootGetContext1, callbackArg_0);
        profile.setSex(((java.lang.String) (pensionFormatKtToGenderCodeGetRootGetContextCallbackArg_0)));
      }
    }
  };
  /**
   * Writes titleInput's text through setTitle. schemeInput has no such listener, so scheme edits
   * stay in the view.
   */
  public InverseBindingListener titleListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of profile.title
      //         is profile.setTitle((java.lang.String) callbackArg_0)
      java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(titleInput);
      Profile profile = mProfile;
      boolean profileJavaLangObjectNull = false;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {
        profile.setTitle(((java.lang.String) (callbackArg_0)));
      }
    }
  };

  /**
   * Collects the views under root into a 20-slot array. The private constructor casts each slot,
   * assuming the layout puts the expected view type there.
   */
  public ProfileNameBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
  }

  // bindings holds the layout's views by their index
  private ProfileNameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // There is one observable local field, slot 0, for the profile. The scheme is a plain string
    // and is not observed, so it changes only through setScheme.
    super(bindingComponent, root, 1
        , (com.google.android.material.textfield.TextInputEditText) bindings[5]
        , (com.google.android.material.textfield.TextInputEditText) bindings[9]
        , (com.google.android.material.textfield.TextInputEditText) bindings[7]
        , (com.google.android.material.textfield.TextInputEditText) bindings[1]
        , (com.google.android.material.textfield.TextInputEditText) bindings[11]
        , (com.google.android.material.textfield.TextInputEditText) bindings[3]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[14]
        , (com.soldetor.ui.widget.AlwaysSelectSpinner) bindings[18]
        , (com.soldetor.ui.widget.FlaggableTextInputLayout) bindings[4]
        , (com.soldetor.ui.widget.FlaggableTextInputLayout) bindings[8]
        , (com.soldetor.ui.widget.FlaggableTextInputLayout) bindings[6]
        , (com.soldetor.ui.widget.FlaggableTextInputLayout) bindings[12]
        , (com.soldetor.ui.widget.FlaggableTextInputLayout) bindings[10]
        , (com.soldetor.ui.widget.FlaggableTextInputLayout) bindings[2]
        );
    this.forenameInput.setTag(null);
    this.surnameInput.setTag(null);
    this.middleNameInput.setTag(null);
    this.schemeInput.setTag(null);
    this.sexInput.setTag(null);
    this.titleInput.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.forenameLayout.setTag(null);
    this.surnameLayout.setTag(null);
    this.middleNameLayout.setTag(null);
    this.sexLayout.setTag(null);
    this.titleLayout.setTag(null);
    setRootTag(root);
    // Sets the first-pass bit 0x4, so the first executeBindings fills all inputs, installs the
    // watchers and sets the mandatory flags.
    invalidateAll();
  }

  /**
   * For example, after this call the flags may be 0x2. Then 0x2 & 0x5 is zero, so the profile
   * inputs are left alone, while 0x2 & 0x6 is nonzero, so only schemeInput is rewritten.
   */
  public void setScheme(String scheme) {
    this.mScheme = scheme;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  /**
   * Routes a variable id to setProfile or setScheme. Any other id returns false.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (com.mypensionid.android.BR.profile == variableId) {
      setProfile((Profile) variable);
      return true;
    }
    if (com.mypensionid.android.BR.scheme == variableId) {
      setScheme((String) variable);
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  /**
   * Replaces all pending bits with 0x4. Both value masks (0x5 and 0x6) and the watcher mask
   * contain that bit, so the next pass redoes everything.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  /**
   * Registers the new profile for change events in local field 0 in place of the old one. It then
   * sets bit 0x1, so all five profile inputs are refreshed on the next pass.
   */
  public void setProfile(Profile profile) {
    updateRegistration(0, profile);
    this.mProfile = profile;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  /**
   * Only local field 0, the profile, is observed. Events for any other field return false and
   * trigger nothing.
   */
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        Profile profile = (Profile) object;
        return onChangeProfile(fieldId);
    }
    return false;
  }
  /**
   * Only id 0, a change of the whole profile, sets bit 0x1. Single-property events return false,
   * so a field changed on the profile from code shows in the inputs only after a whole-object
   * event or a new setProfile.
   */
  public final boolean onChangeProfile(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  /**
   * Pushes pending state into the views. The flags are taken and cleared under the lock, values
   * are read for the masks that match, and views are updated under those same masks.
   */
  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String schemeCode = mScheme;
    android.content.Context rootGetContext = null;
    Profile profile = mProfile;
    java.lang.String profileSurname = null;
    java.lang.String profileMiddleName = null;
    java.lang.String profileTitle = null;
    java.lang.String pensionFormatKtToGenderLabelGetRootGetContextProfileSex = null;
    java.lang.String profileSex = null;
    java.lang.String profileForename = null;

    // 0x5 is the profile bit plus the first-pass bit, so a pending scheme bit on its own skips
    // these reads.
    if ((dirtyFlags & 0x5L) != 0) {

                    // With no profile every field stays null, so the inputs are cleared and
                    // toGenderLabel receives null.
                    if (profile != null) {
                        // read profile.surname
                        profileSurname = profile.getSurname();
                        // read profile.middleName
                        profileMiddleName = profile.getMiddleName();
                        // read profile.title
                        profileTitle = profile.getTitle();
                        // read profile.sex
                        profileSex = profile.getSex();
                        // read profile.forename
                        profileForename = profile.getForename();
                    }


                    // read getRoot().getContext()
                    rootGetContext = getRoot().getContext();
                    // read PersonFormatKt.toGenderLabel(getRoot().getContext(), profile.sex)
                    pensionFormatKtToGenderLabelGetRootGetContextProfileSex = PersonFormatKt.toGenderLabel(rootGetContext, profileSex);
                }
    // The adapter compares the new value with the current text and leaves the input alone when
    // they match. An edit echoed back from the profile therefore does not set the text again.
    if ((dirtyFlags & 0x5L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.forenameInput, profileForename);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.surnameInput, profileSurname);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.middleNameInput, profileMiddleName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sexInput, pensionFormatKtToGenderLabelGetRootGetContextProfileSex);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleInput, profileTitle);
    }
    // First pass only. Each profile input's watcher is connected to its listener, the layouts get
    // their mandatory flags, and the middle name is the one optional field. schemeInput gets no
    // watcher.
    if ((dirtyFlags & 0x4L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.forenameInput, null, null, null, forenameListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.surnameInput, null, null, null, surnameListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.middleNameInput, null, null, null, middleNameListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.sexInput, null, null, null, sexListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.titleInput, null, null, null, titleListener);
      this.forenameLayout.setMandatory(true);
      this.surnameLayout.setMandatory(true);
      this.middleNameLayout.setMandatory(false);
      this.sexLayout.setMandatory(true);
      this.titleLayout.setMandatory(true);
    }
    // Runs when the scheme bit or the first-pass bit is set. A null scheme clears the input.
    if ((dirtyFlags & 0x6L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.schemeInput, schemeCode);
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
/* flag mapping
    flag 0 (0x1L): profile
    flag 1 (0x2L): scheme
    flag 2 (0x4L): null
  flag mapping end*/
}
