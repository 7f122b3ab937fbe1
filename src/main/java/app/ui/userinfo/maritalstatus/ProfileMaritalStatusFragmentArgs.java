/*
 * Holds the boolean returnToDashboard argument for one navigation destination, false when none is
 * given. fromBundle rebuilds an instance from an arguments Bundle. equals, hashCode and toString
 * use that flag alone, so there are just two distinct instances by value.
 */
package app.ui.userinfo.maritalstatus;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class ProfileMaritalStatusFragmentArgs
  implements NavArgs
{
  public final boolean returnToDashboard;

  public ProfileMaritalStatusFragmentArgs() {
    this.returnToDashboard = false;
  }

  public ProfileMaritalStatusFragmentArgs(boolean paramBoolean) {
    this.returnToDashboard = paramBoolean;
  }

  // Falls back to false when the bundle has no value for returnToDashboard.
  public static final ProfileMaritalStatusFragmentArgs fromBundle(Bundle paramBundle)
  {
    paramBundle.setClassLoader(ProfileMaritalStatusFragmentArgs.class.getClassLoader());
    // A returnToDashboard key holding a non-boolean value reads as false through
    // Bundle.getBoolean; a null bundle throws NullPointerException at setClassLoader.
    boolean bool = paramBundle.containsKey("returnToDashboard") ? paramBundle.getBoolean("returnToDashboard") : false;
    return new ProfileMaritalStatusFragmentArgs(bool);
  }

  @Override
  public boolean equals(Object paramObject) {
    if (this != paramObject) {
      if ((paramObject instanceof ProfileMaritalStatusFragmentArgs)) {
        ProfileMaritalStatusFragmentArgs localArgs = (ProfileMaritalStatusFragmentArgs)paramObject;
        if (this.returnToDashboard == localArgs.returnToDashboard) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    boolean bool = this.returnToDashboard;
    // Maps true to 1 and false to 0, so equal instances hash alike; the check that follows leaves
    // those two values unchanged.
    int i = bool ? 1 : 0;
    if (i != 0) {
      i = 1;
    }
    return i;
  }

  @Override
  public String toString() {
    StringBuilder localStringBuilder = new StringBuilder("ProfileMaritalStatusFragmentArgs(returnToDashboard=");
    localStringBuilder.append(this.returnToDashboard);
    localStringBuilder.append(")");
    return localStringBuilder.toString();
  }
}
