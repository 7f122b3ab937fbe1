/*
 * Declares the views of a marital-status form, which are five check boxes, along with the profile
 * they show. The constructor keeps the boxes as final fields, and getProfile returns whatever
 * profile was last stored in mProfile, which may be null.
 */
package app.profile.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.soldetor.data.model.Profile;

public abstract class AbstractMaritalStatusBinding extends ViewDataBinding {

  public final CheckBox cohabitingBox;

  public final CheckBox marriedBox;

  public final CheckBox singleBox;

  public final CheckBox preferNotToSayBox;

  public final CheckBox widowerBox;

  /**
   * This class leaves it null. A subclass setter fills it, and the check-box listeners skip
   * writing while it stays null.
   */
  public Profile mProfile;

  public Profile getProfile() {
    return mProfile;
  }

  public AbstractMaritalStatusBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox cohabitingBox, TextView cohabitingText,
      TextView errMaritalStatus, CheckBox marriedBox, TextView marriedText,
      TextView preferNotToSayText, CheckBox singleBox, TextView singleText,
      CheckBox preferNotToSayBox, TextView widowText, CheckBox widowerBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cohabitingBox = cohabitingBox;
    this.marriedBox = marriedBox;
    this.singleBox = singleBox;
    this.preferNotToSayBox = preferNotToSayBox;
    this.widowerBox = widowerBox;
  }
}
