/*
 * Shows the blink instructions that come before the liveness check, and starts the ID check from
 * its submit button. A click launches IdCheckJob in the view model's coroutine scope when a
 * create-account response exists, or else posts 0 to the attempt live data. It then shows the
 * progress bar and disables the button. setupViews observes three view model events: a true event
 * value schedules a runnable one second later and navigates to the liveness screen, an error
 * restores the button and shows a network error, and any attempt value resets the app.
 * resetButtonState is where the button is re-enabled and the progress bar hidden.
 */
package com.soldetor.ui.fragment.onboarding;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import app.res.ResourceIds;
import app.livedata.SingleLiveEvent;
import app.auth.model.AuthResult;
import app.registration.tasks.IdCheckJob;
import app.ui.base.BaseViewModelFragment;
import app.capture.nav.BaseProgressFragment;
import app.capture.nav.BlinkInfoFragmentDirections;
import app.capture.nav.BlinkInstructionsFragmentRunnable;

import com.soldetor.viewmodel.SignUpViewModel;
import com.mypensionid.android.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shows the blink instructions. Once the event live data reports true, a delayed
 * task is scheduled and the user is navigated on.
 */
public final class BlinkInstructionsFragment extends BaseProgressFragment<SignUpViewModel> {

    /**
     * Id-to-view cache used by findViewById and emptied by clearBindings.
     */
    public HashMap views;

    public BlinkInstructionsFragment() {
        super(SignUpViewModel.class);
    }

    /**
     * Static accessors called by the anonymous listeners and observers of this fragment.
     */
    public static final SignUpViewModel getViewModel(BlinkInstructionsFragment fragment) {
        return fragment.getViewModel();
    }

    public static final void startCountdown(BlinkInstructionsFragment fragment) {
        // new Handler() binds to the calling thread's Looper. The runnable fires about 1000 ms
        // later, after the navigation below has been requested.
        new Handler().postDelayed(new BlinkInstructionsFragmentRunnable(fragment), 1000L);
        fragment.navigateToDestination(new BlinkInfoFragmentDirections.ActionBlinkInfoFragmentToLivenessFragment(5));
    }

    public static final void resetFragmentState(BlinkInstructionsFragment fragment) {
        fragment.resetButtonState();
    }

    /**
     * Sets up the submit button, which starts the ID check when an account response
     * exists and otherwise posts to the attempt live data.
     */
    @Override
    public void observeViewModel() {
        // Starts the screen with an enabled button and a hidden progress bar, also when the view
        // is recreated after an earlier request.
        resetButtonState();

        Button button = (Button) findViewById(ResourceIds.submitBtn);
        button.setOnClickListener(new View.OnClickListener() {

            /**
             * Starts the ID check or posts an attempt, then shows the progress bar
             * and disables the button.
             * @param it the view itself
             */
            @Override
            public final void onClick(View it) {
                SignUpViewModel viewModel = BlinkInstructionsFragment.getViewModel(BlinkInstructionsFragment.this);
                // With a response present the ID check job runs. Without one, posting 0 reaches
                // the attempt observer in setupViews, which calls resetApp(true).
                if (viewModel.getCreateAccountResponse() != null) {
                    // Launched in viewModelScope with the default start, so the job belongs to the
                    // view model rather than to this view, and is cancelled when the view model is
                    // cleared.
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                            new kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>() {
                                @Override
                                public Object invoke(kotlinx.coroutines.CoroutineScope scope, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
                                    return new IdCheckJob(viewModel).invoke(continuation);
                                }
                            });
                } else {
                    // postValue hands the value to the main thread, so the observer runs after
                    // this click returns.
                    viewModel.getAttemptLiveData().postValue(Integer.valueOf(0));
                }
                ProgressBar progressBar = (ProgressBar) BlinkInstructionsFragment.this.findViewById(ResourceIds.progress);
                progressBar.setVisibility(View.VISIBLE);
                // The button stays disabled until resetButtonState runs, which blocks repeat
                // submissions while a request is pending.
                it.setEnabled(false);
            }
        });

        final class NavigateUp extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                NavHostFragment.findNavController(BlinkInstructionsFragment.this).navigateUp();
                return Unit.INSTANCE;
            }

            NavigateUp() {
                super(0);
            }
        }
        // Back navigation from this screen pops one destination through the nav controller.
        setNavigationCallback(new NavigateUp());
    }

    @Override
    public void setupViews() {
        // Each observer is tied to the view lifecycle, so it is removed when the view is destroyed
        // and added again on the next setupViews call.
        SingleLiveEvent mutableLiveData = (SingleLiveEvent) getViewModel().getEventLiveData();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        mutableLiveData.observe(viewLifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                // Only true starts the countdown and the navigation to the liveness screen; false
                // does nothing.
                if (bool) {
                    BlinkInstructionsFragment.startCountdown(BlinkInstructionsFragment.this);
                }
            }
        });

        SingleLiveEvent mutableLiveData2 = getViewModel().getErrorLiveData();
        LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        mutableLiveData2.observe(viewLifecycleOwner2, new Observer<AuthResult.Error>() {
            @Override
            public void onChanged(AuthResult.Error error) {
                // The button comes back before the error is shown, so the user can retry.
                BlinkInstructionsFragment.resetFragmentState(BlinkInstructionsFragment.this);
                BlinkInstructionsFragment.this.showNetworkError();
            }
        });

        SingleLiveEvent mutableLiveData3 = getViewModel().getAttemptLiveData();
        LifecycleOwner viewLifecycleOwner3 = getViewLifecycleOwner();
        mutableLiveData3.observe(viewLifecycleOwner3, new Observer<Integer>() {
            @Override
            public void onChanged(Integer num) {
                // The posted number itself is not read; any value resets the app.
                BlinkInstructionsFragment.this.resetApp(true);
            }
        });
    }

    /**
     * The null checks let this run before the view exists or when a widget is absent, because
     * findViewById then returns null.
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

    /**
     * A cache hit is returned directly. A miss searches the root view and stores the result. There
     * is no caching while getView is null.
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

    /**
     * Clears the cached views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearBindings();
    }


    @Override
    public int getLayoutId() {
        return R.layout.f_blink_info;
    }
}
