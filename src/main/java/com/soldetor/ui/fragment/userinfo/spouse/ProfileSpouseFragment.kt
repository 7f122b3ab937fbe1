/*
 * Shows the spouse-details form reached from the profile area and picks where to go after it is
 * submitted. After the base setup it asks the view model to check bank details. When the
 * returnToDashboard nav argument is true, it disables the five identity inputs in the child input
 * fragment, clears their drawables and relabels the submit button. navigateToNextScreen then goes
 * straight to the dashboard in that mode, or otherwise chooses between the dashboard and pension
 * selection using hasBankDetails.
 */
package com.soldetor.ui.fragment.userinfo.spouse

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.button.MaterialButton
import com.soldetor.ui.widget.FlaggableTextInputLayout
import com.soldetor.viewmodel.DashboardViewModel
import com.soldetor.viewmodel.UserInfoViewModel
import com.mypensionid.android.R
import app.res.ResourceIds
import app.ui.userinfo.spouse.ProfileSpouseFragmentArgs
import app.ui.userinfo.spouse.ProfileSpouseFragmentDirections
import app.ui.userinfo.spouse.SpouseInfoBaseFragment

class ProfileSpouseFragment :
    SpouseInfoBaseFragment<DashboardViewModel>(DashboardViewModel::class.java) {

    override val layoutId: Int get() = R.layout.f_profile_spouse

    /**
     * Read lazily from the fragment arguments. returnToDashboard drives both the field locking in
     * setup and the first branch of navigation.
     */
    private val navArgs by navArgs<ProfileSpouseFragmentArgs>()

    override fun setupSubmitAndDatePicker() {
        // Runs the base setup first, so the view and the child input fragment already exist before
        // this method changes them.
        super.setupSubmitAndDatePicker()
        (viewModel as UserInfoViewModel).checkBankDetails()

        // Precondition: the first child fragment must be an InputsSpouseFragment with a created
        // view. Otherwise the index, the cast or requireView throws.
        if (navArgs.returnToDashboard) {
            // Lock the identity fields and remove their edit icons
            val fragment =
                childFragmentManager.fragments[0] as InputsSpouseFragment
            fragment.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputFirstName).isEnabled =
                false
            fragment.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputMiddleName).isEnabled =
                false
            fragment.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputLastName).isEnabled =
                false
            fragment.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputSex).isEnabled =
                false
            fragment.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputDOB).isEnabled =
                false

            // Passing null for all four positions removes the start, top, end and bottom
            // drawables. The safe call skips any layout that has no edit text.
            fragment.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputFirstName).editText?.setCompoundDrawables(
                null,
                null,
                null,
                null
            )
            fragment.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputMiddleName).editText?.setCompoundDrawables(
                null,
                null,
                null,
                null
            )
            fragment.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputLastName).editText?.setCompoundDrawables(
                null,
                null,
                null,
                null
            )
            fragment.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputSex).editText?.setCompoundDrawables(
                null,
                null,
                null,
                null
            )
            fragment.requireView().findViewById<FlaggableTextInputLayout>(ResourceIds.textInputDOB).editText?.setCompoundDrawables(
                null,
                null,
                null,
                null
            )

            // The label comes from another library's string resource and is changed only in this
            // locked mode.
            requireView().findViewById<MaterialButton>(ResourceIds.submitBtn)
                .setText(com.qualevik.fidosdklib.R.string.ok)
        }
    }

    /**
     * Example: returnToDashboard false with hasBankDetails true leads to returnToDashboard(false).
     * With hasBankDetails false it leads to pension selection with false.
     */
    override fun navigateToNextScreen() {
        if (navArgs.returnToDashboard) {
            // A plain action ID with no arguments, used only when the screen was opened to return
            // to the dashboard.
            navigateToDestination(ActionOnlyNavDirections(R.id.action_profileSpouseFragment_to_dashboardFragment))
        } else {
            if (viewModel.hasBankDetails) {
                navigateToDestination(
                    ProfileSpouseFragmentDirections.returnToDashboard(
                        false
                    )
                )
            } else {
                navigateToDestination(
                    ProfileSpouseFragmentDirections.actionProfileSpouseFragmentToSelectPensionsFragment(
                        false
                    )
                )
            }
        }
    }
}
