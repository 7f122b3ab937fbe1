package com.soldetor.ui.signup;

import static com.soldetor.MainLooperWait.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import app.registration.tasks.PasscodeRegistrationJob;
import app.repository.AppPreferences;
import com.google.gson.JsonObject;
import com.mypensionid.android.R;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.ui.activity.DashboardActivity;
import com.soldetor.viewmodel.OnboardingUserInfoViewModel;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The member's details after the passcode (general, contact, marital status, spouse, bank), each
 * step from its screen, against the backend stand-in; then registration completed opens the
 * dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class OnboardingUserInfoJobTest {
    private SignUpStand stand;

    @After
    public void stop() {
        stand.stop();
    }

    private View step(int destination) {
        waitWithClock(() -> stand.nav.getCurrentDestination().getId() == destination);
        shadowOf(Looper.getMainLooper()).idle();
        return stand.screen().requireView();
    }

    private static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @Test
    public void theDetailsAreStoredAndTheDashboardOpens() throws Exception {
        stand = new SignUpStand(true);
        OnboardingUserInfoViewModel model = new ViewModelProvider(stand.activity).get(OnboardingUserInfoViewModel.class);
        // The state the passcode set-up leaves: the member verified, the scheme profile to fill.
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, done) -> new PasscodeRegistrationJob(model, "24680".toCharArray()).invoke(done));
        shadowOf(Looper.getMainLooper()).idle();

        stand.nav.navigate(R.id.generalUserInfoFragment);
        View screen = step(R.id.generalUserInfoFragment);
        type(screen, R.id.editTitle, "Ms");
        type(screen, R.id.editFirstName, "Ada");
        type(screen, R.id.editLastName, "Byron");
        type(screen, R.id.editSex, stand.activity.getString(R.string.female));
        screen.findViewById(R.id.submitBtn).performClick();

        screen = step(R.id.contactUserInfoFragment);
        type(screen, R.id.editAddressLine1, "1 Ockham Road");
        type(screen, R.id.editCity, "London");
        type(screen, R.id.editProvence, "Surrey");
        type(screen, R.id.editCountry, "UK");
        type(screen, R.id.editPhoneNumber, "0201234567");
        type(screen, R.id.editEmail, "ada@");
        screen.findViewById(R.id.submitBtn).performClick();
        View contact = screen;
        waitWithClock(() -> contact.findViewById(R.id.errEmail).getVisibility() == View.VISIBLE);
        assertEquals(stand.activity.getString(R.string.error_invalid_email), ((TextView) screen.findViewById(R.id.errEmail)).getText().toString());
        type(screen, R.id.editEmail, "ada@example.org");
        screen.findViewById(R.id.submitBtn).performClick();

        screen = step(R.id.maritalStatusUserInfoFragment);
        screen.findViewById(R.id.marriedCheckBox).performClick();
        screen.findViewById(R.id.submitBtn).performClick();

        screen = step(R.id.spouseUserInfoFragment);
        type(screen, R.id.editFirstName, "William");
        type(screen, R.id.editLastName, "King");
        type(screen, R.id.editSex, stand.activity.getString(R.string.male));
        // The date picker writes the date as the locale shows it.
        type(screen, R.id.editDOB, java.text.DateFormat.getDateInstance().format(new java.util.GregorianCalendar(1975, 1, 21).getTime()));
        screen.findViewById(R.id.submitBtn).performClick();

        screen = step(R.id.bankDetailsUserInfoFragment);
        type(screen, R.id.editAccountName, "A Byron");
        type(screen, R.id.editAccountNumber, "12345678");
        type(screen, R.id.editSortCode, "12-34-56");
        screen.findViewById(R.id.submitBtn).performClick();

        screen = step(R.id.registrationCompletedFragment);
        waitWithClock(() -> stand.backend.member("m1").getAsJsonArray("schemeProfiles").get(0).getAsJsonObject().get("confirmed").getAsBoolean());
        JsonObject profile = stand.backend.member("m1").getAsJsonObject("mainProfile");
        assertEquals("Ada", profile.get("forename").getAsString());
        assertEquals("12-34-56", profile.getAsJsonObject("bankDetail").get("sortCode").getAsString());
        // The login that follows finds the member by the registration id kept now.
        assertEquals(stand.backend.member("m1").get("registrationId").getAsString(),
                new AppPreferences(stand.activity).sharedPreferences.getString("mypensionid_registration_id", null));
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(stand.activity).getNextStartedActivity().getComponent().getClassName());
    }
}
