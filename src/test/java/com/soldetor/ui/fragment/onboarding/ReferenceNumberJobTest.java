package com.soldetor.ui.fragment.onboarding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidkeystore.AndroidKeyStoreStandIn;
import com.mypensionid.android.R;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.ui.activity.SignUpActivity;
import com.soldetor.viewmodel.SignUpViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The security code from the scheme's letter is kept for the account, then consent follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class ReferenceNumberJobTest {
    @After
    public void stop() {
        GlobalContextKt.stopKoin();
    }

    @Test
    public void theSecurityCodeIsKeptForTheAccount() {
        AndroidKeyStoreStandIn.install();
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController nav = host.getNavController();
        nav.navigate(R.id.action_tutorialFragment_to_referenceNumberFragment);
        shadowOf(Looper.getMainLooper()).idle();
        ReferenceNumberFragment screen = (ReferenceNumberFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        ((EditText) screen.requireView().findViewById(R.id.securityCodeInput)).setText(" AB12CD ");
        screen.requireView().findViewById(R.id.submitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.biometricConsentFragment, nav.getCurrentDestination().getId());
        assertEquals("AB12CD", new ViewModelProvider(activity).get(SignUpViewModel.class).getSecurityCode());
    }
}
