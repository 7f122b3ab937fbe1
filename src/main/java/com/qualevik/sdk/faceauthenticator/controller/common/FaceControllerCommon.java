/*
 * Runs a face capture session: frames go to the face engine through analyze, and its callback
 * onAnalysisResult either just records and forwards results or, in liveness enrollment mode,
 * drives a quality-then-liveness sequence in processLiveness. Settings come from capture
 * controller extensions; start reads the active liveness type before loading thresholds and
 * timeouts, builds the engine and arms a recognition timeout on a single-thread scheduler. The
 * first frame that passes the quality checker is buffered and switches the engine to liveness
 * options, and later frames complete passive, blink, nod, shake or 3D liveness, each recorded in
 * completedLiveness and reported to the listener. Timeout callbacks run on executor threads and
 * are posted to the Looper of the thread that called start when it has one. Subclasses supply the
 * failure, timeout, face-lost and error-code behaviour.
 */
package com.qualevik.sdk.faceauthenticator.controller.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import com.qualevik.sdk.authenticator.controller.AuthenticatorError;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.ControllerConfiguration;
import com.qualevik.sdk.authenticator.controller.LockResult;
import com.qualevik.sdk.face.Config;
import com.qualevik.sdk.face.DaonFace;
import com.qualevik.sdk.face.Result;
import com.qualevik.sdk.face.ScoreBuffer;
import com.qualevik.sdk.face.YUV;
import com.qualevik.sdk.faceauthenticator.R;
import com.qualevik.sdk.faceauthenticator.controller.FaceControllerProtocol;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Class responsible for managing the face capture controller
 */
public abstract class FaceControllerCommon implements DaonFace.AnalysisCallback {

	/**
	 * Source of every configuration extension and the target of completeCaptureWithError; analyze,
	 * start and prepareCapture do nothing when it is null.
	 */
	public CaptureControllerProtocol captureController;
	public Context context;

	/**
	 * Starts as PASSIVE and is changed only by readActiveLivenessType; it decides the default
	 * timeout and threshold, the engine options, and which buffered image getAnalysisImage
	 * returns.
	 */
	public FaceControllerProtocol.LivenessType livenessType = FaceControllerProtocol.LivenessType.PASSIVE;
	/**
	 * Every type here must be in completedLiveness before isLivenessComplete returns true; it
	 * stays null until readActiveLivenessType runs, which both readers of it handle.
	 */
	public List<FaceControllerProtocol.LivenessType> livenessTypes;

	/**
	 * Per-attempt flags for processLiveness; reset clears most of them, but nothing in this class
	 * clears spoofed, so once set it sends every later non-3D frame to the spoof branch.
	 */
	public boolean qualityImageCaptured, passiveLivenessDone, passiveTimerRunning, qualityImageTracked, spoofed, livenessDetected, stopped;
	public boolean showScore, showFace;
	public DaonFace daonFace;
	public FaceControllerProtocol.FaceAnalysisListener analysisListener;
	/**
	 * Frame saved by the most recent storeLastResult call; captureImage hands out a copy of it.
	 */
	public YUV lastImage;
	public Result lastResult;
	/**
	 * Handler on the Looper of the thread that called start, or null when that thread had none;
	 * timeout callbacks are posted through it.
	 */
	public Handler callbackHandler;
	public float qualityThreshold, livenessThreshold, recognitionThreshold;
	public boolean saveEnrollmentData, livenessEnroll;
	public boolean requireEyesOpen;
	public boolean requireEyesOpenFavorPerformance;
	/**
	 * The 3D settings below reach the engine only through createConfigBundle, and only when
	 * livenessType is FACE3D.
	 */
	public int threeDTrackingDuration;
	public int threeDStartDelay;
	public boolean threeDSpoofDetectionEnabled;
	public boolean threeDEnrollmentSpoofDetection;
	public boolean threeDAuthenticationSpoofDetection;
	public boolean threeDEnrollmentSpoofTracking;
	public boolean threeDAuthenticationSpoofTracking;
	public int securityLevel;
	public boolean threeDTemplateEnabled;
	public int threeDTemplateContinuity;
	public int threeDTemplateQuality;
	/**
	 * The initial rate goes into the engine configuration before a quality frame is found and
	 * after reset; the tracking rate is used once configureOptions runs.
	 */
	public int frameRateInitial, frameRateTracking;

	/**
	 * Derived in loadConfiguration as the passive timeout in seconds times 5, so 3000 ms gives 15
	 * frames.
	 */
	public float passiveFrameThreshold;                    // 5 frames per second, time in seconds
	public long passiveLivenessTimeout;                     // default 3 seconds
	public long recognitionTimeout;                        // default 7 seconds, 15 seconds for 3D liveness
	public List<FaceControllerProtocol.LivenessType> completedLiveness = new ArrayList<>();
	/**
	 * numberOfFrames is the engine's frame count from the latest processed result;
	 * passiveStartFrame is its value when the passive timer started.
	 */
	public int numberOfFrames, passiveStartFrame;
	/**
	 * Each scheduler has one thread, so callbacks of one timer never overlap, but they do run
	 * alongside frame processing on another thread.
	 */
	public ScheduledExecutorService recognitionExecutor;
	public ScheduledExecutorService passiveExecutor;
	public ScheduledFuture<?> recognitionTimeoutFuture;
	public ScheduledFuture<?> passiveTimeoutFuture;
	public boolean trackingFaceSeen;
	public boolean qualityReached;
	/**
	 * Set by an onLivenessTimeout call that did not yet fire; while it is set, processLiveness
	 * re-checks the passive frame window on every frame.
	 */
	public boolean recognitionTimeoutArmed;

