/*
 * Binds a Profile and its Address to the eight inputs of the address form in both directions. The
 * constructor finds the views once through mapBindings, clears their lookup tags and calls
 * invalidateAll. That makes the first executeBindings pass fill every box, attach a text watcher
 * to each one and set the mandatory flags. Model changes reach the views through the dirtyFlags
 * bit set: setProfile and whole-object profile notifications set 0x1, address notifications set
 * 0x2, and invalidateAll sets 0x4. executeBindings consumes these bits to decide which views to
 * refresh. User typing flows the other way, through the inverse listeners, which write each box's
 * text straight into the model.
 */
package app.profile.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.soldetor.data.model.Address;
import com.soldetor.data.model.Profile;
import com.soldetor.ui.widget.FlaggableTextInputLayout;

public class AddressBindingImpl extends AddressBindingBase {

  /**
   * Maps the eight error labels, which are found by plain view ID, to slots 17 to 24 of the
   * bindings array; slots 0 to 16 hold the root and the tagged inputs and layouts.
   */
  public static final SparseIntArray sViewsWithIds;

  static {

    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.mypensionid.android.R.id.errAddressLine1, 17);
    sViewsWithIds.put(com.mypensionid.android.R.id.errAddressLine2, 18);
    sViewsWithIds.put(com.mypensionid.android.R.id.errCity, 19);
    sViewsWithIds.put(com.mypensionid.android.R.id.errProvence, 20);
    sViewsWithIds.put(com.mypensionid.android.R.id.errZip, 21);
    sViewsWithIds.put(com.mypensionid.android.R.id.errCountry, 22);
    sViewsWithIds.put(com.mypensionid.android.R.id.errEmail, 23);
    sViewsWithIds.put(com.mypensionid.android.R.id.errPhoneNumber, 24);
  }

  /**
   * The form's top-level container, taken from slot 0.
   */
  public final LinearLayout rootLayout;
  public androidx.databinding.InverseBindingListener line1Listener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {

      String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(addressLine1Input);
      Profile profile = AddressBindingImpl.this.profile;

      boolean profileNotNull = profile != null;
      if (profileNotNull) {

        Address address = profile.getAddress();
        boolean addressNotNull = address != null;
        if (addressNotNull) {

          address.setLine1(callbackArg_0);
        }
      }
    }
  };
  public androidx.databinding.InverseBindingListener line2Listener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {

      String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(addressLine2Input);
      Profile profile = AddressBindingImpl.this.profile;

      boolean profileNotNull = profile != null;
      if (profileNotNull) {

        Address address = profile.getAddress();
        boolean addressNotNull = address != null;
        if (addressNotNull) {

          address.setLine2(callbackArg_0);
        }
      }
    }
  };
  public androidx.databinding.InverseBindingListener townCityListener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {

      String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(townCityInput);
      Profile profile = AddressBindingImpl.this.profile;

      boolean profileNotNull = profile != null;
      if (profileNotNull) {

        Address address = profile.getAddress();
        boolean addressNotNull = address != null;
        if (addressNotNull) {

          address.setTownCity(callbackArg_0);
        }
      }
    }
  };
  public androidx.databinding.InverseBindingListener countryListener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {

      String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(countryInput);
      Profile profile = AddressBindingImpl.this.profile;

      boolean profileNotNull = profile != null;
      if (profileNotNull) {

        Address address = profile.getAddress();
        boolean addressNotNull = address != null;
        if (addressNotNull) {

          address.setCountry(callbackArg_0);
        }
      }
    }
  };
  /**
   * Email and telephone live on Profile itself, so this listener and the next need only a non-null
   * profile.
   */
  public androidx.databinding.InverseBindingListener emailListener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {

      String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(emailInput);
      Profile profile = AddressBindingImpl.this.profile;

      boolean profileNotNull = profile != null;
      if (profileNotNull) {

        profile.setEmail(callbackArg_0);
      }
    }
  };
  public androidx.databinding.InverseBindingListener telephoneListener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {

      String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(telephoneInput);
      Profile profile = AddressBindingImpl.this.profile;

      boolean profileNotNull = profile != null;
      if (profileNotNull) {

        profile.setTelephone(callbackArg_0);
      }
    }
  };
  public androidx.databinding.InverseBindingListener countyOrProvinceListener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {

      String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(countyOrProvinceInput);
      Profile profile = AddressBindingImpl.this.profile;

      boolean profileNotNull = profile != null;
      if (profileNotNull) {

        Address address = profile.getAddress();
        boolean addressNotNull = address != null;
        if (addressNotNull) {

          address.setCountyOrProvince(callbackArg_0);
        }
      }
    }
  };
  public androidx.databinding.InverseBindingListener postcodeListener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {

      String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(postcodeInput);
      Profile profile = AddressBindingImpl.this.profile;

      boolean profileNotNull = profile != null;
      if (profileNotNull) {

        Address address = profile.getAddress();
        boolean addressNotNull = address != null;
        if (addressNotNull) {

          address.setPostcode(callbackArg_0);
        }
      }
    }
  };
  /**
   * Starts with every bit set, so the binding counts as pending until the first executeBindings
   * clears it.
   */
  public long dirtyFlags = -0x1L;

  public AddressBindingImpl(androidx.databinding.DataBindingComponent component, View rootPanel) {
    // mapBindings must run before the private constructor, because super needs the looked-up views
    // as arguments.
    this(component, rootPanel, mapBindings(component, rootPanel));
  }

  // The views are looked up once and handed over here
  private AddressBindingImpl(androidx.databinding.DataBindingComponent component, View rootPanel, Object[] bindings) {
    super(component, rootPanel, 2, (TextInputEditText) bindings[2], (TextInputEditText) bindings[4], (TextInputEditText) bindings[6], (TextInputEditText) bindings[12], (TextInputEditText) bindings[14], (TextInputEditText) bindings[16], (TextInputEditText) bindings[8], (TextInputEditText) bindings[10], (TextView) bindings[17], (TextView) bindings[18], (TextView) bindings[19], (TextView) bindings[22], (TextView) bindings[23], (TextView) bindings[24], (TextView) bindings[20], (TextView) bindings[21], (FlaggableTextInputLayout) bindings[1], (FlaggableTextInputLayout) bindings[3], (FlaggableTextInputLayout) bindings[5], (FlaggableTextInputLayout) bindings[11], (FlaggableTextInputLayout) bindings[13], (FlaggableTextInputLayout) bindings[15], (FlaggableTextInputLayout) bindings[7], (FlaggableTextInputLayout) bindings[9]);

    // The lookup tags are needed only by mapBindings, so each one is cleared once the view is in
    // hand.
    this.addressLine1Input.setTag(null);
    this.addressLine2Input.setTag(null);
    this.townCityInput.setTag(null);
    this.countryInput.setTag(null);
    this.emailInput.setTag(null);
    this.telephoneInput.setTag(null);
    this.countyOrProvinceInput.setTag(null);
    this.postcodeInput.setTag(null);

    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);

    this.addressLine1Layout.setTag(null);
    this.addressLine2Layout.setTag(null);
    this.townCityLayout.setTag(null);
    this.countryLayout.setTag(null);
    this.emailLayout.setTag(null);
    this.telephoneLayout.setTag(null);
    this.countyOrProvinceLayout.setTag(null);
    this.postcodeLayout.setTag(null);

    // Stores this binding on the root view under the dataBinding key, where the data binding
    // library looks for an existing binding of a view.
    rootPanel.setTag(androidx.databinding.library.R.id.dataBinding, this);

    invalidateAll();
  }

  private static Object[] mapBindings(androidx.databinding.DataBindingComponent component, View rootPanel) {
    // 25 is the number of slots: the root, 16 tagged views and 8 error labels found by ID; no
    // include layouts are passed.
    return ViewDataBinding.mapBindings(component, rootPanel, 25, null, sViewsWithIds);
  }

  public void setProfile(Profile profile) {
    // Moves observer slot 0 to the new profile, so notifications from the old one stop reaching
    // onFieldChange.
    updateRegistration(0, profile);
    this.profile = profile;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    // property id of the profile variable
    notifyPropertyChanged(6);
    // Schedules executeBindings instead of running it inline.
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only the profile variable is known here; any other id returns false, so the caller can tell
    // the variable was not applied.
    if (com.mypensionid.android.BR.profile == variableId) {
      setProfile((Profile) variable);
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any set bit, whether from a setter, a notification or invalidateAll, means a pass is still
      // owed.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      // This is an assignment, not an OR. A full refresh already covers the work of 0x1 and 0x2,
      // because executeBindings re-reads the address on any of the three bits and reads email and
      // telephone on 0x4.
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    boolean result = false;
    // localFieldId is the observer slot: 0 is the profile registered in setProfile, 1 is the
    // address registered in executeBindings.
    switch (localFieldId) {
      case 0
          : {

        Profile profile = (Profile) object;
        result = onChangeProfile(fieldId);
        break;
      }
      case 1
          : {

        Address address = (Address) object;
        result = onChangeAddress(fieldId);
        break;
      }
    }
    return result;
  }

  public final boolean onChangeProfile(int fieldId) {
    boolean result = false;

    // Only field id 0, the notification for the object as a whole, counts as a change;
    // notifications for single properties return false and cause no rebind.
    if (fieldId == 0) {
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      result = true;
    }
    return result;
  }

  public final boolean onChangeAddress(int fieldId) {
    boolean result = false;

    // Same rule as onChangeProfile, but sets bit 0x2, so executeBindings refreshes only the
    // address boxes.
    if (fieldId == 0) {
      synchronized (this) {
        dirtyFlags |= 0x2L;
      }
      result = true;
    }
    return result;
  }

  @Override
  protected void executeBindings() {

    // Copies and clears the field under the lock, so a change that arrives during the pass sets
    // bits again and leads to a later pass instead of being lost.
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

    java.lang.String profileTelephone = null;
    java.lang.String profileEmail = null;
    java.lang.String addressLine1 = null;
    java.lang.String addressCountyOrProvince = null;
    java.lang.String addressPostcode = null;
    Address profileAddress = null;
    java.lang.String addressLine2 = null;
    java.lang.String addressTownCity = null;
    java.lang.String addressCountry = null;

    Profile profile = this.profile;

    // 0x7 matches any of the three bits, and each of them needs the address values re-read.
    boolean profileIfNotDirtynull7 = ((dirtyFlags & 0x7L) != 0);
    if (profileIfNotDirtynull7) {


      // Email and telephone are read only for 0x1 or 0x4; an address-only change (flags 0x2) gives
      // 0x2 & 0x5 = 0 and skips them.
      boolean _fieldAndL5 = ((dirtyFlags & 0x5L) != 0)
                && (profile != null);
      if (_fieldAndL5) {

        profileTelephone = profile.getTelephone();
        profileEmail = profile.getEmail();
      }

      profileAddress = profile != null ? profile.getAddress() : null;
      // Re-registers observer slot 1 on whichever address the profile now holds, so replacing the
      // address object moves the listener to the new one; with a null profile the slot is given
      // null.
      updateRegistration(1, profileAddress);

      if (profileAddress != null) {

        addressLine1 = profileAddress.getLine1();
        addressCountyOrProvince = profileAddress.getCountyOrProvince();
        addressPostcode = profileAddress.getPostcode();
        addressLine2 = profileAddress.getLine2();
        addressTownCity = profileAddress.getTownCity();
        addressCountry = profileAddress.getCountry();
      }
    }

    // A null profile or address arrives here with null strings, and those are what the address
    // boxes are given.
    long _flagsAndL = dirtyFlags & 0x7L;
    if (_flagsAndL != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressLine1Input, addressLine1);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressLine2Input, addressLine2);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.townCityInput, addressTownCity);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countryInput, addressCountry);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countyOrProvinceInput, addressCountyOrProvince);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.postcodeInput, addressPostcode);
    }

    // Bit 0x4 is set only by invalidateAll and by the all-ones starting value. Watchers are
    // therefore attached and mandatory flags set once per full refresh, not on every model change.
    long _flagsAndL2 = dirtyFlags & 0x4L;
    if (_flagsAndL2 != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.addressLine1Input, null, null, null, this.line1Listener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.addressLine2Input, null, null, null, this.line2Listener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.townCityInput, null, null, null, this.townCityListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.countryInput, null, null, null, this.countryListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, this.emailListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.telephoneInput, null, null, null, this.telephoneListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.countyOrProvinceInput, null, null, null, this.countyOrProvinceListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.postcodeInput, null, null, null, this.postcodeListener);

      this.addressLine1Layout.setMandatory(true);
      this.addressLine2Layout.setMandatory(false);
      this.townCityLayout.setMandatory(true);
      this.countryLayout.setMandatory(true);
      this.emailLayout.setMandatory(true);
      this.telephoneLayout.setMandatory(true);
      this.countyOrProvinceLayout.setMandatory(true);
      this.postcodeLayout.setMandatory(false);
    }

    // Worked case: setProfile gives flags 0x1, and 0x1 & 0x5 = 1, so email and telephone are
    // refreshed along with the address boxes above.
    long _flagsAndL3 = dirtyFlags & 0x5L;
    if (_flagsAndL3 != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailInput, profileEmail);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.telephoneInput, profileTelephone);
    }
  }
}
