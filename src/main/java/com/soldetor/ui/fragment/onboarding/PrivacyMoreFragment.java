/*
 * Screen that shows the longer privacy text, bound to SignUpViewModel. Observing the view model
 * sets a white status bar and fills the privacyMore text view with the privacy_more string, parsed
 * as HTML. The screen has no click handling of its own. Its views come from an id-to-view cache
 * that is cleared when the view is destroyed.
 */
package com.soldetor.ui.fragment.onboarding;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.soldetor.viewmodel.SignUpViewModel;

import app.res.ResourceIds;
import app.ui.base.BaseViewModelFragment;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyMoreFragment extends BaseViewModelFragment<SignUpViewModel> {
   public HashMap viewCache;

   public PrivacyMoreFragment() {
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
      this.setStatusBarColor(com.qualevik.fidosdklib.R.color.white);
      TextView privacyMore = (TextView)this.findViewById(ResourceIds.privacyMore);
      // Throws when the privacyMore view is not in the current layout, so setText is never reached
      // with a null view.
      Intrinsics.checkExpressionValueIsNotNull(privacyMore, "privacyMore");
      // Html.fromHtml turns the resource's markup into styled text, so tags in privacy_more show
      // as formatting rather than as literal characters.
      privacyMore.setText(Html.fromHtml(this.getString(com.mypensionid.android.R.string.privacy_more)));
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
      return com.mypensionid.android.R.layout.f_privacy_more;
   }
}
