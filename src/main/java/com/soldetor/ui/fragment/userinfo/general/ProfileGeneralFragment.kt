package com.soldetor.ui.fragment.userinfo.general

import androidx.navigation.ActionOnlyNavDirections
import app.ui.userinfo.general.GeneralInfoBaseFragment
import com.soldetor.viewmodel.DashboardViewModel
import com.mypensionid.android.R

/** Profile edit step for the member's own general details; contact details come next. */
class ProfileGeneralFragment : GeneralInfoBaseFragment<DashboardViewModel>(
    DashboardViewModel::class.java
) {
    override fun navigateToNextScreen() {
        navigateToDestination(
                ActionOnlyNavDirections(R.id.action_profileGeneralUserInfoFragment_to_profileContactUserInfoFragment))
    }

    override val layoutId: Int
        get() = R.layout.f_user_info_general
}
