/*
 * Runs the spouse-details step: submit passes the current profile to validateSpouseDetails. The
 * OperationResult on spouseDetailsResult either clears every field error in the first child
 * fragment and navigates on, or marks date of birth, sex and names as failed, with a dedicated age
 * message when a further flag is set. Touching the date-of-birth field opens a date picker dialog,
 * prefilled from the stored spouse birth date and capped by an age limit, whose buttons go to
 * separate listener classes. When the view model is the onboarding kind, the bank-section setting
 * decides whether the submit button is restyled or the app is reset.
 */
package app.ui.userinfo.spouse

import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import app.livedata.SingleLiveEvent
import app.res.ResourceIds.editDOB
import app.res.ResourceIds.errDOB
import app.res.ResourceIds.errFirstName
import app.res.ResourceIds.errLastName
import app.res.ResourceIds.errMiddleName
import app.res.ResourceIds.errSex
import app.res.ResourceIds.submitBtn
import app.res.ResourceIds.textInputDOB
import app.res.ResourceIds.textInputFirstName
import app.res.ResourceIds.textInputLastName
import app.res.ResourceIds.textInputMiddleName
import app.res.ResourceIds.textInputSex
import app.base.ui.UserInfoBaseFragment
import com.soldetor.data.model.OperationResult
import com.soldetor.ui.fragment.userinfo.spouse.InputsSpouseFragment
import com.soldetor.ui.widget.FlaggableTextInputLayout
import com.soldetor.viewmodel.OnboardingUserInfoViewModel
import com.soldetor.viewmodel.UserInfoViewModel
import com.mypensionid.android.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

