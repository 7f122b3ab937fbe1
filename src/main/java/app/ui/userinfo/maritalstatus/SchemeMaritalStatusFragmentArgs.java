/*
 * Holds the int progress argument for one navigation destination, defaulting to 3 when none is
 * given. fromBundle rebuilds it from an arguments Bundle, and equals, hashCode and toString depend
 * on progress alone.
 */
package app.ui.userinfo.maritalstatus;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class SchemeMaritalStatusFragmentArgs
  implements NavArgs
{
  public final int progress;

  public SchemeMaritalStatusFragmentArgs() {
    this.progress = 3;
  }

  public SchemeMaritalStatusFragmentArgs(int paramInt) {
    this.progress = paramInt;
  }

  // Falls back to the default progress when the bundle has no value for it.
  public static final SchemeMaritalStatusFragmentArgs fromBundle(Bundle paramBundle) {
    paramBundle.setClassLoader(SchemeMaritalStatusFragmentArgs.class.getClassLoader());
    // A progress key holding a non-int value reads as 0 through Bundle.getInt, not 3; a null
    // bundle throws NullPointerException at setClassLoader.
    int i = paramBundle.containsKey("progress") ? paramBundle.getInt("progress") : 3;
    return new SchemeMaritalStatusFragmentArgs(i);
  }

  @Override
  public boolean equals(Object paramObject) {
    if (this != paramObject) {
      if ((paramObject instanceof SchemeMaritalStatusFragmentArgs)) {
        SchemeMaritalStatusFragmentArgs localArgs = (SchemeMaritalStatusFragmentArgs)paramObject;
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
    // The hash is the progress value itself, matching equals.
    return this.progress;
  }

  @Override
  public String toString() {
    StringBuilder localStringBuilder = new StringBuilder("SchemeMaritalStatusFragmentArgs(progress=");
    localStringBuilder.append(this.progress);
    localStringBuilder.append(")");
    return localStringBuilder.toString();
  }
}