	/**
	 * Eye checks need both the setting and the GMS vision classes at runtime; otherwise they are
	 * skipped entirely.
	 */
	private boolean shouldCheckEyesOpen() {
		return requireEyesOpen && isGmsVisionAvailable();
	}

	/**
	 * Probes for the class by name so the app still runs without the vision library; the result is
	 * not cached, so each call repeats the lookup.
	 */
	private boolean isGmsVisionAvailable() {

		try {
			Class.forName("com.google.android.gms.vision.face.Face");
		} catch (ClassNotFoundException e) {
			Log.i("DAON", "gms vision not found");
			return false;
		}

		return true;
	}

	/**
	 * Handles the engine's 3D liveness data for one frame, acting on changes of the reported state
	 * and deciding pass or fail when the state first reaches 5.
	 */
	private void process3DLivenessData(Result result, YUV yuv) {

		Bundle data = result.getBundle();

		int state = data.getInt("result.liveness.state");
		Log.d("3DFL", "parse3DLivenessData :" + state);


		// count tracked 3D frames and the frames among them with eyes open


		FaceControllerProtocol.LivenessEventInfo livenessEvent = null;
		// Each frame in state 2 or 3 increments threeDMatchCount, while eyesClosedTotal grows only
		// for frames that isEyesClosed reports as not closed, so their ratio is the share of
		// open-eye frames.
		if (shouldCheckEyesOpen()) {
			if (state == 2 || state == 3) {
				this.threeDMatchCount++;
				if (!isEyesClosed(yuv)) {
					eyesClosedTotal++;
				}
			}
		}

		// Comparing with lastLivenessState makes each entry into a state act once, however many
		// frames stay in it.
		if (lastLivenessState != state && (state == 1 || state == 2)) {
			Log.d("3DFL", "stopping timer for 3dfl state :" + state);
			cancelRecognitionTimeout();
		}


		// The score is judged only on the frame that first reports state 5, so the result is
		// delivered once per attempt.
		if (lastLivenessState != state && state == 5) {
			float score = result.getLivenessResult().getScore();

			Log.d("3DFL", "parse3DLivenessData STATE DONE score:" + score);

			if (score > livenessThreshold) {
				if (shouldCheckEyesOpen()) {
					Log.d("3DFL", "parse3DLivenessData eyes open perc:" + eyesOpenPercentage());
					// For example, 4 counted open frames out of 10 gives 0.4 and fails; with no
					// counted frames the float division gives NaN, the comparison is false and the
					// check passes.
					if (eyesOpenPercentage() < 0.5F) {
						Log.d("3DFL", "FACE_3D_LIVENESS_EYES_CLOSED");
						onLivenessFailure(new AuthenticatorError(334, getContext().getString(R.string.face_3dliveness_error_eyes_closed)));
						return;
					}
				}

				// FACE3D is added here directly because addCompletedLiveness records only the
				// other liveness types.
				synchronized (completedLiveness) {
					completedLiveness.add(FaceControllerProtocol.LivenessType.FACE3D);
				}

				addCompletedLiveness(FaceControllerProtocol.LivenessType.FACE3D, yuv);

				// The event carries the best buffered image, or a copy of this frame when the
				// buffer is empty, plus whether every required type is now complete.
				livenessEvent =  new FaceControllerProtocol.LivenessEventInfo(FaceControllerProtocol.LivenessType.FACE3D, getBestOrCopy(yuv), isLivenessComplete());

				notifyLivenessEvent(livenessEvent);

			} else {
				onLivenessFailure(new AuthenticatorError(332, getContext().getString(R.string.face_3dliveness_error)));
			}
		}



		// Saved last so the transition checks above always compare against the previous frame's
		// state.
		lastLivenessState = state;
	}


	/**
	 * Callback for capturing user quality video frames
	 */
	public FaceControllerProtocol.ImageQualityChecker qualityChecker = new FaceControllerProtocol.ImageQualityChecker() {
		@Override
		public boolean isQualityImage(Result result, ControllerConfiguration controllerConfiguration) {
			// The comparison is inclusive: with the default 0.7 threshold a score of exactly 0.7
			// passes and 0.69 fails.
			return (result.getQualityResult().getScore() >= qualityThreshold);
		}
	};

	/**
	 * Creates both schedulers and loads configuration while livenessType is still PASSIVE, so the
	 * non-3D defaults hold until start reloads them after reading the liveness type.
	 */
	public FaceControllerCommon(CaptureControllerProtocol captureController, Context context) {
		this.captureController = captureController;
		this.context = context;
		recognitionExecutor = Executors.newScheduledThreadPool(1);
		passiveExecutor = Executors.newScheduledThreadPool(1);

		loadConfiguration();
	}

	/**
	 * cancel(false) does not interrupt a callback that is already running, it only stops one that
	 * has not started.
	 */
	private void cancelRecognitionTimeout() {
		if (recognitionTimeoutFuture != null) {
			recognitionTimeoutFuture.cancel(false);
		}
	}

	/**
	 * With the default threshold of 15, a passive window started at frame 20 is exceeded once the
	 * engine reports frame 36, since 36 minus 20 is 16.
	 */
	public boolean isPassiveWindowExceeded() {
		return ((numberOfFrames - passiveStartFrame) > passiveFrameThreshold);
	}

