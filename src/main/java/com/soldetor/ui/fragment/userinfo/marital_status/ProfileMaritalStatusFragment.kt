/*
 * Shows the marital-status step for the user's own profile, driven by a returnToDashboard
 * navigation argument. When that flag is set, setupSubmitButton disables the five status
 * checkboxes in the child InputsMaritalStatusFragment and relabels submit as OK.
 * navigateToNextScreen picks one of four destinations in a fixed priority: the spouse screen, then
 * the dashboard when returning, then a dashboard action or the pension-selection screen, depending
 * on whether bank details exist. The flag is forwarded to the spouse screen, so it carries through
 * that branch.
 */
package com.soldetor.ui.fragment.userinfo.marital_status

import android.widget.CheckBox
import androidx.annotation.LayoutRes
import androidx.navigation.fragment.navArgs
import app.res.ResourceIds
import app.ui.userinfo.maritalstatus.MaritalStatusBaseFragment
import app.ui.userinfo.maritalstatus.ProfileMaritalStatusFragmentArgs
import app.ui.userinfo.maritalstatus.ProfileMaritalStatusFragmentDirections
import com.google.android.material.button.MaterialButton
import com.soldetor.viewmodel.DashboardViewModel
import com.mypensionid.android.R

class ProfileMaritalStatusFragment : MaritalStatusBaseFragment<DashboardViewModel>(
    DashboardViewModel::class.java
) {
    /**
     * The navigation arguments are read lazily from the fragment's arguments on first access.
     */
    private val state: ProfileMaritalStatusFragmentArgs by navArgs()

    override fun setupSubmitButton() {
        super.setupSubmitButton()
        statusBarColor = R.color.white

        // Only a return to the dashboard changes the inputs and label; otherwise they keep
        // whatever the base setup gives them.
        if (state.returnToDashboard) {
            (childFragmentManager.fragments[0] as InputsMaritalStatusFragment).let { inputsFragment ->
                inputsFragment.requireView().findViewById<CheckBox>(ResourceIds.marriedCheckBox).isEnabled =
                    false
                inputsFragment.requireView().findViewById<CheckBox>(ResourceIds.cohabitingCheckBox).isEnabled =
                    false
                inputsFragment.requireView().findViewById<CheckBox>(ResourceIds.singleCheckBox).isEnabled =
                    false
                inputsFragment.requireView().findViewById<CheckBox>(ResourceIds.widowerCheckBox).isEnabled =
                    false
                inputsFragment.requireView().findViewById<CheckBox>(ResourceIds.unknownCheckBox).isEnabled =
                    false
            }

            requireView().findViewById<MaterialButton>(ResourceIds.submitBtn).setText(R.string.ok)
        }
    }

    override fun navigateToNextScreen() {
        // Spouse details win first. For example, with hasSpouseDetails false, returnToDashboard
        // false and hasBankDetails true, the third branch runs; with hasBankDetails also false,
        // pension selection is shown.
        if (viewModel.hasSpouseDetails && canShowSpouseScreen()) {
            navigateToDestination(ProfileMaritalStatusFragmentDirections.actionProfileMaritalStatusFragmentToProfileSpouseFragment(
                    state.returnToDashboard))
        } else if (state.returnToDashboard) {
            // This is a different action from the one in the next branch, even though both lead
            // toward the dashboard.
            navigateToDestination(ProfileMaritalStatusFragmentDirections.actionProfileMaritalStatusFragmentToDashboardFragment())
        } else if (viewModel.hasBankDetails) {
            // Both non-returning branches pass false explicitly, not the flag's value.
            navigateToDestination(ProfileMaritalStatusFragmentDirections.actionProfileMaritalStatusFragmentToDashboard(
                    false))
        } else {
            navigateToDestination(ProfileMaritalStatusFragmentDirections.actionProfileMaritalStatusFragmentToSelectPensionsFragment(
                    false))
        }
    }

    override val layoutId: Int
        get() = R.layout.f_profile_marital_status
}
