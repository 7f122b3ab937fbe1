/*
 * Provides an abstract fragment that fetches an activity-scoped view model, inflates the subclass
 * layout and then calls the subclass hooks in a fixed order: initialize, observeViewModel and
 * setupViews after the activity is created, and clearBindings when the view is destroyed. Back
 * handling uses OnBackPressedCallback objects tied to the fragment's lifecycle. A built-in
 * callback stays disabled until setNavigationCallback turns it on; after that, both back presses
 * and the toolbar navigation icon open the restart dialog, which runs the stored callback. Shared
 * helpers map errors to dialogs, hide the progress view, guard navigation and can relaunch the
 * whole process.
 */
package app.ui.base

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import app.auth.model.AuthResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mypensionid.android.R
import retrofit2.HttpException
import java.net.UnknownHostException
import kotlin.system.exitProcess

/** Base fragment that obtains a shared view model and provides common dialogs and back navigation handling. */
abstract class BaseViewModelFragment<V : ViewModel>(private val viewModelClass: Class<V>?) : Fragment() {

    /**
     * Set only in onCreate, and only when a view model class was given. It comes from the
     * activity's ViewModelProvider, so fragments of the same activity that ask for the same class
     * share one instance.
     */
    lateinit var viewModel: V

    var toast: Toast? = null

    /**
     * Color resource applied to the window's status bar in onStart; null leaves the status bar
     * untouched, and a value set after onStart takes effect on the next start.
     */
    @ColorRes
    var statusBarColor: Int? = null

    /**
     * Built-in callback registered in onCreate and kept disabled until setNavigationCallback
     * enables it.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback

    /**
     * Returns the layout resource id represented by the class.
     * This layout is inflated in onCreateView without attaching it to the container.
     */
    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * Called in onActivityCreated before observeViewModel() and setupViews().
     */
    open fun initialize() {

    }

    /**
     * Subscribe to any live data in the view model.
     */
    abstract fun observeViewModel()

    /**
     * Set listener to any view component at the time it's loaded.
     */
    abstract fun setupViews()

    /** Clear all bindings that are on fragment in the onDestroyView() function */
    abstract fun clearBindings()

    /** Looks up a view of this fragment's layout by its id. */
    abstract fun findViewById(viewId: Int): View?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModelClass?.let {
            viewModel = ViewModelProvider(requireActivity()).get(it)
        }

        // Registering with this fragment as lifecycle owner ties the callback to the fragment's
        // lifecycle. The lambda reads the onOkPressedCallback field at press time, so a later
        // setNavigationCallback call changes what the restart button runs.
        backPressedCallback = requireActivity().onBackPressedDispatcher
                .addCallback(this) { showRestartDialog(onOkPressedCallback) }