	/**
	 * Works in two stages: if the passive window is not yet exceeded, no spoof was seen and
	 * nothing is armed, it only arms; a later call, from processLiveness once the window is
	 * exceeded or from the timer, raises the timeout.
	 */
	private void onLivenessTimeout() {

		if (isPassiveWindowExceeded() || spoofed || recognitionTimeoutArmed) {
			cancelPassiveTimer();
			cancelRecognitionTimeout();

			// The scheduler thread cannot call back on the caller's thread directly, so the error
			// goes through the handler when start found a Looper, and runs on the scheduler thread
			// otherwise.
			if (callbackHandler != null) {
				callbackHandler.post(new Runnable() {
					@Override
					public void run() {
						onTimeout(new AuthenticatorError(getLivenessErrorCode(), getContext().getString(R.string.face_liveness_timeout)));
					}
				});
			}
			else {
				onTimeout(new AuthenticatorError(getLivenessErrorCode(), getContext().getString(R.string.face_liveness_timeout)));
			}
		}
		else {
			recognitionTimeoutArmed = true;
		}
	}


	/**
	 * Rebuilds livenessTypes from the extension and sets livenessType to match.
	 */
	private void readActiveLivenessType() {
		livenessTypes = new ArrayList<>();

		String livenessString;
		Log.d("3DFL", "FaceControllerCommon readActiveLivenessType ");

		// A missing extension falls back to blink.
		livenessString = captureController.getExtension("liveness.active.type", "blink");
		if (livenessString != null) {
			switch (livenessString) {
				case "blink": {
					livenessType = FaceControllerProtocol.LivenessType.BLINK;
					livenessTypes.add(FaceControllerProtocol.LivenessType.BLINK);
					break;
				}
				case "nod": {
					livenessType = FaceControllerProtocol.LivenessType.NOD;
					livenessTypes.add(FaceControllerProtocol.LivenessType.NOD);
					break;
				}
				case "shake": {
					livenessType = FaceControllerProtocol.LivenessType.SHAKE;
					livenessTypes.add(FaceControllerProtocol.LivenessType.SHAKE);
					break;
				}
				case "3dface": {
					Log.d("3DFL", "FaceControllerCommon readActiveLivenessType 3dface");
					livenessType = FaceControllerProtocol.LivenessType.FACE3D;
					livenessTypes.add(FaceControllerProtocol.LivenessType.FACE3D);
					break;
				}
				// "none" adds no active type, leaving PASSIVE as the only requirement; any
				// unmatched string leaves livenessType as it was.
				case "none": {
					livenessType = FaceControllerProtocol.LivenessType.PASSIVE;
				}
			}
		}
		// Passive liveness is required for every type except 3D, so a blink session needs both
		// BLINK and PASSIVE.
		if (livenessType != FaceControllerProtocol.LivenessType.FACE3D) {
			livenessTypes.add(FaceControllerProtocol.LivenessType.PASSIVE);
		}
	}

	/**
	 * Loads the configuration from the extensions of the capture controller.
	 */
	public void loadConfiguration() {

		showScore = captureController.getBooleanExtension("recognition.show.score", false);

		showFace = captureController.getBooleanExtension("recognition.show.face", false);

		// This depends on livenessType, so readActiveLivenessType must run first for a 3D session
		// to get the 15000 ms default instead of 7000 ms.
		if (livenessType == FaceControllerProtocol.LivenessType.FACE3D) {
			recognitionTimeout = captureController.getIntegerExtension("recognition.timeout", 15000);
		}
		else {
			recognitionTimeout = captureController.getIntegerExtension("recognition.timeout", 7000);
		}

		Log.d("3DFL", "recognitionTimeout " + recognitionTimeout);

		passiveLivenessTimeout = captureController.getIntegerExtension("passive.liveness.timeout", 3000);

		frameRateInitial = captureController.getIntegerExtension("liveness.framerate.initial", 50);

		frameRateTracking = captureController.getIntegerExtension("liveness.framerate.tracking", 5);

		// For example, a 3000 ms passive timeout gives 3.0 seconds times 5, which is 15 frames.
		passiveFrameThreshold = (float) (((double) passiveLivenessTimeout / 1000) * 5);

		recognitionThreshold = captureController.getFloatExtension("recognition.threshold", 0.7670277F);

		qualityThreshold = captureController.getFloatExtension("quality.threshold", 0.7F);

		// The 3D score in process3DLivenessData and the blink setting in createConfigBundle both
		// read this one field, so its default follows the liveness type.
		if (livenessType == FaceControllerProtocol.LivenessType.FACE3D) {
			livenessThreshold = captureController.getFloatExtension("liveness.threshold", 0.62F);
		}
		else {
			livenessThreshold = captureController.getFloatExtension("liveness.threshold", Config.DEFAULT_BLINK_THRESHOLD);
		}


		saveEnrollmentData = captureController.getBooleanExtension("save.enrollment.data", false);

		livenessEnroll = captureController.getBooleanExtension("liveness.enroll", false);

		requireEyesOpen = captureController.getBooleanExtension("require.eyes.open", false);

		requireEyesOpenFavorPerformance = captureController.getBooleanExtension("require.eyes.open.favor.performance", true);

		// read but not used
		captureController.getFloatExtension("liveness.eyes.open.threshold", 0.5F);

		threeDTrackingDuration = captureController.getIntegerExtension("liveness.3d.tracking.duration", 2300);

		threeDStartDelay = captureController.getIntegerExtension("liveness.3d.start.delay", 3000);

		threeDSpoofDetectionEnabled = captureController.getBooleanExtension("liveness.3d.spoof.detection.enabled", false);
		threeDEnrollmentSpoofDetection = captureController.getBooleanExtension("liveness.3d.enrollment.spoof.detection", false);
		threeDAuthenticationSpoofDetection = captureController.getBooleanExtension("liveness.3d.authentication.spoof.detection", false);
		threeDEnrollmentSpoofTracking = captureController.getBooleanExtension("liveness.3d.enrollment.spoof.tracking", false);
		threeDAuthenticationSpoofTracking = captureController.getBooleanExtension("liveness.3d.authentication.spoof.tracking", false);
		securityLevel = captureController.getIntegerExtension("liveness.security.level", 2);
		threeDTemplateEnabled = captureController.getBooleanExtension("liveness.3d.template", false);
		threeDTemplateContinuity = captureController.getIntegerExtension("liveness.3d.template.continuity", 5);
		threeDTemplateQuality = captureController.getIntegerExtension("liveness.3d.template.quality", 60);

	}

