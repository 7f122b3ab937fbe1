/*
 * Shows the profile's bank details either as an editable form or, when the navigation argument
 * returnToDashboard is set, as a locked read-only view. setupViews first makes sure the shared
 * profile in DashboardViewModel has a BankDetail object. It then configures the child inputs
 * fragment and the submit button for the chosen mode. In edit mode, submit runs the view model's
 * bank-details check, and the callback marks the result as a success. onBankDetailsChecked leaves
 * by navigating back with a false argument.
 */
package com.soldetor.ui.fragment.userinfo.bank_details

import android.widget.Button
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import app.res.ResourceIds
import app.ui.userinfo.bankdetails.ProfileBankDetailsFragmentDirections as BankDetailsEvents
import app.ui.userinfo.bankdetails.BankDetailsFragmentBase
import app.ui.userinfo.bankdetails.ProfileBankDetailsFragmentArgs
import com.soldetor.data.model.BankDetail
import com.soldetor.data.model.OperationResult
import com.soldetor.ui.widget.FlaggableTextInputLayout
import com.soldetor.viewmodel.DashboardViewModel
import com.mypensionid.android.R

class ProfileBankDetailsFragment :
    BankDetailsFragmentBase<DashboardViewModel>(
        DashboardViewModel::class.java
    ) {
    /**
     * Typed arguments from the navigation graph; only returnToDashboard is read.
     */
    private val navArgs by navArgs<ProfileBankDetailsFragmentArgs>()

    override val layoutId: Int
        get() = R.layout.f_profile_user_info_bank_details

    override fun onBankDetailsChecked() {
        navigateToDestination(BankDetailsEvents.back(false))
    }

    override fun setupViews() {
        statusBarColor = com.qualevik.fidosdklib.R.color.white
        // profileData must already hold a value, since !! throws otherwise; a missing BankDetail
        // is replaced with an empty one so later code never sees null here.
        if (viewModel.profileData.value!!.bankDetail == null) {
            viewModel.profileData.value!!.bankDetail = BankDetail.getEmptyBankDetails()
        }
        if (navArgs.returnToDashboard) {
            // Read-only mode: the inputs are locked and submit only returns to the dashboard
            requireView().findViewById<Button>(ResourceIds.submitBtn).setText(com.qualevik.fidosdklib.R.string.ok)
            // Assumes the first child fragment is the InputsBankDetailsFragment and that its view
            // is already created; otherwise the cast, the index or requireView throws.
            val f = childFragmentManager.fragments[0] as InputsBankDetailsFragment

            f.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputAccountNumber).isEnabled =
                false
            f.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputSortCode).isEnabled =
                false
            f.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputAccountName).isEnabled =
                false

            // Clearing all four compound drawables strips any icons from the locked fields; ?.
            // skips a layout that has no EditText.
            f.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputAccountNumber)
                .editText
                ?.setCompoundDrawables(null, null, null, null)
            f.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputSortCode)
                .editText
                ?.setCompoundDrawables(null, null, null, null)
            f.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputAccountName)
                .editText
                ?.setCompoundDrawables(null, null, null, null)

            requireView().findViewById<Button>(ResourceIds.submitBtn).setOnClickListener {
                navigateToDestination(
                    BankDetailsEvents.toDashboard()
                )
            }
        } else {
            requireView().findViewById<Button>(ResourceIds.submitBtn).setOnClickListener {
                viewModel.checkBankDetails { viewModel.getBankDetailsResult().setValue(OperationResult(true)) }
            }
        }

        setBackPressedCallback { NavHostFragment.findNavController(this).navigateUp() }
    }
}
