/*
 * Describes the navigation steps out of this destination: two NavDirections classes toward the
 * bank details and spouse destinations, each carrying an int progress argument, plus an
 * action-only route to the dashboard. Three static factories build these and return them typed as
 * NavDirections. The two factories with arguments take progress from the caller, so the
 * constructors' defaults apply only when the nested classes are built directly. getArguments packs
 * progress into a new Bundle under the key progress, and equality and hashing rest on progress
 * alone. The Companion has no members.
 */
package app.ui.userinfo.maritalstatus;

import androidx.navigation.ActionOnlyNavDirections;
import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.mypensionid.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SchemeMaritalStatusFragmentDirections
{
  public static final Companion Companion = new Companion(null);

  public static final class ActionSchemeMaritalStatusFragmentToSchemeBankDetailsFragment
    implements NavDirections
  {
    public final int progress;

    /**
     * With no argument progress is 5, two above the SchemeMaritalStatusFragmentArgs default of 3,
     * while the spouse action defaults to 4.
     */
    public ActionSchemeMaritalStatusFragmentToSchemeBankDetailsFragment() {
      this.progress = 5;
    }

    public ActionSchemeMaritalStatusFragmentToSchemeBankDetailsFragment(int paramInt) {
      this.progress = paramInt;
    }

    @Override
    public boolean equals(Object paramObject) {
      if (this != paramObject) {
        // The instanceof check is per class, so a bank details action never equals a spouse action
        // even with equal progress.
        if ((paramObject instanceof ActionSchemeMaritalStatusFragmentToSchemeBankDetailsFragment)) {
          ActionSchemeMaritalStatusFragmentToSchemeBankDetailsFragment localAction = (ActionSchemeMaritalStatusFragmentToSchemeBankDetailsFragment)paramObject;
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
      // Each call returns a fresh Bundle holding only the progress key.
      localBundle.putInt("progress", this.progress);
      return localBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_schemeMaritalStatusFragment_to_schemeBankDetailsFragment;
    }

    @Override
    public int hashCode() {
      return this.progress;
    }

    @Override
    public String toString() {
      StringBuilder localStringBuilder = new StringBuilder("ActionSchemeMaritalStatusFragmentToSchemeBankDetailsFragment(progress=");
      localStringBuilder.append(this.progress);
      localStringBuilder.append(")");
      return localStringBuilder.toString();
    }
  }

  /**
   * Action to the spouse destination; its own action id separates it from the bank details step.
   */
  public static final class ActionSchemeMaritalStatusFragmentToSchemeSpouseFragment
    implements NavDirections
  {
    public final int progress;

    public ActionSchemeMaritalStatusFragmentToSchemeSpouseFragment() {
      this.progress = 4;
    }

    public ActionSchemeMaritalStatusFragmentToSchemeSpouseFragment(int paramInt) {
      this.progress = paramInt;
    }

    @Override
    public boolean equals(Object paramObject) {
      if (this != paramObject) {
        if ((paramObject instanceof ActionSchemeMaritalStatusFragmentToSchemeSpouseFragment)) {
          ActionSchemeMaritalStatusFragmentToSchemeSpouseFragment localAction = (ActionSchemeMaritalStatusFragmentToSchemeSpouseFragment)paramObject;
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
      return R.id.action_schemeMaritalStatusFragment_to_schemeSpouseFragment;
    }

    @Override
    public int hashCode() {
      return this.progress;
    }

    @Override
    public String toString() {
      StringBuilder localStringBuilder = new StringBuilder("ActionSchemeMaritalStatusFragmentToSchemeSpouseFragment(progress=");
      localStringBuilder.append(this.progress);
      localStringBuilder.append(")");
      return localStringBuilder.toString();
    }
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker paramDefaultConstructorMarker) {
    }
  }

  /**
   * Progress passes through as given, with no bounds applied, so any int, including a negative
   * one, is carried to the target.
   */
  public static NavDirections actionSchemeMaritalStatusFragmentToSchemeSpouseFragment(int progress) {
    return new ActionSchemeMaritalStatusFragmentToSchemeSpouseFragment(progress);
  }

  public static NavDirections actionSchemeMaritalStatusFragmentToSchemeBankDetailsFragment(int progress) {
    return new ActionSchemeMaritalStatusFragmentToSchemeBankDetailsFragment(progress);
  }

  public static NavDirections actionSchemeMaritalStatusFragmentToDashboardFragment() {
    // ActionOnlyNavDirections carries only the action id with an empty arguments Bundle, so no
    // progress reaches the dashboard route.
    return new ActionOnlyNavDirections(R.id.action_schemeMaritalStatusFragment_to_dashboardFragment);
  }
}
