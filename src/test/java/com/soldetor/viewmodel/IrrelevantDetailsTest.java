package com.soldetor.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidkeystore.AndroidKeyStoreStandIn;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.data.model.BankDetail;
import com.soldetor.data.model.Profile;
import com.soldetor.data.model.Scheme;
import com.soldetor.data.model.SchemeProfile;
import com.soldetor.data.model.SpouseDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Before a profile is sent, the spouse and bank details that the scheme does not take, or that the
 * marital status rules out, are dropped; with the scheme's sections unknown nothing is dropped and
 * the general error is posted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class IrrelevantDetailsTest {
    private final OnboardingUserInfoViewModel viewModel = new OnboardingUserInfoViewModel();

    @Before
    public void keyStore() throws Exception {
        AndroidKeyStoreStandIn.install();
    }

    @After
    public void stopKoin() {
        GlobalContextKt.stopKoin();
    }

    private Profile cleared(boolean spouseSection, boolean bankSection, String maritalStatus) {
        Profile profile = Profile.Companion.getEmptyProfile();
        profile.setMaritalStatus(maritalStatus);
        profile.setSpouseDetail(SpouseDetail.Companion.getEmptySpouseDetail());
        profile.setBankDetail(BankDetail.Companion.getEmptyBankDetails());
        viewModel.schemeProfile = new SchemeProfile(false, 1, profile, new Scheme(1, "Alpha", bankSection, spouseSection));
        viewModel.clearIrrelevantDetails(profile);
        return profile;
    }

    @Test
    public void detailsTheSchemeOrTheStatusRulesOutAreDropped() {
        Profile married = cleared(true, true, "MARRIED");
        assertNotNull(married.getSpouseDetail());
        assertNotNull(married.getBankDetail());

        assertNotNull(cleared(true, true, "COHABITING").getSpouseDetail());
        assertNull(cleared(true, true, "SINGLE").getSpouseDetail());
        assertNull(cleared(true, true, "WIDOW_OR_WIDOWER").getSpouseDetail());

        Profile noSections = cleared(false, false, "MARRIED");
        assertNull(noSections.getSpouseDetail());
        assertNull(noSections.getBankDetail());
    }

    @Test
    public void unknownSectionsDropNothingAndReportTheGeneralError() {
        Profile profile = Profile.Companion.getEmptyProfile();
        profile.setMaritalStatus("SINGLE");
        profile.setSpouseDetail(SpouseDetail.Companion.getEmptySpouseDetail());
        viewModel.clearIrrelevantDetails(profile);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(profile.getSpouseDetail());
        assertEquals(Integer.valueOf(0), viewModel.getErrorResult().getValue());
    }
}
