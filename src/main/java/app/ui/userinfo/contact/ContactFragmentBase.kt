/*
 * Shared base for contact-details screens that wires the submit button to contact validation and
 * renders the result. Pressing submit passes the current profile to validateContactDetails. The
 * observed result then either clears all seven fields' error state and calls navigateToNextScreen,
 * or marks failing fields using masks tested against the result code. onViewCreated binds the
 * profile into the child inputs fragment, which must be first in the child fragment list. During
 * onboarding, setupSubmitButton also reads the bank and spouse section flags and may reset the app
 * or restyle the submit button.
 */
package app.ui.userinfo.contact

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.res.ResourceIds
import app.base.ui.UserInfoBaseFragment
import com.google.android.material.button.MaterialButton
import com.soldetor.ui.fragment.userinfo.contact.InputsContactFragment
import com.soldetor.ui.widget.FlaggableTextInputLayout
import com.soldetor.viewmodel.OnboardingUserInfoViewModel
import com.soldetor.viewmodel.UserInfoViewModel
import com.mypensionid.android.R

abstract class ContactFragmentBase<V : UserInfoViewModel>(viewModelClass: Class<V>) :
    UserInfoBaseFragment<V>(viewModelClass) {

    /**
     * The observer is registered against viewLifecycleOwner, so it is removed together with the
     * view.
     */
    override fun observeViewModel() {
        (viewModel.getContactDetailsResult()).observe(viewLifecycleOwner, Observer { result ->
            if (result.isSuccess) {
                // The cast assumes the inputs fragment sits at index 0 of the child fragments;
                // otherwise it throws.
                val mInputFragments: InputsContactFragment =
                    childFragmentManager.fragments[0] as InputsContactFragment

                // Every field gets the same pair of steps: hide its error text, then restore the
                // plain rounded background, so no error state from an earlier attempt carries
                // over.
                mInputFragments.requireView()
                    .findViewById<TextView>(ResourceIds.errAddressLine1)
                    .visibility = View.GONE
                mInputFragments.requireView()
                    .findViewById<FlaggableTextInputLayout>(ResourceIds.textInputAddressLine1)
                    .setBackgroundResource(R.drawable.bg_textinput_round_solid)

                mInputFragments.requireView()
                    .findViewById<TextView>(ResourceIds.errCity)
                    .visibility = View.GONE
                mInputFragments.requireView()
                    .findViewById<FlaggableTextInputLayout>(ResourceIds.textInputCity)
                    .setBackgroundResource(R.drawable.bg_textinput_round_solid)

                mInputFragments.requireView()
                    .findViewById<TextView>(ResourceIds.errProvence)
                    .visibility = View.GONE
                mInputFragments.requireView()
                    .findViewById<FlaggableTextInputLayout>(ResourceIds.textInputProvence)
                    .setBackgroundResource(R.drawable.bg_textinput_round_solid)

                mInputFragments.requireView()
                    .findViewById<TextView>(ResourceIds.errZip)
                    .visibility = View.GONE
                mInputFragments.requireView()
                    .findViewById<FlaggableTextInputLayout>(ResourceIds.textInputZip)
                    .setBackgroundResource(R.drawable.bg_textinput_round_solid)

                mInputFragments.requireView()
                    .findViewById<TextView>(ResourceIds.errCountry)
                    .visibility = View.GONE
                mInputFragments.requireView()
                    .findViewById<FlaggableTextInputLayout>(ResourceIds.textInputCountry)
                    .setBackgroundResource(R.drawable.bg_textinput_round_solid)

                mInputFragments.requireView()
                    .findViewById<TextView>(ResourceIds.errEmail)
                    .visibility = View.GONE
                mInputFragments.requireView()
                    .findViewById<FlaggableTextInputLayout>(ResourceIds.textInputEmail)
                    .setBackgroundResource(R.drawable.bg_textinput_round_solid)

                mInputFragments.requireView()
                    .findViewById<TextView>(ResourceIds.errPhoneNumber)
                    .visibility = View.GONE
                mInputFragments.requireView()
                    .findViewById<FlaggableTextInputLayout>(ResourceIds.textInputPhoneNumber)
                    .setBackgroundResource(R.drawable.bg_textinput_round_solid)

                // Navigation happens only after every field has been reset.
                navigateToNextScreen()
            } else {
                // Each mask is passed with the same result, so several fields can be marked in one
                // pass; for example, a code of 1088 = 1024 + 64 contains both the email and the
                // address-line masks.
                showFieldError(
                    requireView().findViewById(ResourceIds.errPhoneNumber),
                    requireView().findViewById(ResourceIds.textInputPhoneNumber), result,
                    2048
                )
                showFieldError(
                    requireView().findViewById(ResourceIds.errEmail),
                    requireView().findViewById(ResourceIds.textInputEmail), result,
                    1024
                )
                // Runs after the generic email call, so the invalid-email message is applied last
                // to the same error text and layout whenever bit 32768 is set in the code.
                if (hasErrorFlag(result.code, 32768)) {
                    showFieldErrorMessage(
                        requireView().findViewById(ResourceIds.errEmail),
                        requireView().findViewById(ResourceIds.textInputEmail),
                        getString(R.string.error_invalid_email)
                    )
                }
                showFieldError(
                    requireView().findViewById(ResourceIds.errCountry),
                    requireView().findViewById(ResourceIds.textInputCountry), result,
                    512
                )
                showFieldError(
                    requireView().findViewById(ResourceIds.errProvence),
                    requireView().findViewById(ResourceIds.textInputProvence), result,
                    256
                )
                showFieldError(
                    requireView().findViewById(ResourceIds.errCity),
                    requireView().findViewById(ResourceIds.textInputCity), result,
                    128
                )
                showFieldError(
                    requireView().findViewById(ResourceIds.errAddressLine1),
                    requireView().findViewById(ResourceIds.textInputAddressLine1), result,
                    64
                )
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mInputFragments: InputsContactFragment =
            childFragmentManager.fragments[0] as InputsContactFragment
        mInputFragments.binding.setProfile(viewModel.profileData.value)
    }

    override fun setupSubmitButton() {
        // The click handler reads profileData.value at click time, so it validates whatever
        // profile the view model holds when the button is pressed.
        requireView().findViewById<MaterialButton>(ResourceIds.submitBtn)
            .setOnClickListener {
                viewModel.validateContactDetails(viewModel.profileData.value)
            }

        // During onboarding: missing section flags reset the app,
        // both flags false skip straight on.
        val vm = viewModel
        // Only the onboarding view model exposes the section flags; other view models get just the
        // click handler.
        if (vm is OnboardingUserInfoViewModel) {
            val bankEnabled = vm.isBankSectionEnabled()
            val spouseEnabled = vm.isSpouseSectionEnabled()
            when {
                // A null for either flag resets the app. This branch is checked first, so the
                // negations below only ever see non-null values.
                bankEnabled == null || spouseEnabled == null -> resetApp()
                // The button is restyled only when both flags are false; if either flag is true,
                // nothing more happens.
                !bankEnabled && !spouseEnabled -> styleSubmitButton()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Bindings are cleared after the parent has torn down the view.
        clearBindings()
    }
}