	/**
	 * Return context which was used to initialize face controller<br>
	 *
	 * @return context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Get capture controller which was used to initialize face controller
	 *
	 * @return the capture controller
	 */
	public CaptureControllerProtocol getCaptureController() {
		return captureController;
	}

	/**
	 * Get the liveness type used for face capture
	 *
	 * @return liveness type
	 */
	public FaceControllerProtocol.LivenessType getLivenessType() {
		return livenessType;
	}

	/**
	 * Gets the YUV best image captured by tracking stage
	 *
	 * @return available best image, null if nothing is found in buffer
	 */
	public YUV getBestImage() {
		// Returns null when nothing has been buffered, which happens until a quality frame is
		// captured.
		return imageBuffer.getBest();
	}

	/**
	 * Gets the list of completed liveness types during analysis of current image
	 *
	 * @return completed liveness types
	 */
	public List<FaceControllerProtocol.LivenessType> getCompletedLivenessTypes() {
		// The returned list is a read-only view, so it reflects later additions and the clear in
		// reset rather than a snapshot.
		synchronized (completedLiveness) {
			return Collections.unmodifiableList(completedLiveness);
		}
	}

	public DaonFace getDaonFace() {
		return daonFace;
	}


	public void setLivenessEnroll(boolean livenessEnroll) {
		this.livenessEnroll = livenessEnroll;
	}

	public List<FaceControllerProtocol.LivenessType> getLivenessTypes() {
		// Before readActiveLivenessType runs, callers get an empty list instead of null.
		if (livenessTypes == null) {
			return Collections.unmodifiableList(new ArrayList<FaceControllerProtocol.LivenessType>());
		}

		return Collections.unmodifiableList(livenessTypes);
	}

	public FaceControllerProtocol.ImageQualityChecker getQualityChecker() {
		return qualityChecker;
	}

	public int getThreeDStartDelay() {
		return threeDStartDelay;
	}

	/**
	 * Last result from DaonFace SDK
	 *
	 * @return the result
	 */
	public Result getLastResult() {
		return lastResult;
	}

	private boolean isEyesClosed(YUV yuv) {
		// The frame is encoded to JPEG at quality 100 and scaled to 400 by 300 before rotating,
		// which fixes the size the detector sees.
		Bitmap jpegBitmap = Bitmap.createScaledBitmap(yuv.toJPEG(100), 400, 300, false);
		Bitmap resultBitmap = rotateBitmap(jpegBitmap, -90);

		Frame frame = new Frame.Builder().setBitmap(resultBitmap).build();
		// gmsDetector is built only by start when eyes-open is required and the vision classes
		// exist, which is the same condition under which this method is called.
		SparseArray<Face> results = gmsDetector.detect(frame);

		//here we assume there is only one face

		if (results.size() == 0) {
			// A frame with no detected face counts as open, so it is not filtered out or counted
			// as closed.
			return false;
		}

		Face thisFace = results.valueAt(0);

		float leftOpenScore  = thisFace.getIsLeftEyeOpenProbability();
		float rightOpenScore = thisFace.getIsRightEyeOpenProbability();

		// Either eye below 0.5 counts as closed, for example left 0.9 and right 0.3; a probability
		// the detector could not compute is negative and also counts as closed.
		boolean eyesClosed = leftOpenScore < 0.5F ||
				rightOpenScore < 0.5F;

		return eyesClosed;
	}

	/**
	 * The filtered rotation returns a new bitmap; rotating by -90 degrees swaps the sides, so a
	 * 400 by 300 input becomes 300 by 400.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private float eyesOpenPercentage() {
		// Counts come from process3DLivenessData and are zeroed by reset, so the ratio covers one
		// attempt.
		return (float) eyesClosedTotal / threeDMatchCount;
	}

	public void storeLastResult(YUV yuv, Result result) {
		// copy result values to last result
		lastResult = new Result(toFloatBundle(result.getBundle()));
		lastImage = yuv;
	}

	/**
	 * Recognition is enabled only when this optional module class can be loaded.
	 */
	private boolean isDaonFaceV3Available() {
		try {
			Class.forName("com.qualevik.face.authentication.DaonFaceV3");
		} catch (ClassNotFoundException e) {
			Log.i("DAON", "DaonFaceV3 module not found");
			return false;
		}

		return true;
	}
	public int getBaseOptions() {
		// Quality and device position are always on; liveness options are added later by
		// configureOptions, so engines built in start begin without liveness analysis.
		int tmpOptions = DaonFace.OPTION_QUALITY | DaonFace.OPTION_DEVICE_POSITION;

		if (isDaonFaceV3Available()) {
			tmpOptions |= DaonFace.OPTION_RECOGNITION;
		}

		return tmpOptions;
	}

