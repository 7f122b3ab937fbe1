package com.soldetor.ui.fragment.onboarding;

import android.view.View;
import android.widget.EditText;

import androidx.navigation.ActionOnlyNavDirections;

import app.res.ResourceIds;
import app.ui.base.BaseViewModelFragment;

import com.soldetor.viewmodel.SignUpViewModel;
import com.mypensionid.android.R;

/**
 * Takes the security code from the scheme's letter; the view model keeps it for creating the
 * account, then the biometric consent screen follows.
 */
public final class ReferenceNumberFragment extends BaseViewModelFragment<SignUpViewModel> {

    public ReferenceNumberFragment() {
        super(SignUpViewModel.class);
    }

    @Override
    public void observeViewModel() {
        findViewById(ResourceIds.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                EditText input = (EditText) findViewById(R.id.securityCodeInput);
                getViewModel().setSecurityCode(input.getText().toString().trim());
                navigateToDestination(new ActionOnlyNavDirections(R.id.action_referenceNumberFragment_to_biometricConsentFragment));
            }
        });
    }

    @Override
    public void setupViews() { /* NOOP */ }

    @Override
    public View findViewById(int i) {
        View view = getView();
        return view == null ? null : view.findViewById(i);
    }

    @Override
    public void clearBindings() { /* NOOP */ }

    @Override
    public int getLayoutId() {
        return R.layout.f_reference_number;
    }
}
