/*
 * Holds the int progress argument for one navigation destination, defaulting to 12 when none is
 * given. fromBundle reads it back from an arguments Bundle, and equals, hashCode and toString use
 * progress alone, so two instances with equal progress compare equal and hash alike.
 */
package app.ui.userinfo.maritalstatus;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class OnboardingMaritalStatusFragmentArgs
  implements NavArgs
{
  public final int progress;

  public OnboardingMaritalStatusFragmentArgs() {
    this.progress = 12;
  }

  public OnboardingMaritalStatusFragmentArgs(int paramInt) {
    this.progress = paramInt;
  }

  // Falls back to the default progress when the bundle has no value for it.
  public static final OnboardingMaritalStatusFragmentArgs fromBundle(Bundle paramBundle) {
    paramBundle.setClassLoader(OnboardingMaritalStatusFragmentArgs.class.getClassLoader());
    // A progress key whose value is not an int makes Bundle.getInt return 0, not 12; a null bundle
    // throws NullPointerException at setClassLoader.
    int i = paramBundle.containsKey("progress") ? paramBundle.getInt("progress") : 12;
    return new OnboardingMaritalStatusFragmentArgs(i);
  }

  @Override
  public boolean equals(Object paramObject) {
    if (this != paramObject) {
      if ((paramObject instanceof OnboardingMaritalStatusFragmentArgs)) {
        OnboardingMaritalStatusFragmentArgs localArgs = (OnboardingMaritalStatusFragmentArgs)paramObject;
        if (this.progress == localArgs.progress) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return this.progress;
  }

  @Override
  public String toString() {
    StringBuilder localStringBuilder = new StringBuilder("OnboardingMaritalStatusFragmentArgs(progress=");
    localStringBuilder.append(this.progress);
    localStringBuilder.append(")");
    return localStringBuilder.toString();
  }
}
