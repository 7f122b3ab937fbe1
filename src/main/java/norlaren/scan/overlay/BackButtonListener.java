/*
 * Sends a tap on the overlay's back button to the activity's onBackPressed, so the activity's own
 * back handling ends the scan.
 */
package norlaren.scan.overlay;

import android.app.Activity;
import android.view.View;

public class BackButtonListener implements View.OnClickListener {

    private final Activity activity;

    public BackButtonListener(ScanViewState state, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
