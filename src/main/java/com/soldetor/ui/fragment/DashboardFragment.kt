/*
 * Shows the signed-in member's pension profiles as a read-only list, greets them by forename and
 * links to profile, bank details and spouse screens and to a navigation drawer. setupViews
 * registers observers on the shared DashboardViewModel, and observeViewModel wires the click
 * handlers, list, version label and drawer. The member observer writes into viewAdapter, a
 * lateinit assigned only in observeViewModel, so observeViewModel must run before the first member
 * value arrives. onResume sends the user back to LoginActivity whenever the auth repository holds
 * no token.
 */
package com.soldetor.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseViewModelFragment
import app.ui.base.ClassNameFunction
import app.ui.base.DashboardFragmentDirections
import app.ui.base.DrawerOpenClickListener
import app.ui.base.FinishActivityAction
import app.ui.base.NavigationItemSelectedListener
import app.base.BaseActivity
import app.dashboard.DashboardAdapter
import com.soldetor.data.model.Member
import com.soldetor.data.model.OperationResult
import com.soldetor.ui.activity.LoginActivity
import com.soldetor.ui.widget.MaterialNavigationView
import com.soldetor.viewmodel.DashboardViewModel
import com.mypensionid.android.R

class DashboardFragment : BaseViewModelFragment<DashboardViewModel>(DashboardViewModel::class.java) {

    /**
     * Assigned in observeViewModel; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewAdapter: DashboardAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager

    override val layoutId: Int
        get() = R.layout.f_dashboard

    override fun findViewById(viewId: Int): View? = view?.findViewById(viewId)

    override fun clearBindings() {
    }

    override fun setupViews() {
        // Fills the list with selection off, sets the greeting, hides the spinner and copies
        // mainProfile into profileData.
        viewModel.memberLiveData.observe(viewLifecycleOwner, Observer<Member> { member ->
            viewAdapter.setProfiles(member.schemeProfiles, false)
            val titleTextView = requireView().findViewById<TextView>(R.id.title)
            // With no main profile or forename, the greeting still ends in a trailing space, for
            // example "Hi " instead of "Hi Ann".
            titleTextView.text = getString(R.string.hi) + " " + (member.mainProfile?.forename ?: "")
            val prg = requireView().findViewById<ProgressBar>(R.id.progress)
            prg.visibility = View.GONE
            viewModel.profileData.value = member.mainProfile
        })
        // A load failure also hides the spinner; the cast requires the host activity to be a
        // BaseActivity.
        viewModel.errors.observe(viewLifecycleOwner, Observer<Throwable> {
            val prg = requireView().findViewById<ProgressBar>(R.id.progress)
            prg.visibility = View.GONE
            (activity as BaseActivity).showErrorDialog(getString(R.string.error), getString(R.string.error_loading_pensions))
        })
        // Operation results are only logged here: one line per fragment currently held by the
        // parent fragment manager.
        viewModel.operationEvent.observe(viewLifecycleOwner, Observer<OperationResult> {
            parentFragmentManager.fragments.forEach { fragment ->
                Log.d("devlog", ClassNameFunction(fragment.javaClass).toString())
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // hide the soft keyboard
        activity?.apply {
            // Hiding the keyboard needs the window token of the focused view, so nothing happens
            // when no view has focus.
            currentFocus?.apply {
                val inputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
            }
        }
        // without a token the user has to log in again
        if (viewModel.authRepository.token == null) {
            // Finishing the host removes the dashboard from the back stack, so Back from the login
            // screen cannot return to it.
            startActivity(Intent(activity, LoginActivity::class.java))
            activity!!.finish()
        }
    }

    override fun observeViewModel() {
        requireView().findViewById<RelativeLayout>(R.id.profileButton).setOnClickListener {
            navigateToDestination(DashboardFragmentDirections.actionDashboardFragmentToEditProfile())
        }

        requireView().findViewById<RelativeLayout>(R.id.bankDetailsButton).setOnClickListener {
            navigateToDestination(DashboardFragmentDirections.actionDashboardFragmentToBankDetailsFragment())
        }

        requireView().findViewById<RelativeLayout>(R.id.spouseButton).setOnClickListener {
            navigateToDestination(DashboardFragmentDirections.actionDashboardFragmentToEditSpouses())
        }

        // Back presses on this screen go to FinishActivityAction instead of the default handling.
        val callback = FinishActivityAction(this)

        setBackPressedCallback(callback)

        statusBarColor = R.color.dashboardBackground

        viewManager = LinearLayoutManager(activity)
        // The last argument is null here, while SelectPensionsFragment passes itself as the item
        // click listener, so taps on rows are not reported back.
        viewAdapter = DashboardAdapter(null, viewModel, null)

        requireView().findViewById<RecyclerView>(R.id.pensionsRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }

        // Evaluates to null when there is no activity or package manager, or when the package
        // lookup throws NameNotFoundException; in those cases the version label keeps its layout
        // text.
        val myPackageInfo = try {
            activity?.run {
                packageManager?.getPackageInfo(
                    packageName,
                    0
                )
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        if (myPackageInfo != null) {
            // For example, versionName "2.1" produces "<version label>: 2.1.44".
            requireView().findViewById<TextView>(R.id.version).text =
                getString(R.string.version) + ": ${myPackageInfo.versionName}.44"
        }
        // R.id.f_dashboard is the DrawerLayout, and the toggle links it with the toolbar.
        val drawerToggle = ActionBarDrawerToggle(
            activity,
            requireView().findViewById<DrawerLayout>(R.id.f_dashboard),
            requireView().findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        // the toolbar shows the menu icon instead of the drawer arrow
        drawerToggle.isDrawerIndicatorEnabled = false
        drawerToggle.setToolbarNavigationClickListener(DrawerOpenClickListener(this))
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu)
        // syncState runs after the indicator settings so that the toolbar shows the custom menu
        // icon right away.
        drawerToggle.syncState()
        // Registering the toggle as a drawer listener keeps its state in step with the drawer
        // opening and closing.
        requireView().findViewById<DrawerLayout>(R.id.f_dashboard)
            .addDrawerListener(drawerToggle)
        requireView().findViewById<MaterialNavigationView>(R.id.nav_view)
            .setNavigationItemSelectedListener(NavigationItemSelectedListener(this))
    }
}
