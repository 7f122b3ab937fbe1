/*
 * Lets the user fill in bank details for the scheme profile held in
 * DashboardViewModel.selectedSchemeProfile and saves them through a chain of view-model events.
 * Submit runs checkBankDetails on that profile and shows a spinner, and onBankDetailsChecked
 * starts an authentication request. A successful operationEvent triggers updateScheme.
 * schemeUpdateEvent then hides the spinner and either opens the dashboard and refreshes the member
 * or shows an error. onViewCreated binds the same profile into the child inputs fragment.
 */
package com.soldetor.ui.fragment.userinfo.bank_details

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.ActionOnlyNavDirections
import app.res.ResourceIds
import app.ui.userinfo.bankdetails.BankDetailsFragmentBase
import com.google.android.material.button.MaterialButton
import com.soldetor.data.model.BankDetail
import com.soldetor.data.model.OperationResult
import com.soldetor.viewmodel.DashboardViewModel
import com.mypensionid.android.R

class SchemeBankDetailsFragment :
    BankDetailsFragmentBase<DashboardViewModel>(DashboardViewModel::class.java) {

    override val layoutId: Int
        get() = R.layout.f_user_info_bank_details

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.operationEvent.observe(viewLifecycleOwner) {
            if (it.isSuccess) {
                viewModel.updateScheme()
            } else {
                showError(
                    getString(R.string.error_has_occured_title),
                    getString(R.string.authentication_failed)
                )
            }
        }
        // The spinner (ResourceIds.progress) is hidden for both outcomes, before the result is
        // examined.
        viewModel.schemeUpdateEvent.observe(viewLifecycleOwner) {
            view?.findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.GONE
            if (it.isSuccess) {
                navigateToDestination(
                    ActionOnlyNavDirections(R.id.action_schemeBankDetailsFragment_to_dashboardFragment)
                )
                viewModel.refreshMember()
            } else {
                // Only codes 1 and 400 show a dialog; any other failure code leaves the screen
                // without a message.
                when (it.code) {
                    1 -> showError(
                        getString(R.string.error_has_occured_title),
                        getString(R.string.error_api_call)
                    )

                    400 -> showError(
                        getString(R.string.error_has_occured_title),
                        getString(R.string.error_user_form_bad_request)
                    )
                }
            }
        }
    }

    override fun setupViews() {
        requireView().findViewById<TextView>(ResourceIds.userInfoHeader).visibility = View.GONE
        // Sets the value of the progress bar, which is a different view from the progress spinner
        // toggled elsewhere.
        requireView().findViewById<ProgressBar>(ResourceIds.progressBar).progress = 1100
        // selectedSchemeProfile must be set before this runs, or !! throws; a null bankDetail is
        // replaced with an empty one.
        val schemeProfile = viewModel.selectedSchemeProfile!!
        if (schemeProfile.profile.bankDetail == null) {
            schemeProfile.profile.bankDetail = BankDetail.getEmptyBankDetails()
        }
        requireView().findViewById<MaterialButton>(ResourceIds.submitBtn).setOnClickListener {
            viewModel.checkBankDetails(viewModel.selectedSchemeProfile!!.profile) {
                viewModel.getBankDetailsResult().setValue(
                    OperationResult(true)
                )
            }
            view?.findViewById<ProgressBar>(ResourceIds.progress)?.visibility =
                View.VISIBLE
        }
    }

    override fun onBankDetailsChecked() {
        view?.findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.VISIBLE
        viewModel.createAuthenticationRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.selectedSchemeProfile?.let {
            // Expects the first child fragment to be InputsBankDetailsFragment; when no scheme
            // profile is selected, the binding is left untouched.
            val f = childFragmentManager.fragments[0] as InputsBankDetailsFragment
            f.binding.setProfile(it.profile)
        }
    }
}
