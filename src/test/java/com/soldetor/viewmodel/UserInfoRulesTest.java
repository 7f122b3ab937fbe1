package com.soldetor.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidkeystore.AndroidKeyStoreStandIn;
import app.livedata.SingleLiveEvent;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.data.model.Address;
import com.soldetor.data.model.BankDetail;
import com.soldetor.data.model.OperationResult;
import com.soldetor.data.model.Profile;
import com.soldetor.data.model.SpouseDetail;

import java.util.Calendar;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the onboarding steps after general info rest on: the field masks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class UserInfoRulesTest {
    private OnboardingUserInfoViewModel viewModel;
    private Profile profile;

    @Before
    public void start() throws Exception {
        AndroidKeyStoreStandIn.install();
        viewModel = new OnboardingUserInfoViewModel();
        profile = viewModel.profileData.getValue();
    }

    @After
    public void stopKoin() {
        GlobalContextKt.stopKoin();
    }

    private static int code(Object result) {
        shadowOf(Looper.getMainLooper()).idle();
        OperationResult value = ((SingleLiveEvent<OperationResult>) result).getValue();
        assertEquals(value.getCode() == 0, value.isSuccess());
        return value.getCode();
    }

    @Test
    public void contactDetailsReportEachMissingFieldAndABadEmailApart() {
        viewModel.validateContactDetails(profile);
        assertEquals(0x800 | 0x400 | 0x40 | 0x80 | 0x100 | 0x200, code(viewModel.getContactDetailsResult()));

        profile.setAddress(new Address("1 High Street", "", "Leeds", "Yorkshire", "", "UK"));
        profile.setTelephone("0113 496 0000");
        profile.setEmail("ann.example.org");
        viewModel.validateContactDetails(profile);
        assertEquals(0x8000, code(viewModel.getContactDetailsResult()));

        profile.setEmail("ann@example.org");
        viewModel.validateContactDetails(profile);
        assertEquals(0, code(viewModel.getContactDetailsResult()));
    }

    @Test
    public void bankDetailsPassOnlyWithASortCodeInPairs() {
        boolean[] passed = new boolean[1];
        profile.setBankDetail(new BankDetail("", "", "123456"));
        viewModel.checkBankDetails(profile, () -> { passed[0] = true; return Unit.INSTANCE; });
        assertEquals(0x4000 | 0x1000 | 0x2000, code(viewModel.getBankDetailsResult()));

        profile.setBankDetail(new BankDetail("Ann Lee", "12345678", "12-34-56"));
        viewModel.checkBankDetails(profile, () -> { passed[0] = true; return Unit.INSTANCE; });
        assertTrue(passed[0]);
    }

    @Test
    public void spouseDetailsTellAMissingBirthDateFromAnUnderageOne() {
        profile.setSpouseDetail(new SpouseDetail("Tom", "", "Lee", "MALE", ""));
        viewModel.validateSpouseDetails(profile);
        assertEquals(0x10, code(viewModel.spouseDetailsResult.getValue()));

        int year = Calendar.getInstance().get(Calendar.YEAR);
        profile.getSpouseDetail().setDateOfBirth((year - 15) + "-01-01");
        viewModel.validateSpouseDetails(profile);
        assertEquals(0x10000, code(viewModel.spouseDetailsResult.getValue()));

        profile.getSpouseDetail().setDateOfBirth((year - 16) + "-12-31");
        viewModel.validateSpouseDetails(profile);
        assertEquals(0, code(viewModel.spouseDetailsResult.getValue()));
    }
}
