/*
 * Shows the screen that follows a finished biometric ID step, with the status bar tinted in the
 * registration-complete colour. The submit button navigates to the general user info screen
 * through the generated action built with argument 10. The navigation callback pops one
 * destination off the back stack through the nav controller. Both handlers are installed in
 * observeViewModel, setupViews has no work, and view lookups go through a cache that is cleared
 * when the view is destroyed.
 */
package com.soldetor.ui.fragment.onboarding;

import android.view.View;
import android.widget.Button;

import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import app.res.ResourceIds;
import app.ui.base.BaseViewModelFragment;
import app.capture.nav.BiometricIdCompletedFragmentDirections;

import com.soldetor.viewmodel.SignUpViewModel;
import com.mypensionid.android.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Displays the biometric ID completed screen.
 */
public final class BiometricIdCompletedFragment extends BaseViewModelFragment<SignUpViewModel> {

    public BiometricIdCompletedFragment() {
        super(SignUpViewModel.class);
    }

    /**
     * Static wrapper that lets the anonymous click listener call the base class navigation for
     * this fragment.
     */
    public static final Unit navigate(BiometricIdCompletedFragment fragment, NavDirections directions) {
        return fragment.navigateToDestination(directions);
    }

    @Override
    public void observeViewModel() {
        this.setStatusBarColor(R.color.registrationCompleteBlue);

        Button button = (Button) findViewById(ResourceIds.submitBtn);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // A new action object is built on each click and handed to navigate.
                BiometricIdCompletedFragmentDirections.ActionBiometricIdCompletedFragmentToGeneralUserInfoFragment navigation = new BiometricIdCompletedFragmentDirections.ActionBiometricIdCompletedFragmentToGeneralUserInfoFragment(10);
                BiometricIdCompletedFragment.navigate(BiometricIdCompletedFragment.this, navigation);
            }
        });

        // Zero-argument Kotlin function object (arity 0 passed to Lambda) that the base class
        // invokes for navigation. It returns Unit.INSTANCE because Function0 must return a value.
        final class NavigateUp extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                NavHostFragment.findNavController(BiometricIdCompletedFragment.this).navigateUp();
                return Unit.INSTANCE;
            }

            NavigateUp() {
                super(0);
            }
        }
        setNavigationCallback(new NavigateUp());
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_biometric_complete;
    }

    @Override
    public void setupViews() {}

    /**
     * A cache hit returns at once. On a miss it searches the root view and caches the result. It
     * returns null without caching before the view exists.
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
        // Clearing after the super call drops references to views of the destroyed hierarchy.
        clearBindings();
    }


    /**
     * Lazily created id-to-view cache shared by findViewById and clearBindings.
     */
    public HashMap views;

}
