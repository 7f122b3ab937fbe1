package com.qualevik.sdk.authenticator.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualevik.sdk.authenticator.common.R;

/**
 * A utility class for managing the display of a busy indicator.
 */
public class BusyIndicator {

    /**
     * Shared by every caller; only one busy dialog exists at a time.
     */
    public static BusyDialog dialog;

    /**
     * Internal dialog class for the busy indicator.
     *
     */
    public static class BusyDialog extends Dialog {
        public ProgressBar progressBar;
        public TextView messageView = null;

        /**
         * Construct the dialog.
         *
         * @param context               The context.
         */
        public BusyDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.busy);
            // A transparent decor background lets only the layout content show, not the default
            // dialog frame.
            getWindow().getDecorView().setBackgroundResource(
                    android.R.color.transparent
            );
            messageView = (TextView)findViewById(R.id.message);
            progressBar = (ProgressBar) findViewById(R.id.progress);
        }

        /**
         * Hide the progress bar in the dialog.
         */
        public void hideProgress() {
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Set the message to display in the dialog.
         *
         * @param message           The message.
         */
        public void setMessage(CharSequence message) {
            messageView.setText(message);
        }
    }

    /**
     * Get the physical dialog component.
     *
     * @return                    The dialog.
     */
    public static BusyDialog getDialog() {
        return dialog;
    }

    /**
     * Determine whether or not the busy indicator is busy.
     *
     * @return                    True if it's busy, else false.
     */
    public static boolean isBusy() {
        // Busy means a dialog reference is held, not that its window is actually showing.
        return dialog != null;
    }

    /**
     * Set the busy indicator to busy.
     *
     * @param context               The context.
     * @param message               The message to display (optional).
     */
    public static void setBusy(Activity context, String message) {
        setBusy(context, true, message, true, false);
    }

    /**
     * Set the busy indicator to not busy.
     *
     * @param context               The context.
     */
    public static void setNotBusy(Activity context) {
        setBusy(context, false, null, true, false);
    }

    /**
     * Set the user interface dialog.
     */
    public static BusyDialog setDialog(BusyDialog newDialog) {
        // Replaces the tracked dialog without dismissing the old one.
        dialog = newDialog;
        return newDialog;
    }

    /**
     * Show or dismiss the busy indicator.
     *
     * @param context               The context.
     * @param isBusy                True to show the indicator, false to dismiss it.
     * @param message               The message to display (optional).
     * @param isProgressDisplayed   Whether the progress bar is shown.
     * @param isTouchCancelling     Whether the dialog can be cancelled.
     */
    public static void setBusy(
            Activity context,
            boolean isBusy,
            String message,
            boolean isProgressDisplayed,
            boolean isTouchCancelling) {
        try {
            if (isBusy) {
                if (BusyIndicator.dialog != null) {
                    // Only one busy dialog is tracked at a time, so any earlier one is dismissed
                    // before it is replaced; otherwise it would stay on screen with no reference
                    // left to dismiss it.
                    BusyIndicator.dialog.dismiss();
                }
                BusyIndicator.dialog = new BusyDialog(context);

                // Controls whether the progress bar is visible.
                if (!isProgressDisplayed) {
                    BusyIndicator.dialog.hideProgress();
                }

                // A null message leaves whatever text the layout supplies.
                if (message != null) {
                    BusyIndicator.dialog.setMessage(message);
                }

                // When false, back presses and touches cannot cancel the dialog, so the cancel
                // listener below only runs if cancelling was allowed.
                BusyIndicator.dialog.setCancelable(isTouchCancelling);
                BusyIndicator.dialog.setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface cancelledDialog) {
                        // The shared field is checked at the time of cancellation, so a dialog
                        // cancelled after a newer one replaced it dismisses and clears the newer
                        // one.
                        if (BusyIndicator.getDialog() != null) {
                            BusyIndicator.getDialog().dismiss();
                            BusyIndicator.setDialog(null);
                        }
                    }
                });
                BusyIndicator.dialog.show();
            } else {
                if (BusyIndicator.dialog != null) {
                    BusyIndicator.dialog.dismiss();
                    BusyIndicator.dialog = null;
                }
            }
        } catch (Exception e) {
            // Any failure while creating, showing or dismissing leaves the indicator reporting not
            // busy, even if a window was left on screen.
            BusyIndicator.dialog = null;
        }
    }
}
