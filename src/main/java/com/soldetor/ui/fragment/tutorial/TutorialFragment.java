/*
 * Multi-page tutorial shown in a ViewPager2, bound to SignUpViewModel. When the view model is
 * observed, a stored "tutorial_finished" step of 1 or more skips the tutorial and goes to the
 * reference number screen. Otherwise the pager is set up with a UserInfoPagerAdapter, two
 * page-change listeners, a proceed button handler and a toolbar handler that steps back one page.
 * A page counter in an IntRef, starting at 0, is handed to ProgressPageListener. The helper
 * listeners all receive this fragment, so they can call back into it, for example through the
 * public navigateToReferenceNumber.
 */
package com.soldetor.ui.fragment.tutorial;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.soldetor.viewmodel.SignUpViewModel;

import app.res.ResourceIds;
import app.ui.adapter.UserInfoPagerAdapter;
import app.ui.base.BaseViewModelFragment;
import app.tutorial.NextButtonClickListener;
import app.tutorial.ProceedButtonPageListener;
import app.tutorial.ProgressPageListener;
import app.tutorial.TutorialRunnable;

import java.util.HashMap;

import androidx.navigation.NavDestination;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TutorialFragment extends BaseViewModelFragment<SignUpViewModel> {
   public HashMap viewCache;

   public TutorialFragment() {
      super(SignUpViewModel.class);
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
      // With nothing stored, the default of 0 builds the tutorial. The consent screen's submit
      // button stores 3 under the same key, so a user who got past consent skips this screen too.
      if (this.getViewModel().getClientStore().getHelper().preferences.getInt("tutorial_finished", 0) >= 1) {
         this.navigateToReferenceNumber();
      } else {
         // The IntRef gives ProgressPageListener a mutable int box it can update across page
         // callbacks, which a plain local int could not provide.
         Ref.IntRef pageRef = new Ref.IntRef();
         pageRef.element = 0;
         androidx.fragment.app.FragmentActivity activity = this.getActivity();
         // Throws when the fragment is not attached to an activity, since the adapter has to be
         // built from a FragmentActivity.
         Intrinsics.checkNotNull(activity);
         Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
         UserInfoPagerAdapter adapter = new UserInfoPagerAdapter(activity);
         ViewPager2 pager = (ViewPager2)this.findViewById(ResourceIds.viewPager);
         Intrinsics.checkExpressionValueIsNotNull(pager, "viewPager");
         pager.setAdapter(adapter);
         pager = (ViewPager2)this.findViewById(ResourceIds.viewPager);
         Intrinsics.checkExpressionValueIsNotNull(pager, "viewPager");
         // ViewPager2 keeps up to four pages on each side of the current one created, so nearby
         // tutorial pages are not rebuilt while the user swipes.
         pager.setOffscreenPageLimit(4);
         ((ViewPager2)this.findViewById(ResourceIds.viewPager)).registerOnPageChangeCallback(new ProgressPageListener(this, pageRef));
         ((ViewPager2)this.findViewById(ResourceIds.viewPager)).post(new TutorialRunnable(adapter));
         ((ViewPager2)this.findViewById(ResourceIds.viewPager)).registerOnPageChangeCallback(new ProceedButtonPageListener(this));
         ((MaterialButton)this.findViewById(ResourceIds.proceed)).setOnClickListener(new NextButtonClickListener(this));
         ((Toolbar)this.findViewById(ResourceIds.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               ViewPager2 targetPager = (ViewPager2)TutorialFragment.this.findViewById(ResourceIds.viewPager);
               ViewPager2 currentPager = (ViewPager2)TutorialFragment.this.findViewById(ResourceIds.viewPager);
               Intrinsics.checkExpressionValueIsNotNull(currentPager, "viewPager");
               // Steps back one page. On the first page this asks for index -1, which ViewPager2
               // clamps to 0, so the pager stays where it is.
               targetPager.setCurrentItem(currentPager.getCurrentItem() - 1);
            }
         });
      }
   }

   public final void navigateToReferenceNumber() {
      Intrinsics.checkNotNullParameter(this, "$this$findNavController");
      // findNavController walks up the fragment hierarchy to the enclosing NavHostFragment and
      // throws if there is none.
      NavController controller = NavHostFragment.findNavController(this);
      Intrinsics.checkNotNullExpressionValue(controller, "NavHostFragment.findNavController(this)");
      Intrinsics.checkParameterIsNotNull(controller, "navController");
      // getCurrentDestination is null until the controller has a graph, and the null case is
      // covered by the check below.
      NavDestination destination = controller.getCurrentDestination();
      // Navigate only while the tutorial is still the current destination.
      if (destination != null && destination.getId() == com.mypensionid.android.R.id.tutorialFragment) {
         // The action is taken with no argument bundle.
         controller.navigate(com.mypensionid.android.R.id.action_tutorialFragment_to_referenceNumberFragment, null);
      }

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
      return com.mypensionid.android.R.layout.f_tutorial;
   }
}
