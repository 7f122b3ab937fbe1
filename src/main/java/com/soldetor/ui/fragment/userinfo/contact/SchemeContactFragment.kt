/*
 * Shows the contact-details step of the scheme profile flow, backed by a DashboardViewModel. When
 * the view is created, the selected scheme profile's profile is bound into the first child
 * fragment, which is taken to be an InputsContactFragment. setupSubmitButton builds on the base
 * setup by setting the step progress, hiding the header, making back navigate up and making submit
 * validate the contact details. navigateToNextScreen leads to the scheme marital-status step.
 */
package com.soldetor.ui.fragment.userinfo.contact

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.navigation.fragment.findNavController
import app.res.ResourceIds
import app.ui.userinfo.contact.ContactFragmentBase
import app.ui.userinfo.contact.SchemeContactFragmentDirections
import com.google.android.material.button.MaterialButton
import com.soldetor.viewmodel.DashboardViewModel
import com.mypensionid.android.R

class SchemeContactFragment : ContactFragmentBase<DashboardViewModel>(
    DashboardViewModel::class.java
) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding happens only when a scheme profile is selected and has a profile; otherwise the
        // inputs stay unbound. The child at index 0 must be an InputsContactFragment, or the cast
        // throws.
        viewModel.selectedSchemeProfile?.profile?.let {
            (childFragmentManager.fragments[0] as InputsContactFragment).binding.profile = it
        }
    }

    override fun setupSubmitButton() {
        super.setupSubmitButton()
        // The scheme steps set rising progress values along the flow: 350 for general, 600 here,
        // 750 for marital status.
        requireView().findViewById<ProgressBar>(ResourceIds.progressBar).progress = 600
        requireView().findViewById<TextView>(ResourceIds.userInfoHeader).visibility = View.GONE

        setBackPressedCallback {
            findNavController().navigateUp()
        }

        // setOnClickListener replaces any listener already on the button, including one the base
        // setup may have set.
        requireView().findViewById<MaterialButton>(ResourceIds.submitBtn).setOnClickListener {
            // A scheme profile must be selected when the button is tapped, since the !! throws
            // otherwise.
            viewModel.validateContactDetails(viewModel.selectedSchemeProfile!!.profile)
        }
    }

    override fun navigateToNextScreen() {
        navigateToDestination(
                SchemeContactFragmentDirections.actionSchemeContactToSchemeMaritalStatus(3))
    }

    override val layoutId: Int
        get() = R.layout.f_user_info_contact
}
