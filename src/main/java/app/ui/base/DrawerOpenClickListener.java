/*
 * Opens the dashboard's navigation drawer from its start edge on each click.
 */
package app.ui.base;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.soldetor.ui.fragment.DashboardFragment;

import app.res.ResourceIds;

public final class DrawerOpenClickListener implements View.OnClickListener {
    public final DashboardFragment fragment;

    public DrawerOpenClickListener(DashboardFragment dashboardFragment) {
        this.fragment = dashboardFragment;
    }

    @Override
    public final void onClick(View view) {
        // 8388611 is Gravity.START
        ((DrawerLayout) fragment.findViewById(ResourceIds.f_dashboard)).openDrawer(8388611);
    }
}
