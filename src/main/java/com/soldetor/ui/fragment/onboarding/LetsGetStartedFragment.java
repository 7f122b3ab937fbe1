/*
 * Drives the screen that starts account creation in the sign-up flow. The submit button shows the
 * progress bar, then creates the account when the view model's createInProgress flag is set.
 * Otherwise it schedules a runnable five seconds later and resets the FIDO SDK. setupViews sets
 * that flag from the recreateAccount argument and observes four view model events: a true data
 * value moves to the blink instructions, a true success value resets the FIDO SDK, an error
 * restores the button and shows a face registration error, and any attempt value resets the app.
 * resetButtonState re-enables the button and hides the bar at start, on error and on resume while
 * the bar is visible.
 */
package com.soldetor.ui.fragment.onboarding;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.navigation.NavDirections;

import app.res.ResourceIds;
import app.livedata.SingleLiveEvent;
import app.auth.model.AuthResult;
import app.registration.tasks.DeregistrationListener;
import app.ui.base.BaseViewModelFragment;
import app.capture.nav.BaseProgressFragment;
import app.capture.nav.LetsGetStartedFragmentLambda;
import app.capture.nav.LetsGetStartedFragmentRunnable;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.soldetor.viewmodel.SignUpViewModel;
import com.mypensionid.android.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * When createInProgress is set, the submit button creates the account; otherwise
 * the FIDO SDK is reset first.
 */
public final class LetsGetStartedFragment extends BaseProgressFragment<SignUpViewModel> {

    /**
     * Id-to-view cache used by findViewById and emptied by clearBindings.
     */
    public HashMap views;


    public LetsGetStartedFragment() {
        super(SignUpViewModel.class);
    }

    /**
     * Invokes the given function directly; the fragment argument is not used.
     */
    public static final void runAction(LetsGetStartedFragment fragment, Function0 action) {
        action.invoke();
    }

    public static final void restoreButtonsAfterFailure(LetsGetStartedFragment fragment) {
        fragment.resetButtonState();
    }

    /**
     * Sets up the submit button, the back pressed callback and the toolbar.
     */
    @Override
    public void observeViewModel() {

        // Begins from an enabled button and a hidden progress bar.
        resetButtonState();

        this.setStatusBarColor(com.qualevik.fidosdklib.R.color.white);

        Button button = (Button) findViewById(ResourceIds.submitBtn);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                ProgressBar progressBar = (ProgressBar) LetsGetStartedFragment.this.findViewById(ResourceIds.progress);
                progressBar.setVisibility(View.VISIBLE);
                // On the create path the button is disabled after createAccount. On the reset path
                // it stays enabled while the progress bar shows.
                if (LetsGetStartedFragment.this.getViewModel().getCreateInProgress()) {
                    LetsGetStartedFragment.this.getViewModel().createAccount();
                    it.setEnabled(false);
                    return;
                }
                LetsGetStartedFragment.resetFidoSdk(LetsGetStartedFragment.this);
            }
        });


        // Back press runs a LetsGetStartedFragmentLambda built with this fragment, passed through
        // runAction.
        final class BackPressedCallback extends Lambda implements Function0 {
            BackPressedCallback() {
                super(0);
            }

            @Override
            public Object invoke() {
                LetsGetStartedFragment.runAction(LetsGetStartedFragment.this, new LetsGetStartedFragmentLambda(LetsGetStartedFragment.this));
                return Unit.INSTANCE;
            }
        }

        setBackPressedCallback(new BackPressedCallback());
        Toolbar toolbar = (Toolbar) findViewById(ResourceIds.toolbar);
        if (toolbar != null) {
            // With the up icon gone, back handling goes through the callback set above.
            toolbar.setNavigationIcon(null);
        }
    }


    @Override
    public void setupViews() {
        // The graph's recreateAccount argument (true from the privacy consent) has the submit
        // button create a new account.
        if (requireArguments().getBoolean("recreateAccount")) {
            getViewModel().setCreateInProgress(true);
        }
        SingleLiveEvent mutableLiveData = (SingleLiveEvent) getViewModel().getDataLiveData();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // The kind 0 observer navigates to the blink instructions when the data value is true.
        mutableLiveData.observe(viewLifecycleOwner, new LetsGetStartedObserver(0, this));
        SingleLiveEvent mutableLiveData2 = getViewModel().getSuccessLiveData();
        LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        // The kind 1 observer resets the FIDO SDK again when success is true, which also schedules
        // another five-second runnable.
        mutableLiveData2.observe(viewLifecycleOwner2, new LetsGetStartedObserver(1, this));
        SingleLiveEvent mutableLiveData3 = getViewModel().getErrorLiveData();
        LifecycleOwner viewLifecycleOwner3 = getViewLifecycleOwner();
        mutableLiveData3.observe(viewLifecycleOwner3, new Observer<AuthResult.Error>() {
            @Override
            public void onChanged(AuthResult.Error error) {
                // The button comes back before handleError, so the user can try again.
                LetsGetStartedFragment.restoreButtonsAfterFailure(LetsGetStartedFragment.this);
                LetsGetStartedFragment.this.handleError(error, R.string.error_face_registration);
            }
        });

        SingleLiveEvent mutableLiveData4 = getViewModel().getAttemptLiveData();
        LifecycleOwner viewLifecycleOwner4 = getViewLifecycleOwner();
        mutableLiveData4.observe(viewLifecycleOwner4, new Observer<Integer>() {
            @Override
            public void onChanged(Integer num) {
                // The posted number is not read; any value resets the app.
                LetsGetStartedFragment.this.resetApp(true);
            }
        });
    }


    /**
     * Restores the button state when the fragment resumes while the progress bar is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        ProgressBar progressBar = (ProgressBar) findViewById(ResourceIds.progress);
        // Example: returning with the bar still visible from a pending request re-enables the
        // button and hides the bar. A hidden or absent bar leaves the state alone.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            resetButtonState();
        }
    }

    /**
     * The null checks let this run before the view exists, because findViewById then returns null.
     */
    public final void resetButtonState() {
        Button button = (Button) findViewById(ResourceIds.submitBtn);
        if (button != null) {
            button.setEnabled(true);
        }
        ProgressBar progressBar = (ProgressBar) findViewById(ResourceIds.progress);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public static final Unit navigate(LetsGetStartedFragment fragment, NavDirections directions) {
        return fragment.navigateToDestination(directions);
    }

    public static final void resetApp(LetsGetStartedFragment fragment, boolean flag) {
        fragment.resetApp(flag);
    }

    /**
     * Schedules a delayed task after five seconds and resets the FIDO SDK.
     */
    public static final void resetFidoSdk(LetsGetStartedFragment fragment) {
        // new Handler() uses the calling thread's Looper. The runnable is posted before the reset
        // and fires about 5000 ms later.
        new Handler().postDelayed(new LetsGetStartedFragmentRunnable(fragment), 5000L);
        SignUpViewModel model = fragment.getViewModel();
        // The reset is called on the SDK held by the view model, with a DeregistrationListener
        // built on that same view model.
        model.getFidoSdk().reset(new DeregistrationListener(model));
    }


    /**
     * Returns a cached view when present. A miss searches the root view and caches the result, and
     * there is no caching while getView is null.
     */
    @Override
    public View findViewById(int i) {
        if (this.views == null) {
            this.views = new HashMap();
        }
        View view = (View) this.views.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(i);
        this.views.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public void clearBindings() {
        if (this.views != null) {
            this.views.clear();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after destruction stops views of the old layout from being returned.
        clearBindings();
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_lets_get_started;
    }
}