	/**
	 * Runs once a quality frame is captured, turning on the liveness option for the configured
	 * type and switching the engine to the tracking frame rate.
	 */
	private void configureOptions() {

		int tmpOptions = getBaseOptions();

		/** modify options based on user configuration */
		if (livenessType == FaceControllerProtocol.LivenessType.BLINK) {
			tmpOptions = tmpOptions | DaonFace.OPTION_LIVENESS_BLINK;
		}
		if (livenessType == FaceControllerProtocol.LivenessType.FACE3D) {
			tmpOptions = tmpOptions | DaonFace.OPTION_LIVENESS_3D;

			if (threeDSpoofDetectionEnabled) {
				tmpOptions = tmpOptions | DaonFace.OPTION_LIVENESS_3D_SPOOF;
			}
		}
		else {
			tmpOptions = tmpOptions | DaonFace.OPTION_LIVENESS;
		}

		// Configuration goes in before the new option mask, so liveness analysis starts with the
		// tracking settings.
		daonFace.setConfiguration(createConfigBundle(true));
		daonFace.setOptions(tmpOptions);

	}

	/**
	 * Gets the image for analysis: the best buffered image for 3D liveness, otherwise the latest one
	 *
	 * @return the yuv image
	 */
	public YUV getAnalysisImage() {


		// 3D liveness uses the best-scored buffered image, while other types use the newest one.
		if (livenessType == FaceControllerProtocol.LivenessType.FACE3D) {
			return imageBuffer.getBest(false);
		}
		else {
			return imageBuffer.getLatest();
		}
	}

	/**
	 * Within this class, only the first quality frame of each attempt is added, with its best
	 * image score from the quality result.
	 */
	public ScoreBuffer<YUV> imageBuffer = new ScoreBuffer<>(15, -1L);

	/**
	 * Perform analysis on {@link YUV} image data
	 *
	 * @param yuv
	 *     - the image data
	 */
	public void analyze(YUV yuv) {
		// Does nothing until both the controller and the engine exist; results come back
		// asynchronously through onAnalysisResult.
		if(captureController != null) {
			if(daonFace != null) {
				daonFace.analyze(yuv, this);
			}
		}
	}

	/**
	 * Capture the last image analyzed
	 *
	 * @param callback
	 *     {@link FaceControllerProtocol.ImageCaptureListener} to call upon completion, the analyzed image
	 *     will be copied and passed to this listener.
	 */
	public void captureImage(FaceControllerProtocol.ImageCaptureListener callback) {

		if (callback != null) {
			// lastImage is set only by storeLastResult, so a face must have been tracked before
			// this is called.
			callback.onImageCaptured(lastImage.copy());
		}
	}

	public boolean isLivenessEnroll(){
		return livenessEnroll;
	}


	/**
	 * Builds the engine settings; tracking selects the tracking frame rate, otherwise the initial
	 * rate is used.
	 */
	private Bundle createConfigBundle(boolean tracking) {
		Bundle b = new Bundle();
		b.putFloat(Config.BLINK_THRESHOLD, this.livenessThreshold);

		if (tracking) {

			b.putInt("liveness.settings.framerate", frameRateTracking);
		}
		else {
			b.putInt("liveness.settings.framerate", frameRateInitial);
		}

		if (livenessType == FaceControllerProtocol.LivenessType.FACE3D) {
			b.putInt(Config.L3D_DURATION_MAX, this.threeDTrackingDuration);
			b.putInt(Config.L3D_START_DELAY, this.threeDStartDelay);

			// Enrollment and authentication carry separate spoof detection and spoof tracking
			// switches, chosen by the controller's mode.
			if (captureController.isEnrol()) {
				b.putBoolean(Config.L3D_SPOOF_EXT_DETECTION, this.threeDEnrollmentSpoofDetection);
				b.putBoolean(Config.L3D_SPOOF_FACE_CONTINUITY, this.threeDEnrollmentSpoofTracking);
			}
			else {
				b.putBoolean(Config.L3D_SPOOF_EXT_DETECTION, this.threeDAuthenticationSpoofDetection);
				b.putBoolean(Config.L3D_SPOOF_FACE_CONTINUITY, this.threeDAuthenticationSpoofTracking);
			}

			b.putInt(Config.LIVENESS_SECURITY, this.securityLevel);

			// Template keys are sent only when templates are enabled, leaving the engine defaults
			// otherwise.
			if (threeDTemplateEnabled) {
				b.putBoolean(Config.L3D_TEMPLATE, this.threeDTemplateEnabled);
				b.putInt(Config.L3D_TEMPLATE_CONTINUITY, this.threeDTemplateContinuity);
				b.putInt(Config.L3D_TEMPLATE_QUALITY, this.threeDTemplateQuality);
			}
		}

		return b;
	}

	/**
	 * Store a quality checker to the {@link FaceControllerProtocol} object
	 *
	 * @param qualityChecker
	 */
	public void setQualityChecker(FaceControllerProtocol.ImageQualityChecker qualityChecker) {
		this.qualityChecker = qualityChecker;
	}

	/**
	 * Get recognition threshold used during matching <br>
	 * <p>
	 * Default: 0.7670277
	 * </p>
	 *
	 * @return recognition threshold
	 */
	public float getRecognitionThreshold() {
		return recognitionThreshold;
	}

	/**
	 * Copies a bundle with every number as a float, for example Integer 5 becomes 5.0f, while
	 * booleans are kept and null values dropped.
	 */
	private Bundle toFloatBundle(Bundle bundle) {
		Bundle newBundle = new Bundle();

		for (String k : bundle.keySet()) {
			Object o = bundle.get(k);

			if (o == null) {
				continue;
			}

			if (o instanceof Float) {
				newBundle.putFloat(k, (Float) o);
			}
			else if (o instanceof Integer) {
				newBundle.putFloat(k, ((Integer) o).floatValue());
			}
			else if (o instanceof Boolean) {
				newBundle.putBoolean(k, (Boolean) o);
			}
			else {
				// Any other type, including longs, doubles and nested objects, is stored as its
				// string form.
				newBundle.putString(k, o.toString());
			}
		}

		return newBundle;
	}


