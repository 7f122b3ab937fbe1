/*
 * Carries the two-step pension save for SelectPensionsFragment, with the step fixed at
 * construction. The fragment attaches step 1 to initEvent: on success it saves the comma-separated
 * ids of the ticked profiles through saveSchemes. Step 2 is attached to refreshEvent: on success
 * it navigates to the dashboard and reloads the member. Any failure is passed to showApiError with
 * the result code, and any other step number makes this observer do nothing.
 */
package com.soldetor.ui.fragment

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.soldetor.data.model.OperationResult
import com.mypensionid.android.R

// step 1 saves the selected pensions, step 2 returns to the dashboard once they are saved
class ResultObserver(
    private val step: Int,
    private val fragment: SelectPensionsFragment
) : Observer<OperationResult> {

    override fun onChanged(result: OperationResult) {
        when (step) {
            1 -> {
                fragment.view?.findViewById<ProgressBar>(R.id.progress)?.visibility =
                    View.GONE
                if (result.isSuccess) {
                    // save the selected pensions
                    val selectedProfiles = fragment.viewAdapter.profiles?.filterIndexed { i, _ ->
                        fragment.viewAdapter.selectedStates?.get(i) ?: false
                    }
                    // Builds the id list, for example ids 7 and 9 give "7,9," and then "7,9". A
                    // null profile list or no ticked rows gives "". A null selectedStates counts
                    // every row as unticked.
                    val schemeList: String =
                        selectedProfiles?.joinToString("") { it.id.toString() + "," }?.dropLast(1)
                            ?: ""
                    fragment.viewModel.saveSchemes(schemeList)
                } else {
                    SelectPensionsFragment.showApiError(fragment, result.code)
                }
            }
            2 -> {
                // On success the spinner is left visible, because the screen is navigated away
                // from; it is hidden only on failure.
                if (result.isSuccess) {
                    fragment.navigateToDestination(SelectPensionsFragmentDirections.actionSelectPensionsFragmentToDashboardFragment())
                    fragment.viewModel.refreshMember()
                } else {
                    fragment.view?.findViewById<ProgressBar>(R.id.progress)?.visibility =
                        View.GONE
                    SelectPensionsFragment.showApiError(fragment, result.code)
                }
            }
        }
    }
}
