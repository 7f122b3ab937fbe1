package app.ui.base;

import android.widget.ProgressBar;

import com.soldetor.ui.fragment.LoginFragment;
import com.soldetor.ui.widget.PasscodeEditText;

import app.res.ResourceIds;

import j.a.m0;

import o.s.c.j_2;

/**
 * Starts a login once the passcode field reports a complete passcode.
 */
public final class PasscodeInputListener implements PasscodeEditText.OnCompleteListener {
    public final LoginFragment fragment;

    public PasscodeInputListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public void onComplete(char[] passcode) {
        j_2.c(passcode, "passcode");
        LoginFragment loginFragment = fragment;
        // ignore further input while a login is already running
        if (!loginFragment.loginInProgress) {
            // The flag is set before the coroutine launches, so a second completion during the
            // login is ignored.
            loginFragment.loginInProgress = true;
            ProgressBar progressBar = (ProgressBar) loginFragment.findViewById(ResourceIds.progress);
            j_2.b(progressBar, "progress");
            // 0 is View.VISIBLE.
            progressBar.setVisibility(0);
            // Clears the result and error of any earlier attempt before the new login starts.
            loginFragment.getAuthService().lastResult = null;
            loginFragment.getAuthService().lastError = null;
            // Launches LoginCoroutine with the fragment and the passcode array.
            o.o.f_2.a(o.o.f_2.a(m0.b_3), null, null, new LoginCoroutine(loginFragment, passcode, null), 3, null);
        }
    }
}
