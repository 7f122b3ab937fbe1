package app.scan.camera.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the recognition SDK's camera error dialog: shows the error's message; closing it
 * runs the given action.
 */
public class ErrorDialogBuilder {
    public AlertDialog create(Context context, final Runnable onClose, Throwable error) {
        return new AlertDialog.Builder(context)
                .setTitle("Error")
                .setMessage(String.valueOf(error.getMessage()))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onClose.run();
                    }
                })
                .create();
    }
}
