/*
 * Opens the scheme general screen for the tapped pension row. The row's scheme id goes onto the
 * adapter's view model, then navigation runs from the row's view with progress 1.
 */
package app.dashboard;

import android.view.View;

import androidx.navigation.NavController;

import com.soldetor.data.model.SchemeProfile;

import app.ui.base.DashboardFragmentDirections;

import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;

import kotlin.jvm.internal.Intrinsics;

public final class NavigateToProfileClickListener implements View.OnClickListener {
    public final DashboardAdapter.PensionViewHolder holder;
    public final SchemeProfile schemeProfile;

    @Override
    public final void onClick(View view) {
        // Stored before navigating, on the view model reached through the adapter.
        holder.adapter.viewModel.setSchemeId(schemeProfile.getId());
        View view2 = holder.itemView;
        NavDirections directions = new DashboardFragmentDirections.ActionDashboardToSchemeGeneral(1);
        Intrinsics.checkParameterIsNotNull(view2, "$this$navigate");
        Intrinsics.checkParameterIsNotNull(directions, "destination");
        Intrinsics.checkNotNullParameter(view2, "$this$findNavController");
        // The controller is found from the row's view hierarchy, so the row must be attached
        // inside a navigation host.
        NavController controller = androidx.navigation.Navigation.findNavController(view2);
        Intrinsics.checkNotNullExpressionValue(controller, "Navigation.findNavController(this)");
        NavDestination currentDestination = controller.getCurrentDestination();
        // navigate only when the current destination knows this action
        if (currentDestination != null && currentDestination.getAction(directions.getActionId()) != null) {
            controller.navigate(directions);
        }
    }

    public NavigateToProfileClickListener(DashboardAdapter.PensionViewHolder pensionViewHolder, SchemeProfile schemeProfile2) {
        this.holder = pensionViewHolder;
        this.schemeProfile = schemeProfile2;
    }
}
