/*
 * Shows the general-details step that opens the scheme profile flow, backed by a
 * DashboardViewModel. On view creation, the selected scheme profile's profile and its scheme's
 * name go to the first child fragment through bindProfile. setupSubmitButton extends the base
 * setup with the lowest progress value in the flow, a hidden header, back navigating up and submit
 * validating personal details. navigateToNextScreen moves on to the scheme contact step.
 */
package com.soldetor.ui.fragment.userinfo.general

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.navigation.fragment.findNavController
import app.res.ResourceIds
import app.ui.userinfo.general.GeneralInfoBaseFragment
import app.ui.userinfo.general.SchemeGeneralFragmentDirections
import com.google.android.material.button.MaterialButton
import com.soldetor.viewmodel.DashboardViewModel
import com.mypensionid.android.R

class SchemeGeneralFragment : GeneralInfoBaseFragment<DashboardViewModel>(
    DashboardViewModel::class.java
) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This checks only that a scheme profile is selected, and its profile is passed on as it
        // is. The child at index 0 must be an InputsGeneralFragment, or the cast throws.
        viewModel.selectedSchemeProfile?.let {
            (childFragmentManager.fragments[0] as InputsGeneralFragment).bindProfile(it.profile, it.scheme.name)
        }
    }

    override fun setupSubmitButton() {
        super.setupSubmitButton()
        // 350 is below the contact step's 600 and the marital-status step's 750.
        requireView().findViewById<ProgressBar>(ResourceIds.progressBar).progress = 350
        requireView().findViewById<TextView>(ResourceIds.userInfoHeader).visibility = View.GONE

        setBackPressedCallback {
            // Back pops this destination instead of leaving the flow.
            findNavController().navigateUp()
        }

        requireView().findViewById<MaterialButton>(ResourceIds.submitBtn).setOnClickListener {
            // This listener replaces any click listener the base setup put on the button, and it
            // needs a selected scheme profile at tap time, or the !! throws.
            viewModel.validatePersonalDetails(viewModel.selectedSchemeProfile!!.profile)
        }
    }

    override fun navigateToNextScreen() {
        navigateToDestination(
                SchemeGeneralFragmentDirections.actionSchemeGeneralFragmentToSchemeContactFragment(2))
    }

    override val layoutId: Int
        get() = R.layout.f_user_info_general
}
