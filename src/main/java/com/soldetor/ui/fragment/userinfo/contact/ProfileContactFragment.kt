package com.soldetor.ui.fragment.userinfo.contact

import app.ui.userinfo.contact.ContactFragmentBase
import app.ui.userinfo.contact.ProfileContactFragmentDirections
import com.soldetor.viewmodel.DashboardViewModel
import com.mypensionid.android.R

/** Profile edit step for the member's own contact details; marital status comes next. */
class ProfileContactFragment : ContactFragmentBase<DashboardViewModel>(
    DashboardViewModel::class.java
) {
    override fun navigateToNextScreen() {
        navigateToDestination(ProfileContactFragmentDirections.ActionProfileContactToProfileMaritalStatus(false))
    }

    override val layoutId: Int
        get() = R.layout.f_user_info_contact
}
