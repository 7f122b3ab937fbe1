/*
 * Keeps five check boxes and five matching boolean properties of a profile in step, in both
 * directions. setProfile and onChangeProfile each turn a change into a bit of mDirtyFlags.
 * executeBindings then takes and clears those bits and pushes only the affected values into the
 * boxes. Going the other way, each box's listener copies its checked state into the profile. Bit
 * 0x40 is the first-pass bit: invalidateAll sets it, every value mask includes it, and it is the
 * only bit that installs the listeners.
 */
package app.profile.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.soldetor.data.model.Profile;
import com.mypensionid.android.R;

public class MaritalStatusBinding extends AbstractMaritalStatusBinding {

  /**
   * Resource ids of the views that no expression binds, placed in slots 6 to 11 of the array that
   * mapBindings fills. The root and the five boxes occupy slots 0 to 5.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.errMaritalStatus, 6);
    sViewsWithIds.put(R.id.marriedText, 7);
    sViewsWithIds.put(R.id.cohabitingText, 8);
    sViewsWithIds.put(R.id.singleText, 9);
    sViewsWithIds.put(R.id.widowText, 10);
    sViewsWithIds.put(R.id.preferNotToSayText, 11);
  }

  // views
  public final ConstraintLayout rootLayout;
  // listeners
  public InverseBindingListener cohabitingListener = new InverseBindingListener() {
    // Runs after each check change of cohabitingBox, once executeBindings has hooked it up. If no
    // profile has been set yet, the change is dropped rather than stored.
    @Override
    public void onChange() {
      // Inverse of profile.cohabiting
      //         is profile.setCohabiting((boolean) callbackArg_0)
      boolean callbackArg_0 = cohabitingBox.isChecked();
      Profile profile = mProfile;
      boolean profileJavaLangObjectNull = false;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {
        profile.setCohabiting(((boolean) (callbackArg_0)));
      }
    }
  };
  /**
   * Same pattern as cohabitingListener, but writes marriedBox's state through setMarried.
   */
  public InverseBindingListener marriedListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of profile.married
      //         is profile.setMarried((boolean) callbackArg_0)
      boolean callbackArg_0 = marriedBox.isChecked();
      Profile profile = mProfile;
      boolean profileJavaLangObjectNull = false;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {
        profile.setMarried(((boolean) (callbackArg_0)));
      }
    }
  };
  /**
   * Writes singleBox's state through setSingle, with the same null-profile skip.
   */
  public InverseBindingListener singleListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of profile.single
      //         is profile.setSingle((boolean) callbackArg_0)
      boolean callbackArg_0 = singleBox.isChecked();
      boolean profileJavaLangObjectNull = false;
      Profile profile = mProfile;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {
        profile.setSingle(((boolean) (callbackArg_0)));
      }
    }
  };
  /**
   * Writes preferNotToSayBox's state through setMaritalStatusPreferNotToSay, and stores nothing
   * while mProfile is null.
   */
  public InverseBindingListener preferNotToSayListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of profile.maritalStatusPreferNotToSay
      //         is profile.setMaritalStatusPreferNotToSay((boolean) callbackArg_0)
      boolean callbackArg_0 = preferNotToSayBox.isChecked();
      boolean profileJavaLangObjectNull = false;
      Profile profile = mProfile;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {
        profile.setMaritalStatusPreferNotToSay(((boolean) (callbackArg_0)));
      }
    }
  };
  /**
   * Writes widowerBox's state through setWidower, and is skipped while mProfile is null.
   */
  public InverseBindingListener widowerListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of profile.widower
      //         is profile.setWidower((boolean) callbackArg_0)
      boolean callbackArg_0 = widowerBox.isChecked();
      Profile profile = mProfile;
      boolean profileJavaLangObjectNull = false;

      profileJavaLangObjectNull = (profile) != (null);
      if (profileJavaLangObjectNull) {
        profile.setWidower(((boolean) (callbackArg_0)));
      }
    }
  };

  /**
   * Collects the views under root into a 12-slot array for the private constructor. The root must
   * come from the expected layout, because each slot is cast to a fixed view type.
   */
  public MaritalStatusBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
  }

  // bindings holds the layout's views by their index
  private MaritalStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // There is one observable local field, the profile in slot 0. The indices here decide which
    // box becomes which field: slot 1 is married, 2 cohabiting, 3 single, 4 widower and 5
    // prefer-not-to-say.
    super(bindingComponent, root, 1
        , (android.widget.CheckBox) bindings[2]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[6]
        , (android.widget.CheckBox) bindings[1]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[11]
        , (android.widget.CheckBox) bindings[3]
        , (android.widget.TextView) bindings[9]
        , (android.widget.CheckBox) bindings[5]
        , (android.widget.TextView) bindings[10]
        , (android.widget.CheckBox) bindings[4]
        );
    // Each bound view's tag is cleared once the view has been found, because the tags were only
    // needed for mapping.
    this.cohabitingBox.setTag(null);
    this.marriedBox.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.singleBox.setTag(null);
    this.preferNotToSayBox.setTag(null);
    this.widowerBox.setTag(null);
    setRootTag(root);
    // This call must come after the fields are set. It replaces the all-ones starting value of
    // mDirtyFlags with the first-pass bit, so the first executeBindings fills every box and
    // installs the listeners.
    invalidateAll();
  }

  /**
   * Moves change observation from any previous profile to this one, so its events arrive in
   * onFieldChange under local field 0. It then sets bit 0x1, which every box mask contains, so all
   * five boxes are refreshed, and asks the base class for a later rebind.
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

  /** The fragment that shows this form; no expression of the layout reads it. */
  public androidx.fragment.app.Fragment mFragment;

  /**
   * Only stores the fragment and notifies observers. It sets no dirty bit and requests no rebind.
   */
  public void setFragment(androidx.fragment.app.Fragment fragment) {
    this.mFragment = fragment;
    notifyPropertyChanged(com.mypensionid.android.BR.fragment);
  }

  /**
   * Routes a variable id to its setter, and returns false when this layout has no variable with
   * that id. The casts throw ClassCastException if the value has the wrong type.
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

  /**
   * Returns true while any dirty bit is set, meaning a rebind is still owed.
   */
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
   * Replaces all pending bits with 0x40 only. Every mask in executeBindings tests that bit, so the
   * next pass rewrites every box and reinstalls the listeners.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  /**
   * Receives property events from the registered profile. Returning true makes the base class
   * schedule a rebind; returning false ignores the event.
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
   * Maps a profile property id to one dirty bit. Id 0 means the whole object and sets 0x1, which
   * every box depends on. For example, id 3 sets 0x2, and only the mask 0x43 contains 0x2, so only
   * marriedBox is rebound. Ids not listed here return false and cause no rebind.
   */
  public final boolean onChangeProfile(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 3) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 1) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 5) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == 8) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == 2) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  /**
   * Applies pending changes. The flags are taken first, then each value is read only when its mask
   * matches, and each box is set only under the same mask.
   */
  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // The flags are read and zeroed together under the lock. A change arriving during this pass
    // therefore sets a fresh bit for the next pass instead of being wiped.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean profileCohabiting = false;
    boolean profileSingle = false;
    boolean profileMarried = false;
    boolean profileMaritalStatusPreferNotToSay = false;
    boolean profileWidower = false;
    Profile profile = mProfile;

    if ((dirtyFlags & 0x7fL) != 0) {

                    // For example, with only bit 0x4 pending, 0x4 & 0x45 is nonzero, so the
                    // cohabiting value is read and set while the other four masks fail.
                    if ((dirtyFlags & 0x45L) != 0) {

                        // With no profile the value stays false, so the box is shown unchecked.
                        if (profile != null) {
                            // read profile.cohabiting
                            profileCohabiting = profile.getCohabiting();
                        }
                    }

                    if ((dirtyFlags & 0x49L) != 0) {

                        if (profile != null) {
                            // read profile.single
                            profileSingle = profile.getSingle();
                        }
                    }

                    if ((dirtyFlags & 0x43L) != 0) {

                        if (profile != null) {
                            // read profile.married
                            profileMarried = profile.getMarried();
                        }
                    }

                    if ((dirtyFlags & 0x61L) != 0) {

                        if (profile != null) {
                            // read profile.maritalStatusPreferNotToSay
                            profileMaritalStatusPreferNotToSay = profile.getMaritalStatusPreferNotToSay();
                        }
                    }

                    if ((dirtyFlags & 0x51L) != 0) {

                        if (profile != null) {
                            // read profile.widower
                            profileWidower = profile.getWidower();
                        }
                    }
    }
    // The adapter changes the box only when its current state differs from the value.
    if ((dirtyFlags & 0x45L) != 0) {
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cohabitingBox, profileCohabiting);
    }
    // Runs once per invalidateAll. It routes each box's checked-change events to its listener, so
    // clicks are written back to the profile.
    if ((dirtyFlags & 0x40L) != 0) {
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.cohabitingBox, null, cohabitingListener);
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.marriedBox, null, marriedListener);
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.singleBox, null, singleListener);
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.preferNotToSayBox, null, preferNotToSayListener);
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.widowerBox, null, widowerListener);
    }
    if ((dirtyFlags & 0x43L) != 0) {
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.marriedBox, profileMarried);
    }
    if ((dirtyFlags & 0x49L) != 0) {
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.singleBox, profileSingle);
    }
    if ((dirtyFlags & 0x61L) != 0) {
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.preferNotToSayBox, profileMaritalStatusPreferNotToSay);
    }
    if ((dirtyFlags & 0x51L) != 0) {
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.widowerBox, profileWidower);
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
/* flag mapping
    flag 0 (0x1L): profile
    flag 1 (0x2L): profile.married
    flag 2 (0x4L): profile.cohabiting
    flag 3 (0x8L): profile.single
    flag 4 (0x10L): profile.widower
    flag 5 (0x20L): profile.maritalStatusPreferNotToSay
    flag 6 (0x40L): null
  flag mapping end*/
}
