/*
 * Lets the member tick which pension profiles to keep and submit the choice after a confirmation
 * dialog. The adapter reports the selection through onItemClick into selectionMode, and a zero
 * value blocks submission with a toast. The positive dialog button is handled by
 * SelectPensionsConfirmListener, and showLoading shows the spinner and calls
 * createAuthenticationRequest. Results then flow through two ResultObserver instances: initEvent
 * triggers the save (step 1) and refreshEvent triggers the return to the dashboard (step 2).
 * viewAdapter is lateinit and set in observeViewModel, so that method must run before member data
 * or step 1 results arrive.
 */
package com.soldetor.ui.fragment

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.navigation.NavArgsLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.capture.nav.BaseProgressFragment
import app.dashboard.DashboardAdapter
import app.ui.base.SelectPensionsConfirmListener
import app.ui.base.SelectPensionsFragmentArgs
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.soldetor.data.model.Member
import com.soldetor.viewmodel.DashboardViewModel
import com.mypensionid.android.R

// this dude is a list of selectable pensions
class SelectPensionsFragment : BaseProgressFragment<DashboardViewModel>(DashboardViewModel::class.java), DashboardAdapter.ItemClickListener {
    /**
     * Arguments are read on first access to navArgs2; if the fragment has no arguments bundle,
     * ArgumentsProvider throws IllegalStateException.
     */
    private val navArgs2: SelectPensionsFragmentArgs by NavArgsLazy(SelectPensionsFragmentArgs::class, ArgumentsProvider(this))

    /**
     * Left public because ResultObserver reads its profiles and selectedStates to build the scheme
     * list.
     */
    lateinit var viewAdapter: DashboardAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager

    override val layoutId: Int
        get() = R.layout.f_select_pensions

    /**
     * Zero means no selection has been reported, and submit then shows a toast instead of the
     * dialog.
     */
    private var selectionMode = 0

    override fun findViewById(viewId: Int): View? = view?.findViewById(viewId)

    override fun clearBindings() {
    }

    override fun onItemClick(mode: Int) {
        selectionMode = mode
    }

    override fun setupViews() {
        // On success, drops the spouse details when the profile is not in a relationship and the
        // bank details when the view model has none, then calls resetProfile; on failure it shows
        // the authentication error dialog.
        viewModel.operationEvent.observe(viewLifecycleOwner) {
            if (it.isSuccess) {
                val profile = viewModel.profileData.value
                profile?.apply {
                    if (!isInRelationship) spouseDetail = null
                    if (!viewModel.hasBankDetails) bankDetail = null
                }
                viewModel.resetProfile()
            } else {
                showDialog(getString(R.string.error_has_occured_title), getString(R.string.authentication_failed))
            }
        }

        viewModel.memberLiveData.observe(viewLifecycleOwner, Observer<Member> {
            // Passing true makes the rows selectable, unlike on the dashboard.
            viewAdapter.setProfiles(it.schemeProfiles, true)
            viewModel.profileData.value = it.mainProfile
        })

        // Step 1 observes initEvent and step 2 observes refreshEvent; the step numbers must match
        // the branches in ResultObserver.
        val observer1: ResultObserver = ResultObserver(1, this)
        viewModel.initEvent.observe(viewLifecycleOwner, observer1)

        val observer2: ResultObserver = ResultObserver(
            2,
            this
        )
        viewModel.refreshEvent.observe(viewLifecycleOwner, observer2)
    }

    override fun observeViewModel() {
        // The spinner is shown on entry only when the navigation argument asks for it.
        if (navArgs2.showProgress)
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        viewManager = LinearLayoutManager(activity)
        viewAdapter = DashboardAdapter(null, viewModel, this)

        requireView().findViewById<RecyclerView>(R.id.pensionsRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
        requireView().findViewById<MaterialButton>(R.id.submitBtn).setOnClickListener {
            if (selectionMode == 0) {
                activity?.apply {
                    // Cancelling the previous toast keeps repeated taps from stacking several
                    // messages.
                    toast?.cancel()
                    toast = Toast.makeText(
                        this,
                        R.string.error_no_pension_selected,
                        Toast.LENGTH_LONG
                    )
                    // Resizes the message by reaching into the toast's view; if that view is not a
                    // ViewGroup whose first child is a TextView, the text keeps its default size
                    // and the toast still shows.
                    val group = toast?.view as? ViewGroup
                    val messageTextView = group?.getChildAt(0) as? TextView
                    messageTextView?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        this@SelectPensionsFragment.resources.getDimension(R.dimen.toast_text_size)
                    )
                    toast?.show()
                }
                return@setOnClickListener
            }
            // The negative button only dismisses the dialog.
            MaterialAlertDialogBuilder(requireContext(), 0).setTitle(getString(R.string.confirmation))
                .setMessage(getString(R.string.update_selected_schemes_description))
                .setNegativeButton(R.string.cancel) { _, _ ->
                }
                .setPositiveButton(
                    R.string.update,
                        SelectPensionsConfirmListener(this@SelectPensionsFragment)
                ).show()
        }
    }

    companion object {
        /**
         * Shows the spinner and calls createAuthenticationRequest on the view model.
         */
        fun showLoading(fragment: SelectPensionsFragment) {
            fragment.run {
                view?.findViewById<ProgressBar>(R.id.progress)?.visibility =
                    View.VISIBLE
                viewModel.createAuthenticationRequest()
            }
        }

        /**
         * Code 400 shows the bad-request message; every other code shows the generic API error.
         */
        fun showApiError(fragment: SelectPensionsFragment, i: Int) {
            when (i) {
                400 -> fragment.showDialog(fragment.getString(R.string.error_has_occured_title), fragment.getString(
                    R.string.error_user_form_bad_request
                ))
                else -> {
                    fragment.showDialog(fragment.getString(R.string.error_has_occured_title), fragment.getString(R.string.error_api_call))
                }
            }
        }
    }
}
