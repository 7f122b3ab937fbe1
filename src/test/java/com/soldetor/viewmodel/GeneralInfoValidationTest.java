package com.soldetor.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.livedata.SingleLiveEvent;
import com.soldetor.data.model.OperationResult;
import com.soldetor.data.model.Profile;

import androidkeystore.AndroidKeyStoreStandIn;
import com.soldetor.MyPensionIdApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The onboarding general-info step: each missing field sets its bit in the posted result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class GeneralInfoValidationTest {

    @Before
    public void keyStore() throws Exception {
        AndroidKeyStoreStandIn.install();
    }

    @After
    public void stopKoin() {
        GlobalContextKt.stopKoin();
    }

    @Test
    public void missingFieldsAreReportedAsBitsAndAFullProfilePasses() {
        OnboardingUserInfoViewModel viewModel = new OnboardingUserInfoViewModel();
        SingleLiveEvent<OperationResult> result = (SingleLiveEvent<OperationResult>) viewModel.personalDetailsResult.getValue();
        Profile profile = viewModel.profileData.getValue();
        profile.setForename("Ann");
        profile.setSurname("Lee");

        viewModel.validatePersonalDetails(profile);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.getValue().isSuccess());
        assertEquals(2 | 32, result.getValue().getCode()); // title and sex

        profile.setTitle("Ms");
        profile.setSex("FEMALE");
        viewModel.validatePersonalDetails(profile);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.getValue().isSuccess());
    }
}
