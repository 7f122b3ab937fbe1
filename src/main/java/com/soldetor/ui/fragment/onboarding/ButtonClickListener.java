/*
 * Click handler for the privacy consent screen's two buttons, which picks its action from the
 * index given at construction. Index 0 opens the PrivacyMoreFragment destination. Index 1 stores
 * onboarding step 3 under "tutorial_finished" and then moves to the lets-get-started screen. Any
 * other index throws.
 */
package com.soldetor.ui.fragment.onboarding;

import android.view.View;

import app.ui.base.BaseViewModelFragment;
import app.capture.nav.PrivacyConsentFragmentDirections;

import androidx.navigation.ActionOnlyNavDirections;

public final class ButtonClickListener implements View.OnClickListener {
   public final int index;
   public final Object fragment;

   public ButtonClickListener(int index, Object fragment) {
      this.index = index;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      switch(this.index) {
      case 0:
         PrivacyConsentFragment consentFragment = (PrivacyConsentFragment)this.fragment;
         PrivacyConsentFragment.navigateWith(consentFragment, new ActionOnlyNavDirections(com.mypensionid.android.R.id.action_privacyConsentFragment_to_privacyMoreFragment));
         break;
      case 1:
         // Saving 3 before navigating means that the next time the consent screen observes its
         // view model, it finds a step of at least 3 and skips straight past itself.
         PrivacyConsentFragment.viewModelOf((PrivacyConsentFragment)this.fragment).getClientStore().getHelper().preferences.edit().putInt("tutorial_finished", 3).apply();
         BaseViewModelFragment target = (PrivacyConsentFragment)this.fragment;
         if (target == null) {
            throw null;
         }

         target.navigateToDestination(new PrivacyConsentFragmentDirections.ActionPrivacyConsentFragmentToLetsGetStartedFragment(2, true));
         break;
      default:
         throw null;
      }

   }
}
