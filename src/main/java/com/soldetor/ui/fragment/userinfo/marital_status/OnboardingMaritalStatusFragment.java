/*
 * Onboarding marital-status screen built on MaritalStatusBaseFragment with an
 * OnboardingUserInfoViewModel, supplying its layout and the choice of the following screen.
 * navigateToNextScreen reads the bank and spouse section flags from the view model. It then resets
 * the app, navigates onward, or submits the user info and shows the completion screen.
 * findViewById memoizes lookups by id in viewCache, and clearBindings, run after
 * super.onDestroyView, empties it.
 */
package com.soldetor.ui.fragment.userinfo.marital_status;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import app.ui.userinfo.maritalstatus.MaritalStatusBaseFragment;
import app.ui.userinfo.maritalstatus.OnboardingMaritalStatusFragmentDirections;

import com.soldetor.viewmodel.OnboardingUserInfoViewModel;
import com.mypensionid.android.R;

import java.util.HashMap;

public final class OnboardingMaritalStatusFragment extends MaritalStatusBaseFragment<OnboardingUserInfoViewModel> {
    public HashMap viewCache;

    public OnboardingMaritalStatusFragment() {
        super(OnboardingUserInfoViewModel.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_user_info_marital_status;
    }

    /**
     * Picks the next onboarding screen; resets the app when the flags are missing.
     */
    @Override
    public void navigateToNextScreen() {
        Boolean showBankScreen = getViewModel().isBankSectionEnabled();
        Boolean showSpouseScreen = getViewModel().isSpouseSectionEnabled();
        boolean resetApp = false;
        // An unknown (null) flag resets the app and stops here; the check also keeps the later
        // unboxing of either Boolean from throwing.
        if (showBankScreen == null || showSpouseScreen == null) {
            resetApp = true;
        }
        if (resetApp) {
            resetApp(true);
            return;
        }

        // The spouse screen comes first when canShowSpouseScreen() and the spouse flag both hold,
        // then bank details, else submission; e.g. spouse false and bank true leads to bank
        // details.
        if(canShowSpouseScreen() && showSpouseScreen) {
            navigateToDestination(new OnboardingMaritalStatusFragmentDirections.ActionMaritalStatusUserInfoFragmentToSpouseUserInfoFragment(12));
        } else if (showBankScreen) {
            navigateToDestination(new OnboardingMaritalStatusFragmentDirections.ActionMaritalStatusUserInfoFragmentToBankDetailsUserInfoFragment(14));
        } else {
            // Only this branch submits, and it does so before navigating away.
            getViewModel().submitUserInfo();
            navigateToDestination(new ActionOnlyNavDirections(R.id.action_maritalStatusUserInfoFragment_to_registrationCompletedFragment));
        }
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
