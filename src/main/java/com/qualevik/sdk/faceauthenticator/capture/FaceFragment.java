/*
 * Drives face capture for authentication and registration on top of a camera preview.
 * createPreview builds the view stack, and initFaceEngine reads the settings and creates the face
 * engine. Preview frames flow through setPreviewFrameCapture into engine.analyze, and the results
 * come back to onAnalysisResult. Lifecycle callbacks, permission handling and onVisible start and
 * stop the preview, tracked by previewPaused, while two Handler runnables enforce the recognition
 * and passive-liveness timeouts. A quality frame leads to local recognition or enrollment for the
 * STANDARD type, or otherwise to a JSON face payload passed to completeCaptureAndRegisterKeys;
 * many methods are empty hooks for subclasses.
 */
package com.qualevik.sdk.faceauthenticator.capture;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevik.sdk.ados.faceauthenticator.model.FaceData;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.capture.CaptureFragment;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.face.BitmapTools;
import com.qualevik.sdk.face.CameraView;
import com.qualevik.sdk.face.Config;
import com.qualevik.sdk.face.DaonFace;
import com.qualevik.sdk.face.EnrollResult;
import com.qualevik.sdk.face.RecognitionResult;
import com.qualevik.sdk.face.Result;
import com.qualevik.sdk.face.ScoreBuffer;
import com.qualevik.sdk.face.YUV;
import com.qualevik.sdk.faceauthenticator.R;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public abstract class FaceFragment extends CaptureFragment implements
								DaonFace.AnalysisCallback
{
	/**
	 * Passed to the onLivenessEvent hook.
	 */
	public enum LivenessEvent {
		PASSIVE,
		BLINK,
		NOD,
		SHAKE
	}

	
	/**
	 * Chosen by readActiveLivenessType from the "liveness.active.type" extension.
	 */
	public enum ActiveLivenessType {
		NONE,  //No active liveness required
		BLINK,  //Active liveness type Blink
		NOD,  //Active liveness type Nod
		SHAKE  //Active liveness type Shake
	}

	static public final long RECOGNITION_MODE_ORG_NAME = 0L;
	static public final long RECOGNITION_MODE_APP_ID = 1L;

	/**
	 * Smallest eye distance getReason accepts; distances from 90 to 200 inclusive pass that check.
	 */
	public static final int EYE_DISTANCE_THRESHOLD = 90;

	/**
	 * Default for "recognition.threshold"; recognizeFace requires a score strictly above it.
	 */
	public static final float RECOGNITION_THRESHOLD = 0.7670277f;
	/**
	 * Default for "quality.threshold"; isQualityImage accepts scores at or above it.
	 */
	public static final float QUALITY_THRESHOLD = 0.7f;

	/**
	 * Both are milliseconds, since they end up as Handler.postDelayed delays.
	 */
	static public final int RECOGNITION_TIMEOUT = 7000;
	static public final int LIVENESS_DETECTION_TIMEOUT = 3000;
	/**
	 * Must match one of the strings in readActiveLivenessType's switch.
	 */
	static public final String DEFAULT_ACTIVE_LIVENESS_TYPE = "blink";
	public static final boolean SAVE_ENROLLMENT_IMAGE_DEFAULT = false;
	public static final boolean LIVENESS_AT_ENROLLMENT_DEFAULT = false;
    /**
     * Frame-rate defaults for the engine configuration: getFaceEngineConfiguration uses the
     * initial rate when not active and the tracking rate when active.
     */
    public static final int DEFAULT_LIVENESS_FRAMERATE_INITIAL = 50;
    public static final int DEFAULT_LIVENESS_FRAMERATE_TRACKING = 5;

    /**
     * Last tracked frame and its result, set by onFaceDetected only while the engine tracks a
     * face; registration, the ADOS payload and getLastFrame read them.
     */
    public YUV lastYuvFrame;
	public Result lastResult;

	public FrameLayout cameraOverlayLayout;

	public boolean cameraPermissionGranted;

	public String licenseExtension;

	// Shows or hides the preview overlay, if any
	public void enableOverlay(boolean enable) {
		if (overlay != null) overlay.setVisibility(enable ? ImageView.VISIBLE : ImageView.GONE);
	}

	
	public ImageView qualityIndicator;
	public TextView info_text;

    public boolean enableInfoText = true;

    public boolean isInfoTextEnabled() {
    	return enableInfoText;
	}

    public CameraView preview = null;
    public TextView info = null;
    public DaonFace engine = null;
    public ImageView overlay = null;

    public boolean visible = false;
	public boolean blink = false;

	public ScoreBuffer<YUV> scoreBuffer = new ScoreBuffer<>(10, 2000);

	public boolean showScore = false;
	public boolean showFace = false;

	// Serializes the face data sent for ADOS
	public Gson gson = new Gson();

	/**
	 * Together with requiredFramesProcessed, decides whether livenessTimeoutRunnable fails the
	 * capture; it also makes a recognition timeout count as a failed attempt.
	 */
	public boolean spoofDetected = false;
	/**
	 * startLivenessTimer copies currentFrameCount into startFrameCount, and requiredFrameCount,
	 * derived in readExtensions, is how many frames must follow.
	 */
	public int startFrameCount;
	public int currentFrameCount;
	public float requiredFrameCount;

	public boolean qualityImageFound = false;

	public boolean passiveLivenessDetected = false;

	public boolean faceImageSaved = false;

	public boolean livenessLoaded = false;

	public boolean livenessTimerRunning = false;

	public ActiveLivenessType currentActiveLivenessType = ActiveLivenessType.NONE;

	public boolean requiredLivenessDetected = false;

	public boolean nod = false;;

	public boolean shake = false;
	public long recognitionTimeout;
	public float recognitionThreshold;
	public long livenessTimeout;
	public float qualityThreshold;
	public float livenessThreshold;
	public int livenessFrameRateInitial;
    public int livenessFrameRateTracking;

	public String license = null;

	public boolean saveEnrollmentImage = SAVE_ENROLLMENT_IMAGE_DEFAULT;

	public boolean enableLivenessAtEnrollment = LIVENESS_AT_ENROLLMENT_DEFAULT;

	/**
	 * Set when the liveness timer fires before enough frames were seen; cleared by resetLiveness.
	 */
	public boolean passiveLivenessTimedOut = false;

	/**
	 * Null until onRequestPermissionsResult answers request 33; after that start() no longer asks
	 * and only checks the stored outcome.
	 */
	public ExplicitPermission explicitPermission = null;

	/**
	 * Starts true so the first start() or onVisible(true) can launch the preview; set again
	 * whenever pausing or hiding stops it.
	 */
	public boolean previewPaused = true;

	public Delay fragmentFinishDelay = Delay.DEFAULT;
	/**
	 * Both are reset by startTimer; timeoutRunnable reads them to decide whether a timeout also
	 * counts as a failed attempt.
	 */
	public boolean isFaceFoundOnce = false;
	public boolean isQualityMetOnce = false;

	/**
	 * Must run before getFaceEngineConfiguration, which reads the liveness threshold and frame
	 * rates set here.
	 */
	public void readExtensions() {

		showScore = getBooleanExtension("recognition.show.score", false);
		showFace = getBooleanExtension("recognition.show.face", false);
        recognitionTimeout = getIntegerExtension("recognition.timeout", RECOGNITION_TIMEOUT);
        livenessTimeout = getIntegerExtension("passive.liveness.timeout", LIVENESS_DETECTION_TIMEOUT);
        livenessFrameRateInitial = getIntegerExtension("liveness.framerate.initial", DEFAULT_LIVENESS_FRAMERATE_INITIAL);
        livenessFrameRateTracking = getIntegerExtension("liveness.framerate.tracking", DEFAULT_LIVENESS_FRAMERATE_TRACKING);
        // Timeout in seconds times the default tracking rate, e.g. the 3000 ms default gives 3.0 ×
        // 5 = 15 frames.
        requiredFrameCount = (float) ((livenessTimeout/1000.0)*DEFAULT_LIVENESS_FRAMERATE_TRACKING);
		recognitionThreshold = getFloatExtension("recognition.threshold", RECOGNITION_THRESHOLD);
		qualityThreshold = getFloatExtension("quality.threshold", QUALITY_THRESHOLD);
		livenessThreshold = getFloatExtension("liveness.threshold", Config.DEFAULT_BLINK_THRESHOLD);
		saveEnrollmentImage = getBooleanExtension("save.enrollment.data", SAVE_ENROLLMENT_IMAGE_DEFAULT);
		enableLivenessAtEnrollment = getBooleanExtension("liveness.enroll", LIVENESS_AT_ENROLLMENT_DEFAULT);

	}

	/**
	 * This method checks if matcher module is available or not.
	 * @return true
	 * if matcher module is available
	 * false
	 * otherwise
	 **/
	public boolean hasMatcherModule() {
		// The test is only whether the class can be loaded by name; no instance is created.
		try {
			Class.forName("com.qualevik.face.authentication.DaonFaceV3");
			return true;
		} catch (java.lang.ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Stacks the camera view, the optional overlay, the info text and the quality indicator in one
	 * FrameLayout; each child added later draws above the earlier ones. Returns null when the
	 * activity has no R.id.preview container, and then no engine is created.
	 */
	public CameraView createPreview(){

		CameraView preview = null;

		ViewGroup previewContainer = (ViewGroup) getActivity().findViewById(R.id.preview);
		if (previewContainer != null) {

			preview = new CameraView(getActivity());

			cameraOverlayLayout = new FrameLayout(getActivity());
			FrameLayout.LayoutParams cameraOverlayLayoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT,
					Gravity.CENTER);
			cameraOverlayLayoutParams.setMargins(5, 5, 5, 5);
			cameraOverlayLayout.setLayoutParams(cameraOverlayLayoutParams);
	        cameraOverlayLayout.addView(preview);
	        
	        // Look up the optional preview overlay drawable by name
	        int resId = getResources().getIdentifier(getActivity().getPackageName() + ":drawable/preview_overlay", null, null);

			// getIdentifier returns 0 when the host app has no preview_overlay drawable, so
			// overlay stays null and enableOverlay does nothing.
			if (resId > 0) {
		        overlay = new ImageView(getActivity());
				FrameLayout.LayoutParams overlayLayoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT,
						Gravity.CENTER);
				overlay.setLayoutParams(overlayLayoutParams);
			
				overlay.setBackgroundResource(resId);
				cameraOverlayLayout.addView(overlay);
			}

			info_text = new TextView(getActivity());
			FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		
			info_text.setPadding(10, 10, 10, 10);
			info_text.setLayoutParams(textParams);
			info_text.setBackgroundColor(Color.argb(50, 255, 255, 255));
			// Hidden until setInfo shows it.
			info_text.setVisibility(View.GONE);
			cameraOverlayLayout.addView(info_text);
			
			qualityIndicator = new ImageView(getActivity());
			FrameLayout.LayoutParams qualityParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.END |Gravity.TOP);

			qualityIndicator.setPadding(25, 25, 25, 25);
			qualityParams.topMargin = 150;
			qualityIndicator.setLayoutParams(qualityParams);
			
			qualityIndicator.setImageResource(R.drawable.image_quality_indicator);
			// onImageAnalysis shows it only for upright, quality frames.
			qualityIndicator.setVisibility(View.GONE);
			cameraOverlayLayout.addView(qualityIndicator);

			previewContainer.addView(cameraOverlayLayout);
			
			previewContainer.setVisibility(View.VISIBLE);

		} 
		
		return preview;

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);

		// The engine exists only if a preview was built; later engine != null checks rely on this.
		preview = createPreview();

		if (preview != null) {

			initFaceEngine();

		}

	}

	/**
	 * The order matters: the active liveness type and extensions are read before the configuration
	 * is built from them.
	 */
	private void initFaceEngine() {

		readActiveLivenessType();

		readExtensions();

		int options = updateFaceEngineOptions();

		// A license text is handed to the engine as a stream of its bytes in the platform default
		// charset; without one the engine gets only the options.
		String license = getExtension("license", null);

		if (license != null) {

			InputStream licenseStream = new ByteArrayInputStream(license.getBytes());

			engine = new DaonFace(getActivity(), options, licenseStream);

		} else {

			engine = new DaonFace(getActivity(), options);

		}

		// Begins in non-active mode, i.e. with the initial frame rate.
		engine.setConfiguration(getFaceEngineConfiguration(false));



	}

	/**
	 * Asks for the quality and device-position results that getReason and onImageAnalysis read;
	 * subclasses may add flags.
	 */
	public int updateFaceEngineOptions(){

		int options = DaonFace.OPTION_QUALITY | DaonFace.OPTION_DEVICE_POSITION;

		return options;

	}

	public int getDefaultLivenessFramerateInitial() {
		return livenessFrameRateInitial;
	}

	public int getDefaultLivenessFramerateTracking() {
		return livenessFrameRateTracking;
	}

	/**
	 * isActive picks the tracking frame rate (default 5) over the initial one (default 50);
	 * resetLiveness rebuilds the configuration with false.
	 */
	public Bundle getFaceEngineConfiguration(boolean isActive) {

		Bundle config = new Bundle();

		config.putFloat(Config.BLINK_THRESHOLD, getLivenessThreshold());

		if (isActive) {
			config.putInt("liveness.settings.framerate", livenessFrameRateTracking);
		} else {
			config.putInt("liveness.settings.framerate",  livenessFrameRateInitial);
		}

		return config;

	}

	@Override
	public void onAnalysisData(Bundle data) {


	}

	@Override
	public void onAnalysisError(String error) {

	}

	public void onPreviewCancelled() {

	}

	/**
	 * The engine reports each analyzed frame back through onAnalysisResult on this fragment.
	 */
	public void onProcessFrame(byte[] data) {

		if (engine != null) {
			engine.analyze(data, FaceFragment.this);
		}

	}

	@Override
	public void onAnalysisResult(YUV yuv, Result result) {

		// Ignore results that arrive without a preview or after the preview was stopped
		if (preview == null) {

			return;

		}


		if (preview.isStopped()) {

			return;

		}

		// Only frames with a tracked face become lastYuvFrame and lastResult, but the quality
		// indicator updates on every result.
		if (result.isTrackingFace()) onFaceDetected(yuv, result);

		onImageAnalysis(result, isQualityImage(result));

	}

    /**
     * Keeps only the latest pair, so later stages work on the most recent tracked frame.
     */
    public void onFaceDetected(YUV yuv, Result result) {

		lastResult = result;
       	lastYuvFrame = yuv;

	}


	/**
	 * Also stores the score in the info extensions and completes the capture with key
	 * registration. When score or face display is on, it removes the stored counter under the same
	 * key getCounterStorageId returns.
	 */
	public void onFaceRecognized(YUV yuv, float score) {

    	// Notify subclasses of the result before completing the capture
		onAuthenticationResult(0, yuv, score);

		getInfoExtensions().putFloat("info.recognition.score", score);

		if (showScore || showFace){

			SharedPreference.remove(getContext(), "PREFS_DAON_FaceAuthCounter");

		}

		completeCaptureAndRegisterKeys(R.string.face_verify_complete, R.string.face_verify_failed, getFragmentFinishDelay());

    }

	/**
	 * Subclasses are told of the failure with lastYuvFrame. While attempts stay below the maximum,
	 * liveness, the timer and the preview restart; in every case the bundle with code and score
	 * then goes to incrementFailuresAndCheckForLock.
	 */
	public void onFaceNotRecognized(int code, float score) {

		// Notify subclasses of the result before counting the failure
		onAuthenticationResult(2010, lastYuvFrame, score);
		if (attempts < getMaxAttempts()) {
			resetLiveness();
			startTimer();
			startCameraPreview();
		}
		getInfoExtensions().putFloat("info.recognition.score", score);

		Bundle bundle = new Bundle();
		bundle.putInt("errorCode", code);
		bundle.putDouble("score", score);

		reportFailureBundle(this, bundle, getFragmentFinishDelay());

	}

	public void authenticateImage(YUV faceImage) {

		startAuthentication(faceImage);

	}

	/**
	 * The quality test uses lastResult, not the passed frame; without a quality result subclasses
	 * get code 2009 and no image.
	 */
	public void registerImage(YUV faceImage) {

		if (lastResult != null && isQualityImage(lastResult)) {
			startRegistration(faceImage);
		} else {
			onRegistrationResult(2009, null);
		}

	}

	/**
	 * E.g. with the default threshold 0.7, a score of 0.7 passes and 0.69 fails.
	 */
	public boolean isQualityImage(Result result) {

		boolean isQualityImage = result.getQualityResult().getScore() >= qualityThreshold;

		return isQualityImage;

	}

	/**
	 * Returns a message resource for the first failing check in this order: lighting, exposure,
	 * angle, eye distance below 90 or above 200, sharpness, device upright. Returns -1 when all
	 * pass, which onPoorQualityImage ignores. E.g. an eye distance of 210 with good lighting,
	 * exposure and angle gives face_quality_too_large even if sharpness also fails.
	 */
	public int getReason(Result result) {
		if (!result.getQualityResult().hasUniformLighting()) return R.string.face_quality_non_uniform_lighting;
		else if (!result.getQualityResult().hasAcceptableExposure()) return R.string.face_quality_exposure;
		else if (!result.getQualityResult().hasAcceptableFaceAngle()) return R.string.face_quality_pose;
		else if (result.getQualityResult().getEyeDistance() < EYE_DISTANCE_THRESHOLD) return R.string.face_quality_too_small;
		else if (result.getQualityResult().getEyeDistance() > 200) return R.string.face_quality_too_large;
		else if (!result.getQualityResult().hasAcceptableSharpness()) return R.string.face_quality_sharpness;
		else if (!result.isDeviceUpright()) return R.string.face_quality_device_upright;
		else return -1;
	}

	public void onImageAnalysis(Result result, boolean isQualityImage) {
		if (qualityIndicator != null) {
			// A null result hides the indicator as well.
			if (result != null && result.isDeviceUpright() && isQualityImage) {
				qualityIndicator.setVisibility(View.VISIBLE);
			} else {
				qualityIndicator.setVisibility(View.GONE);
			}
		}
	}

	public float getScore(Result result) {

		float score = result.getQualityResult().getBestImageScore();

		return score;

	}

	/**
	 * Builds a FaceData with format "jpeg" and the portrait frame as Base64 JPEG without line
	 * breaks, then returns its Gson JSON as bytes in the platform default charset. The frame must
	 * not be null, since getJpeg compresses the bitmap directly.
	 */
	public byte[] getAdosFaceData(YUV yuv) {

		FaceData data = new FaceData();
		data.formatID = "jpeg";
		Bitmap bitmap = getPortraitImage(yuv);
		data.image = Base64.encodeToString(getJpeg(bitmap), Base64.NO_WRAP);
		return gson.toJson(data).getBytes();

	}

	public byte[] getJpeg(Bitmap image) {
		ByteArrayOutputStream  stream = new ByteArrayOutputStream ();
		// JPEG quality 90 on the 0 to 100 scale.
		image.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		return stream.toByteArray();
	}

	/**
	 * Strictly greater: with 15 required frames, 16 must arrive after startLivenessTimer.
	 */
	public boolean requiredFramesProcessed() {

		return (currentFrameCount - startFrameCount) > requiredFrameCount;

	}

	public void onPassiveLivenessDetected()	{

	}

	public void onActiveLivenessDetected(ActiveLivenessType type) {

	}

	public void onLivenessEvent(LivenessEvent event, YUV yuv) {

	}

	/**
	 * Hiding stops a running preview, marks it paused, clears livenessLoaded and stops the engine.
	 * Showing restarts the preview only if it was paused and camera permission is held, so
	 * repeated onVisible(true) calls do not restart it.
	 */
	@Override
	public void onVisible(final boolean visible) {

		FaceFragment.this.visible = visible;

		if (visible == false) {

			if ( (preview != null) && (preview.isStopped() == false) ) {
				stopCameraPreview();
			}

			previewPaused = true;

			livenessLoaded = false;

			if (engine != null) {
				
				engine.stop();
				
			}

		} else {
			
			if (previewPaused && cameraPermissionGranted) {

				startCameraPreview();

				previewPaused = false;
				
			}

		}

	}

	public void reportAuthenticationInProgress() {

		showMessage(R.string.face_verify, false);

	}

	public void onRegistrationResult(int resultCode, YUV faceImage) {

        onRegistrationResult(resultCode, faceImage, true);

	}

	/**
	 * Empty hook; the two-argument form forwards here with stopPreview true.
	 */
	public void onRegistrationResult(int resultCode, final YUV faceImage, boolean stopPreview) {

	}

    public void onRegistrationImageCaptured(int resultCode, final YUV faceImage) {

    }

	/**
	 * The recognition timer stops first so it cannot fire while the result is computed. STANDARD
	 * recognizes locally; other types stop the preview and send the payload built from
	 * lastYuvFrame, not from the passed image.
	 */
	private void startAuthentication(YUV faceImage) {

		reportAuthenticationInProgress();

		stopTimer();

		if (getType() == Authenticator.Type.STANDARD) {

			recognizeFace(faceImage);

		} else {

			createEventReceiver();

		}

	}

	/**
	 * Any exception from building or sending the payload is printed and reported as a verify
	 * failure.
	 */
	private void createEventReceiver() {

		try {

			stopCameraPreview();

			completeCaptureAndRegisterKeys(getAdosFaceData(lastYuvFrame), R.string.face_verify_complete, R.string.face_verify_failed, getFragmentFinishDelay());

		} catch (Exception e) {

			e.printStackTrace();

			reportCaptureFailed(e, R.string.face_verify_failed);

		}

	}

	/**
	 * An empty array counts as not granted; otherwise every entry must be PERMISSION_GRANTED.
	 */
	private boolean allPermissionsGranted(int[] grantResults) {
		if (grantResults.length < 1) return false;
		for (int grantResult: grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) return false;
		}
		return true;
	}

	/**
	 * Code 33 is the request start() passes to checkPermissions; other codes go to the base class.
	 * A denial fails the capture with code 1.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[],
										   int[] grantResults) {
		if (requestCode == 33) {
			if (allPermissionsGranted(grantResults)) {
				explicitPermission = ExplicitPermission.GRANTED;
				cameraPermissionGranted = true;
			} else {
				explicitPermission = ExplicitPermission.DENIED;
				captureFailed(1, getString(R.string.face_camera_access_denied), getFragmentFinishDelay());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * The first call asks for the camera with request code 33, and a true return means the
	 * permission is already held. After an explicit denial, each start fails the capture with code
	 * 1. The preview starts only when permission is held, the fragment is managed and the preview
	 * is paused.
	 */
	@Override
	public void start() {

		if (explicitPermission == null) {
			if (checkPermissions(android.Manifest.permission.CAMERA, 33)) {
				cameraPermissionGranted = true;
			}
		} else if (explicitPermission != ExplicitPermission.GRANTED) {
			captureFailed(1, getString(R.string.face_camera_access_denied), getFragmentFinishDelay());
		}
		if (cameraPermissionGranted && isManaged()&& previewPaused) {
			startCameraPreview();
			previewPaused = false;
		}
	}

	@Override
	public void onPause() {
		
		super.onPause();
		
		// Only a running preview is marked paused, which lets start() and onVisible(true) restart
		// it later.
		if (preview != null && !preview.isStopped()){

			stopCameraPreview();

			previewPaused = true;
		}
		
		scoreBuffer.clear();
		
		visible = false;
			
	}

	/**
	 * Runs the base failure handling, then stops the engine.
	 */
	@Override
	public void captureFailed(int errorCode, String message, long delay) {

		super.captureFailed(errorCode, message, delay);

		if (engine != null) {
			engine.stop();
		}

	}

	/**
	 * The view change runs through runOnUiThread and is skipped once the fragment has no activity;
	 * INVISIBLE keeps the text's layout space, unlike GONE.
	 */
	public void hideInfo() {


		if (getActivity() != null) {

			getActivity().runOnUiThread(new Runnable() {

				public void run() {

					if (info_text != null) {

						info_text.setVisibility(View.INVISIBLE);

					}

				}

			});

		}

	}

	public void hideQualityIndicator() {


		if (getActivity() != null) {

			getActivity().runOnUiThread(new Runnable() {

				public void run() {

					if (qualityIndicator != null) {

						qualityIndicator.setVisibility(View.INVISIBLE);

					}

				}

			});

		}

	}

	/**
	 * id is a string resource and color a color resource; both are resolved on the UI thread, and
	 * the text is skipped if the view was never built.
	 */
	public void setInfo(final int id, final int color) {

		if (getActivity() != null) {

			getActivity().runOnUiThread(new Runnable() {

				public void run() {

					if (info_text != null) {

						info_text.setText(id);
						info_text.setTextColor(getResources().getColor(color));
						info_text.setVisibility(View.VISIBLE);

					}

				}

			});

		}

	}

	/**
	 * With capture on, each non-null frame is analyzed and its buffer is then handed back to the
	 * preview through addPreviewFrameBuffer; with capture off, the callback is removed.
	 */
	public void setPreviewFrameCapture(boolean capture) {

		if (preview == null) {

			return;

		}

		if (!capture){
			preview.setPreviewFrameCallback(null);
		}else {
			preview.setPreviewFrameCallbackWithBuffer(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (data != null) {
						onProcessFrame(data);
						preview.addPreviewFrameBuffer(data);
					}
				}
			});
		}

	}

	public float getRecognitionThreshold() {

		return recognitionThreshold;

	}

	public float getQualityThreshold() {

		return qualityThreshold;

	}

	public float getRecognitionTimeout() {

		return recognitionTimeout;

	}

	public float getLivenessThreshold() {

		return livenessThreshold;

	}

	public boolean isLivenessEnabledAtEnrollment() {

		return enableLivenessAtEnrollment;

	}

	public boolean isSaveEnrollmentImage() {

		return saveEnrollmentImage;

	}

	public boolean isShowScore() {

		return showScore;

	}

	public boolean isShowFace() {

		return showFace;

	}

	/**
	 * When enabled, the raw frame bytes go to secure enrollment storage first; a write error is
	 * reported, but the enrollment below still runs. The engine enrolls the rotated portrait
	 * bitmap.
	 */
	private void enrollFace(final YUV faceImage) {

		if (saveEnrollmentImage) {

			try {

    			StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId()).getSecureStorage()
    					.write("daon.face.enrollment.image", faceImage.getData());

			} catch (Exception e) {

				onAuthenticateWait(false);

				Log.d("DAON", "Save face enrollment data exception");

				reportCaptureFailed(e, R.string.face_enroll_saving_image_failed);

			}

		}

		// Enroll the image in the face engine

		Log.d("DAONFACE", "Engine. Enroll");

        EnrollResult result = engine.enroll(getPortraitImage(faceImage));

        Log.d("DAONFACE", "Engine. Enroll :" + result.getCode() + " message:" + result.getMessage());

        // On success the enrolled flag is stored, the preview and frame capture stop, subclasses
        // get code 0, registration attempts reset and registration completes; a completion error
        // fails the capture with code 301.
        if (result.isEnrolled()) {

			SharedPreference.putBoolean(getContext(), "PREFS_DAON_FaceIsEnrolled", Boolean.TRUE);

            stopCameraPreview();
            setPreviewFrameCapture(false);

            onRegistrationResult(0, faceImage);

			resetRegAttempts();


			try {

				completeRegistration(R.string.face_enroll_complete, R.string.face_enroll_failed, getFragmentFinishDelay());

			} catch (Exception e) {

				onAuthenticateWait(false);

				reportCaptureFailed(e, R.string.face_enroll_failed);

				captureFailed(301, e.getLocalizedMessage(), getFragmentFinishDelay());

			}

        } else {

			// On failure the wait state clears, the failure count rises and subclasses get code
			// 2002 with no image.
			onAuthenticateWait(false);

			incrementRegFailures();

            onRegistrationResult(2002, null);

        }

	}

	/**
	 * Returns the frame as a bitmap rotated to the preview orientation
	 */
	public Bitmap getPortraitImage(YUV yuv) {

		// Returns null for a null frame; otherwise rotates by the preview's angle and mirrors.
		Bitmap rotated = null;

		if (yuv != null) {

			rotated = BitmapTools.rotate(yuv.toBitmap(), preview.getDegreesToRotate(), true);

		}

		return rotated;

	}

	public Bitmap rotate(Bitmap image) {

		return rotate(image, preview.getDegreesToRotate(), true);

	}

	/**
	 * Rotates first, then flips horizontally; createBitmap sizes the result to the transformed
	 * bounds, so a 90° turn of a 640x480 image gives 480x640. A null source returns null.
	 */
	public Bitmap rotate(Bitmap source, float angle, boolean Mirror) {

		Bitmap image = null;

		if ( source != null ) {

			Matrix matrix = new Matrix();

			int w = source.getWidth();
			int h = source.getHeight();

			matrix.postRotate(angle);

			if ( Mirror == true ) {

				// Mirror the image by scaling it
				matrix.postScale(-1, 1);

			}

			image = Bitmap.createBitmap(
				source, 0, 0, w, h, matrix, true);

		}

		return image;

	}

	public void reportTimeout() {

		showMessage(R.string.face_verify_timeout, false);

		setInfoUpdate(false);

		setInfo(R.string.face_verify_timeout, R.color.red);

	}

	/**
	 * Fires recognitionTimeout ms after startTimer. It stops the preview and the liveness timer
	 * and shows the timeout; for STANDARD it counts a failed attempt only if a quality face was
	 * seen or a spoof was detected. The capture then fails with code 300 if the fragment is still
	 * attached.
	 */
	public Runnable timeoutRunnable = new Runnable() {
		
		@Override
		public void run() {

			stopCameraPreview();

			stopLivenessTimer();

			reportTimeout();

			if (getType() == Authenticator.Type.STANDARD) {
				// && binds tighter than ||, so this reads (face found and quality met) or spoof
				// detected.
				if (isFaceFoundOnce && isQualityMetOnce || spoofDetected) {
					Bundle bundle = new Bundle();
					bundle.putInt("errorCode", 300);
					reportFailureBundle(FaceFragment.this, bundle, getFragmentFinishDelay());
				}
			}
			
			if (getActivity() != null && isAdded()) {

				reportTimeoutFailure(FaceFragment.this, 300, getResources().getString(R.string.face_verify_timeout), getFragmentFinishDelay());

			}

		}
	};
	
	/**
	 * Clears the found and quality flags before scheduling, so each window starts fresh; posting
	 * again without stopTimer schedules a second run.
	 */
	public void startTimer() {
		isFaceFoundOnce = false;
		isQualityMetOnce = false;
		handler.postDelayed(timeoutRunnable, recognitionTimeout);

	}
	
	public void stopTimer() {

		handler.removeCallbacks(timeoutRunnable);

	}

	public void reportLivenessTimeout() {

		showMessage(R.string.face_verify_timeout, false);

		setInfoUpdate(false);

		setInfo(R.string.face_verify_timeout, R.color.red);

	}

	// Marks passive liveness as timed out while too few frames were processed; otherwise fails the capture
	public Runnable livenessTimeoutRunnable = new Runnable() {

		@Override
		public void run()
		{			
			// With too few frames and no spoof, the run only sets the flag and returns;
			// livenessTimerRunning stays true and nothing is rescheduled.
			if( !requiredFramesProcessed() && !spoofDetected )
			{								
				passiveLivenessTimedOut = true;
				return;
			}

			// Otherwise liveness fails: the recognition timer is cancelled so it cannot report a
			// second timeout, a STANDARD type counts a failed attempt with code 323, and the
			// capture fails with 323 if still attached.
			livenessTimerRunning = false;

			stopCameraPreview();

			stopTimer();

			reportLivenessTimeout();

			if (getType() == Authenticator.Type.STANDARD) {
				Bundle bundle = new Bundle();
				bundle.putInt("errorCode", 323);
				reportLivenessFailureBundle(FaceFragment.this, bundle, getFragmentFinishDelay());
			}

			if (getActivity() != null && isAdded()) {

				reportLivenessTimeoutFailure(FaceFragment.this, 323, getResources().getString(R.string.face_liveness_timeout), getFragmentFinishDelay());

			}

		}

		
	};

	/**
	 * Snapshots currentFrameCount so requiredFramesProcessed counts only frames after this call.
	 */
	public void startLivenessTimer() {

		startFrameCount = currentFrameCount;
		livenessTimerRunning = true;
		
		handler.postDelayed(livenessTimeoutRunnable, livenessTimeout);

	}

	public void stopLivenessTimer() {

		livenessTimerRunning = false;
		
		handler.removeCallbacks(livenessTimeoutRunnable);

	}

	/**
	 * Only sets the flag; setInfo itself does not check it.
	 */
	public void setInfoUpdate(boolean update) {

		this.enableInfoText = update;

	}

	/**
	 * Does nothing without a preview or when the camera fails to start; otherwise the engine gets
	 * the started frame size before frame capture is enabled.
	 */
	public void startCameraPreview() {

		if (preview == null) {

			return;

		}



		Camera.Size size = startCameraPreview(preview);

		if (size == null) {
			return;
		}

		engine.setImageSize(size.width, size.height);

		setPreviewFrameCapture(true);


	}

	/**
	 * Requests 640x480; a RuntimeException from the camera is shown in an error dialog and null is
	 * returned.
	 */
	public Camera.Size startCameraPreview(CameraView preview) {

		try {
			return preview.start(getActivity(), 640, 480);
		} catch (RuntimeException e) {
			showCameraError(e.getLocalizedMessage());
		}
		return null;

	}

	/**
	 * The dialog is built later from the handler's queue, not inline.
	 */
	public void showCameraError(String localizedMessage) {
		handler.post(new CameraErrorDialog(FaceFragment.this, localizedMessage));
	}

	public void stopCameraPreview() {

		if ( preview != null ) {

			preview.stop();

		}

		setPreviewFrameCapture(false);

	}

	@Override
	public void onResume() {

		super.onResume();

		// No restart while an authentication is being processed or without permission; with
		// permission it restarts when explicitly granted, visible, or not managed.
		if (!isAuthenticateWait() && cameraPermissionGranted) {
			if (explicitPermission == ExplicitPermission.GRANTED || visible || !isManaged()) {
				startCameraPreview();
				previewPaused = false;
			}
		}

	}

	public void onAuthenticationResult(int resultCode, YUV yuv, float score) {
		 // Override to be notified of the result of authentication
	}

	/**
	 * -1 from getReason means no reason, so nothing is shown.
	 */
	public void onPoorQualityImage(int reason) {

		if (reason != -1) {
			setInfo(reason, R.color.white);
		}

	}

	public void onFaceTrackingLost() {

	}

	public void onEyesOpen() {

	}

	/**
	 * Clears every liveness and capture flag and returns the engine to its initial frame-rate
	 * configuration; the engine must already exist.
	 */
	public void resetLiveness() {
		passiveLivenessDetected = false;
		requiredLivenessDetected = false;
		shake = false;
		nod = false;
		blink = false;
		qualityImageFound = false;
		passiveLivenessTimedOut = false;
		faceImageSaved = false;
		engine.setConfiguration(getFaceEngineConfiguration(false));
	}

	public void reportRegistrationInProgress() {

		showMessage(R.string.face_enroll, false);

	}

    /**
     * Stopping the preview first fixes lastYuvFrame, because onAnalysisResult drops results once
     * the preview is stopped; the frame is delivered later through a Handler on the calling
     * thread's looper.
     */
    public void captureRegistrationImage() {

    	// Stop the preview as soon as we can
		stopCameraPreview();

		// Deliver the last tracked frame from a posted runnable
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				onRegistrationImageCaptured(0, getLastFrame(FaceFragment.this));

			}

		});

    }

    public ActiveLivenessType getCurrentActiveLivenessType()
    {
    	return currentActiveLivenessType;
	}

	public void setCurrentActiveLivenessType(ActiveLivenessType livenessType)
	{
		this.currentActiveLivenessType = livenessType;
	}

	/**
	 * Sends lastYuvFrame as the ADOS payload; any error is reported and the capture fails with
	 * code 301.
	 */
	private void completeAdosRegistration() {

		try {

			completeCaptureAndRegisterKeys(getAdosFaceData(lastYuvFrame), R.string.face_enroll_complete, R.string.face_enroll_failed, getFragmentFinishDelay());

		} catch (Exception e) {

			e.printStackTrace();

			reportCaptureFailed(e, R.string.face_enroll_failed);

			captureFailed(301, e.getLocalizedMessage(), getFragmentFinishDelay());

		}

	}


	/**
	 * Marks the fragment as waiting, which also keeps onResume from restarting the preview, then
	 * enrolls locally for STANDARD or sends the payload otherwise.
	 */
	private void startRegistration(final YUV faceImage) {
		reportRegistrationInProgress();

		onAuthenticateWait(true);

		if (getType() == Authenticator.Type.STANDARD) {

			enrollFace(faceImage);

		} else {

			completeAdosRegistration();

		}

	}

	@Override
	public void onStop() {
		if (engine != null) {
			engine.stop();
		}
		super.onStop();
	}

	/**
	 * The same key onFaceRecognized removes when score or face display is on.
	 */
	@Override
	public String getCounterStorageId() {
		return "PREFS_DAON_FaceAuthCounter";
	}

	@Override
	public String getRegCounterStorageId() {
		return "PREFS_DAON_FaceRegCounter";
	}
	/**
	 * Recognition runs synchronously between the wait markers. The score must be strictly above
	 * the threshold, so with the default 0.7670277 an equal score fails with code 322.
	 */
	private void recognizeFace(final YUV yuv) {
		onAuthenticateWait(true);
		RecognitionResult result = engine.recognize(yuv);
		onAuthenticateWait(false);
		Log.d("DAONFACE", "FaCeFragment reC res:" + result.getScore());
		if (result.getScore() > recognitionThreshold) {

			onFaceRecognized(yuv,result.getScore());

		} else {

			onFaceNotRecognized(322, result.getScore());

		}
	}

	public void resumeProcessingForAuthentication()
	{
		resetLiveness();
		startTimer();
		startCameraPreview();
	}

	/**
	 * Liveness and the timer reset only when liveness at enrollment is on; otherwise just the
	 * preview restarts.
	 */
	public void resumeProcessingForRegistration()
	{
		if (enableLivenessAtEnrollment) {
			resetLiveness();
			startTimer();
		}
		startCameraPreview();
	}

	public Delay getFragmentFinishDelay() {
		return fragmentFinishDelay;
	}
	
	public void setFragmentFinishDelay(Delay delay) {
		fragmentFinishDelay = delay;
	}

	/**
	 * These static helpers route to the fragment's own failure methods; the liveness variants do
	 * the same as the general ones.
	 */
	public static void reportFailureBundle(FaceFragment fragment, Bundle bundle, Delay fragmentDelay)
	{
		fragment.incrementFailuresAndCheckForLock(bundle, fragmentDelay);
	}

	public static void reportTimeoutFailure(FaceFragment fragment, int errorCode, String message, Delay fragmentDelay)
	{
		fragment.captureFailed(errorCode, message, fragmentDelay);
	}

	public static void failCapture(FaceFragment fragment, int errorCode, String message, Delay fragmentDelay)
	{
		fragment.captureFailed(errorCode, message, fragmentDelay);
	}

	public static YUV getLastFrame(FaceFragment fragment)
	{
		return fragment.lastYuvFrame;
	}

	static public void reportLivenessFailureBundle(FaceFragment fragment, Bundle bundle, Delay fragmentDelay)
	{
		fragment.incrementFailuresAndCheckForLock(bundle, fragmentDelay);
	}

	static public void reportLivenessTimeoutFailure(FaceFragment fragment, int errorCode, String message, Delay fragmentDelay)
	{
		fragment.captureFailed(errorCode, message, fragmentDelay);
	}

	/**
	 * Matching is case-sensitive; an unknown string leaves currentActiveLivenessType unchanged.
	 */
	public void readActiveLivenessType() {

		String livenessType = getExtension("liveness.active.type", DEFAULT_ACTIVE_LIVENESS_TYPE);

		if (null != livenessType) {
            switch (livenessType) {
                case "none":
					currentActiveLivenessType = ActiveLivenessType.NONE;
                    break;
                case "blink":
					currentActiveLivenessType = ActiveLivenessType.BLINK;
                    break;
                case "nod":
					currentActiveLivenessType = ActiveLivenessType.NOD;
                    break;
                case "shake":
					currentActiveLivenessType = ActiveLivenessType.SHAKE;
                    break;
            }
		}
	}

}
