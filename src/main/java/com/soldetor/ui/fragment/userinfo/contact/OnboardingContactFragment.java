package com.soldetor.ui.fragment.userinfo.contact;

import androidx.navigation.ActionOnlyNavDirections;

import app.ui.userinfo.contact.ContactFragmentBase;
import app.ui.userinfo.contact.ContactUserInfoFragmentDirections;

import com.mypensionid.android.R;
import com.soldetor.viewmodel.OnboardingUserInfoViewModel;

/** Onboarding step for contact details; marital status comes next unless the scheme has no later section. */
public final class OnboardingContactFragment extends ContactFragmentBase<OnboardingUserInfoViewModel> {

    public OnboardingContactFragment() {
        super(OnboardingUserInfoViewModel.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_user_info_contact;
    }

    @Override
    public void navigateToNextScreen() {
        OnboardingUserInfoViewModel viewModel = getViewModel();
        Boolean bankEnabled = viewModel.isBankSectionEnabled();
        Boolean spouseEnabled = viewModel.isSpouseSectionEnabled();
        if (bankEnabled == null || spouseEnabled == null) {
            resetApp(true);
        } else if (!bankEnabled && !spouseEnabled) {
            viewModel.submitUserInfo();
            navigateToDestination(new ActionOnlyNavDirections(R.id.action_contactUserInfoFragment_to_registrationCompletedFragment));
        } else {
            navigateToDestination(new ContactUserInfoFragmentDirections.ActionContactUserInfoToMaritalStatus(11));
        }
    }
}
