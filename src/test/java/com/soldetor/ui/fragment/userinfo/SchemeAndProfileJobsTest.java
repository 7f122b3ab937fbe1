package com.soldetor.ui.fragment.userinfo;

import static com.soldetor.MainLooperWait.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidkeystore.AndroidKeyStoreStandIn;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import app.facecapture.FaceCaptureFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mypensionid.android.R;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.sdk.faceauthenticator.capture.FaceFragment;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.backend.BackendStandIn;
import com.soldetor.ui.signup.FaceStand;
import com.soldetor.ui.activity.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The scheme update and the profile edit with select pensions, from the dashboard against the
 * backend stand-in, each with its face step-up (FIDO authenticate with the face registered at
 * sign-up), behind the FIDO client's licence check and the face engine's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class, qualifiers = "w411dp-h2000dp")
public class SchemeAndProfileJobsTest {
    private BackendStandIn backend;
    private String memberId;
    private FragmentActivity dashboard;

    @Before
    public void signedUpMember() throws Exception {
        AndroidKeyStoreStandIn.install();
        backend = new BackendStandIn();
        System.setProperty("backend.url", backend.url());
        JsonObject member = new JsonObject();
        member.add("mainProfile", profile("Main Street 1"));
        JsonArray schemes = new JsonArray();
        schemes.add(schemeProfile(11, "Alpha Pension", false));
        schemes.add(schemeProfile(12, "Beta Pension", true));
        member.add("schemeProfiles", schemes);
        backend.addMember("SC-1", member);
        // The member signed up with the face (behind the licence checks); the app holds the token.
        FaceStand.createAccountWithFace("SC-1");
        memberId = "m1";
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty("backend.url");
        GlobalContextKt.stopKoin();
        SdkState.getInstance().setLocked(false); // the next test's SDK starts before its licence check again
    }

    @Test
    public void schemeUpdateFromGeneralToBankDetails() throws Exception {
        waitWithClock(() -> row("Alpha Pension") != null, 15000);
        row("Alpha Pension").performClick();
        submitSteps(R.id.schemeGeneralFragment, R.id.schemeContactFragment, R.id.schemeMaritalStatusFragment,
                R.id.schemeSpouseFragment, R.id.schemeBankDetailsFragment);
        stepUpThenConfirmed();
        waitWithClock(() -> destination() == R.id.dashboardFragment, 15000);
        JsonObject alpha = backend.member(memberId).getAsJsonArray("schemeProfiles").get(0).getAsJsonObject();
        assertTrue(alpha.get("confirmed").getAsBoolean());
        assertEquals("Alpha Street 11", alpha.getAsJsonObject("profile").getAsJsonObject("address").get("line1").getAsString());
    }

    @Test
    public void profileEditThenSelectedPensionsTakeTheProfile() throws Exception {
        waitWithClock(() -> row("Alpha Pension") != null, 15000);
        dashboard.findViewById(R.id.profileButton).performClick();
        submitSteps(R.id.profileGeneralUserInfoFragment);
        waitWithClock(() -> destination() == R.id.profileContactUserInfoFragment && dashboard.findViewById(R.id.editAddressLine1) != null, 15000);
        ((TextView) dashboard.findViewById(R.id.editAddressLine1)).setText("New Road 5");
        submitSteps(R.id.profileContactUserInfoFragment, R.id.profileMaritalStatusFragment, R.id.profileSpouseFragment,
                R.id.profileBankDetailsUserInfoFragment);
        waitWithClock(() -> destination() == R.id.selectPensionsFragment && row("Alpha Pension") != null, 15000);
        row("Alpha Pension").performClick();
        row("Beta Pension").performClick();
        dashboard.findViewById(R.id.submitBtn).performClick();
        waitWithClock(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 15000);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        stepUpThenConfirmed();
        waitWithClock(() -> destination() == R.id.dashboardFragment, 15000);
        JsonObject record = backend.member(memberId);
        assertEquals("New Road 5", record.getAsJsonObject("mainProfile").getAsJsonObject("address").get("line1").getAsString());
        for (com.google.gson.JsonElement schemeProfile : record.getAsJsonArray("schemeProfiles")) {
            assertTrue(schemeProfile.getAsJsonObject().get("confirmed").getAsBoolean());
            assertEquals("New Road 5", schemeProfile.getAsJsonObject().getAsJsonObject("profile")
                    .getAsJsonObject("address").get("line1").getAsString());
        }
    }

    private void submitSteps(int... steps) {
        for (int step : steps) {
            waitWithClock(() -> destination() == step && dashboard.findViewById(R.id.submitBtn) != null, 15000);
            dashboard.findViewById(R.id.submitBtn).performClick();
        }
    }

    /**
     * The face step-up: the SDK's capture screen (behind the face engine's licence check) takes the
     * member's face once it blinks; the backend validates the capture data, then the final response,
     * and gives the app a new access token.
     */
    private void stepUpThenConfirmed() throws Exception {
        FaceFragment face = FaceStand.captureScreen();
        assertTrue(face instanceof FaceCaptureFragment);
        FaceStand.showFace(face, () -> face.preview.isStopped(), true);
    }

    private View row(String schemeName) {
        RecyclerView list = dashboard.findViewById(R.id.pensionsRecyclerView);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && schemeName.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private int destination() {
        return Navigation.findNavController(dashboard, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private static JsonObject profile(String line1) {
        JsonObject address = new JsonObject();
        address.addProperty("line1", line1);
        address.addProperty("townCity", "Leeds");
        address.addProperty("countyOrProvince", "West Yorkshire");
        address.addProperty("postcode", "LS1 1AA");
        address.addProperty("country", "United Kingdom");
        JsonObject spouse = new JsonObject();
        spouse.addProperty("forename", "Sam");
        spouse.addProperty("surname", "Doe");
        spouse.addProperty("sex", "FEMALE");
        spouse.addProperty("dateOfBirth", "1970-01-02");
        JsonObject bank = new JsonObject();
        bank.addProperty("accountName", "J Doe");
        bank.addProperty("accountNumber", "12345678");
        bank.addProperty("sortCode", "12-34-56");
        JsonObject profile = new JsonObject();
        profile.addProperty("title", "Mr");
        profile.addProperty("forename", "John");
        profile.addProperty("surname", "Doe");
        profile.addProperty("sex", "MALE");
        profile.addProperty("email", "john@example.org");
        profile.addProperty("telephone", "0113 000 000");
        profile.add("address", address);
        profile.addProperty("maritalStatus", "MARRIED");
        profile.add("spouseDetail", spouse);
        profile.add("bankDetail", bank);
        return profile;
    }

    private static JsonObject schemeProfile(int id, String name, boolean confirmed) {
        JsonObject scheme = new JsonObject();
        scheme.addProperty("id", id);
        scheme.addProperty("name", name);
        scheme.addProperty("supportsBankDetails", true);
        scheme.addProperty("supportsSpouseDetails", true);
        JsonObject schemeProfile = new JsonObject();
        schemeProfile.addProperty("confirmed", confirmed);
        schemeProfile.addProperty("id", id);
        schemeProfile.add("profile", profile(name.split(" ")[0] + " Street " + id));
        schemeProfile.add("scheme", scheme);
        return schemeProfile;
    }
}
