/*
 * Final screen after registration completes, bound to SignUpViewModel. Observing the view model
 * colours the status bar and makes the submit button go to the dashboard. It also registers a
 * navigation callback that leads to the lets-get-started screen with argument 3. Both routes go
 * through the static navigateWith helper, which the anonymous listeners use to call
 * navigateToDestination. Views are cached per id, and the cache is cleared in onDestroyView.
 */
package com.soldetor.ui.fragment.onboarding;

import android.view.View;
import android.widget.Button;

import com.soldetor.viewmodel.SignUpViewModel;

import app.res.ResourceIds;
import app.ui.base.BaseViewModelFragment;
import app.capture.nav.RegistrationCompletedFragmentDirections;

import java.util.HashMap;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import kotlin.Unit;

public final class RegistrationCompletedFragment extends BaseViewModelFragment<SignUpViewModel> {
   public HashMap viewCache;

   public RegistrationCompletedFragment() {
      super(SignUpViewModel.class);
   }

   /**
    * Passes through whatever navigateToDestination returns; the callers in this class ignore it.
    */
   public static final Unit navigateWith(RegistrationCompletedFragment fragment, NavDirections directions) {
      return fragment.navigateToDestination(directions);
   }

   @Override
   public View findViewById(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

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
      this.setStatusBarColor(com.mypensionid.android.R.color.registrationCompleteBlue);
      Button submit = (Button)this.findViewById(ResourceIds.submitBtn);
      // The dashboard listener is attached only when the layout contains a submit button;
      // otherwise this step is skipped.
      if (submit != null) {
         submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               RegistrationCompletedFragment.navigateWith(RegistrationCompletedFragment.this, new ActionOnlyNavDirections(com.mypensionid.android.R.id.action_registrationCompletedFragment_to_dashboardFragment));
            }
         });
      }

      // The callback is handed to the base class to run on navigation. It must return a value
      // because Function0 declares one, hence Unit.INSTANCE.
      this.setNavigationCallback(new kotlin.jvm.functions.Function0() {
         @Override
         public Object invoke() {
            RegistrationCompletedFragment.navigateWith(RegistrationCompletedFragment.this, new RegistrationCompletedFragmentDirections.ActionRegistrationCompletedFragmentToLetsGetStartedFragment(3));
            return Unit.INSTANCE;
         }
      });
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearBindings();
   }

   @Override
   public void setupViews() {
   }

   @Override
   public int getLayoutId() {
      return com.mypensionid.android.R.layout.f_register_complete;
   }
}
