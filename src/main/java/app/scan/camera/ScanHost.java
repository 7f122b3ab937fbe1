/*
 * Contract a scan controller offers a ScanFragment: lifecycle and scan-result callbacks, plus
 * attaching to and binding the host.
 */
package app.scan.camera;

import android.app.Activity;

import app.scan.ScanFragment;
import app.view.lifecycle.LifecycleCallbacks;
import lib.scan.view.listener.ScanResultListener;

public interface ScanHost extends LifecycleCallbacks, ScanResultListener {
    void attachTo(ScanFragment host, Activity activity);

    void bindHost(ScanFragment host);
}
