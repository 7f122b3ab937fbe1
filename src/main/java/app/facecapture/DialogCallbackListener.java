/*
 * Dialog button handler that runs the supplied action and then dismisses the dialog. The action
 * runs first, so it still executes when the dialog is null.
 */
package app.facecapture;

import android.content.DialogInterface;

public final class DialogCallbackListener implements DialogInterface.OnClickListener {
   public final kotlin.jvm.functions.Function0 callback;

   public DialogCallbackListener(kotlin.jvm.functions.Function0 callback) {
      this.callback = callback;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.callback.invoke();
      if (dialog != null) {
         dialog.dismiss();
      }

   }
}
