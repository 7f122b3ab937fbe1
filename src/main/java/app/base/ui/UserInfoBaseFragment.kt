/*
 * Base for the user-info step fragments: it maps the base class's lifecycle hooks onto no-op step
 * hooks that each step overrides, and it shows field validation errors. observeViewModel calls
 * observeInputResults, and setupViews calls setupSubmitAndDatePicker, which by default calls
 * setupSubmitButton. Field errors are read as bit flags in an OperationResult code. When one is
 * set, its message is shown and the enclosing scroll view is scrolled to the field, using the
 * offsets summed by scrollToView.
 */
package app.base.ui

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.navArgs
import app.capture.nav.BaseProgressFragment
import app.res.ResourceIds
import app.ui.userinfo.general.OnboardingGeneralFragmentArgs
import com.google.android.material.button.MaterialButton
import com.soldetor.data.model.OperationResult
import com.mypensionid.android.R

abstract class UserInfoBaseFragment<V : ViewModel>(viewModelClazz: Class<V>)
    : BaseProgressFragment<V>(viewModelClazz) {

    val args: OnboardingGeneralFragmentArgs by navArgs()

    open fun bindViews() {}

    /** Observes the step's validation result; steps that observe more override observeViewModel. */
    open fun observeInputResults() {}

    /**
     * A step that only checks input overrides observeInputResults and leaves this chain as it is.
     */
    override fun observeViewModel() = observeInputResults()

    /** Sets the submit button's listener (the spouse step adds its date picker). */
    open fun setupSubmitButton() {}

    open fun setupSubmitAndDatePicker() = setupSubmitButton()

    override fun setupViews() = setupSubmitAndDatePicker()

    /** Goes on to the step after this one once its fields are valid. */
    open fun navigateToNextScreen() {}

    /** The bank details step's fields are valid. */
    open fun onBankDetailsChecked() = navigateToNextScreen()

    fun showError(title: String, description: String) = showDialog(title, description)

    /**
     * Unlike showErrorMessage alone, this also gives the input the error background.
     */
    fun showFieldErrorMessage(errView: TextView, textInputView: View, message: String) {
        showErrorMessage(errView, textInputView, message)
        textInputView.setBackgroundResource(R.drawable.bg_textinput_round_error)
    }

    override fun findViewById(viewId: Int): View? = view?.findViewById(viewId)

    override fun clearBindings() {}

    /**
     * A null errView skips the message, but the scroll still happens. requireView throws if the
     * fragment has no view.
     */
    fun showErrorMessage(errView: TextView?, viewToScrollTo: View, message: String) {
        errView?.let {
            it.visibility = View.VISIBLE
            it.text = message
            it.requestFocus()
        }
        // The layout must contain this scroll view, and viewToScrollTo must sit inside it.
        val scrollView = requireView().findViewById<ScrollView>(ResourceIds.userInfoScrollView)
        // Starts at (0,0); scrollToView adds each ancestor's offset to it in place.
        val positionInList = Point()
        scrollToView(
            scrollView, viewToScrollTo.parent, viewToScrollTo, positionInList
        )
        // Only the vertical offset is used; the summed x is ignored.
        scrollView.scrollTo(0, positionInList.y)
    }

    /**
     * Sets the submit button's label to the confirm text, with a blue background and white text.
     */
    fun styleSubmitButton() {
        requireView().findViewById<MaterialButton>(ResourceIds.submitBtn).setText(R.string.confirm_details)
        requireView().findViewById<MaterialButton>(ResourceIds.submitBtn).setBackgroundColor(
            ContextCompat.getColor(
                requireActivity(), R.color.blue
            )
        )
        requireView().findViewById<MaterialButton>(ResourceIds.submitBtn).setTextColor(requireActivity().getColor(com.qualevik.fidosdklib.R.color.white))
    }

    fun showFieldError(
        errView: TextView, textInputView: View, status: OperationResult, field: Int
    ) {
        // Example: code 0b0110 with field 0b0010 gives 0b0010, so the error is shown; field 0b1000
        // gives 0, so it is cleared.
        if (hasFlag(status.code, field)) {
            val message: String = getString(R.string.mandatory_field)
            showErrorMessage(errView, textInputView, message)
            textInputView.setBackgroundResource(R.drawable.bg_textinput_round_error)
        } else {
            errView.visibility = View.GONE
            textInputView.setBackgroundResource(R.drawable.bg_textinput_round_solid)
        }
    }

    // Sums the offsets of each ancestor up to the scroll view
    fun scrollToView(
        scrollView: ViewGroup, childView: ViewParent, forView: View, positionInList: Point
    ) {
        // Each parent up to the scroll view is cast to ViewGroup, so forView must be a descendant
        // of scrollView.
        val parentGroup = childView as ViewGroup
        // left and top are relative to the parent, so the sum is the offset inside the scroll
        // view. Example: a field at top 40 in a layout at top 300 gives y = 340.
        positionInList.x = positionInList.x + forView.left
        positionInList.y = positionInList.y + forView.top

        // Stops once the scroll view's direct child has been added, so the scroll view's own
        // offset is left out.
        if (parentGroup == scrollView) {
            return
        } else {
            scrollToView(scrollView, parentGroup.parent, parentGroup, positionInList)
        }
    }

    fun hasErrorFlag(flags: Int, flag: Int) = hasFlag(flags, flag)

    fun hasFlag(flags: Int, flag: Int): Boolean {
        // Kotlin's infix and binds tighter than ==, so this is (flags and flag) == flag. All bits
        // of flag must be set, and a flag of 0 always matches.
        return flags and flag == flag
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clearBindings runs after the base teardown; here it does nothing unless a subclass
        // overrides it.
        clearBindings()
    }

}
