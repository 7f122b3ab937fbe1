package app.dashboard;

import android.view.View;

import androidx.navigation.NavController;

import com.soldetor.data.model.SchemeProfile;

import app.ui.base.DashboardFragmentDirections;

import l.u.m_2;
import l.u.n_2;

import o.s.c.j_2;

/**
 * Opens the scheme general screen for the clicked scheme.
 */
public final class NavigateToProfileClickListener implements View.OnClickListener {
    public final DashboardAdapter.PensionViewHolder holder;
    public final SchemeProfile schemeProfile;

    @Override
    public final void onClick(View view) {
        // The id is stored even when the navigation below is skipped.
        holder.adapter.viewModel.selectedSchemeId = schemeProfile.getId();
        View view2 = holder.root;
        DashboardFragmentDirections.DirectionsCompanion companion = DashboardFragmentDirections.Companion;
        // Passes progress 1 to the destination.
        n_2 directions = new DashboardFragmentDirections.ActionDashboardToSchemeGeneral(1);
        j_2.c(view2, "$this$navigate");
        j_2.c(directions, "destination");
        j_2.d(view2, "$this$findNavController");
        // The controller is looked up from the row's root view, which must sit inside a navigation
        // host.
        NavController controller = k.a.a.a.a.a(view2);
        j_2.a(controller, "Navigation.findNavController(this)");
        m_2 currentDestination = controller.b();
        // navigate only when the current destination knows this action
        if (currentDestination != null && currentDestination.a(directions.b()) != null) {
            controller.a(directions);
        }
    }

    public NavigateToProfileClickListener(DashboardAdapter.PensionViewHolder pensionViewHolder, SchemeProfile schemeProfile2) {
        this.holder = pensionViewHolder;
        this.schemeProfile = schemeProfile2;
    }
}
