/*
 * Describes the one navigation step out of this destination as a NavDirections object that pairs
 * the contact action id with an int progress argument. The navigation framework reads getActionId
 * to choose the route and getArguments for the Bundle handed to the target under the key progress.
 * No static factory exists here, so callers construct the nested action directly; the Companion
 * has no members.
 */
package app.ui.userinfo.general;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.mypensionid.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OnboardingGeneralFragmentDirections
{
  public static final Companion Companion = new Companion(null);

  public static final class ActionGeneralUserInfoFragmentToContactUserInfoFragment
    implements NavDirections
  {
    public final int progress;

    /**
     * Built without an argument, the action carries progress 10, the same default
     * OnboardingGeneralFragmentArgs uses.
     */
    public ActionGeneralUserInfoFragmentToContactUserInfoFragment() {
      this.progress = 10;
    }

    public ActionGeneralUserInfoFragmentToContactUserInfoFragment(int paramInt) {
      this.progress = paramInt;
    }

    @Override
    public boolean equals(Object paramObject) {
      if (this != paramObject) {
        if ((paramObject instanceof ActionGeneralUserInfoFragmentToContactUserInfoFragment)) {
          ActionGeneralUserInfoFragmentToContactUserInfoFragment localAction = (ActionGeneralUserInfoFragmentToContactUserInfoFragment)paramObject;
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
      // Each call returns a new Bundle, so edits a caller makes to it never change this object's
      // field.
      Bundle localBundle = new Bundle();
      localBundle.putInt("progress", this.progress);
      return localBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_generalUserInfoFragment_to_contactUserInfoFragment;
    }

    @Override
    public int hashCode() {
      return this.progress;
    }

    @Override
    public String toString() {
      StringBuilder localStringBuilder = new StringBuilder("ActionGeneralUserInfoFragmentToContactUserInfoFragment(progress=");
      localStringBuilder.append(this.progress);
      localStringBuilder.append(")");
      return localStringBuilder.toString();
    }
  }

  public static final class Companion
  {
    public Companion(DefaultConstructorMarker paramDefaultConstructorMarker)
    {
    }
  }
}
