/*
 * Binds the spouse detail held by a profile (date of birth, forename, middle name, surname and
 * sex) to five text inputs in both directions. executeBindings follows the profile to its spouse
 * detail, registers that detail for change events as local field 1, formats the stored date for
 * display, and shows sex through toGenderLabel. Each input's listener writes its edit back to the
 * spouse detail, passing the date through normalizeDate and the sex through toGenderCode. A
 * listener does nothing when the profile or its spouse detail is null. Errors raised while binding
 * are rethrown unchanged.
 */
package app.profile.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.soldetor.data.model.Profile;
import com.soldetor.data.model.SpouseDetail;
import com.mypensionid.android.R;

import app.format.PersonFormatKt;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpouseBinding extends AbstractSpouseDetailsBinding {

  /**
   * Resource ids of the views that no expression binds, placed in slots 11 to 16. The root and the
   * bound inputs and layouts fill slots 0 to 10.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.errFirstName, 11);
    sViewsWithIds.put(R.id.errMiddleName, 12);
    sViewsWithIds.put(R.id.errLastName, 13);
    sViewsWithIds.put(R.id.selectSex, 14);
    sViewsWithIds.put(R.id.errSex, 15);
    sViewsWithIds.put(R.id.errDOB, 16);
  }

  // views
  public final LinearLayout rootLayout;
  // listeners
  public InverseBindingListener dateOfBirthListener = new InverseBindingListener() {
    // Runs on each text change of dateOfBirthInput once its watcher is installed. The value stored
    // here is later parsed by executeBindings as yyyy-MM-dd, so whatever normalizeDate returns
    // must parse that way, or the next rebind throws.
    @Override
    public void onChange() {
      // Inverse of profile.spouseDetail.dateOfBirth
      //         is profile.spouseDetail.setDateOfBirth((java.lang.String) PersonFormatKt.normalizeDate(getRoot().getContext(), callbackArg_0))
      java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(dateOfBirthInput);
      Profile profile = mProfile;
      android.content.Context rootGetContext = null;
      java.lang.String pensionFormatKtNormalizeDateGetRootGetContextCallbackArg_0 = null;
      SpouseDetail profileSpouseDetail = null;
      boolean profileJavaLangObjectNull = false;
      boolean profileSpouseDetailJavaLangObjectNull = false;
      android.content.Context rootGetContext1 = null;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {


        // The spouse detail is fetched again on each edit, so the write lands on whichever detail
        // the profile holds now, not the one last bound.
        profileSpouseDetail = profile.getSpouseDetail();

        profileSpouseDetailJavaLangObjectNull = (profileSpouseDetail) != (null);
        if (profileSpouseDetailJavaLangObjectNull) {

          // A ParseException here leaves the listener as an IllegalArgumentException with the
          // parse error as its cause, and the date is not stored.
          try {
            rootGetContext = getRoot().getContext();
            pensionFormatKtNormalizeDateGetRootGetContextCallbackArg_0 = PersonFormatKt.normalizeDate(rootGetContext, callbackArg_0);


            rootGetContext1 = getRoot().getContext();
            pensionFormatKtNormalizeDateGetRootGetContextCallbackArg_0 = PersonFormatKt.normalizeDate(rootGetContext1, callbackArg_0);
          } catch (java.text.ParseException e) {
            // normalizeDate is a Kotlin-style function whose parse failure is not checked
            throw new IllegalArgumentException(e);
          }
          profileSpouseDetail.setDateOfBirth(((java.lang.String) (pensionFormatKtNormalizeDateGetRootGetContextCallbackArg_0)));
        }
      }
    }
  };
  /**
   * Stores forenameInput's text on the profile's spouse detail. Nothing is written if the profile
   * or the detail is null.
   */
  public InverseBindingListener forenameListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of profile.spouseDetail.forename
      //         is profile.spouseDetail.setForename((java.lang.String) callbackArg_0)
      java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(forenameInput);
      SpouseDetail profileSpouseDetail = null;
      boolean profileSpouseDetailJavaLangObjectNull = false;
      Profile profile = mProfile;
      boolean profileJavaLangObjectNull = false;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {


        profileSpouseDetail = profile.getSpouseDetail();

        profileSpouseDetailJavaLangObjectNull = (profileSpouseDetail) != (null);
        if (profileSpouseDetailJavaLangObjectNull) {
          profileSpouseDetail.setForename(((java.lang.String) (callbackArg_0)));
        }
      }
    }
  };
  /**
   * Same as forenameListener, but writes surnameInput through setSurname.
   */
  public InverseBindingListener surnameListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of profile.spouseDetail.surname
      //         is profile.spouseDetail.setSurname((java.lang.String) callbackArg_0)
      java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(surnameInput);
      SpouseDetail profileSpouseDetail = null;
      boolean profileSpouseDetailJavaLangObjectNull = false;
      Profile profile = mProfile;
      boolean profileJavaLangObjectNull = false;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {


        profileSpouseDetail = profile.getSpouseDetail();

        profileSpouseDetailJavaLangObjectNull = (profileSpouseDetail) != (null);
        if (profileSpouseDetailJavaLangObjectNull) {
          profileSpouseDetail.setSurname(((java.lang.String) (callbackArg_0)));
        }
      }
    }
  };
  /**
   * Writes middleNameInput's text through setMiddleName, under the same two null checks.
   */
  public InverseBindingListener middleNameListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of profile.spouseDetail.middleName
      //         is profile.spouseDetail.setMiddleName((java.lang.String) callbackArg_0)
      java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(middleNameInput);
      SpouseDetail profileSpouseDetail = null;
      Profile profile = mProfile;
      boolean profileSpouseDetailJavaLangObjectNull = false;
      boolean profileJavaLangObjectNull = false;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {


        profileSpouseDetail = profile.getSpouseDetail();

        profileSpouseDetailJavaLangObjectNull = (profileSpouseDetail) != (null);
        if (profileSpouseDetailJavaLangObjectNull) {
          profileSpouseDetail.setMiddleName(((java.lang.String) (callbackArg_0)));
        }
      }
    }
  };
  /**
   * The sex input holds a label, so toGenderCode turns its text back into a code, using the root's
   * context, before setSex stores it on the spouse detail.
   */
  public InverseBindingListener sexListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of profile.spouseDetail.sex
      //         is profile.spouseDetail.setSex((java.lang.String) PersonFormatKt.toGenderCode(getRoot().getContext(), callbackArg_0))
      java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(sexInput);
      android.content.Context rootGetContext = null;
      android.content.Context rootGetContext1 = null;
      boolean profileJavaLangObjectNull = false;
      SpouseDetail profileSpouseDetail = null;
      boolean profileSpouseDetailJavaLangObjectNull = false;
      java.lang.String pensionFormatKtToGenderCodeGetRootGetContextCallbackArg_0 = null;
      Profile profile = mProfile;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {


        profileSpouseDetail = profile.getSpouseDetail();

        profileSpouseDetailJavaLangObjectNull = (profileSpouseDetail) != (null);
        if (profileSpouseDetailJavaLangObjectNull) {

          rootGetContext = getRoot().getContext();
          pensionFormatKtToGenderCodeGetRootGetContextCallbackArg_0 = PersonFormatKt.toGenderCode(rootGetContext, callbackArg_0);


          rootGetContext1 = getRoot().getContext();
          pensionFormatKtToGenderCodeGetRootGetContextCallbackArg_0 = PersonFormatKt.toGenderCode(rootGetContext1, callbackArg_0);
          profileSpouseDetail.setSex(((java.lang.String) (pensionFormatKtToGenderCodeGetRootGetContextCallbackArg_0)));
        }
      }
    }
  };

  /**
   * Collects the views under root into a 17-slot array, which the private constructor casts slot
   * by slot.
   */
  public SpouseBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
  }

  // bindings holds the layout's views by their index
  private SpouseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // There are two observable local fields: slot 0 for the profile and slot 1 for its spouse
    // detail, which executeBindings registers.
    super(bindingComponent, root, 2
        , (com.google.android.material.textfield.TextInputEditText) bindings[10]
        , (com.google.android.material.textfield.TextInputEditText) bindings[2]
        , (com.google.android.material.textfield.TextInputEditText) bindings[6]
        , (com.google.android.material.textfield.TextInputEditText) bindings[4]
        , (com.google.android.material.textfield.TextInputEditText) bindings[8]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[15]
        , (com.soldetor.ui.widget.AlwaysSelectSpinner) bindings[14]
        , (com.soldetor.ui.widget.FlaggableTextInputLayout) bindings[9]
        , (com.soldetor.ui.widget.FlaggableTextInputLayout) bindings[1]
        , (com.soldetor.ui.widget.FlaggableTextInputLayout) bindings[5]
        , (com.soldetor.ui.widget.FlaggableTextInputLayout) bindings[3]
        , (com.soldetor.ui.widget.FlaggableTextInputLayout) bindings[7]
        );
    this.dateOfBirthInput.setTag(null);
    this.forenameInput.setTag(null);
    this.surnameInput.setTag(null);
    this.middleNameInput.setTag(null);
    this.sexInput.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.dateOfBirthLayout.setTag(null);
    this.forenameLayout.setTag(null);
    this.surnameLayout.setTag(null);
    this.middleNameLayout.setTag(null);
    this.sexLayout.setTag(null);
    setRootTag(root);
    // Sets the first-pass bit 0x4, so the first executeBindings reads the spouse detail, fills the
    // inputs and installs the watchers.
    invalidateAll();
  }

  /**
   * Registers the new profile in local field 0 in place of the old one and sets bit 0x1. The
   * spouse-detail registration is updated only on the next executeBindings.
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
   * A whole-object change (id 0) of the spouse detail sets bit 0x2, which lies inside the 0x7
   * mask, so every spouse input is refreshed. Single-property events return false.
   */
  public final boolean onChangeProfileSpouseDetail(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  /** The fragment that shows this form; no expression of the layout reads it. */
  public androidx.fragment.app.Fragment mFragment;

  /**
   * Stores the fragment and notifies observers without setting any dirty bit.
   */
  public void setFragment(androidx.fragment.app.Fragment fragment) {
    this.mFragment = fragment;
    notifyPropertyChanged(com.mypensionid.android.BR.fragment);
  }

  /**
   * Routes a variable id to setProfile or setFragment. Other ids return false.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (com.mypensionid.android.BR.profile == variableId) {
      setProfile((Profile) variable);
      return true;
    }
    if (com.mypensionid.android.BR.fragment == variableId) {
      setFragment((androidx.fragment.app.Fragment) variable);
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
   * Keeps only the first-pass bit, which both masks in executeBindings test.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  /**
   * Local field 0 is the profile and local field 1 is its spouse detail. Each goes to its own
   * handler, and any other field returns false.
   */
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        Profile profile = (Profile) object;
        return onChangeProfile(fieldId);
      case 1 :
        SpouseDetail spouseDetail = (SpouseDetail) object;
        return onChangeProfileSpouseDetail(fieldId);
    }
    return false;
  }
  /**
   * Only a whole-profile event (id 0) sets bit 0x1. That bit makes the next pass read the spouse
   * detail again, so a detail newly set on the profile appears only after such an event or a new
   * setProfile.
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
   * The profile bit, the spouse-detail bit and the first-pass bit each lead to the same full
   * refresh of all five inputs.
   */
  @Override
  public void executeBindings() {
    // The whole body is wrapped, so a checked exception from the date parse can leave a method
    // that declares none.
    try {
        long dirtyFlags = 0;
        synchronized(this) {
          dirtyFlags = mDirtyFlags;
          // The flags are read and cleared together under the lock, so a change arriving during
          // this pass sets a bit for the next one.
          mDirtyFlags = 0;
        }
        java.lang.String profileSpouseDetailForename = null;
        android.content.Context rootGetContext = null;
        java.lang.String profileSpouseDetailMiddleName = null;
        java.lang.String spouseDetailSex = null;
        java.lang.String profileSpouseDetailSurname = null;
        java.lang.String spouseDetailDateOfBirthToString = null;
        java.lang.String pensionFormatKtToGenderLabelGetRootGetContextSpouseDetailSex = null;
        Profile profile = mProfile;
        SpouseDetail spouseDetail = null;
        java.lang.String spouseDetailDateOfBirth = null;

        if ((dirtyFlags & 0x7L) != 0) {

                    if (profile != null) {
                        // read profile.spouseDetail
                        spouseDetail = profile.getSpouseDetail();
                    }
                    // Moves observation of local field 1 to the current spouse detail, or ends it
                    // when there is none. onChangeProfileSpouseDetail therefore tracks the detail
                    // the profile holds now.
                    updateRegistration(1, spouseDetail);


                    // With no spouse detail every value stays null, so the inputs are cleared and
                    // the date shows as empty.
                    if (spouseDetail != null) {
                        // read profile.spouseDetail.sex
                        spouseDetailSex = spouseDetail.getSex();
                        // read profile.spouseDetail.dateOfBirth
                        spouseDetailDateOfBirth = spouseDetail.getDateOfBirth();
                        // read profile.spouseDetail.middleName
                        profileSpouseDetailMiddleName = spouseDetail.getMiddleName();
                        // read profile.spouseDetail.surname
                        profileSpouseDetailSurname = spouseDetail.getSurname();
                        // read profile.spouseDetail.forename
                        profileSpouseDetailForename = spouseDetail.getForename();
                    }


                    // read getRoot().getContext()
                    rootGetContext = getRoot().getContext();
                    // read PersonFormatKt.toGenderLabel(getRoot().getContext(), profile.spouseDetail.sex)
                    pensionFormatKtToGenderLabelGetRootGetContextSpouseDetailSex = PersonFormatKt.toGenderLabel(rootGetContext, spouseDetailSex);
                    // the stored yyyy-MM-dd date is shown in the default date format
                    if (spouseDetailDateOfBirth != null && spouseDetailDateOfBirth.length() != 0) {
                        // For example, a stored 1980-03-15 is parsed with the default time zone,
                        // and DateFormat.getDateInstance formats it in the default locale's medium
                        // style, which in US English gives Mar 15, 1980. A value that cannot be
                        // parsed this way throws ParseException, which leaves through rethrow.
                        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(spouseDetailDateOfBirth);
                        DateFormat dateInstance = DateFormat.getDateInstance();
                        spouseDetailDateOfBirthToString = dateInstance.format(date.getTime());
                    } else {
                        // A null or empty date shows as an empty string and is never parsed.
                        spouseDetailDateOfBirthToString = "";
                    }
                }
        if ((dirtyFlags & 0x7L) != 0) {
          androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateOfBirthInput, spouseDetailDateOfBirthToString);
          androidx.databinding.adapters.TextViewBindingAdapter.setText(this.forenameInput, profileSpouseDetailForename);
          androidx.databinding.adapters.TextViewBindingAdapter.setText(this.surnameInput, profileSpouseDetailSurname);
          androidx.databinding.adapters.TextViewBindingAdapter.setText(this.middleNameInput, profileSpouseDetailMiddleName);
          androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sexInput, pensionFormatKtToGenderLabelGetRootGetContextSpouseDetailSex);
        }
        // First pass only. Each input's watcher is connected to its listener, and the layouts get
        // their mandatory flags, with the middle name as the one optional field.
        if ((dirtyFlags & 0x4L) != 0) {
          androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dateOfBirthInput, null, null, null, dateOfBirthListener);
          androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.forenameInput, null, null, null, forenameListener);
          androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.surnameInput, null, null, null, surnameListener);
          androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.middleNameInput, null, null, null, middleNameListener);
          androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.sexInput, null, null, null, sexListener);
          this.dateOfBirthLayout.setMandatory(true);
          this.forenameLayout.setMandatory(true);
          this.surnameLayout.setMandatory(true);
          this.middleNameLayout.setMandatory(false);
          this.sexLayout.setMandatory(true);
        }
    } catch (Throwable e) {
        // The throw keyword here only satisfies the compiler, because rethrow never returns
        // normally.
        throw rethrow(e);
    }
  }

  // rethrows any throwable, checked or not, without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The method is declared to return RuntimeException so a caller can write throw rethrow(e).
    // The cast to T is erased, so no check happens at run time and a checked exception passes
    // through undeclared.
    throw (T) thrown;
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
/* flag mapping
    flag 0 (0x1L): profile
    flag 1 (0x2L): profile.spouseDetail
    flag 2 (0x4L): null
  flag mapping end*/
}