abstract class SpouseInfoBaseFragment<V : UserInfoViewModel>(viewModelClass: Class<V>) :
    UserInfoBaseFragment<V>(viewModelClass) {

    override fun observeInputResults() {
        // As in the other steps, the LiveData must already hold a non-null SingleLiveEvent or the
        // cast throws.
        val spousalDetailsResult = viewModel.spouseDetailsResult.value as SingleLiveEvent<OperationResult>
        spousalDetailsResult.observe(viewLifecycleOwner, Observer { result ->
            if (result.isSuccess) {
                val inputFragment = childFragmentManager.fragments[0] as InputsSpouseFragment
                // Clears all five error labels and resets each input's background before
                // navigateToNextScreen.
                inputFragment.requireView().findViewById<TextView>(errFirstName).visibility = View.GONE
                inputFragment.requireView().findViewById<FlaggableTextInputLayout>(textInputFirstName).setBackgroundResource(R.drawable.bg_textinput_round_solid)
                inputFragment.requireView().findViewById<TextView>(errMiddleName).visibility = View.GONE
                inputFragment.requireView().findViewById<FlaggableTextInputLayout>(textInputMiddleName).setBackgroundResource(R.drawable.bg_textinput_round_solid)
                inputFragment.requireView().findViewById<TextView>(errLastName).visibility = View.GONE
                inputFragment.requireView().findViewById<FlaggableTextInputLayout>(textInputLastName).setBackgroundResource(R.drawable.bg_textinput_round_solid)
                inputFragment.requireView().findViewById<TextView>(errSex).visibility = View.GONE
                inputFragment.requireView().findViewById<FlaggableTextInputLayout>(textInputSex).setBackgroundResource(R.drawable.bg_textinput_round_solid)
                inputFragment.requireView().findViewById<TextView>(errDOB).visibility = View.GONE
                inputFragment.requireView().findViewById<FlaggableTextInputLayout>(textInputDOB).setBackgroundResource(R.drawable.bg_textinput_round_solid)
                navigateToNextScreen()
            } else {
                showFieldError(requireView().findViewById<TextView>(errDOB), requireView().findViewById(textInputDOB), result, 16)
                // Runs after the generic date-of-birth check, so when hasErrorFlag reports 65536
                // in the code, the age message is the last thing written to that label.
                if (hasErrorFlag(result.code, 65536)) {
                    showFieldErrorMessage(
                        requireView().findViewById<TextView>(errDOB),
                        requireView().findViewById(textInputDOB),
                        getString(R.string.error_spouse_age_16)
                    )
                }
                showFieldError(requireView().findViewById<TextView>(errSex), requireView().findViewById(textInputSex), result, 32)
                showFieldError(requireView().findViewById<TextView>(errLastName), requireView().findViewById(textInputLastName), result, 8)
                showFieldError(requireView().findViewById<TextView>(errFirstName), requireView().findViewById(textInputFirstName), result, 4)
            }
        })
        // Any error emission resets the app regardless of its code.
        viewModel.getErrorResult().observe(viewLifecycleOwner, { code -> resetApp() })
    }

    override fun setupSubmitButton() {
        // Attach submit listener
        requireView().findViewById<MaterialButton>(submitBtn).setOnClickListener {
            viewModel.validateSpouseDetails(viewModel.profileData.value)
        }
        // The touch listener fires for every event of a gesture, and the dialog check below keeps
        // repeated events from stacking dialogs. Returning true consumes each event, so the
        // field's own touch handling does not run.
        view?.findViewById<TextInputEditText>(editDOB)?.setOnTouchListener { view, motionEvent ->
            val fragment = childFragmentManager.fragments[0] as InputsSpouseFragment
            val profile = viewModel.profileData.value
            val spouseDetail = profile?.spouseDetail
            // fragment.dialog serves as the single open-dialog marker; it is set at the end of
            // this block.
            if (fragment.dialog == null || fragment.dialog?.isShowing == false) {
                // With a null activity, run is skipped and no dialog opens.
                fragment.activity?.run {
                    val builder = MaterialAlertDialogBuilder(this, android.R.style.ThemeOverlay_Material_Dialog_Alert)
                    val inflater = fragment.layoutInflater
                    val dialogLayout = inflater.inflate(R.layout.dialog_dob_select, null)
                    val datePicker = dialogLayout.findViewById<DatePicker>(R.id.datePicker)
                    // Only a non-blank stored date is parsed, in yyyy-MM-dd form, and text in
                    // another format makes parse throw. Calendar months are zero-based, as
                    // updateDate expects, so no offset is applied.
                    if (spouseDetail != null && !spouseDetail.dateOfBirth.isBlank()) {
                        val date = SimpleDateFormat("yyyy-MM-dd").parse(spouseDetail.dateOfBirth)
                        val calendar = GregorianCalendar()
                        calendar.time = date
                        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                    }
                    // Latest selectable date: 31 December, 16 years before the current year
                    val calendar = GregorianCalendar()
                    calendar.time = Date()
                    calendar.set(Calendar.MONTH, Calendar.DECEMBER)
                    calendar.set(Calendar.DAY_OF_MONTH, 31)
                    // The year is set last on the same calendar, and the time of day from Date()
                    // is kept. With current year Y the cap is 31 December of Y − 16, at the
                    // current time of day.
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 16)
                    datePicker.setMaxDate(calendar.time.time)
                    builder.setView(dialogLayout)
                    builder.setPositiveButton(com.qualevik.fidosdklib.R.string.ok, SpouseDobPickerListener(datePicker, fragment, spouseDetail))
                    builder.setNegativeButton(com.qualevik.fidosdklib.R.string.cancel, SpouseDialogDismissListener(fragment, spouseDetail))
                    // Storing the created dialog on the fragment is what the isShowing check above
                    // reads on the next touch.
                    fragment.dialog = builder.create().apply {
                        show()
                    }
                }
            }
            true
        }

        // Hide banking section if inactive
        val viewModel = viewModel
        if (viewModel is OnboardingUserInfoViewModel) {
            val isBankSectionEnabled = viewModel.isBankSectionEnabled()
            // There are three outcomes: false restyles the submit button, true leaves it as is,
            // and null goes to the reset below.
            if (isBankSectionEnabled != null) {
                if (!isBankSectionEnabled) styleSubmitButton()
            } else {
                // reset app
                resetApp()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bind data
        val fragment = childFragmentManager.fragments[0] as InputsSpouseFragment
        // Assumes the first child fragment is the spouse form; binding happens after the base
        // setup in super.onViewCreated.
        fragment.binding.setProfile(viewModel.profileData.value)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Bindings are cleared only after the base view teardown has run.
        clearBindings()
    }
}