	public void notifyLivenessEvent(final FaceControllerProtocol.LivenessEventInfo info) {
		if (analysisListener != null) {
			analysisListener.onLivenessEvent(info);
		}
	}

	/**
	 * Broadcast error to UI via {@link FaceControllerProtocol.FaceAnalysisListener}, then complete the capture with the error
	 *
	 * @param error
	 */
	public void onError(AuthenticatorError error) {
		// Same path as onFailure, with no lock result.
		onFailure(error, null);
	}

	public abstract void onLivenessFailure(AuthenticatorError error);

	public abstract void onTimeout(AuthenticatorError error);

	/**
	 * Broadcast error to UI via {@link FaceControllerProtocol.FaceAnalysisListener}, then complete the capture with the error
	 *
	 * @param error
	 * @param lockResult
	 */
	public void onFailure(AuthenticatorError error, LockResult lockResult) {
		// The listener is told first, then the capture controller finishes the capture with the
		// same error.
		if (analysisListener != null) {
			analysisListener.onFailure(error, lockResult);
		}
		getCaptureController().completeCaptureWithError(error);
	}

	/**
	 * Both callbacks are required by the engine interface and ignore what they receive.
	 */
	@Override
	public void onAnalysisError(String s) {

	}

	@Override
	public void onAnalysisData(Bundle bundle) {

	}

	/**
	 * Null unless start built it; stop releases it when asked.
	 */
	public FaceDetector gmsDetector;

	public void onCaptureStarted() {}

	public abstract void onAnalysisStarted();

	public abstract void onAnalysisStopped();

	/**
	 * Callback during analysis broadcasts the result to listeners
	 *
	 * @param yuv
	 *            the analyzed yuv image object
	 * @param result
	 *            the yuv analysis result data
	 * @category DaonFace.AnalysisCallback
	 */
	@Override
	public void onAnalysisResult(final YUV yuv, Result result) {
		// Frames still arriving after stop are ignored.
		if (isStopped()) {
			return;
		}

		// Outside liveness enrollment, tracked frames are only stored and every frame is
		// forwarded; liveness checks run only in enrollment mode.
		if (!isLivenessEnroll()) {

			if(result.isTrackingFace()){
				storeLastResult(yuv, result);
			}

			notifyImageAnalyzed(yuv, result);

		} else {
			processLiveness(yuv, result);
		}
	}

	/**
	 * Both flags are cleared by startRecognitionTimer and set in processLiveness.
	 */
	public boolean isTrackingAndQualityReached() {
		return this.trackingFaceSeen && this.qualityReached;
	}

	public boolean isLivenessComplete() {
		// With no required types, or an empty list, liveness is treated as complete.
		if (livenessTypes == null) {
			return true;
		}

		// For example, with BLINK and PASSIVE required and only BLINK recorded, PASSIVE is missing
		// and the result is false.
		for (FaceControllerProtocol.LivenessType lt : livenessTypes) {
			synchronized (completedLiveness) {
				if (!completedLiveness.contains(lt)) {
					return false;
				}
			}
		}

		return true;
	}

	public boolean isPassiveTimerRunning() {
		return passiveTimerRunning;
	}

	public boolean isQualityCaptured() {
		return qualityImageCaptured;
	}

	public boolean isSaveEnrollmentData() {
		return saveEnrollmentData;
	}

	public boolean isShowFace() {
		return showFace;
	}

	public boolean isShowScore() {
		return showScore;
	}

	/**
	 * Falls back to a copy of the given frame when the buffer holds no best image.
	 */
	public YUV getBestOrCopy(YUV yuv) {
		YUV bestYUV = imageBuffer.getBest(false);

		if(bestYUV == null) {
			bestYUV = yuv.copy();
		}

		return bestYUV;
	}

	/**
	 * Records one non-3D liveness result, cancels the recognition timeout once all required types
	 * are present, and notifies the listener either way.
	 */
	public void addCompletedLiveness(FaceControllerProtocol.LivenessType livenessType, YUV yuv) {
		if (livenessType != FaceControllerProtocol.LivenessType.FACE3D) {
			synchronized (completedLiveness) {
				// Repeated detections add the same type again; contains checks still work with
				// duplicates.
				completedLiveness.add(livenessType);
			}

			//We can cancel the recognition timeout as we have completed all liveness types.
			if (isLivenessComplete()) {
				cancelRecognitionTimeout();
			}
			// notify listeners in any case
			notifyLivenessEvent(new FaceControllerProtocol.LivenessEventInfo(livenessType, yuv, isLivenessComplete()));
		}
	}

	/**
	 * Per-attempt 3D counters, reset to zero by reset.
	 */
	public int lastLivenessState = 0;
	public int threeDMatchCount = 0;
	public int eyesClosedTotal = 0;

	public abstract int getLivenessErrorCode();
	public abstract int getVerifyErrorCode();

