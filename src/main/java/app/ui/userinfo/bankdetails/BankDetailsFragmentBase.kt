/*
 * Shared base for bank-details screens that turns the view model's bank-details result into UI
 * state. onViewCreated hands the current profile to the child inputs fragment's binding.
 * observeViewModel then reacts to each result: success clears every field's error styling and
 * continues through onBankDetailsChecked, while failure shows a dialog or per-field errors. A
 * separate error stream resets the app. Both observers are bound to the view lifecycle, and
 * clearBindings runs when the view is destroyed.
 */
package app.ui.userinfo.bankdetails

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import app.res.ResourceIds
import app.base.ui.UserInfoBaseFragment
import com.soldetor.ui.fragment.userinfo.bank_details.InputsBankDetailsFragment
import com.soldetor.ui.widget.FlaggableTextInputLayout
import com.soldetor.viewmodel.UserInfoViewModel
import com.mypensionid.android.R

/**
 * Subclasses choose the concrete view model by passing its class up, and V is bounded to
 * UserInfoViewModel so the bank-details methods used here are available.
 */
abstract class BankDetailsFragmentBase<V : UserInfoViewModel>(viewModelClass: Class<V>) :
    UserInfoBaseFragment<V>(viewModelClass) {

    override fun observeViewModel() {
        viewModel.getBankDetailsResult().observe(viewLifecycleOwner, Observer { result ->
            view?.findViewById<ProgressBar>(ResourceIds.progress)
                ?.visibility = View.GONE

            if (result.isSuccess) {
                // Assumes the inputs fragment is the first child fragment; an empty child list or
                // another type at index 0 throws.
                val mInputFragments: InputsBankDetailsFragment =
                    childFragmentManager.fragments[0] as InputsBankDetailsFragment

                mInputFragments.requireView()
                    .findViewById<TextView>(ResourceIds.errAccountName)
                    .visibility = View.GONE
                mInputFragments.requireView()
                    .findViewById<TextView>(ResourceIds.errAccountNumber)
                    .visibility = View.GONE
                mInputFragments.requireView()
                    .findViewById<TextView>(ResourceIds.errSortCode)
                    .visibility = View.GONE

                // Each input layout is set back to the plain rounded background, which undoes any
                // error styling left from an earlier failed attempt.
                mInputFragments.requireView()
                    .findViewById<FlaggableTextInputLayout>(ResourceIds.textInputAccountNumber)
                    .setBackgroundResource(R.drawable.bg_textinput_round_solid)
                mInputFragments.requireView()
                    .findViewById<FlaggableTextInputLayout>(ResourceIds.textInputSortCode)
                    .setBackgroundResource(R.drawable.bg_textinput_round_solid)
                mInputFragments.requireView()
                    .findViewById<FlaggableTextInputLayout>(ResourceIds.textInputAccountName)
                    .setBackgroundResource(R.drawable.bg_textinput_round_solid)

                onBankDetailsChecked()
            } else {
                // Codes 1 and 400 only show a dialog and mark no field; any other code goes to
                // showFieldError with a separate mask for each field.
                when (result.code) {
                    1 -> {
                        showDialog(
                            getString(R.string.error_has_occured_title),
                            getString(R.string.error_api_call)
                        )
                    }
                    400 -> {
                        showDialog(
                            getString(R.string.error_has_occured_title),
                            getString(R.string.error_user_form_bad_request)
                        )
                    }
                    else -> {
                        // All three calls run for the same result, each with its own single-bit
                        // mask, so a code such as 20480 = 4096 + 16384 contains the masks for both
                        // account number and account name.
                        showFieldError(
                            requireView().findViewById(ResourceIds.errAccountNumber),
                            requireView().findViewById(ResourceIds.textInputAccountNumber), result,
                            4096
                        )
                        showFieldError(
                            requireView().findViewById(ResourceIds.errSortCode),
                            requireView().findViewById(ResourceIds.textInputSortCode), result,
                            8192
                        )
                        showFieldError(
                            requireView().findViewById(ResourceIds.errAccountName),
                            requireView().findViewById(ResourceIds.textInputAccountName), result,
                            16384
                        )
                    }
                }
            }
        })

        viewModel.getErrorResult().observe(viewLifecycleOwner, Observer { errorCode ->
            resetApp()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super.onViewCreated and relies on the same index-0 child fragment as the
        // success path.
        val mInputFragments: InputsBankDetailsFragment =
            childFragmentManager.fragments[0] as InputsBankDetailsFragment
        mInputFragments.binding.setProfile(viewModel.profileData.value)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clearBindings runs after the parent's teardown, once per view destruction.
        clearBindings()
    }
}
