/*
 * Edits spouse details for the scheme profile selected in the view model and then either continues
 * to bank details or updates the scheme directly. Setup makes sure the profile has a spouse detail
 * and wires submit to validation. Without a bank section, navigateToNextScreen shows progress and
 * starts an authentication request. A successful operationEvent triggers updateScheme, and
 * schemeUpdateEvent then hides progress and either navigates to the dashboard or shows an error
 * dialog.
 */
package com.soldetor.ui.fragment.userinfo.spouse

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.ActionOnlyNavDirections
import com.google.android.material.button.MaterialButton
import com.soldetor.data.model.SpouseDetail
import com.soldetor.viewmodel.DashboardViewModel
import com.soldetor.viewmodel.UserInfoViewModel
import com.mypensionid.android.R
import app.res.ResourceIds
import app.ui.userinfo.spouse.SchemeSpouseFragmentDirections
import app.ui.userinfo.spouse.SpouseInfoBaseFragment

class SchemeSpouseFragment :
    SpouseInfoBaseFragment<DashboardViewModel>(DashboardViewModel::class.java) {
    override val layoutId: Int
        get() = R.layout.f_user_info_spouse


    override fun observeInputResults() {
        super.observeInputResults()
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed. Only a
        // successful authentication moves on to the scheme update, and any other result shows the
        // authentication-failed dialog.
        viewModel.operationEvent.observe(viewLifecycleOwner) { result ->
            when {
                result.isSuccess -> {
                    viewModel.updateScheme()
                }
                else -> {
                    showDialog(
                        getString(R.string.error_has_occured_title),
                        getString(R.string.authentication_failed)
                    )
                }
            }
        }
        viewModel.schemeUpdateEvent.observe(viewLifecycleOwner) { result ->
            view?.findViewById<ProgressBar?>(ResourceIds.progress)?.visibility = View.GONE
            when {
                result.isSuccess -> {
                    navigateToDestination(ActionOnlyNavDirections(R.id.action_schemeSpouseFragment_to_dashboardFragment))
                    // The member is refreshed after the navigation to the dashboard is requested.
                    viewModel.refreshMember()
                }
                result.code == 1 -> {
                    showDialog(
                        getString(R.string.error_has_occured_title),
                        getString(R.string.error_api_call)
                    )
                }
                result.code == 400 -> {
                    showDialog(
                        getString(R.string.error_has_occured_title),
                        getString(R.string.error_user_form_bad_request)
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Does nothing when no scheme profile is selected. Otherwise it needs the first child
        // fragment to be an InputsSpouseFragment, as the cast requires.
        viewModel.selectedSchemeProfile?.let {
            val fragment =
                childFragmentManager.fragments[0] as InputsSpouseFragment
            fragment.binding.setProfile(it.profile)
        }
    }

    override fun setupSubmitAndDatePicker() {
        super.setupSubmitAndDatePicker()
        requireView().findViewById<ProgressBar>(ResourceIds.progressBar).progress = 900


        // The double-bang throws if no scheme profile is selected. A profile without a spouse
        // detail gets an empty one, so the form has an object to edit.
        viewModel.selectedSchemeProfile!!.profile?.apply {
            if (spouseDetail == null) spouseDetail = SpouseDetail.getEmptySpouseDetail()
        }
        requireView().findViewById<TextView>(ResourceIds.userInfoHeader).visibility = View.GONE
        // Validation runs on the same profile object the form was bound to. The cast requires a
        // UserInfoViewModel.
        requireView().findViewById<MaterialButton>(ResourceIds.submitBtn).setOnClickListener {
            (viewModel as UserInfoViewModel).validateSpouseDetails(viewModel.selectedSchemeProfile!!.profile)
        }
        // Without a bank section, submit leads straight to the scheme update, so the button reads
        // update.
        if (!viewModel.isBankSectionEnabled)
            requireView().findViewById<MaterialButton>(ResourceIds.submitBtn)
                .setText(R.string.update)
    }

    override fun navigateToNextScreen() {
        if (viewModel.isBankSectionEnabled)
            // Passes the fixed argument 5 to the bank details screen.
            navigateToDestination(SchemeSpouseFragmentDirections.actionSchemeSpouseFragmentToSchemeBankDetailsFragment(5))
        else {
            view?.findViewById<ProgressBar?>(ResourceIds.progress)?.visibility =
                View.VISIBLE
            // Starts the chain that ends at operationEvent, which is observed above.
            viewModel.createAuthenticationRequest()
        }
    }
}
