/*
 * Binds the account name, account number and sort code of a Profile's BankDetail to three inputs
 * in both directions. Views are found once in the constructor, which then calls invalidateAll. The
 * first executeBindings pass therefore fills the boxes, attaches one text watcher to each box and
 * marks all three mandatory. dirtyFlags has two bits: 0x1 for setProfile or a whole-object profile
 * notification, and 0x2 for a full refresh. Only the profile is observed, so a change made inside
 * the BankDetail object reaches the views only when the profile notifies or is set again.
 */
package app.profile.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.soldetor.data.model.BankDetail;
import com.soldetor.data.model.Profile;
import com.soldetor.ui.widget.FlaggableTextInputLayout;
import com.mypensionid.android.R;

public class BankDetailsBindingImpl extends BankDetailsBindingBase {

  /**
   * Places the three error labels at slots 7 to 9 of the bindings array, found by view ID.
   */
  public static final SparseIntArray sViewsWithIds;

  static {

    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.errAccountNumber, 7);
    sViewsWithIds.put(R.id.errSortCode, 8);
    sViewsWithIds.put(R.id.errAccountName, 9);
  }

  public final LinearLayout rootLayout;
  /**
   * Copies the account name box's text into the profile's bank detail; with a null profile or bank
   * detail the edit is dropped. The two listeners below do the same for account number and sort
   * code.
   */
  public androidx.databinding.InverseBindingListener accountNameListener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {

      String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(accountNameInput);
      Profile profile = BankDetailsBindingImpl.this.profile;

      boolean profileNotNull = profile != null;
      if (profileNotNull) {

        BankDetail bankDetail = profile.getBankDetail();
        boolean bankDetailNotNull = bankDetail != null;
        if (bankDetailNotNull) {

          bankDetail.setAccountName(callbackArg_0);
        }
      }
    }
  };
  public androidx.databinding.InverseBindingListener accountNumberListener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {

      String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(accountNumberInput);
      Profile profile = BankDetailsBindingImpl.this.profile;

      boolean profileNotNull = profile != null;
      if (profileNotNull) {

        BankDetail bankDetail = profile.getBankDetail();
        boolean bankDetailNotNull = bankDetail != null;
        if (bankDetailNotNull) {

          bankDetail.setAccountNumber(callbackArg_0);
        }
      }
    }
  };
  public androidx.databinding.InverseBindingListener sortCodeListener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {

      String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(sortCodeInput);
      Profile profile = BankDetailsBindingImpl.this.profile;

      boolean profileNotNull = profile != null;
      if (profileNotNull) {

        BankDetail bankDetail = profile.getBankDetail();
        boolean bankDetailNotNull = bankDetail != null;
        if (bankDetailNotNull) {

          bankDetail.setSortCode(callbackArg_0);
        }
      }
    }
  };
  /**
   * All bits are set at first, so the binding stays pending until the first pass.
   */
  public long dirtyFlags = -0x1L;

  public BankDetailsBindingImpl(androidx.databinding.DataBindingComponent component, View rootPanel) {
    this(component, rootPanel, mapBindings(component, rootPanel));
  }

  // The views are looked up once and handed over here
  private BankDetailsBindingImpl(androidx.databinding.DataBindingComponent component, View rootPanel, Object[] bindings) {
    // Slots pair layout then input: 1/2 account number, 3/4 sort code, 5/6 account name; the 1 is
    // the single observer slot, used for the profile.
    super(component, rootPanel, 1, (TextInputEditText) bindings[6], (TextInputEditText) bindings[2], (TextInputEditText) bindings[4], (TextView) bindings[9], (TextView) bindings[7], (TextView) bindings[8], (FlaggableTextInputLayout) bindings[5], (FlaggableTextInputLayout) bindings[1], (FlaggableTextInputLayout) bindings[3]);

    this.accountNameInput.setTag(null);
    this.accountNumberInput.setTag(null);
    this.sortCodeInput.setTag(null);

    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);

    this.accountNameLayout.setTag(null);
    this.accountNumberLayout.setTag(null);
    this.sortCodeLayout.setTag(null);

    // Lets the data binding library find this binding from the root view.
    rootPanel.setTag(androidx.databinding.library.R.id.dataBinding, this);

    invalidateAll();
  }

  private static Object[] mapBindings(androidx.databinding.DataBindingComponent component, View rootPanel) {
    // 10 slots: the root, six tagged views and three error labels.
    return ViewDataBinding.mapBindings(component, rootPanel, 10, null, sViewsWithIds);
  }

  public void setProfile(Profile profile) {
    // Moves observer slot 0 to the new profile before storing it.
    updateRegistration(0, profile);
    this.profile = profile;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    // property id of the profile variable
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (com.mypensionid.android.BR.profile == variableId) {
      setProfile((Profile) variable);
      return true;
    }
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
      // An assignment: a full refresh covers the 0x1 work too, since the box texts are re-read on
      // either bit.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    boolean result = false;
    // Only slot 0 exists here; any other id returns false.
    switch (localFieldId) {
      case 0
          : {

        Profile profile = (Profile) object;
        result = onChangeProfile(fieldId);
        break;
      }
    }
    return result;
  }

  public final boolean onChangeProfile(int fieldId) {
    boolean result = false;

    // Only field id 0, the whole-object notification, marks the profile dirty; single-property
    // notifications return false.
    if (fieldId == 0) {
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      result = true;
    }
    return result;
  }

  @Override
  protected void executeBindings() {

    long dirtyFlags;
    // Taken and cleared under the lock, so changes that arrive during the pass schedule another
    // one.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

    java.lang.String profileAccountNumber = null;
    java.lang.String profileAccountName = null;
    java.lang.String profileSortCode = null;
    BankDetail profileBankDetail = null;

    Profile profile = this.profile;

    boolean profileIfNotDirtynull3 = ((dirtyFlags & 0x3L) != 0);
    if (profileIfNotDirtynull3) {

      // A null profile or bank detail leaves all three strings null, and they are written to the
      // boxes as they are.
      profileBankDetail = profile != null ? profile.getBankDetail() : null;
      if (profileBankDetail != null) {

        profileAccountNumber = profileBankDetail.getAccountNumber();
        profileAccountName = profileBankDetail.getAccountName();
        profileSortCode = profileBankDetail.getSortCode();
      }
    }

    long dirtyFlagsAndL = dirtyFlags & 0x3L;
    if (dirtyFlagsAndL != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountNameInput, profileAccountName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountNumberInput, profileAccountNumber);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sortCodeInput, profileSortCode);
    }

    // Set only by invalidateAll or the starting value, so watchers and mandatory flags are applied
    // once per full refresh; a setProfile pass (flags 0x1) gives 0x1 & 0x2 = 0 and skips them.
    long _flagsAndL = dirtyFlags & 0x2L;
    if (_flagsAndL != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.accountNameInput, null, null, null, this.accountNameListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.accountNumberInput, null, null, null, this.accountNumberListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.sortCodeInput, null, null, null, this.sortCodeListener);

      this.accountNameLayout.setMandatory(true);
      this.accountNumberLayout.setMandatory(true);
      this.sortCodeLayout.setMandatory(true);
    }
  }
}
