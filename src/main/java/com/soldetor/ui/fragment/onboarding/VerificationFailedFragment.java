/*
 * Screen shown when verification fails, bound to SignUpViewModel. Its submit button finishes the
 * hosting activity, and its navigation callback moves up one level in the navigation graph. From
 * onStart to onStop it swaps the window's status bar colour. onStart saves the current colour into
 * statusBarColor2 and applies registrationCompleteBlue, and onStop writes the saved colour back.
 * That pairing only restores the right colour when onStart has run before onStop. Views are cached
 * per id, and the cache is cleared in onDestroyView.
 */
package com.soldetor.ui.fragment.onboarding;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.navigation.fragment.NavHostFragment;

import com.soldetor.viewmodel.SignUpViewModel;

import app.res.ResourceIds;
import app.ui.base.BaseViewModelFragment;

import java.util.HashMap;

import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class VerificationFailedFragment extends BaseViewModelFragment<SignUpViewModel> {
   public HashMap viewCache;
   /**
    * Status bar colour saved in onStart and put back in onStop. It holds 0 until the first onStart
    * stores the real value.
    */
   public Integer statusBarColor2;

   public VerificationFailedFragment() {
      super(SignUpViewModel.class);
      this.statusBarColor2 = 0;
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
      Button submit = (Button)this.findViewById(ResourceIds.submitBtn);
      if (submit != null) {
         submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               Activity activity = VerificationFailedFragment.this.getActivity();
               // getActivity returns null once the fragment is detached, so a click that arrives
               // late does nothing.
               if (activity != null) {
                  activity.finish();
               }

            }
         });
      }

      this.setNavigationCallback(new kotlin.jvm.functions.Function0() {
         @Override
         public Object invoke() {
            // navigateUp moves to the parent of the current destination in the graph; its boolean
            // result is ignored here.
            NavHostFragment.findNavController(VerificationFailedFragment.this).navigateUp();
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
   public void onStart() {
      super.onStart();
      Activity activity = this.getActivity();
      if (activity != null) {
         Intrinsics.checkExpressionValueIsNotNull(activity, "it");
         // The window is flagged to draw system bar backgrounds before the colour changes, because
         // setStatusBarColor only takes effect with that flag set.
         Window window = activity.getWindow();
         // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
         window.addFlags(Integer.MIN_VALUE);
         Intrinsics.checkExpressionValueIsNotNull(window, "window");
         // The current colour is read before it is overwritten, so that onStop has the value it
         // needs to put the bar back.
         this.statusBarColor2 = window.getStatusBarColor();
         // ContextCompat.getColor resolves the colour resource to an ARGB int using the activity
         // as context.
         window.setStatusBarColor(ContextCompat.getColor(activity, com.mypensionid.android.R.color.registrationCompleteBlue));
      }

   }

   @Override
   public void onStop() {
      super.onStop();
      Activity activity = this.getActivity();
      if (activity != null) {
         Number color = this.statusBarColor2;
         // A null saved colour leaves the bar as it is. The field is an Integer, so it is unboxed
         // only after this check.
         if (color != null) {
            int colorValue = color.intValue();
            Intrinsics.checkExpressionValueIsNotNull(activity, "nonNullActivity");
            Window window = activity.getWindow();
            Intrinsics.checkExpressionValueIsNotNull(window, "nonNullActivity.window");
            window.setStatusBarColor(colorValue);
         }
      }

   }

   @Override
   public void setupViews() {
   }

   @Override
   public int getLayoutId() {
      return com.mypensionid.android.R.layout.f_verification_failed;
   }
}
