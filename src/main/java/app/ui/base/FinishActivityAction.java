package app.ui.base;

import android.app.Activity;

import com.soldetor.ui.fragment.DashboardFragment;

import o.m_2;
import o.s.b.a;
import o.s.c.k_2;

/**
 * Finishes the host activity; does nothing when the fragment has no activity. Always returns the
 * unit value.
 */
public final class FinishActivityAction extends k_2 implements a {
    public final DashboardFragment fragment;

    public FinishActivityAction(DashboardFragment dashboardFragment) {
        super(0);
        this.fragment = dashboardFragment;
    }

    @Override
    public Object invoke() {
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
        return m_2.a;
    }
}
