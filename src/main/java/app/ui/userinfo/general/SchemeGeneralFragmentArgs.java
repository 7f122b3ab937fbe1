/*
 * Holds the int progress argument for one navigation destination, defaulting to 1 when none is
 * given. fromBundle rebuilds an instance from an arguments Bundle, and equality and hashing rest
 * on progress alone, so the hash of an instance is simply its progress value.
 */
package app.ui.userinfo.general;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class SchemeGeneralFragmentArgs
  implements NavArgs
{
  public final int progress;

  public SchemeGeneralFragmentArgs() {
    this.progress = 1;
  }

  public SchemeGeneralFragmentArgs(int paramInt) {
    this.progress = paramInt;
  }

  // Falls back to the default progress when the bundle has no value for it.
  public static final SchemeGeneralFragmentArgs fromBundle(Bundle paramBundle) {
    paramBundle.setClassLoader(SchemeGeneralFragmentArgs.class.getClassLoader());
    // A progress key holding a non-int value reads as 0 through Bundle.getInt rather than 1; a
    // null bundle fails with NullPointerException at setClassLoader.
    int i = paramBundle.containsKey("progress") ? paramBundle.getInt("progress") : 1;
    return new SchemeGeneralFragmentArgs(i);
  }

  @Override
  public boolean equals(Object paramObject) {
    if (this != paramObject) {
      if ((paramObject instanceof SchemeGeneralFragmentArgs)) {
        SchemeGeneralFragmentArgs localArgs = (SchemeGeneralFragmentArgs)paramObject;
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
    StringBuilder localStringBuilder = new StringBuilder("SchemeGeneralFragmentArgs(progress=");
    localStringBuilder.append(this.progress);
    localStringBuilder.append(")");
    return localStringBuilder.toString();
  }
}
