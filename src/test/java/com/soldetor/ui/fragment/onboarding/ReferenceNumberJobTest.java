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

/**
 * Sign-up from the tutorial: its five pages, the security code from the scheme's letter (kept for
 * the account), then biometric and privacy consent, each recorded so that a later start skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class ReferenceNumberJobTest {
    @After
    public void stop() {
        GlobalContextKt.stopKoin();
    }

    @Test
    public void theTutorialAndConsentsLeadToCreatingTheAccount() {
        AndroidKeyStoreStandIn.install();
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController nav = host.getNavController();
        shadowOf(Looper.getMainLooper()).idle();
        for (int page = 0; page < 5; page++) {
            assertEquals(R.id.tutorialFragment, nav.getCurrentDestination().getId());
            click(host, R.id.proceed);
        }

        ReferenceNumberFragment screen = (ReferenceNumberFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        ((EditText) screen.requireView().findViewById(R.id.securityCodeInput)).setText(" AB12CD ");
        click(host, R.id.submitBtn);
        assertEquals(R.id.biometricConsentFragment, nav.getCurrentDestination().getId());
        SignUpViewModel model = new ViewModelProvider(activity).get(SignUpViewModel.class);
        assertEquals("AB12CD", model.getSecurityCode());

        click(host, R.id.submitBtn);
        assertEquals(R.id.privacyConsentFragment, nav.getCurrentDestination().getId());
        click(host, R.id.submitBtn);
        assertEquals(R.id.letsGetStartedFragment, nav.getCurrentDestination().getId());
        assertEquals(3, model.getClientStore().getHelper().preferences.getInt("tutorial_finished", 0));
    }

    private static void click(NavHostFragment host, int id) {
        host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
