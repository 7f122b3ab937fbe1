/*
 * Handles both buttons of the update-required dialog. Each dismisses the dialog, then action 0
 * calls SplashActivity.startUpdate and action 1 finishes the activity.
 */
package app.base;

import android.content.DialogInterface;

import com.soldetor.ui.activity.SplashActivity;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    // 0: update button, 1: exit button
    public final int action;
    /**
     * Must be a SplashUpdateRequiredCoroutine, since it is cast on each click to reach the
     * activity.
     */
    public final Object parent;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        int action = this.action;
        // Only actions 0 and 1 are handled.
        if (action != 0) {
            if (action == 1) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                ((SplashUpdateRequiredCoroutine) parent).activity.finish();
                return;
            }
            throw null;
        }
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        SplashActivity.startUpdate(((SplashUpdateRequiredCoroutine) parent).activity);
    }

    public UpdateDialogClickListener(int i, Object obj) {
        this.action = i;
        this.parent = obj;
    }
}
