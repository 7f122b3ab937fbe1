/*
 * No-argument action that finishes the dashboard fragment's host activity and returns Unit.
 */
package app.ui.base;

import android.app.Activity;

import com.soldetor.ui.fragment.DashboardFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FinishActivityAction extends Lambda<Unit> implements Function0<Unit> {
    public final DashboardFragment fragment;

    public FinishActivityAction(DashboardFragment dashboardFragment) {
        super(0);
        this.fragment = dashboardFragment;
    }

    @Override
    public Unit invoke() {
        Activity activity = this.fragment.getActivity();
        // getActivity is null once the fragment is detached, and in that case the call does
        // nothing.
        if (activity != null) {
            activity.finish();
        }
        return Unit.INSTANCE;
    }
}
