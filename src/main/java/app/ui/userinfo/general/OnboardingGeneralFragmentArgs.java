/*
 * Holds the single int progress argument for one navigation destination, with 10 as the value used
 * when none is given. fromBundle rebuilds an instance from an arguments Bundle. equals, hashCode
 * and toString all depend on progress alone, so instances with the same value are interchangeable.
 */
package app.ui.userinfo.general;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class OnboardingGeneralFragmentArgs
  implements NavArgs
{
  public final int progress;

  public OnboardingGeneralFragmentArgs() {
    this.progress = 10;
  }

  public OnboardingGeneralFragmentArgs(int paramInt) {
    this.progress = paramInt;
  }

  // Falls back to the default progress when the bundle has no value for it.
  public static final OnboardingGeneralFragmentArgs fromBundle(Bundle paramBundle) {
    paramBundle.setClassLoader(OnboardingGeneralFragmentArgs.class.getClassLoader());
    // A key present with a non-int value makes Bundle.getInt return 0, not 10; a null bundle
    // throws NullPointerException one line earlier, at setClassLoader.
    int i = paramBundle.containsKey("progress") ? paramBundle.getInt("progress") : 10;
    return new OnboardingGeneralFragmentArgs(i);
  }

  @Override
  public boolean equals(Object paramObject) {
    if (this != paramObject) {
      if ((paramObject instanceof OnboardingGeneralFragmentArgs)) {
        OnboardingGeneralFragmentArgs localArgs = (OnboardingGeneralFragmentArgs)paramObject;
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
    StringBuilder localStringBuilder = new StringBuilder("OnboardingGeneralFragmentArgs(progress=");
    localStringBuilder.append(this.progress);
    localStringBuilder.append(")");
    return localStringBuilder.toString();
  }
}