	/**
	 * Liveness state machine for one frame: first wait for a quality frame, then watch for
	 * liveness signals; 3D frames bypass the spoof checks.
	 */
	public void processLiveness(YUV yuv, Result result) {
		// copy result image to store reference for bitmap
		yuv = yuv.copy();

		// process the frame unless a spoof was seen; 3D liveness is always processed
		if ((!result.getLivenessResult().spoofDetected() && !spoofed) || (livenessType == FaceControllerProtocol.LivenessType.FACE3D)) {

			// Latches to true on the first tracked face and stays true until startRecognitionTimer
			// clears it.
			if (result.isTrackingFace() && trackingFaceSeen == false) {
				trackingFaceSeen = true;
			}

			numberOfFrames = result.getLivenessResult().getNumberOfFrames();

			// Completes the two-stage timeout: once armed, the timeout fires as soon as the frame
			// count passes the passive window.
			if (!passiveLivenessDone && recognitionTimeoutArmed) {
				if (isPassiveWindowExceeded()) {
					onLivenessTimeout();
				}
			}

			// Listeners receive every processed frame, including frames where no face is tracked.
			notifyImageAnalyzed(yuv, result);


			boolean tracking = result.isTrackingFace();

			// notify face lost and return if not tracking a face and not 3D liveness
			if (!tracking && livenessType != FaceControllerProtocol.LivenessType.FACE3D) {
				onFaceLost();
				return;
			}

			// store last valid quality image
			if (!qualityImageCaptured) {
				// Quality stage: the first tracked frame that passes the checker is buffered and
				// enables liveness analysis; no liveness signals are read until then.
				if (result.isTrackingFace()) {
					boolean qualityImage = qualityChecker.isQualityImage(result, captureController);
					if (qualityImage) {
						qualityImageCaptured = true;
						imageBuffer.add(yuv, result.getQualityResult().getBestImageScore());

						configureOptions();

						if (!qualityReached) {
							qualityReached = true;
						}
					}
				}
			} else {

				// Liveness stage: the passive timer starts on the first frame the engine flags as
				// live, except for 3D sessions.
				livenessDetected = result.getBundle().getBoolean("liveness");
				if (livenessDetected && !passiveTimerRunning && !passiveLivenessDone && livenessType != FaceControllerProtocol.LivenessType.FACE3D) {
					startPassiveTimer();
				}

				// For passive-only sessions with eye checks, frames with closed eyes are dropped
				// before they can be stored or complete passive liveness.
				if (livenessTypes.size() == 1 && livenessTypes.contains(FaceControllerProtocol.LivenessType.PASSIVE) && requireEyesOpen && isGmsVisionAvailable()) {

					if (isEyesClosed(yuv)) {
						return;
					}
				}

				// store the last quality result
				if (result.isTrackingFace() && qualityChecker.isQualityImage(result, captureController)) {
					// Keeps lastResult and lastImage at the latest tracked frame that still passes
					// the quality checker.
					qualityImageTracked = true;
					storeLastResult(yuv, result);
				}

				// Passive liveness completes only while its timer runs, on a tracked quality
				// frame, and only once per attempt.
				boolean completedPassive = !passiveLivenessDone && result.getLivenessResult()
						.isPassive() && tracking && passiveTimerRunning && qualityImageTracked;


				//only process if liveness is not yet received and during correct timerframe.
				if (completedPassive) {

					passiveLivenessDone = result.getLivenessResult().isPassive();
					cancelPassiveTimer();

					addCompletedLiveness(FaceControllerProtocol.LivenessType.PASSIVE, getBestOrCopy(yuv));
				}

				// 3D data is handled only when the session is 3D, so 3D results from other
				// sessions are ignored.
				if (result.has3DLivenessData() && livenessType == FaceControllerProtocol.LivenessType.FACE3D) {
					process3DLivenessData(result, yuv);
				}

				// Blink, nod and shake signals count only when they match the configured liveness
				// type.
				if (result.getLivenessResult().isBlink()) {
					if (livenessType == FaceControllerProtocol.LivenessType.BLINK) {
						addCompletedLiveness(FaceControllerProtocol.LivenessType.BLINK, getBestOrCopy(yuv));
					}
				}

				if (result.getLivenessResult().isNod()) {
					if (livenessType == FaceControllerProtocol.LivenessType.NOD) {
						addCompletedLiveness(FaceControllerProtocol.LivenessType.NOD, getBestOrCopy(yuv));
					}
				}

				if (result.getLivenessResult().isShake()) {
					if (livenessType == FaceControllerProtocol.LivenessType.SHAKE) {
						addCompletedLiveness(FaceControllerProtocol.LivenessType.SHAKE, getBestOrCopy(yuv));
					}
				}
			}
		}
		else {

			// A spoof clears the attempt and notifies the listener; spoofed stays set for later
			// frames.
			if (!spoofed) {
				spoofed = true;
			}

			reset();

			// notify listeners of the spoof
			notifyLivenessEvent(new FaceControllerProtocol.LivenessEventInfo(FaceControllerProtocol.LivenessType.SPOOF, yuv, isLivenessComplete()));
		}
	}


	/**
	 * Clears per-attempt liveness state and puts the engine back on the initial frame rate;
	 * timers, spoofed and the image buffer are left untouched.
	 */
	public void reset() {
		passiveLivenessDone = false;
		qualityImageCaptured = false;
		recognitionTimeoutArmed = false;
		qualityImageTracked = false;
		livenessDetected = false;

		// clear liveness type attained during session
		synchronized (completedLiveness) {
			completedLiveness.clear();
		}

		if (daonFace != null) {
			daonFace.setConfiguration(createConfigBundle(false));
		}
		eyesClosedTotal = 0;
		threeDMatchCount = 0;
		lastLivenessState = 0;
	}


	public abstract void onFaceLost();

	/**
	 * Starts capture and builds an engine with recognition only, without reading the liveness type
	 * or creating the eye detector.
	 */
	public void prepareCapture() {

		if (captureController == null) {
			return;
		}

		captureController.startCapture();

		// recreate the engine for 3D liveness or when none exists yet
		if (getLivenessType() == FaceControllerProtocol.LivenessType.FACE3D || daonFace == null) {
			loadConfiguration();

			String dfLicence = captureController.getExtension("license", null);

			if (dfLicence != null) {
				final ByteArrayInputStream fs = new ByteArrayInputStream(dfLicence.getBytes());
				daonFace = new DaonFace(context, DaonFace.OPTION_RECOGNITION, fs);

			} else {
				daonFace = new DaonFace(context, DaonFace.OPTION_RECOGNITION);
			}
		}
		stopped = false;
	}

