/*
 * Describes the two navigation steps out of this destination, each a NavDirections carrying an int
 * progress argument: one to the bank details destination, one to the spouse destination. Each
 * class returns its own action id from getActionId and packs progress into a new Bundle from
 * getArguments. equals and hashCode look only at progress. No static factories are defined, so
 * callers construct the nested classes directly; the Companion has no members.
 */
package app.ui.userinfo.maritalstatus;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.mypensionid.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OnboardingMaritalStatusFragmentDirections
{
  public static final Companion Companion = new Companion(null);

  /**
   * Action to the bank details destination; built with no argument it carries progress 14.
   */
  public static final class ActionMaritalStatusUserInfoFragmentToBankDetailsUserInfoFragment
    implements NavDirections
  {
    public final int progress;

    public ActionMaritalStatusUserInfoFragmentToBankDetailsUserInfoFragment() {
      this.progress = 14;
    }

    public ActionMaritalStatusUserInfoFragmentToBankDetailsUserInfoFragment(int paramInt) {
      this.progress = paramInt;
    }

    @Override
    public boolean equals(Object paramObject) {
      if (this != paramObject) {
        // The instanceof check is per class, so a bank details action and a spouse action with the
        // same progress are never equal to each other.
        if ((paramObject instanceof ActionMaritalStatusUserInfoFragmentToBankDetailsUserInfoFragment)) {
          ActionMaritalStatusUserInfoFragmentToBankDetailsUserInfoFragment localAction = (ActionMaritalStatusUserInfoFragmentToBankDetailsUserInfoFragment)paramObject;
          if (this.progress == localAction.progress) {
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
      // A new Bundle is built on every call, holding only the progress key.
      localBundle.putInt("progress", this.progress);
      return localBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_maritalStatusUserInfoFragment_to_bankDetailsUserInfoFragment;
    }

    @Override
    public int hashCode() {
      // The hash is progress itself, matching equals, which compares only that field.
      return this.progress;
    }

    @Override
    public String toString() {
      StringBuilder localStringBuilder = new StringBuilder("ActionMaritalStatusUserInfoFragmentToBankDetailsUserInfoFragment(progress=");
      localStringBuilder.append(this.progress);
      localStringBuilder.append(")");
      return localStringBuilder.toString();
    }
  }

  /**
   * Action to the spouse destination; its no-argument default of 12 matches the default of
   * OnboardingMaritalStatusFragmentArgs, while the bank details action defaults to 14.
   */
  public static final class ActionMaritalStatusUserInfoFragmentToSpouseUserInfoFragment
    implements NavDirections
  {
    public final int progress;

    public ActionMaritalStatusUserInfoFragmentToSpouseUserInfoFragment() {
      this.progress = 12;
    }

    public ActionMaritalStatusUserInfoFragmentToSpouseUserInfoFragment(int paramInt) {
      this.progress = paramInt;
    }

    @Override
    public boolean equals(Object paramObject) {
      if (this != paramObject) {
        if ((paramObject instanceof ActionMaritalStatusUserInfoFragmentToSpouseUserInfoFragment)) {
          ActionMaritalStatusUserInfoFragmentToSpouseUserInfoFragment localAction = (ActionMaritalStatusUserInfoFragmentToSpouseUserInfoFragment)paramObject;
          if (this.progress == localAction.progress) {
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
      localBundle.putInt("progress", this.progress);
      return localBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_maritalStatusUserInfoFragment_to_spouseUserInfoFragment;
    }

    @Override
    public int hashCode() {
      return this.progress;
    }

    @Override
    public String toString() {
      StringBuilder localStringBuilder = new StringBuilder("ActionMaritalStatusUserInfoFragmentToSpouseUserInfoFragment(progress=");
      localStringBuilder.append(this.progress);
      localStringBuilder.append(")");
      return localStringBuilder.toString();
    }
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker paramDefaultConstructorMarker) {
    }
  }
}
