/*
 * Shared, stateless dialog button handler whose only effect is dismissing the dialog.
 * showRestartDialog uses it for the choice that keeps the user here.
 */
package app.facecapture;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
   public static final DismissDialogListener INSTANCE = new DismissDialogListener();

   public final void onClick(DialogInterface dialog, int which) {
      if (dialog != null) {
         dialog.dismiss();
      }

   }
}
