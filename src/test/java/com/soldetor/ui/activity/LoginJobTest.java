package com.soldetor.ui.activity;

import static com.soldetor.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidkeystore.AndroidKeyStoreStandIn;
import app.repository.AppPreferences;
import com.google.gson.JsonObject;
import com.mypensionid.android.R;
import com.soldetor.BackendCalls;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Login with the passcode from the login screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class LoginJobTest {
    private BackendStandIn backend;
    private Activity login;

    @Before
    public void registerMember() throws Exception {
        AndroidKeyStoreStandIn.install();
        backend = new BackendStandIn();
        System.setProperty("backend.url", backend.url());
        BackendCalls.addEmptyMember(backend, "SC-1");
        JsonObject account = BackendCalls.send(backend, "POST", "/api/core/registrations", "{\"securityCode\":\"SC-1\"}", null);
        JsonObject passcode = BackendCalls.send(backend, "PUT", "/api/mpid/members/me/passcode", "{\"passcode\":\"12345\"}",
                account.get("accessToken").getAsString());
        new AppPreferences(RuntimeEnvironment.getApplication()).sharedPreferences.edit()
                .putString("mypensionid_registration_id", passcode.get("registrationId").getAsString()).commit();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty("backend.url");
        GlobalContextKt.stopKoin();
    }

    @Test
    public void wrongPasscodesShowTheirErrorsUntilTheAccountIsBlocked() {
        TextView error = login.findViewById(R.id.errorText);
        String[] expected = {"wrong_passcode", "wrong_passcode", "blocked_account", "blocked_account"};
        for (String name : expected) {
            error.setText("");
            enter("11111");
            waitFor(() -> error.getText().length() > 0);
            int id = login.getResources().getIdentifier(name, "string", login.getPackageName());
            assertEquals(login.getString(id), error.getText().toString());
            assertEquals(View.VISIBLE, error.getVisibility());
        }
    }

    @Test
    public void theRightPasscodeOpensTheDashboard() {
        enter("12345");
        waitFor(() -> login.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private void enter(String passcode) {
        ((EditText) login.findViewById(R.id.passcodeInput)).setText(passcode);
    }
}
