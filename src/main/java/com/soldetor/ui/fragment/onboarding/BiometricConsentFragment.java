/*
 * Shows the biometric consent screen of the sign-up flow and leads on to the privacy consent step.
 * When the stored tutorial_finished preference is already 2 or more, observeViewModel navigates
 * straight on. Otherwise the screen waits for its two buttons, whose clicks go to
 * ConsentClickListener: kind 0 for the more link and kind 1 for submit. Views are fetched through
 * a per-fragment cache that is emptied when the view is destroyed.
 */
package com.soldetor.ui.fragment.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavDirections;

import app.res.ResourceIds;
import app.capture.nav.BaseProgressFragment;
import app.capture.nav.BiometricConsentFragmentDirections;

import com.soldetor.viewmodel.SignUpViewModel;
import com.mypensionid.android.R;

import java.util.HashMap;

import kotlin.Unit;

/**
 * Displays the biometric consent screen.
 */
public final class BiometricConsentFragment extends BaseProgressFragment<SignUpViewModel> {

    /**
     * Cache of looked-up views keyed by boxed resource id. findViewById creates it lazily and
     * clearBindings empties it.
     */
    public HashMap views;

    public BiometricConsentFragment() {
        super(SignUpViewModel.class);
    }

    /**
     * Static accessor that lets ConsentClickListener reach this fragment's view model.
     */
    public static final SignUpViewModel getViewModel(BiometricConsentFragment fragment) {
        return fragment.getViewModel();
    }

    @Override
    public void observeViewModel() {
        SignUpViewModel signUpViewModel = getViewModel();
        // Moves on directly once the tutorial has been marked as finished
        if (signUpViewModel.getClientStore().getHelper()
                .preferences.getInt("tutorial_finished", 0) >= 2) {
            // Example: a stored 2, the value the submit click writes, skips this screen. A missing
            // key reads as 0 and keeps the user here.
            navigateToDestination(new BiometricConsentFragmentDirections.ActionBiometricConsentFragmentToPrivacyConsentFragment(1));
        }

        TextView textView = (TextView) findViewById(ResourceIds.moreBtn);
        textView.setOnClickListener(new ConsentClickListener(0, this));

        Button button = (Button) findViewById(ResourceIds.submitBtn);
        button.setOnClickListener(new ConsentClickListener(1, this));

        enableBackPressed();

        Toolbar toolbar = (Toolbar) findViewById(ResourceIds.toolbar);
        if (toolbar != null) {
            // Removing the navigation icon leaves no toolbar up button on this screen.
            toolbar.setNavigationIcon(null);
        }
    }

    public static final Unit navigate(BiometricConsentFragment fragment, NavDirections directions) {
        return fragment.navigateToDestination(directions);
    }


    @Override
    public void setupViews() { /* NOOP */ }

    /**
     * Returns the cached view when there is one. Otherwise it searches the fragment's root view
     * and stores the result under the id. It returns null without caching when the fragment has no
     * view yet.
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
        // Emptying the cache after the view is gone stops it from handing back views of the old
        // hierarchy once a new one is inflated.
        clearBindings();
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_consent_biometric;
    }
}
