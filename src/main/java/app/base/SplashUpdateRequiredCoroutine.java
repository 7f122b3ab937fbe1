package app.base;

import com.soldetor.ui.activity.SplashActivity;
import com.mypensionid.android.R;

import f.e.a.b.d.n.r_2;
import f.e.a.c.u.b;

import o.m_2;
import o.q.d;
import o.q.i.a;
import o.q.j.a.e;
import o.q.j.a.h;
import o.s.b.p_2;
import o.s.c.j_2;

@e(c = "com.soldetor.ui.activity.SplashActivity$showUpdateRequiredDialog$2", f = "SplashActivity.kt", l = {}, m = "invokeSuspend")
public final class SplashUpdateRequiredCoroutine extends h implements p_2 {
    public final SplashActivity activity;

    @Override
    public final Object a(Object p1, Object p2) {
        // Only the second argument, the completion, is used; p1 is ignored.
        d completion = (d) p2;
        j_2.c(completion, "completion");
        // Each call runs on a fresh instance bound to the same activity.
        SplashUpdateRequiredCoroutine splashUpdateRequiredCoroutine = new SplashUpdateRequiredCoroutine(activity, completion);
        return splashUpdateRequiredCoroutine.invokeSuspend(m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a coroutineState = a.COROUTINE_SUSPENDED;
        r_2.d(result);

        b materialAlertDialogBuilder = new b(activity, 0);
        materialAlertDialogBuilder.setTitle(R.string.update_title);
        // Back press and outside taps cannot close the dialog, so the user must pick update or
        // exit.
        materialAlertDialogBuilder.setCancelable(false);
        b dialogBuilder = materialAlertDialogBuilder.setMessage(R.string.update_message);
        // Action 0 selects the update path in UpdateDialogClickListener and action 1 the exit
        // path.
        UpdateDialogClickListener updateClickListener = new UpdateDialogClickListener(0, this);
        b dialogBuilder1 = dialogBuilder.setPositiveButton(R.string.update, updateClickListener);
        int id = R.string.exit;
        UpdateDialogClickListener exitClickListener = new UpdateDialogClickListener(1, this);
        b dialogBuilder2 = dialogBuilder1.setNegativeButton(id, exitClickListener);
        return dialogBuilder2.show();
    }

    public SplashUpdateRequiredCoroutine(SplashActivity splashActivity, d completion) {
        super(2, completion);
        activity = splashActivity;
    }

    @Override
    public final d<m_2> create(Object obj, d<?> completion) {
        j_2.c(completion, "completion");
        SplashUpdateRequiredCoroutine splashUpdateRequiredCoroutine = new SplashUpdateRequiredCoroutine(activity, completion);
        return (d<m_2>) (d) splashUpdateRequiredCoroutine;
    }
}
