/*
 * Describes the single navigation step from this destination to the contact destination, carrying
 * an int progress argument. Callers obtain it through the static factory, which wraps the given
 * progress in the nested action. The framework then reads getActionId for the route and
 * getArguments for a Bundle with the key progress. The Companion has no members.
 */
package app.ui.userinfo.general;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.mypensionid.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SchemeGeneralFragmentDirections
{
  public static final Companion Companion = new Companion(null);

  public static final class ActionSchemeGeneralFragmentToSchemeContactFragment
    implements NavDirections
  {
    public final int progress;

    /**
     * The no-argument constructor gives progress 2, one more than the default in
     * SchemeGeneralFragmentArgs; the factory never uses it, since it always passes a value.
     */
    public ActionSchemeGeneralFragmentToSchemeContactFragment() {
      this.progress = 2;
    }

    public ActionSchemeGeneralFragmentToSchemeContactFragment(int paramInt) {
      this.progress = paramInt;
    }

    @Override
    public boolean equals(Object paramObject) {
      if (this != paramObject) {
        if ((paramObject instanceof ActionSchemeGeneralFragmentToSchemeContactFragment)) {
          ActionSchemeGeneralFragmentToSchemeContactFragment localAction = (ActionSchemeGeneralFragmentToSchemeContactFragment)paramObject;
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
      return R.id.action_schemeGeneralFragment_to_schemeContactFragment;
    }

    @Override
    public int hashCode() {
      return this.progress;
    }

    @Override
    public String toString() {
      StringBuilder localStringBuilder = new StringBuilder("ActionSchemeGeneralFragmentToSchemeContactFragment(progress=");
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
   * Returns the action typed as NavDirections, so a caller that needs the progress field must
   * cast.
   */
  public static NavDirections actionSchemeGeneralFragmentToSchemeContactFragment(int progress) {
    return new ActionSchemeGeneralFragmentToSchemeContactFragment(progress);
  }
}
