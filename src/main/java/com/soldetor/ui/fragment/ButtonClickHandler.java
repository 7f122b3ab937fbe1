/*
 * Handles clicks for both buttons of the two-step passcode screen, choosing its behaviour from the
 * mode given at construction. Mode 0 moves the screen from creating a passcode to confirming it
 * once the created passcode is complete. Mode 1 checks that the confirmation matches and, if it
 * does, starts registration in the view model's coroutine scope. All state lives in the target
 * PasscodeFragment: its createPasscode, confirmPasscode and submitting fields are read here and
 * are set by the fragment's listeners and observers.
 */
package com.soldetor.ui.fragment;

import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.res.ResourceIds;
import app.registration.tasks.PasscodeRegistrationJob;
import app.shared.android.platform.common.internal.SamsungCameraCheck;

import com.soldetor.ui.widget.PasscodeEditText;
import com.soldetor.viewmodel.OnboardingUserInfoViewModel;
import com.mypensionid.android.R;


import java.util.Arrays;


public final class ButtonClickHandler implements View.OnClickListener {

    /**
     * target is typed as Object and cast to PasscodeFragment in every branch, so passing any other
     * type throws ClassCastException when the button is clicked.
     */
    public ButtonClickHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        // mode 0: create button, mode 1: confirm button
        switch (this.mode) {
            case 0:
                // Completion is judged on createPasscode, which the fragment's completion listener
                // fills; when the helper reports 5, the screen switches to its confirm step
                // without any network work.
                if (SamsungCameraCheck.passcodeLength(((PasscodeFragment) this.target).createPasscode) == 5) {
                    PasscodeFragment passcodeFragment = (PasscodeFragment) this.target;
                    TextView tv = (TextView) passcodeFragment.findViewById(ResourceIds.passcodeLeadParagraph);
                    tv.setText(R.string.passcode_verify_description);
                    PasscodeEditText pi = (PasscodeEditText) passcodeFragment.findViewById(ResourceIds.passcodeInput);
                    pi.setText("");
                    Button confirm = (Button) passcodeFragment.findViewById(ResourceIds.confirmButton);
                    confirm.setVisibility(View.VISIBLE);
                    Button createButton = (Button) passcodeFragment.findViewById(ResourceIds.createButton);
                    createButton.setVisibility(View.GONE);
                    return;
                }
                ((PasscodeEditText) ((PasscodeFragment) this.target).findViewById(ResourceIds.passcodeInput)).highlight();
                return;
            case 1:
                PasscodeFragment splitLambda = (PasscodeFragment) this.target;
                // While a registration is in flight, further confirm clicks do nothing, so only
                // one job is launched until an observer or resetForm clears the flag.
                if (!splitLambda.submitting) {
                // Both conditions must hold. For example, create 12345 and confirm 12345 submits,
                // while confirm 12346 fails Arrays.equals and falls through to the error path.
                if (Arrays.equals(((PasscodeFragment) this.target).confirmPasscode, ((PasscodeFragment) this.target).createPasscode) && SamsungCameraCheck.passcodeLength(((PasscodeFragment) this.target).confirmPasscode) == 5) {
                        PasscodeEditText passcodeInput = (PasscodeEditText) ((PasscodeFragment) this.target).findViewById(ResourceIds.passcodeInput);
                        Editable text = passcodeInput.getText();
                        char[] passcodeChars = new char[text.length()];
                        PasscodeEditText passcodeInput2 = (PasscodeEditText) ((PasscodeFragment) this.target).findViewById(ResourceIds.passcodeInput);
                        Editable text2 = passcodeInput2.getText();
                        PasscodeEditText passcodeInput3 = (PasscodeEditText) ((PasscodeFragment) this.target).findViewById(ResourceIds.passcodeInput);
                        Editable text3 = passcodeInput3.getText();
                        // Copies the input's current text into a fresh array sized to that text;
                        // this array is what the registration job receives.
                        text2.getChars(0, text3.length(), passcodeChars, 0);
                        OnboardingUserInfoViewModel model = ((PasscodeFragment) this.target).getViewModel();
                        // Runs in the view model's scope, so the job outlives a recreated view and
                        // is cancelled together with the view model.
                        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                            new kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>() {
                                @Override
                                public Object invoke(kotlinx.coroutines.CoroutineScope scope, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
                                    return new PasscodeRegistrationJob(model, passcodeChars).invoke(continuation);
                                }
                            });
                        ProgressBar progress = (ProgressBar) splitLambda.findViewById(ResourceIds.progress);
                        progress.setVisibility(View.VISIBLE);
                        TextView errorText = (TextView) splitLambda.findViewById(ResourceIds.errorText);
                        errorText.setVisibility(View.INVISIBLE);
                        // Set within the same click, before any later click can run, so the guard
                        // above blocks repeated submits.
                        splitLambda.submitting = true;
                        return;
                }
                // On a mismatch or a short confirmation, shows the error and highlights the field;
                // submitting stays false, so the user can retry.
                TextView errorText2 = (TextView) splitLambda.findViewById(ResourceIds.errorText);
                errorText2.setVisibility(View.VISIBLE);
                ((PasscodeEditText) splitLambda.findViewById(ResourceIds.passcodeInput)).highlight();
                return;
                }
                return;
                default: throw null;
        }

    }

    public final int mode;

    public final Object target;
}
