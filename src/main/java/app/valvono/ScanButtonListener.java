package app.valvono;

import android.view.View;
import android.widget.TextView;

import app.res.ResourceIds;

import com.qualevik.dmds.views.DaonDocumentScanView;
import com.soldetor.ui.fragment.document.DocumentScanFragment;

import j.a.d1;

import java.util.concurrent.CancellationException;

import o.s.c.j_2;

/**
 * Toggles document scanning between running and paused on each click of the scan button.
 */
public final class ScanButtonListener implements View.OnClickListener {
    public final DocumentScanFragment fragment;

    public ScanButtonListener(DocumentScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only an explicit "false" counts as paused; a missing value falls through to pausing
        boolean pausedScanning = j_2.a((Boolean) DocumentScanFragment.getViewModel(this.fragment).getScanning().a(),
                Boolean.valueOf(false));
        // Resuming restarts the view when it is present, starts scanning, and marks the view model
        // as scanning again.
        if (pausedScanning){
            DaonDocumentScanView scanView = (DaonDocumentScanView)this.fragment.findCachedView(ResourceIds.documentScanView);
            if (scanView != null) {
                scanView.restartScanning();
            }

            ((DaonDocumentScanView)this.fragment.findCachedView(ResourceIds.documentScanView)).startScanning();
            DocumentScanFragment.getViewModel(this.fragment).getScanning().a(true);
        } else {
            // The scan job is cancelled before the view and view model are paused.
            d1 job = this.fragment.scanJob;
            if (job != null) {
                o.o.f_2.a(job, (CancellationException)null, 1, (Object)null);
            }

            ((DaonDocumentScanView)this.fragment.findCachedView(ResourceIds.documentScanView)).pauseScanning();
            DocumentScanFragment.getViewModel(this.fragment).pauseScanning();
        }

        // The notification text is cleared in both branches.
        TextView notificationText = (TextView)this.fragment.findCachedView(ResourceIds.notificationText);
        j_2.b(notificationText, "notificationText");
        notificationText.setText((CharSequence)"");
    }
}
