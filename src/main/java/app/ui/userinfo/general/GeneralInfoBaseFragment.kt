/*
 * Drives one form step whose inputs (title, first, middle and last name, sex and a scheme field)
 * sit in the first child fragment, for any UserInfoViewModel subtype. Submit hands the current
 * profile to validatePersonalDetails, and the OperationResult comes back on personalDetailsResult.
 * observeInputResults turns that result either into cleared field errors followed by
 * navigateToNextScreen, or into per-field error display. onViewCreated binds the profile into the
 * child form, and onDestroyView clears bindings after the base teardown.
 */
package app.ui.userinfo.general

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import app.livedata.SingleLiveEvent
import app.res.ResourceIds.errFirstName
import app.res.ResourceIds.errLastName
import app.res.ResourceIds.errMiddleName
import app.res.ResourceIds.errPensionScheme
import app.res.ResourceIds.errSex
import app.res.ResourceIds.errTitle
import app.res.ResourceIds.submitBtn
import app.res.ResourceIds.textInputFirstName
import app.res.ResourceIds.textInputLastName
import app.res.ResourceIds.textInputMiddleName
import app.res.ResourceIds.textInputScheme
import app.res.ResourceIds.textInputSex
import app.res.ResourceIds.textInputTitle
import app.base.ui.UserInfoBaseFragment
import com.soldetor.data.model.OperationResult
import com.soldetor.ui.fragment.userinfo.general.InputsGeneralFragment
import com.soldetor.ui.widget.FlaggableTextInputLayout
import com.soldetor.viewmodel.UserInfoViewModel
import com.mypensionid.android.R

abstract class GeneralInfoBaseFragment<V : UserInfoViewModel>(viewModelClass: Class<V>) :
    UserInfoBaseFragment<V>(viewModelClass) {

    override fun observeInputResults() {
        // The LiveData must already hold a non-null SingleLiveEvent when this runs; a null or
        // different value makes the cast throw rather than skip observation.
        val personalDetailsResult = viewModel.personalDetailsResult.value as SingleLiveEvent<OperationResult>
        // Tied to viewLifecycleOwner, so results are delivered only while this fragment's view is
        // active and the observer goes away with the view.
        personalDetailsResult.observe(viewLifecycleOwner, Observer { result ->
            if (result.isSuccess) {
                // Assumes the first child fragment is the input form; an empty list or another
                // fragment type throws here.
                val inputFragment = childFragmentManager.fragments[0] as InputsGeneralFragment
                // Every error label is hidden and each input gets its default rounded background
                // back before navigateToNextScreen moves on.
                inputFragment.requireView().findViewById<TextView>(errPensionScheme).visibility = View.GONE
                inputFragment.requireView().findViewById<TextView>(errTitle).visibility = View.GONE
                inputFragment.requireView().findViewById<FlaggableTextInputLayout>(textInputTitle).setBackgroundResource(R.drawable.bg_textinput_round_solid)
                inputFragment.requireView().findViewById<TextView>(errFirstName).visibility = View.GONE
                inputFragment.requireView().findViewById<FlaggableTextInputLayout>(textInputFirstName).setBackgroundResource(R.drawable.bg_textinput_round_solid)
                inputFragment.requireView().findViewById<TextView>(errMiddleName).visibility = View.GONE
                inputFragment.requireView().findViewById<FlaggableTextInputLayout>(textInputMiddleName).setBackgroundResource(R.drawable.bg_textinput_round_solid)
                inputFragment.requireView().findViewById<TextView>(errLastName).visibility = View.GONE
                inputFragment.requireView().findViewById<FlaggableTextInputLayout>(textInputLastName).setBackgroundResource(R.drawable.bg_textinput_round_solid)
                inputFragment.requireView().findViewById<TextView>(errSex).visibility = View.GONE
                inputFragment.requireView().findViewById<FlaggableTextInputLayout>(textInputSex).setBackgroundResource(R.drawable.bg_textinput_round_solid)
                navigateToNextScreen()
            } else {
                // Each field is paired with its own constant, and the whole result goes to
                // showFieldError for every field.
                showFieldError(requireView().findViewById<TextView>(errSex), requireView().findViewById(textInputSex), result, 32)
                showFieldError(requireView().findViewById<TextView>(errLastName), requireView().findViewById(textInputLastName), result, 8)
                showFieldError(requireView().findViewById<TextView>(errFirstName), requireView().findViewById(textInputFirstName), result, 4)
                showFieldError(requireView().findViewById<TextView>(errTitle), requireView().findViewById(textInputTitle), result, 2)
                showFieldError(requireView().findViewById<TextView>(errPensionScheme), requireView().findViewById(textInputScheme), result, 1)
            }
        })
    }

    override fun setupSubmitButton() {
        // The color comes from another library's resources, not this app's R.
        statusBarColor = com.qualevik.fidosdklib.R.color.white
        requireView().findViewById<MaterialButton>(submitBtn).setOnClickListener {
            // Sends whatever profile is current at click time, which may be null; the outcome
            // reaches the observer set up in observeInputResults.
            viewModel.validatePersonalDetails(viewModel.profileData.value)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bind data
        val fragment = childFragmentManager.fragments[0] as InputsGeneralFragment
        // The child form must already be in childFragmentManager once super.onViewCreated returns,
        // since it is fetched by index with no null or type check.
        fragment.bindProfile(viewModel.profileData.value)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView(), so the base teardown still sees the bindings.
        clearBindings()
    }
}
