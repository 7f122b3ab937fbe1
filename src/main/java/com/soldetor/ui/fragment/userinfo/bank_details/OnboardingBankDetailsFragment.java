package com.soldetor.ui.fragment.userinfo.bank_details;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import app.res.ResourceIds;
import app.ui.userinfo.bankdetails.BankDetailsFragmentBase;

import com.mypensionid.android.R;
import com.soldetor.viewmodel.OnboardingUserInfoViewModel;

/** Last onboarding step: the bank details are checked, the user info is uploaded, then registration completes. */
public final class OnboardingBankDetailsFragment extends BankDetailsFragmentBase<OnboardingUserInfoViewModel> {

    public OnboardingBankDetailsFragment() {
        super(OnboardingUserInfoViewModel.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_user_info_bank_details;
    }

    @Override
    public void setupSubmitButton() {
        styleSubmitButton();
        requireView().findViewById(ResourceIds.submitBtn).setOnClickListener(v -> {
            requireView().findViewById(ResourceIds.progress).setVisibility(View.VISIBLE);
            getViewModel().submitUserInfo();
        });
    }

    @Override
    public void navigateToNextScreen() {
        navigateToDestination(new ActionOnlyNavDirections(R.id.action_bankDetailsUserInfoFragment_to_registrationCompletedFragment));
    }
}
