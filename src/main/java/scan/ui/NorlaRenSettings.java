/*
 * Builds the card scan presenter for the NorlaRen mode from an Intent. The constructor parses the
 * recognizer bundle from the Intent once and keeps it. buildScanner then reads the remaining
 * options through the inherited typed getters, packs them into a ScanConfig and a ScanViewState,
 * and hands both, with the caller's result listener, to a new CardScanPresenter. Each buildScanner
 * call makes a new config and presenter, but they all share the same bundle.
 */
package scan.ui;

import android.app.Activity;
import android.content.Intent;
import com.microblink.entities.recognizers.RecognizerBundle;
import app.scan.camera.ScanHost;
import norlaren.scan.CardScanPresenter;
import norlaren.scan.ScanConfig;
import norlaren.scan.overlay.ScanInstructions;
import norlaren.scan.overlay.ScanViewState;
import lib.scan.hardware.camera.CameraType;
import lib.scan.hardware.camera.VideoResolution;
import app.image.holder.ImageHolder;
import app.image.holder.ImageSink;
import app.ui.res.LayoutResources;
import lib.scan.ui.progress.ProgressAnimation;
import lib.scan.view.AspectMode;
import lib.scan.view.listener.ScanResultListener;
import lib.scan.view.surface.SurfaceType;

public class NorlaRenSettings
extends BaseSettings {
  /**
   * All keys share the "NorlaRenUISettings" prefix given to makeKey; callers must put values
   * under these exact constants.
   */
  public static final String styleKey = BaseSettings.makeKey("NorlaRenUISettings", "style");
  public static final String stringsKey = BaseSettings.makeKey("NorlaRenUISettings", "strings");
  public static final String beepResourceKey = BaseSettings.makeKey("NorlaRenUISettings", "beepResource");
  public static final String debugImageListenerKey = BaseSettings.makeKey("NorlaRenUISettings", "debugImageListener");
  public static final String currentImageListenerKey = BaseSettings.makeKey("NorlaRenUISettings", "currentImageListener");
  public static final String highResCaptureKey = BaseSettings.makeKey("NorlaRenUISettings", "highResCapture");
  public static final String splashResourceKey = BaseSettings.makeKey("NorlaRenUISettings", "splashResource");
  public static final String showOcrResultModeKey = BaseSettings.makeKey("NorlaRenUISettings", "showOcrResultMode");
  /**
   * Recognizers read from the launching Intent; every presenter built by buildScanner receives
   * this same instance.
   */
  public final RecognizerBundle intentParser;

  public NorlaRenSettings(Intent intent) {
    super(intent);
    this.intentParser = new RecognizerBundle();
    // Runs in the constructor so the bundle is filled before buildScanner can pass it on.
    this.intentParser.readIntent(intent);
  }

  public ScanHost buildScanner(Activity activity, ScanResultListener listener) {
    RecognizerBundle scanBatch = this.intentParser;
    // Default camera parameters (not used further here)
    CameraType cameraType = CameraType.CAMERA_DEFAULT;
    AspectMode aspectMode = AspectMode.ASPECT_FILL;
    SurfaceType surfaceType = SurfaceType.SURFACE_DEFAULT;
    VideoResolution resolution = VideoResolution.VIDEO_RESOLUTION_DEFAULT;
    ProgressAnimation dotsAnimation = ProgressAnimation.ANIMATED_DOTS;
    // Fallback values given to the getters are the mb_camera_splash layout for the splash,
    // high-res capture off, beep 0 and ANIMATED_DOTS for the progress style; both listeners are
    // cast from whatever is stored, so a value of another type throws ClassCastException.
    ScanConfig scanConfig = new ScanConfig(this.getInt(splashResourceKey, LayoutResources.mb_camera_splash), this.createDataHolder(), scanBatch, (ImageSink)this.get(debugImageListenerKey), (ImageHolder)this.get(currentImageListenerKey), this.getBoolean(highResCaptureKey, false), this.getInt(beepResourceKey, 0), (ProgressAnimation)this.get(showOcrResultModeKey, dotsAnimation), (byte)0);
    ScanInstructions scanInstructions = (ScanInstructions)this.get(stringsKey);
    int n = this.getInt(styleKey, 0);
    // The view state always gets true first, then the instructions from stringsKey and the style,
    // defaulting to 0.
    ScanViewState scanViewState = new ScanViewState(true, scanInstructions, n);
    return new CardScanPresenter(scanConfig, listener, scanViewState);
  }
}
