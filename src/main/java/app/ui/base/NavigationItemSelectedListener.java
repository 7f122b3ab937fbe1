/*
 * Handles drawer menu picks on the dashboard. Biometrics and privacy consent navigate through the
 * fragment, while logout opens the login screen and finishes the current activity.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.soldetor.ui.activity.LoginActivity;
import com.soldetor.ui.fragment.DashboardFragment;
import com.mypensionid.android.R;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationItemSelectedListener implements com.google.android.material.navigation.NavigationView.OnNavigationItemSelectedListener {
    public final DashboardFragment fragment;

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        Intrinsics.checkParameterIsNotNull(menuItem, "it");
        int itemId = menuItem.getItemId();
        if (itemId == R.id.nav_biometrics) {
            fragment.navigateToDestination(new androidx.navigation.ActionOnlyNavDirections(R.id.action_dashboardFragment_to_biometricMoreFragment));
        } else if (itemId == R.id.nav_logout) {
            androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
            // Throws if the fragment has no activity, for example after it has been detached.
            Intrinsics.checkNotNull(activity);
            fragment.startActivity(new Intent(activity, LoginActivity.class));
            Activity activity1 = fragment.getActivity();
            Intrinsics.checkNotNull(activity1);
            // Finished after LoginActivity has been started, so the dashboard activity does not
            // stay behind it on the back stack.
            activity1.finish();
        } else if (itemId == R.id.nav_privacy_consent) {
            fragment.navigateToDestination(new androidx.navigation.ActionOnlyNavDirections(R.id.action_dashboardFragment_to_privacyMoreFragment));
        }
        // Returns true for every item, including unknown ids that do nothing, and this marks the
        // item as selected.
        return true;
    }

    public NavigationItemSelectedListener(DashboardFragment dashboardFragment) {
        this.fragment = dashboardFragment;
    }
}
