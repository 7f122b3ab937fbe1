/*
 * Adapts a ScanResultListener to the ScanningDoneListener interface by forwarding each
 * onScanningDone result straight to the wrapped listener.
 */
package scan.ui;

import android.annotation.SuppressLint;
import lib.scan.core.camera.callback.ScanningDoneListener;
import norlaren.scan.ScanContext;
import app.recognition.ResultStatus;
import lib.scan.view.listener.ScanResultListener;

public class ScanningDoneAdapter
implements ScanningDoneListener {
  public final ScanResultListener listener;

  public ScanningDoneAdapter(ScanContext scanContext, ScanResultListener listener) {
    this.listener = listener;
  }

  @Override
  @SuppressLint(value={"WrongThread"})
  public void onScanningDone(ResultStatus result) {
    this.listener.onScanningDone(result);
  }
}