	/**
	 * Replaces any pending recognition timeout and clears the tracking and quality flags so the
	 * new period starts fresh.
	 */
	public void startRecognitionTimer() {

		cancelRecognitionTimeout();
		qualityReached = false;
		trackingFaceSeen = false;


		recognitionTimeoutFuture = recognitionExecutor.schedule(new Runnable() {
			@Override
			public void run() {

				onVerifyTimeout();
			}
		}, recognitionTimeout, TimeUnit.MILLISECONDS);
	}

	/**
	 * Stops the passive timer and reports a verify timeout with the subclass's verify error code.
	 */
	private void onVerifyTimeout() {

		cancelPassiveTimer();

		if(callbackHandler != null) {
			callbackHandler.post(new Runnable() {
				@Override
				public void run() {
					onTimeout(new AuthenticatorError(getVerifyErrorCode(), getContext().getString(R.string.face_verify_timeout)));
				}
			});
		}
		else {
			onTimeout(new AuthenticatorError(getVerifyErrorCode(), getContext().getString(R.string.face_verify_timeout)));
		}
	}


	/**
	 * The running flag is cleared first, so processLiveness stops treating passive liveness as in
	 * progress even if the callback is already executing.
	 */
	public void cancelPassiveTimer() {
		passiveTimerRunning = false;
		if (passiveTimeoutFuture != null) {
			passiveTimeoutFuture.cancel(false);
		}
	}


	/**
	 * Records the current frame count as the start of the passive frame window before scheduling
	 * the timeout.
	 */
	private void startPassiveTimer() {
		cancelPassiveTimer();

		passiveStartFrame = numberOfFrames;

		passiveTimerRunning = true;
		passiveTimeoutFuture = passiveExecutor.schedule(new Runnable() {
			@Override
			public void run() {
				onLivenessTimeout();
			}
		}, passiveLivenessTimeout, TimeUnit.MILLISECONDS);
	}

	/**
	 * Begins an analysis session; it must run on the thread that should receive timeout callbacks,
	 * and the engine is rebuilt for 3D sessions or when none exists yet.
	 */
	public void start(int width, int height, FaceControllerProtocol.FaceAnalysisListener analysisListener) {


		if (captureController == null) {
			return;
		}

		captureController.startCapture();


		this.analysisListener = analysisListener;

		// Timeout callbacks later post to this Looper; a thread without one gets them on the
		// scheduler thread.
		if (Looper.myLooper() != null) {
			callbackHandler = new Handler(Looper.myLooper());
		}
		else {
			callbackHandler = null;
		}

		// recreate the engine for 3D liveness or when none exists yet
		if (getLivenessType() == FaceControllerProtocol.LivenessType.FACE3D || daonFace == null) {


			// The liveness type is read before configuration so the type-dependent defaults are
			// chosen correctly.
			readActiveLivenessType();

			loadConfiguration();



			int tmpOptions = getBaseOptions();


			// The favor-performance builder keeps prominent-face-only with default mode; the other
			// uses accurate mode, both with eye classification.
			if (requireEyesOpen && isGmsVisionAvailable()) {
				if (requireEyesOpenFavorPerformance) {
					gmsDetector = new FaceDetector.Builder(context)
							.setTrackingEnabled(false)
							.setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
							.setProminentFaceOnly(true)
							.build();
				}
				else {
					gmsDetector = new FaceDetector.Builder(context)
							.setTrackingEnabled(false)
							.setMode(FaceDetector.ACCURATE_MODE)
							.setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
							.build();
				}
			}



			// license from the capture controller extensions
			java.lang.String dfLicence = captureController.getExtension("license", null);

			if (dfLicence != null) {
				final ByteArrayInputStream fs = new ByteArrayInputStream( dfLicence.getBytes() );

				daonFace = new DaonFace(getContext(), tmpOptions, fs);
			} else {
				daonFace = new DaonFace(getContext(), tmpOptions);
			}

			// The engine starts on the initial frame rate; configureOptions later switches it to
			// tracking.
			daonFace.setConfiguration(createConfigBundle(false));
		}


		// Image size is set on every start, even when the existing engine is reused.
		daonFace.setImageSize(width, height);


		startRecognitionTimer();


		stopped = false;

	}

	/**
	 * Clear buffer of analyzed images
	 */
	public void clearImageBuffer() {
		imageBuffer.clear();
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Stop analysis of images and reset the liveness state
	 */
	public void stop(boolean shouldDisposeGMSDetector) {

		// Pending timeouts are cancelled before the engine stops, so no timeout fires for the
		// stopped session.
		cancelRecognitionTimeout();

		if(passiveTimerRunning) {
			cancelPassiveTimer();
		}


		if (daonFace != null) {
			daonFace.stop();
		}


		// Release GMS detector objects.
		if (requireEyesOpen && isGmsVisionAvailable() && shouldDisposeGMSDetector) {
			// gmsDetector exists only when start built it under the same condition, so stop is
			// expected after start.
			gmsDetector.release();
		}

		// Liveness state is reset before stopped is set, and frames arriving afterwards are
		// dropped by onAnalysisResult.
		reset();

		stopped = true;
	}

	public void notifyImageAnalyzed(final YUV yuv, final Result result) {
		if (analysisListener != null) {
			// The quality check runs again here, so the current checker decides the flag the
			// listener receives for each frame.
			analysisListener.onImageAnalyzed(yuv, result, getQualityChecker().isQualityImage(result, captureController));
		}
	}
}
