/*
 * Shows the longer biometric explanation reached from the consent screen's more link, on a white
 * status bar. observeViewModel reads the text already present in the biometricMore view and writes
 * it back with every literal bold tag removed.
 */
package com.soldetor.ui.fragment.onboarding;

import android.view.View;
import android.widget.TextView;

import app.res.ResourceIds;
import app.ui.base.BaseViewModelFragment;

import com.soldetor.viewmodel.SignUpViewModel;
import com.mypensionid.android.R;

import java.util.HashMap;

/**
 * Occurs when the user hits "More" on the biometric consent screen.
 * Shows the biometric text without its bold tags.
 */
public final class BiometricMoreFragment extends BaseViewModelFragment<SignUpViewModel> {


    public BiometricMoreFragment() {
        super(SignUpViewModel.class);
    }
    public HashMap views;
    @Override
    public void observeViewModel() {
        this.setStatusBarColor(com.qualevik.fidosdklib.R.color.white);
        TextView textView = (TextView) findViewById(ResourceIds.biometricMore);
        TextView textView2 = (TextView) findViewById(ResourceIds.biometricMore);
        // StringsKt.replace with ignoreCase false removes exact-case matches only, so an
        // upper-case <B> stays. Example: "We use <b>face</b> data" becomes "We use face data".
        // Both lookups return the same cached view.
        textView.setText(kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(textView2.getText().toString(), "<b>", "", false), "</b>", "", false));
    }

    @Override
    public void setupViews() { /* NOOP */}

    /**
     * Serves views from the id cache and falls back to the root view's lookup. It returns null
     * when no view exists yet.
     */
    @Override
    public View findViewById(int i) {
        if (this.views == null) {
            this.views = new HashMap();
        }
        View view = (View) this.views.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(i);
        this.views.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public void clearBindings() {
        if (this.views != null) {
            this.views.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after destruction keeps stale views from being returned for a
        // recreated layout.
        clearBindings();
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_biometric_more;
    }
}
