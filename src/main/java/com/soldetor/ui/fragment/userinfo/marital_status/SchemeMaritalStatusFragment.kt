/*
 * Shows the last marital-status step of the scheme profile flow and, when no later step is
 * enabled, submits the scheme update. navigateToNextScreen goes to the spouse or bank step when
 * enabled; otherwise it shows a spinner and asks for authentication. StatusObserver then chains
 * the results: a successful operationEvent starts updateScheme, and the schemeUpdateEvent result
 * hides the spinner and either opens the dashboard and refreshes the member or shows an error.
 * Both observers must be registered through observeInputResults before the authentication request,
 * or its result goes unhandled.
 */
package com.soldetor.ui.fragment.userinfo.marital_status

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import app.res.ResourceIds
import app.ui.userinfo.maritalstatus.MaritalStatusBaseFragment
import app.ui.userinfo.maritalstatus.SchemeMaritalStatusFragmentDirections
import com.google.android.material.button.MaterialButton
import com.soldetor.data.model.OperationResult
import com.soldetor.viewmodel.DashboardViewModel
import com.mypensionid.android.R

class SchemeMaritalStatusFragment : MaritalStatusBaseFragment<DashboardViewModel>(
    DashboardViewModel::class.java
) {
    override fun observeInputResults() {
        super.observeInputResults()
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed.
        viewModel.operationEvent.observe(viewLifecycleOwner, StatusObserver<OperationResult>(0, this))
        viewModel.schemeUpdateEvent.observe(viewLifecycleOwner, StatusObserver<OperationResult>(1, this))
    }

    // Kind 0 handles the authentication result, kind 1 the result of the scheme update
    class StatusObserver<T>(
        private val statusKind: Int, 
        private val surroundingFragment: SchemeMaritalStatusFragment
    ) : Observer<Any> {

        /**
         * The result is cast to OperationResult, so a null or a value of another type throws.
         */
        override fun onChanged(result: Any?) {
            when (statusKind) {
                0 -> {
                    (result as OperationResult).let {
                        if (result.isSuccess) {
                            // Success only starts the update; its outcome arrives later through
                            // schemeUpdateEvent as kind 1.
                            surroundingFragment.viewModel.updateScheme()
                        } else {
                            surroundingFragment.showError(
                                    surroundingFragment.getString(
                                            R.string.error_has_occured_title),
                                    surroundingFragment.getString(
                                            R.string.authentication_failed))
                        }
                    }
                }
                1 -> {
                    (result as OperationResult).let {
                        // This is the spinner shown before authentication, not the step progress
                        // bar. If the view is already gone, nothing is hidden.
                        val progressBar =
                            surroundingFragment.view?.findViewById<ProgressBar>(
                                    ResourceIds.progress)
                        // The spinner is hidden before any branch runs, so it is also cleared for
                        // failure codes that show no message.
                        progressBar?.visibility = View.GONE

                        if (result.isSuccess) {
                            // The member refresh is requested after navigation to the dashboard
                            // has been issued.
                            surroundingFragment.navigateToDestination(
                                    SchemeMaritalStatusFragmentDirections.actionSchemeMaritalStatusFragmentToDashboardFragment())
                            surroundingFragment.viewModel.refreshMember()
                        } else {
                            // Only codes 1 and 400 show a message; any other failure code leaves
                            // the screen without feedback.
                            when (result.code) {
                                1 -> surroundingFragment.showError(
                                        surroundingFragment.getString(
                                                R.string.error_has_occured_title),
                                        surroundingFragment.getString(R.string.error_api_call))
                                400 -> surroundingFragment.showError(
                                        surroundingFragment.getString(
                                                R.string.error_has_occured_title),
                                        surroundingFragment.getString(
                                                R.string.error_user_form_bad_request))
                            }
                        }
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The profile is bound only when present. The first child must be an
        // InputsMaritalStatusFragment, or the cast throws.
        viewModel.selectedSchemeProfile?.profile?.let {
            (childFragmentManager.fragments[0] as InputsMaritalStatusFragment).binding.profile = it
        }
    }

    override fun setupSubmitButton() {
        super.setupSubmitButton()
        // 750 is the highest progress value of the scheme steps, above 350 for general and 600 for
        // contact.
        requireView().findViewById<ProgressBar>(ResourceIds.progressBar).progress = 750
        requireView().findViewById<TextView>(ResourceIds.userInfoHeader).visibility = View.GONE

        // If no further sections follow this one, the submit button reads "update"
        if (!viewModel.isSpouseSectionEnabled && !viewModel.isBankSectionEnabled) {
            requireView().findViewById<MaterialButton>(ResourceIds.submitBtn).setText(R.string.update)
        }

        requireView().findViewById<MaterialButton>(ResourceIds.submitBtn).setOnClickListener {
            // The !! requires a selected scheme profile whenever submit is tapped.
            viewModel.validateMaritalStatus(viewModel.selectedSchemeProfile!!.profile)
        }
    }

    override fun navigateToNextScreen() {
        when {
            // The spouse step needs the section enabled and canShowSpouseScreen to accept the
            // profile's marital status, which may be null. For example, with the spouse section
            // enabled but that check failing and the bank section enabled, the bank step follows.
            viewModel.isSpouseSectionEnabled &&
                canShowSpouseScreen(
                    viewModel.selectedSchemeProfile?.profile?.maritalStatus
                ) -> {
                navigateToDestination(
                        SchemeMaritalStatusFragmentDirections.actionSchemeMaritalStatusFragmentToSchemeSpouseFragment(
                                4))
            }
            viewModel.isBankSectionEnabled -> {
                navigateToDestination(
                        SchemeMaritalStatusFragmentDirections.actionSchemeMaritalStatusFragmentToSchemeBankDetailsFragment(
                                5))
            }
            else -> {
                // The spinner stays visible until a schemeUpdateEvent result hides it.
                view?.findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.VISIBLE
                // The outcome comes back through operationEvent and is handled as kind 0.
                viewModel.createAuthenticationRequest()
            }
        }
    }

    override val layoutId: Int
        get() = R.layout.f_user_info_marital_status
}
