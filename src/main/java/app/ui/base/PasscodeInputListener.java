/*
 * Starts a login attempt when the passcode field reports a complete passcode. A busy flag on the
 * login fragment turns away further input. The listener shows the progress bar and clears the auth
 * service's last result and error, then runs LoginCoroutine with the fragment and passcode on a
 * new IO-dispatcher scope.
 */
package app.ui.base;

import android.view.View;
import android.widget.ProgressBar;

import com.soldetor.ui.fragment.LoginFragment;
import com.soldetor.ui.widget.PasscodeEditText;

import app.res.ResourceIds;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class PasscodeInputListener implements PasscodeEditText.OnCompleteListener {
    public final LoginFragment fragment;

    public PasscodeInputListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public void onComplete(final char[] passcode) {
        Intrinsics.checkParameterIsNotNull(passcode, "passcode");
        // ignore further input while a login is already running
        if (!fragment.isBusy) {
            // Set on the calling thread before the launch, so a second onComplete arriving
            // meanwhile finds it set. This listener never clears it.
            fragment.isBusy = true;
            ProgressBar progressBar = (ProgressBar) fragment.findCachedView(ResourceIds.progress);
            Intrinsics.checkExpressionValueIsNotNull(progressBar, "progress");
            progressBar.setVisibility(View.VISIBLE);
            // Cleared before the launch, so the new attempt starts with neither value set.
            fragment.getAuthService().lastResult = null;
            fragment.getAuthService().lastError = null;
            // A new scope is made on every call and is not tied to the fragment's lifecycle.
            // CoroutineStart.DEFAULT schedules the body at once.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object>() {
                        @Override
                        public Object invoke(CoroutineScope scope, Continuation<? super kotlin.Unit> continuation) {
                            // The passcode array is captured as it is and handed to the coroutine.
                            return LoginCoroutineKt.LoginCoroutine(fragment, passcode, continuation);
                        }
                    });
        }
    }
}
