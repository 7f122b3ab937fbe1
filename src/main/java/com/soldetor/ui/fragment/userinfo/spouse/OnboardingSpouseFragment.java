/*
 * Onboarding spouse screen built on SpouseInfoBaseFragment with an OnboardingUserInfoViewModel.
 * navigateToNextScreen reads the bank section flag and resets the app, opens bank details, or
 * submits the user info and shows the completion screen. After the base submit and date picker
 * setup, checkBankDetails is called with the current profile data. findViewById memoizes lookups
 * by id in viewCache, which clearBindings empties after super.onDestroyView.
 */
package com.soldetor.ui.fragment.userinfo.spouse;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import app.ui.userinfo.spouse.SpouseInfoBaseFragment;
import app.ui.userinfo.spouse.SpouseUserInfoFragmentDirections;

import com.soldetor.viewmodel.OnboardingUserInfoViewModel;
import com.mypensionid.android.R;

import java.util.HashMap;

public final class OnboardingSpouseFragment extends SpouseInfoBaseFragment<OnboardingUserInfoViewModel> {
    public HashMap viewCache;

    public OnboardingSpouseFragment() {
        super(OnboardingUserInfoViewModel.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_user_info_spouse;
    }

    /**
     * Picks the next onboarding screen; resets the app when the flag is missing.
     */
    @Override
    public void navigateToNextScreen() {
        Boolean showBankScreen = getViewModel().isBankSectionEnabled();
        boolean resetApp = false;
        // A null flag resets the app and returns before the Boolean is unboxed, which would
        // otherwise throw.
        if (showBankScreen == null) {
            resetApp = true;
        }
        if (resetApp) {
            resetApp(true);
            return;
        }

        if (showBankScreen) {
            navigateToDestination(new SpouseUserInfoFragmentDirections.ActionSpouseUserInfoFragmentToBankDetailsUserInfoFragment(13));
        } else {
            // Submission happens only when the bank section is disabled, and before navigating to
            // completion.
            getViewModel().submitUserInfo();
            navigateToDestination(new ActionOnlyNavDirections(R.id.action_spouseUserInfoFragment_to_registrationCompletedFragment));
        }
    }

    @Override
    public void setupSubmitAndDatePicker() {
        super.setupSubmitAndDatePicker();
        OnboardingUserInfoViewModel viewModel = getViewModel();
        // The callback only returns Unit, so any effect comes from checkBankDetails itself.
        viewModel.checkBankDetails(viewModel.profileData.getValue(), () -> kotlin.Unit.INSTANCE);
    }

    @Override
    public View findViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void clearBindings() {
        HashMap hashMap = viewCache;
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
