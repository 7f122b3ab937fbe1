/*
 * Handles one marital-status choice: submit sends the current profile to validateMaritalStatus,
 * and the result either hides the error label and navigates on, or shows that label. A separate
 * error stream resets the app, and canShowSpouseScreen tells callers whether the current status
 * leads to a spouse step.
 */
package app.ui.userinfo.maritalstatus

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import app.res.ResourceIds.errMaritalStatus
import app.res.ResourceIds.submitBtn
import app.base.ui.UserInfoBaseFragment
import com.soldetor.ui.fragment.userinfo.marital_status.InputsMaritalStatusFragment
import com.soldetor.viewmodel.UserInfoViewModel

abstract class MaritalStatusBaseFragment<V : UserInfoViewModel>(viewModelClass: Class<V>) :
    UserInfoBaseFragment<V>(viewModelClass) {

    override fun observeInputResults() {
        viewModel.getMaritalStatusResult().observe(viewLifecycleOwner, { result ->
            if (result.isSuccess) {
                // With view?. the label is left alone once the view is gone, but on success
                // navigation still runs.
                val errorMaritalStatus = view?.findViewById<TextView>(errMaritalStatus)
                errorMaritalStatus?.visibility = View.GONE
                navigateToNextScreen()
            } else {
                val errorMaritalStatus = view?.findViewById<TextView>(errMaritalStatus)
                errorMaritalStatus?.visibility = View.VISIBLE
            }
        })
        // Any emission resets the app; the code value is never read.
        viewModel.getErrorResult().observe(viewLifecycleOwner, { code -> resetApp() })
    }

    override fun setupSubmitButton() {
        requireView().findViewById<MaterialButton>(submitBtn).setOnClickListener {
            viewModel.validateMaritalStatus(viewModel.profileData.value)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bind data
        val fragment = childFragmentManager.fragments[0] as InputsMaritalStatusFragment
        fragment.binding.setProfile(viewModel.profileData.value)
    }

    @JvmOverloads
    fun canShowSpouseScreen(maritalStatus: String? = viewModel.profileData.value?.maritalStatus): Boolean {
        return maritalStatus != null &&
                maritalStatus != "PREFER_NOT_TO_SAY" &&
                maritalStatus != "UNKNOWN" &&
                maritalStatus != "SINGLE" &&
                maritalStatus != "WIDOW_OR_WIDOWER"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearBindings()
    }
}
