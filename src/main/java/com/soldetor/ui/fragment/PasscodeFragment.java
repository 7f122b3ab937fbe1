/*
 * Runs the create-then-confirm passcode step of onboarding on top of a progress fragment bound to
 * OnboardingUserInfoViewModel. observeViewModel wires up the input, the buttons and back
 * navigation, while setupViews subscribes to the view model's verified, error and
 * verification-failed events. The completion listener stores each finished passcode in
 * createPasscode or confirmPasscode, depending on which button is showing. ButtonClickHandler
 * reads those arrays and the submitting flag to advance or submit. resetForm returns every view
 * and field to the create step, and the id-keyed view cache is emptied when the view is destroyed.
 */
package com.soldetor.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.fragment.NavHostFragment;

import app.res.ResourceIds;
import app.auth.model.AuthResult;
import app.livedata.SingleLiveEvent;
import app.ui.base.PasscodeFragmentDirections;
import app.capture.nav.BaseProgressFragment;
import app.shared.android.platform.common.internal.SamsungCameraCheck;

import com.soldetor.ui.widget.PasscodeEditText;
import com.soldetor.viewmodel.OnboardingUserInfoViewModel;
import com.mypensionid.android.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PasscodeFragment extends BaseProgressFragment<OnboardingUserInfoViewModel> {

    /**
     * True from the launch of a registration until passcodeVerified fires or the form resets;
     * ButtonClickHandler ignores confirm clicks while it is set.
     */
    public boolean submitting;

    /**
     * Five slots, matching the length the click handler requires; the completion listener replaces
     * this array rather than filling it.
     */
    public char[] createPasscode = new char[5];

    public char[] confirmPasscode = new char[5];

    public HashMap viewCache;

    public PasscodeFragment() {
        super(OnboardingUserInfoViewModel.class);
    }

    public static final void access$resetForm(PasscodeFragment $this) {
        $this.resetForm();
    }

    @Override
    public void setupViews() {
        SingleLiveEvent<Boolean> passcodeVerified = getViewModel().getPasscodeVerified();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        passcodeVerified.observe(viewLifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean it) {
                // Cleared on either outcome, so a failed verification lets the user submit again.
                PasscodeFragment.this.submitting = false;
                if (it.booleanValue()) {
                    TextView errorText = (TextView) PasscodeFragment.this.findViewById(ResourceIds.errorText);
                    if (errorText != null) {
                        errorText.setVisibility(View.GONE);
                    }
                    // Only a true value moves on; false leaves the screen as it is, apart from
                    // re-enabling submission.
                    PasscodeFragment.this.navigateToDestination(new PasscodeFragmentDirections.ActionPasscodeToBiometricIdCompleted(9));
                }
            }
        });
        SingleLiveEvent<AuthResult.Error> resultLiveData = getViewModel().getResultLiveData();
        LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        resultLiveData.observe(viewLifecycleOwner2, new Observer<AuthResult.Error>() {
            @Override
            public void onChanged(AuthResult.Error result) {
                // Any error result shows the network error and drops back to the create step,
                // discarding both entered passcodes.
                PasscodeFragment.this.showNetworkError();
                PasscodeFragment.access$resetForm(PasscodeFragment.this);
            }
        });
        SingleLiveEvent<Boolean> verificationFailed = getViewModel().getVerificationFailed();
        LifecycleOwner viewLifecycleOwner3 = getViewLifecycleOwner();
        verificationFailed.observe(viewLifecycleOwner3, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean it) {
                // Navigates on every emission, whatever the Boolean value.
                PasscodeFragment.this.navigateToDestination(new ActionOnlyNavDirections(R.id.action_passcodeFragment_to_verificationFailedFragment));
            }
        });
    }

    @Override
    public void observeViewModel() {
        // Starts from the create step before the listeners are attached, so resetting the input
        // text does not fire the watcher added below.
        resetForm();
        ((PasscodeEditText) findViewById(ResourceIds.passcodeInput)).setOnCompleteListener(new PasscodeEditText.OnCompleteListener() {
            @Override
            public void onComplete(char[] passcode) {
                Button confirmButton = (Button) PasscodeFragment.this.findViewById(ResourceIds.confirmButton);
                // Visibility 0 is View.VISIBLE, so a visible confirm button means the confirm step
                // and the passcode goes to confirmPasscode; otherwise it is the first entry. The
                // array is stored by reference.
                if (confirmButton.getVisibility() == 0) {
                    PasscodeFragment.this.confirmPasscode = passcode;
                } else {
                    PasscodeFragment.this.createPasscode = passcode;
                }
            }
        });
        PasscodeEditText passcodeInput = (PasscodeEditText) findViewById(ResourceIds.passcodeInput);
        passcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the error, so a mismatch message disappears as soon as the user
                // starts retyping.
                TextView errorText = (TextView) PasscodeFragment.this.findViewById(ResourceIds.errorText);
                errorText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        ((Button) findViewById(ResourceIds.createButton)).setOnClickListener(new ButtonClickHandler(0, this));
        ((Button) findViewById(ResourceIds.confirmButton)).setOnClickListener(new ButtonClickHandler(1, this));
        // Registered as the base class's navigation callback: it leaves this screen and hides the
        // keyboard, skipping the hide when the fragment has no activity.
        final class NavigateBackAndHideKeyboardAction extends Lambda<Unit> implements Function0<Unit> {

            NavigateBackAndHideKeyboardAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                NavHostFragment.findNavController(PasscodeFragment.this).navigateUp();
                FragmentActivity activity = PasscodeFragment.this.getActivity();
                if (activity != null) {
                    PasscodeEditText passcodeInput = (PasscodeEditText) PasscodeFragment.this.findViewById(ResourceIds.passcodeInput);
                    SamsungCameraCheck.hideKeyboard(activity, passcodeInput);
                }
                return Unit.INSTANCE;
            }
        }
        setNavigationCallback(new NavigateBackAndHideKeyboardAction());
        ((Toolbar) findViewById(ResourceIds.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Button confirmButton = (Button) PasscodeFragment.this.findViewById(ResourceIds.confirmButton);
                // On the confirm step, going back returns to the create step
                if (confirmButton.getVisibility() == 0) {
                    PasscodeFragment.access$resetForm(PasscodeFragment.this);
                    return;
                }
                // On the create step, leaving needs the restart dialog to be confirmed; the action
                // passed in navigates up and hides the keyboard, like the back callback.
                final class RestartConfirmedAction extends Lambda<Unit> implements Function0<Unit> {

                    RestartConfirmedAction() {
                        super(0);
                    }

                    @Override
                    public Unit invoke() {
                        NavHostFragment.findNavController(PasscodeFragment.this).navigateUp();
                        FragmentActivity activity = PasscodeFragment.this.getActivity();
                        if (activity != null) {
                            PasscodeEditText passcodeInput = (PasscodeEditText) PasscodeFragment.this.findViewById(ResourceIds.passcodeInput);
                            SamsungCameraCheck.hideKeyboard(activity, passcodeInput);
                        }
                        return Unit.INSTANCE;
                    }
                }
                PasscodeFragment.this.showRestartDialog(new RestartConfirmedAction());
            }
        });
    }

    /**
     * Also clears submitting, so a reset during an in-flight registration re-enables the confirm
     * handler.
     */
    public final void resetForm() {
        this.submitting = false;
        TextView errorText = (TextView) findViewById(ResourceIds.errorText);
        errorText.setVisibility(View.INVISIBLE);
        Button confirmButton = (Button) findViewById(ResourceIds.confirmButton);
        confirmButton.setVisibility(View.GONE);
        Button createButton = (Button) findViewById(ResourceIds.createButton);
        createButton.setVisibility(View.VISIBLE);
        ((TextView) findViewById(ResourceIds.passcodeLeadParagraph)).setText(R.string.passcode_create_memorable_description);
        // Both passcodes are discarded by replacing the arrays, so the user must enter and confirm
        // a passcode again.
        this.createPasscode = new char[5];
        this.confirmPasscode = new char[5];
        ((PasscodeEditText) findViewById(ResourceIds.passcodeInput)).setText("");
        ProgressBar progress = (ProgressBar) findViewById(ResourceIds.progress);
        progress.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_passcode;
    }

    /**
     * Caches lookups per id until clearBindings runs; returns null while the fragment has no view,
     * and ids that were not found are looked up again on each call, because a stored null counts
     * as a miss.
     */
    @Override
    public View findViewById(int i2) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i2));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i2);
            this.viewCache.put(Integer.valueOf(i2), view);
        }
        return view;
    }

    @Override
    public void clearBindings() {
        // Emptying the cache when the view is destroyed keeps lookups from returning views of the
        // old layout after it is recreated.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearBindings();
    }
}
