package com.soldetor.ui.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.mypensionid.android.R;

/** Navigation out of the select pensions screen: back to the dashboard once the pensions are saved. */
public final class SelectPensionsFragmentDirections {
    public static NavDirections actionSelectPensionsFragmentToDashboardFragment() {
        return new ActionOnlyNavDirections(R.id.action_selectPensionsFragment_to_dashboardFragment);
    }
}
