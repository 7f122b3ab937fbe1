/*
 * Each test starts from member SC-1, registered over HTTP with passcode "12345". Its tokens are
 * put straight into the app's Koin-held ApiClient, so the screens start logged in. ApiClient's
 * token holds the access token and its session id holds the refresh token, and the tests check
 * which of the two change. After each test the backend, the backend.url property and Koin's global
 * context are torn down.
 */
package com.soldetor.ui.activity;

import static com.soldetor.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidkeystore.AndroidKeyStoreStandIn;
import app.auth.model.ApiClient;
import app.auth.model.AuthInterceptor2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mypensionid.android.R;
import com.soldetor.BackendCalls;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.backend.BackendStandIn;
import com.soldetor.ui.widget.MaterialNavigationView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Reflection;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dashboard of a logged-in member against the backend stand-in: the pensions (unconfirmed
 * first, each group by name), the drawer's items and logout, the way to login without a token, and
 * the token refresh when the access token has expired.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class, qualifiers = "w400dp-h1600dp")
public class DashboardJobTest {
    private BackendStandIn backend;
    private ApiClient apiClient;
    /**
     * The refresh token from setup; comparing the session id against it shows whether a refresh
     * took place.
     */
    private String refreshToken;

    @Before
    public void registerMember() throws Exception {
        AndroidKeyStoreStandIn.install();
        backend = new BackendStandIn();
        System.setProperty("backend.url", backend.url());
        JsonObject main = new JsonObject();
        main.addProperty("forename", "Ann");
        JsonObject member = new JsonObject();
        member.add("mainProfile", main);
        JsonArray schemes = new JsonArray();
        // Mixed case, order and confirmation, so the expected list shows both rules: unconfirmed
        // alpha and Gamma first, then confirmed Aardvark and beta scheme. alpha before Gamma means
        // the name order ignores case.
        schemes.add(schemeProfile(1, "beta scheme", true));
        schemes.add(schemeProfile(2, "Gamma", false));
        schemes.add(schemeProfile(3, "alpha", false));
        schemes.add(schemeProfile(4, "Aardvark", true));
        member.add("schemeProfiles", schemes);
        backend.addMember("SC-1", member);
        // Registration answers with an accessToken that authorizes the passcode call, whose
        // "access" object carries access_token and refresh_token.
        JsonObject account = BackendCalls.send(backend, "POST", "/api/core/registrations", "{\"securityCode\":\"SC-1\"}", null);
        JsonObject access = BackendCalls.send(backend, "PUT", "/api/mpid/members/me/passcode", "{\"passcode\":\"12345\"}",
                account.get("accessToken").getAsString()).getAsJsonObject("access");
        refreshToken = access.get("refresh_token").getAsString();
        // Fetches ApiClient from Koin's root scope through the Kotlin API, with a KClass made by
        // Reflection and no qualifier or parameters.
        apiClient = (ApiClient) GlobalContext.get().getKoin().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(ApiClient.class), null, null);
        apiClient.setToken(access.get("access_token").getAsString());
        apiClient.setSessionId(refreshToken);
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty("backend.url");
        GlobalContextKt.stopKoin();
    }

    @Test
    public void thePensionsAreListedUnconfirmedFirst() {
        Activity dashboard = open();
        assertEquals("Hi Ann", ((TextView) dashboard.findViewById(R.id.title)).getText().toString());
        // The bubble's "2 pensions" matches the two unconfirmed schemes (ids 2 and 3), not all
        // four. The tall screen set in Config lets all five rows be laid out.
        assertEquals(Arrays.asList("2 pensions", "alpha", "Gamma", "Aardvark", "beta scheme"), rows(dashboard));
        // The access token went with the call as a bearer token: no refresh was needed.
        assertEquals(refreshToken, apiClient.getSessionId());
    }

    @Test
    public void theDrawerOpensTheMoreScreensAndLogsOut() {
        Activity dashboard = open();
        MaterialNavigationView drawer = dashboard.findViewById(R.id.nav_view);
        View host = dashboard.findViewById(R.id.nav_host_fragment);
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child without an id, so every
        // ImageButton is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides open as frames are drawn.
        Canvas frame = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // 50 frames of 20 ms give the drawer a second of looper time to finish sliding.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            dashboard.getWindow().getDecorView().draw(frame);
        }
        assertTrue(((DrawerLayout) dashboard.findViewById(R.id.f_dashboard)).isDrawerOpen(drawer));

        // Runs the menu item as if tapped; idle lets the navigation take effect.
        drawer.getMenu().performIdentifierAction(R.id.nav_biometrics, 0);
        idle();
        assertEquals(R.id.biometricMoreFragment, Navigation.findNavController(host).getCurrentDestination().getId());
        assertNotNull(dashboard.findViewById(R.id.biometricMore));
        // Back returns to the dashboard, so each menu item is picked from the same start.
        dashboard.onBackPressed();
        idle();

        drawer.getMenu().performIdentifierAction(R.id.nav_privacy_consent, 0);
        idle();
        assertEquals(R.id.privacyMoreFragment, Navigation.findNavController(host).getCurrentDestination().getId());
        dashboard.onBackPressed();
        idle();

        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        idle();
        // Logout must both finish the dashboard and start LoginActivity.
        assertTrue(dashboard.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutATokenTheDashboardGoesToLogin() {
        // With both tokens cleared, the dashboard must send the member to login as soon as setup
        // runs.
        apiClient.setToken(null);
        apiClient.setSessionId(null);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertTrue(dashboard.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() {
        String expired = apiClient.getToken();
        // All five rows appear only if the app gets new tokens and retries its call. The session
        // id must change as well, so the refresh also brought a new refresh token.
        backend.expireTokens();
        Activity dashboard = open();
        assertEquals(5, rows(dashboard).size());
        assertNotNull(apiClient.getToken());
        assertTrue(!expired.equals(apiClient.getToken()) && !refreshToken.equals(apiClient.getSessionId()));
    }

    @Test
    public void aRefusedRefreshEndsTheSessionAndShowsTheLoadError() {
        backend.expireTokens();
        // An unknown refresh token makes the refresh fail; the test waits for the
        // error_loading_pensions dialog, and then both tokens must be cleared.
        apiClient.setSessionId("unknown");
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        String message = dashboard.getString(R.string.error_loading_pensions);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && message.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        assertNull(apiClient.getToken());
        assertNull(apiClient.getSessionId());
    }

    @Test
    public void aRefreshThatGetsNoAnswerKeepsTheSession() {
        String token = apiClient.getToken();
        // The request exists only because a Response needs one; stopping the backend leaves the
        // refresh with no server to reach.
        Request request = new Request.Builder().url(backend.url() + "/api/core/members/me").build();
        backend.stop();
        Response unauthorized = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(401).message("Unauthorized").build();
        // A null from authenticate tells OkHttp not to retry. The unchanged tokens show that a
        // refresh getting no answer does not log the member out.
        assertNull(new AuthInterceptor2().authenticate(null, unauthorized));
        assertEquals(token, apiClient.getToken());
        assertEquals(refreshToken, apiClient.getSessionId());
    }

    private Activity open() {
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Waits in real time until the pensions call has answered and at least one row is laid
        // out.
        waitFor(() -> ((RecyclerView) dashboard.findViewById(R.id.pensionsRecyclerView)).getChildCount() > 0);
        return dashboard;
    }

    /** The texts of the dashboard's rows as shown: the alert bubble's count, then scheme names. */
    private static List<String> rows(Activity dashboard) {
        RecyclerView list = dashboard.findViewById(R.id.pensionsRecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The count bubble's row has no title view, so its count text is taken instead.
            TextView text = row.findViewById(R.id.title) != null ? row.findViewById(R.id.title) : row.findViewById(R.id.count);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    /**
     * Scheme profile and scheme share the id; an empty profile object suffices for the dashboard.
     */
    private static JsonObject schemeProfile(int id, String name, boolean confirmed) {
        JsonObject scheme = new JsonObject();
        scheme.addProperty("id", id);
        scheme.addProperty("name", name);
        scheme.addProperty("supportsBankDetails", true);
        scheme.addProperty("supportsSpouseDetails", false);
        JsonObject schemeProfile = new JsonObject();
        schemeProfile.addProperty("id", id);
        schemeProfile.addProperty("confirmed", confirmed);
        schemeProfile.add("profile", new JsonObject());
        schemeProfile.add("scheme", scheme);
        return schemeProfile;
    }

    /**
     * Runs only the main looper tasks that are due now, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