        // Starts disabled so back presses go to other handlers until a subclass opts in through
        // setNavigationCallback.
        backPressedCallback.isEnabled = false
    }

    /**
     * Override this function if you need to modify the inflation context or the inflater.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // View models that also implement LifecycleObserver receive this fragment's lifecycle
        // events.
        viewModel.let {
            if (it is LifecycleObserver) {
                this.lifecycle.addObserver(it)
            }
        }

        // Order matters: initialize runs first, so any state it prepares is in place before the
        // observers and view listeners are attached.
        initialize()
        observeViewModel()
        setupViews()
    }

    /**
     * Cleans up references to views on the screen.
     * This is invoked when [androidx.fragment.app.Fragment.onDestroyView] is called in the base fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Lets subclasses drop their references to the destroyed views once the base teardown has
        // run.
        clearBindings()
    }

    override fun onStart() {
        super.onStart()
        statusBarColor?.let { color ->
            activity?.window?.run {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // Inside run the receiver is the Window, so this assignment sets the window's
                // status bar color rather than this fragment's property.
                statusBarColor = getColor(color)
                // A white bar gets dark status icons through the light-status-bar flag; any other
                // color sets systemUiVisibility to 0, which clears every system UI flag.
                if (color == R.color.white) this.decorView.apply {
                    systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else this.decorView.apply {
                    systemUiVisibility = 0
                }
            }
        }
    }


    /**
     * Adds a new, enabled no-op callback. The dispatcher hands a back press to the most recently
     * added enabled callback, so back presses are swallowed while this callback is active.
     */
    fun enableBackPressed() {
        requireActivity()
                .onBackPressedDispatcher
                .addCallback(this) {
                    //Do nothing. Disable back actions
                }.isEnabled = true
    }

    /**
     * Each call adds another callback instead of replacing the previous one, and the newest
     * enabled one wins. A null callback makes back presses do nothing.
     */
    fun setBackPressedCallback(callback: (() -> Unit)?) {
        requireActivity()
                .onBackPressedDispatcher
                .addCallback(this) { callback?.invoke() }
                .isEnabled = true
    }

    /**
     * Read by the onCreate callback's lambda when back is pressed; defaults to doing nothing.
     */
    private var onOkPressedCallback: () -> Unit = {}

    fun setNavigationCallback(onOkPressedCallback: () -> Unit) {
        backPressedCallback.isEnabled = true
        this.onOkPressedCallback = onOkPressedCallback
        (findViewById(R.id.toolbar) as Toolbar?)?.setNavigationOnClickListener {
            showRestartDialog(onOkPressedCallback)
        }
    }

    private class CallbackOkClickListener(val callback: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            callback()
            dialog?.dismiss()
        }
    }

    /**
     * Holds no state, so one shared object serves every dialog's dismiss button.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    fun showRestartDialog(onOkPressedCallback: () -> Unit) {
        // The negative button carries the restart action and runs the callback; the positive
        // button only dismisses the dialog.
        MaterialAlertDialogBuilder(requireContext())
                .setTitle(getString(R.string.registration_restart_title))
                .setMessage(getString(R.string.registration_restart_message))
                .setNegativeButton(R.string.registration_restart, CallbackOkClickListener(onOkPressedCallback))
                .setPositiveButton(R.string.registration_restart_cancel, DismissClickListener)
                .show()
    }

    fun showNetworkError() {
        // context!! throws if the fragment has no context when this is called. The dialog is not
        // cancelable, so only its button closes it.
        val alertBuilder = androidx.appcompat.app.AlertDialog.Builder(context!!)
        alertBuilder.setTitle(getString(R.string.error_network))
        (findViewById(R.id.progress) as ProgressBar?)?.visibility = View.GONE
        alertBuilder.setCancelable(false)
        alertBuilder.setMessage(R.string.check_internet_try_again)
        alertBuilder.setPositiveButton(android.R.string.yes, DismissClickListener)
        alertBuilder.show()
    }

    fun handleError(error: AuthResult.Error?, @StringRes resId: Int) {
        // Chooses the dialog by throwable type. An HttpException shows the caller's resId message;
        // an UnknownHostException shows the network dialog; a null error or any other throwable
        // shows the generic unknown-error dialog.
        when (error?.throwable) {
            is HttpException -> {
                showDialog(getString(R.string.error_has_occured_title), getString(resId))
            }
            is UnknownHostException -> {
                showNetworkError()
            }
            else -> {
                showDialog(
                        getString(R.string.error_unknown),
                        getString(R.string.error_general)
                )
            }
        }
    }

    fun showDialog(title: String, description: String) {
        showDialogAndNavigate(title, description, false)
    }

    fun showDialogAndNavigate(title: String, description: String, shouldNavigate: Boolean) {
        (findViewById(R.id.progress) as ProgressBar?)?.visibility = View.GONE
        // The progress bar is hidden both before the dialog shows and after OK is pressed. With
        // shouldNavigate true, OK pops the back stack down to letsGetStartedFragment, which stays
        // on the stack.
        AlertDialog.Builder(context)
                .setTitle(title).setMessage(description)
                .setPositiveButton(
                        R.string.ok
                ) { dialog, _ ->
                    dialog?.dismiss()
                    if (shouldNavigate) {
                        dialog.dismiss()
                        NavHostFragment.findNavController(this).popBackStack(R.id.letsGetStartedFragment, false)
                    }
                    (findViewById(R.id.progress) as ProgressBar?)?.visibility = View.GONE
                }.show()
    }

    fun resetApp(cancellable: Boolean = true) {
        // With cancellable false, reset runs at once and ends the process, so the dialog below is
        // never built. Otherwise a non-cancelable dialog offers only the restart button.
        if (!cancellable) {
            reset()
        }
        MaterialAlertDialogBuilder(requireContext())
                .setCancelable(false)
                .setTitle(R.string.error_has_occured_title)
                .setMessage(R.string.session_expired)
                .setPositiveButton(R.string.registration_restart)
                { dialog, _ ->
                    dialog?.dismiss()
                    reset()
                }
                .show()
    }

    /** Restarts the app from its launch activity and ends the current process. */
    fun reset(): Nothing {
        // Returns Nothing. makeRestartActivityTask builds an intent that starts the launch
        // activity as the root of a fresh task, and exitProcess then ends the current process, so
        // no caller code after reset runs.
        val context = this.requireContext()
        val intent = context.packageManager?.getLaunchIntentForPackage(context.packageName)
        context.startActivity(Intent.makeRestartActivityTask(intent?.component))
        exitProcess(0)
    }

    /**
     * Navigates only when the current destination defines the action's id; otherwise it returns
     * null instead of calling navigate with an action the destination does not know. The result is
     * therefore Unit or null.
     */
    fun navigateToDestination(destination: NavDirections) =
            findNavController().let {
                if (it.currentDestination?.getAction(destination.actionId) != null) {
                    it.navigate(destination)
                } else {
                    null
                }
            }
}
