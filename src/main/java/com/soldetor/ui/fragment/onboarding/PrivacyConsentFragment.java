/*
 * Privacy consent step of onboarding, bound to SignUpViewModel. When the view model is observed,
 * it first reads the stored "tutorial_finished" step and, at 3 or more, navigates on at once. It
 * then wires the more and submit buttons to ButtonClickListener with indexes 0 and 1, and removes
 * the toolbar's navigation icon. The static helpers let ButtonClickListener reach the view model
 * and navigateToDestination. Views are found through a per-fragment id cache that is emptied when
 * the view is destroyed.
 */
package com.soldetor.ui.fragment.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.soldetor.viewmodel.SignUpViewModel;

import app.res.ResourceIds;
import app.capture.nav.BaseProgressFragment;
import app.capture.nav.PrivacyConsentFragmentDirections;

import java.util.HashMap;

import androidx.navigation.NavDirections;

import kotlin.Unit;

public final class PrivacyConsentFragment extends BaseProgressFragment<SignUpViewModel> {
   /**
    * Maps a view id to the View found under the current root view. It is created on first lookup
    * and emptied by clearBindings.
    */
   public HashMap viewCache;

   public PrivacyConsentFragment() {
      super(SignUpViewModel.class);
   }

   public static final SignUpViewModel viewModelOf(PrivacyConsentFragment fragment) {
      return fragment.getViewModel();
   }

   public static final Unit navigateWith(PrivacyConsentFragment fragment, NavDirections directions) {
      return fragment.navigateToDestination(directions);
   }

   @Override
   public View findViewById(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // A cached null counts as a miss, so an id absent from the layout is searched again on every
      // call. With no root view, null is returned and nothing is cached.
      View cached = (View)this.viewCache.get(id);
      View view = cached;
      if (cached == null) {
         View root = this.getView();
         if (root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   public void clearBindings() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   @Override
   public void observeViewModel() {
      // The stored onboarding step is already past this screen: move straight on.
      if (this.getViewModel().getClientStore().getHelper().preferences.getInt("tutorial_finished", 0) >= 3) {
         this.navigateToDestination(new PrivacyConsentFragmentDirections.ActionPrivacyConsentFragmentToLetsGetStartedFragment(2, true));
      }

      ((TextView)this.findViewById(ResourceIds.moreBtn)).setOnClickListener(new ButtonClickListener(0, this));
      ((Button)this.findViewById(ResourceIds.submitBtn)).setOnClickListener(new ButtonClickListener(1, this));
      this.enableBackPressed();
      Toolbar toolbar = (Toolbar)this.findViewById(ResourceIds.toolbar);
      // findViewById returns null when the layout has no toolbar, so the icon is only cleared when
      // one exists.
      if (toolbar != null) {
         toolbar.setNavigationIcon(null);
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Emptying the cache after the base teardown drops references to the destroyed hierarchy, so
      // lookups for a later view start fresh.
      this.clearBindings();
   }

   @Override
   public void setupViews() {
   }

   @Override
   public int getLayoutId() {
      return com.mypensionid.android.R.layout.f_consent_privacy;
   }
}
