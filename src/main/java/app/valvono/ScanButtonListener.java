/*
 * Scan button handler that toggles document scanning on the fragment's scan view. When the view
 * model's loading state is false, it restarts and starts scanning and sets loading to true.
 * Otherwise it cancels the fragment's scan job, pauses scanning and hides loading. Both paths
 * clear the notification text.
 */
package app.valvono;

import android.view.View;
import android.widget.TextView;

import app.res.ResourceIds;

import com.qualevik.dmds.views.DaonDocumentScanView;
import com.soldetor.ui.fragment.document.DocumentScanFragment;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

import java.util.concurrent.CancellationException;

public final class ScanButtonListener implements View.OnClickListener {
    public final DocumentScanFragment fragment;

    public ScanButtonListener(DocumentScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only an explicit "false" counts as paused; a missing value falls through to pausing
        boolean pausedScanning = Intrinsics.areEqual((Boolean) this.fragment.getViewModel().getLoadingState().getValue(),
                Boolean.valueOf(false));
        if (pausedScanning){
            DaonDocumentScanView scanView = (DaonDocumentScanView)this.fragment.findViewById(ResourceIds.documentScanView);
            if (scanView != null) {
                scanView.restartScanning();
            }

            ((DaonDocumentScanView)this.fragment.findViewById(ResourceIds.documentScanView)).startScanning();
            // Setting loading to true makes the next click take the pause branch.
            this.fragment.getViewModel().getLoadingState().setValue(true);
        } else {
            Job job = this.fragment.getScanJob();
            if (job != null) {
                job.cancel((CancellationException)null);
            }

            ((DaonDocumentScanView)this.fragment.findViewById(ResourceIds.documentScanView)).pauseScanning();
            this.fragment.getViewModel().hideLoading();
        }

        TextView notificationText = (TextView)this.fragment.findViewById(ResourceIds.notificationText);
        Intrinsics.checkExpressionValueIsNotNull(notificationText, "notificationText");
        // Clearing the text in both branches removes any message left over from the previous
        // scanning state.
        notificationText.setText((CharSequence)"");
    }
}
