/*
 * Describes the navigation steps out of this destination. There are three NavDirections classes,
 * one each toward the bank details, spouse and pension selection destinations, plus an action-only
 * route to the dashboard. The first two carry a boolean returnToDashboard argument and the third a
 * boolean showProgress, each packed into a new Bundle by getArguments under its own key. Four
 * static factories build these objects and return them typed as NavDirections; the factory for the
 * bank details action is the one named actionProfileMaritalStatusFragmentToDashboard. Equality and
 * hashing in each class rest on its one boolean, and the Companion has no members.
 */
package app.ui.userinfo.maritalstatus;

import androidx.navigation.ActionOnlyNavDirections;
import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.mypensionid.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProfileMaritalStatusFragmentDirections
{
  public static final Companion Companion = new Companion(null);

  /**
   * Action to the bank details destination; its flag defaults to false when built with no
   * argument.
   */
  public static final class ActionProfileMaritalStatusFragmentToProfileBankDetailsUserInfoFragment
    implements NavDirections
  {
    public final boolean returnToDashboard;

    public ActionProfileMaritalStatusFragmentToProfileBankDetailsUserInfoFragment() {
      this.returnToDashboard = false;
    }

    public ActionProfileMaritalStatusFragmentToProfileBankDetailsUserInfoFragment(boolean paramBoolean) {
      this.returnToDashboard = paramBoolean;
    }

    @Override
    public boolean equals(Object paramObject) {
      if (this != paramObject) {
        if ((paramObject instanceof ActionProfileMaritalStatusFragmentToProfileBankDetailsUserInfoFragment)) {
          ActionProfileMaritalStatusFragmentToProfileBankDetailsUserInfoFragment localAction = (ActionProfileMaritalStatusFragmentToProfileBankDetailsUserInfoFragment)paramObject;
          if (this.returnToDashboard == localAction.returnToDashboard) {
            return true;
          }
        }
        return false;
      }
      return true;
    }

    @Override
    public Bundle getArguments() {
      Bundle localBundle = new Bundle();
      // The flag travels under the key returnToDashboard, the same key
      // ProfileMaritalStatusFragmentArgs.fromBundle looks up.
      localBundle.putBoolean("returnToDashboard", this.returnToDashboard);
      return localBundle;
    }

    @Override
    public int getActionId() {
      // Each action class returns a different action id, which the navigation graph must define
      // for the current destination or navigating with it fails.
      return R.id.action_profileMaritalStatusFragment_to_profileBankDetailsUserInfoFragment;
    }

    @Override
    public int hashCode() {
      // Maps true to 1 and false to 0; the inner check keeps those values as they are.
      boolean bool = this.returnToDashboard;
      int i = bool ? 1 : 0;
      if (i != 0) {
        i = 1;
      }
      return i;
    }

    @Override
    public String toString() {
      StringBuilder localStringBuilder = new StringBuilder("ActionProfileMaritalStatusFragmentToProfileBankDetailsUserInfoFragment(returnToDashboard=");
      localStringBuilder.append(this.returnToDashboard);
      localStringBuilder.append(")");
      return localStringBuilder.toString();
    }
  }

  /**
   * Action to the spouse destination, carrying the same returnToDashboard flag with the same false
   * default.
   */
  public static final class ActionProfileMaritalStatusFragmentToProfileSpouseFragment
    implements NavDirections
  {
    public final boolean returnToDashboard;

    public ActionProfileMaritalStatusFragmentToProfileSpouseFragment() {
      this.returnToDashboard = false;
    }

    public ActionProfileMaritalStatusFragmentToProfileSpouseFragment(boolean paramBoolean) {
      this.returnToDashboard = paramBoolean;
    }

    @Override
    public boolean equals(Object paramObject) {
      if (this != paramObject) {
        // Only another spouse action can be equal; a bank details action with the same flag fails
        // the instanceof check.
        if ((paramObject instanceof ActionProfileMaritalStatusFragmentToProfileSpouseFragment)) {
          ActionProfileMaritalStatusFragmentToProfileSpouseFragment localAction = (ActionProfileMaritalStatusFragmentToProfileSpouseFragment)paramObject;
          if (this.returnToDashboard == localAction.returnToDashboard) {
            return true;
          }
        }
        return false;
      }
      return true;
    }

    @Override
    public Bundle getArguments() {
      Bundle localBundle = new Bundle();
      localBundle.putBoolean("returnToDashboard", this.returnToDashboard);
      return localBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_profileMaritalStatusFragment_to_profileSpouseFragment;
    }

    @Override
    public int hashCode() {
      boolean bool = this.returnToDashboard;
      int i = bool ? 1 : 0;
      if (i != 0) {
        i = 1;
      }
      return i;
    }

    @Override
    public String toString() {
      StringBuilder localStringBuilder = new StringBuilder("ActionProfileMaritalStatusFragmentToProfileSpouseFragment(returnToDashboard=");
      localStringBuilder.append(this.returnToDashboard);
      localStringBuilder.append(")");
      return localStringBuilder.toString();
    }
  }

  /**
   * Action to the pension selection destination; unlike the other two it carries showProgress, not
   * returnToDashboard.
   */
  public static final class ActionProfileMaritalStatusFragmentToSelectPensionsFragment
    implements NavDirections
  {
    public final boolean showProgress;

    public ActionProfileMaritalStatusFragmentToSelectPensionsFragment() {
      this.showProgress = false;
    }

    public ActionProfileMaritalStatusFragmentToSelectPensionsFragment(boolean paramBoolean) {
      this.showProgress = paramBoolean;
    }

    @Override
    public boolean equals(Object paramObject) {
      if (this != paramObject) {
        if ((paramObject instanceof ActionProfileMaritalStatusFragmentToSelectPensionsFragment)) {
          ActionProfileMaritalStatusFragmentToSelectPensionsFragment localAction = (ActionProfileMaritalStatusFragmentToSelectPensionsFragment)paramObject;
          if (this.showProgress == localAction.showProgress) {
            return true;
          }
        }
        return false;
      }
      return true;
    }

    @Override
    public Bundle getArguments() {
      Bundle localBundle = new Bundle();
      // The key here is showProgress, so a receiver looking up returnToDashboard in this Bundle
      // finds no value.
      localBundle.putBoolean("showProgress", this.showProgress);
      return localBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_profileMaritalStatusFragment_to_selectPensionsFragment;
    }

    @Override
    public int hashCode() {
      boolean bool = this.showProgress;
      int i = bool ? 1 : 0;
      if (i != 0) {
        i = 1;
      }
      return i;
    }

    @Override
    public String toString() {
      StringBuilder localStringBuilder = new StringBuilder("ActionProfileMaritalStatusFragmentToSelectPensionsFragment(showProgress=");
      localStringBuilder.append(this.showProgress);
      localStringBuilder.append(")");
      return localStringBuilder.toString();
    }
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker paramDefaultConstructorMarker) {
    }
  }

  /**
   * Passes the flag straight through; the no-argument constructor's false default is not used on
   * this path.
   */
  public static NavDirections actionProfileMaritalStatusFragmentToProfileSpouseFragment(boolean returnToDashboard) {
    return new ActionProfileMaritalStatusFragmentToProfileSpouseFragment(returnToDashboard);
  }

  /** On to the bank details, which then lead to the pension selection. */
  public static NavDirections actionProfileMaritalStatusFragmentToDashboard(boolean returnToDashboard) {
    // Returns the bank details action with the given flag; the route to the dashboard action id is
    // built by actionProfileMaritalStatusFragmentToDashboardFragment instead.
    return new ActionProfileMaritalStatusFragmentToProfileBankDetailsUserInfoFragment(returnToDashboard);
  }

  /**
   * Builds the pension selection action with the given showProgress value.
   */
  public static NavDirections actionProfileMaritalStatusFragmentToSelectPensionsFragment(boolean showProgress) {
    return new ActionProfileMaritalStatusFragmentToSelectPensionsFragment(showProgress);
  }

  public static NavDirections actionProfileMaritalStatusFragmentToDashboardFragment() {
    // ActionOnlyNavDirections carries just the action id and an empty arguments Bundle, so no flag
    // reaches the dashboard destination through this route.
    return new ActionOnlyNavDirections(R.id.action_profileMaritalStatusFragment_to_dashboardFragment);
  }
}
