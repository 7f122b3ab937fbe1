/*
 * One click handler shared by both buttons of the biometric consent screen. kind selects the
 * action and host holds the fragment it acts on. Kind 0 navigates to the more screen. Kind 1
 * stores 2 under tutorial_finished and then navigates to the privacy consent step, so a later
 * visit to the consent screen moves straight on.
 */
package com.soldetor.ui.fragment.onboarding;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import app.ui.base.BaseViewModelFragment;
import app.capture.nav.BiometricConsentFragmentDirections;

import com.soldetor.viewmodel.SignUpViewModel;
import com.mypensionid.android.R;

/**
 * Click listener of the biometric consent fragment. Kind 0 opens the
 * "more" screen, kind 1 marks the tutorial as finished and navigates on.
 */
public final class ConsentClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * Typed as Object and cast to BiometricConsentFragment on each click.
     */
    public final Object host;

    @Override
    public final void onClick(View it) {
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                throw null;
            }
            SignUpViewModel viewModel = BiometricConsentFragment.getViewModel((BiometricConsentFragment) this.host);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. The stored 2 meets the check of 2 or more in
            // BiometricConsentFragment.observeViewModel.
            viewModel.getClientStore().getHelper().preferences.edit().putInt("tutorial_finished", 2).apply();
            BaseViewModelFragment baseViewModelFragment = (BiometricConsentFragment) this.host;
            baseViewModelFragment.navigateToDestination(new BiometricConsentFragmentDirections.ActionBiometricConsentFragmentToPrivacyConsentFragment(1));
        } else {
            BiometricConsentFragment biometricConsentFragment = (BiometricConsentFragment) this.host;
            BiometricConsentFragment.navigate(biometricConsentFragment, new ActionOnlyNavDirections(R.id.action_biometricConsentFragment_to_biometricMoreFragment));
        }
    }

    public ConsentClickListener(int i, Object obj) {
        this.kind = i;
        this.host = obj;
    }
}
