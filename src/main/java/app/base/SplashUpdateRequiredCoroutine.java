/*
 * Shows a blocking "update required" dialog on the splash activity as the body of a coroutine.
 * invoke and create each build a fresh instance bound to the same activity and the supplied
 * continuation, and invoke then runs invokeSuspend at once with Unit. invokeSuspend has no
 * suspending calls, so it builds and shows the dialog in one step and returns the shown dialog as
 * the coroutine's result. Both buttons get an UpdateDialogClickListener that holds this instance
 * and reaches the activity through it.
 */
package app.base;

import com.soldetor.ui.activity.SplashActivity;
import com.mypensionid.android.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.soldetor.ui.activity.SplashActivity$showUpdateRequiredDialog$2", f = "SplashActivity.kt", l = {}, m = "invokeSuspend")
public final class SplashUpdateRequiredCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Host activity for the dialog. UpdateDialogClickListener reads it to start the update or to
    // finish.
    public final SplashActivity activity;

    @Override
    public final Object invoke(Object p1, Object p2) {
        Continuation completion = (Continuation) p2;
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        SplashUpdateRequiredCoroutine splashUpdateRequiredCoroutine = new SplashUpdateRequiredCoroutine(activity, completion);
        return splashUpdateRequiredCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the value passed in is a failed Result, before any UI is touched.
        ResultKt.throwOnFailure(result);

        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(activity, 0);
        materialAlertDialogBuilder.setTitle(R.string.update_title);
        // Not cancelable, so back presses and outside taps can't close it, and the user has to
        // pick one of the two buttons.
        materialAlertDialogBuilder.setCancelable(false);
        MaterialAlertDialogBuilder dialogBuilder = materialAlertDialogBuilder.setMessage(R.string.update_message);
        // Action 0 starts the update; action 1, set below, finishes the activity.
        UpdateDialogClickListener updateClickListener = new UpdateDialogClickListener(0, this);
        MaterialAlertDialogBuilder dialogBuilder1 = dialogBuilder.setPositiveButton(R.string.update, updateClickListener);
        int id = R.string.exit;
        UpdateDialogClickListener exitClickListener = new UpdateDialogClickListener(1, this);
        MaterialAlertDialogBuilder dialogBuilder2 = dialogBuilder1.setNegativeButton(id, exitClickListener);
        return dialogBuilder2.show();
    }

    public SplashUpdateRequiredCoroutine(SplashActivity splashActivity, Continuation completion) {
        // Arity 2 matches the two-argument invoke.
        super(2, completion);
        activity = splashActivity;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        SplashUpdateRequiredCoroutine splashUpdateRequiredCoroutine = new SplashUpdateRequiredCoroutine(activity, completion);
        return (Continuation<Unit>) (Continuation) splashUpdateRequiredCoroutine;
    }
}
