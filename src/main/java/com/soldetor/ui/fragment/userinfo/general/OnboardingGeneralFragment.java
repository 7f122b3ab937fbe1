package com.soldetor.ui.fragment.userinfo.general;

import app.ui.userinfo.general.GeneralInfoBaseFragment;
import app.ui.userinfo.general.OnboardingGeneralFragmentDirections;

import com.mypensionid.android.R;
import com.soldetor.viewmodel.OnboardingUserInfoViewModel;

/** Onboarding step for general personal details; contact details come next. */
public final class OnboardingGeneralFragment extends GeneralInfoBaseFragment<OnboardingUserInfoViewModel> {

    public OnboardingGeneralFragment() {
        super(OnboardingUserInfoViewModel.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_user_info_general;
    }

    @Override
    public void navigateToNextScreen() {
        navigateToDestination(new OnboardingGeneralFragmentDirections.ActionGeneralUserInfoFragmentToContactUserInfoFragment(11));
    }
}
