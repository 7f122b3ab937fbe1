package com.soldetor.ui.signup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidkeystore.AndroidKeyStoreStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mypensionid.android.R;
import com.soldetor.BackendCalls;
import com.soldetor.backend.BackendStandIn;
import com.soldetor.ui.activity.SignUpActivity;
import com.soldetor.viewmodel.SignUpViewModel;

import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;

/**
 * The sign-up screen against the backend stand-in, for the job tests of the sign-up steps after
 * account creation: a member of one scheme whose account exists (its token is the app's), with an
 * ID check that holds a face and a processed document when the member is to be verified.
 */
final class SignUpStand {
    final BackendStandIn backend;
    final SignUpActivity activity;
    final NavHostFragment host;
    final NavController nav;
    final String token;

    SignUpStand(boolean verified) throws Exception {
        AndroidKeyStoreStandIn.install();
        backend = new BackendStandIn();
        System.setProperty("backend.url", backend.url());
        JsonObject scheme = new JsonObject();
        scheme.addProperty("id", 7);
        scheme.addProperty("name", "Civil Service Pension");
        scheme.addProperty("supportsBankDetails", true);
        scheme.addProperty("supportsSpouseDetails", true);
        JsonObject schemeProfile = new JsonObject();
        schemeProfile.addProperty("id", 70);
        schemeProfile.addProperty("confirmed", false);
        schemeProfile.add("scheme", scheme);
        schemeProfile.add("profile", new JsonObject());
        JsonArray schemeProfiles = new JsonArray();
        schemeProfiles.add(schemeProfile);
        JsonObject member = new JsonObject();
        member.add("mainProfile", new JsonObject());
        member.add("schemeProfiles", schemeProfiles);
        backend.addMember("SC-1", member);
        JsonObject account = BackendCalls.send(backend, "POST", "/api/core/registrations", "{\"securityCode\":\"SC-1\"}", null);
        token = account.get("accessToken").getAsString();
        if (verified) {
            String memberId = account.get("memberId").getAsString();
            String idCheck = BackendCalls.send(backend, "POST", "/api/mpid/members/" + memberId + "/idchecks", "{\"referenceId\":\"r-1\"}", null)
                    .get("id").getAsString();
            BackendCalls.send(backend, "POST", "/api/app/members/" + memberId + "/idchecks/" + idCheck + "/faces", "{\"subtype\":\"LIVENESS_FRAME_BLINK\"}", token);
            BackendCalls.send(backend, "POST", "/api/members/" + memberId + "/idchecks/" + idCheck + "/documents", "{\"clientCapture\":{\"processedImage\":{}}}", token);
        }
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        new ViewModelProvider(activity).get(SignUpViewModel.class).getAccountService().setToken(token);
        host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        nav = host.getNavController();
    }

    Fragment screen() {
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    void stop() {
        backend.stop();
        System.clearProperty("backend.url");
        GlobalContextKt.stopKoin();
    }
}
