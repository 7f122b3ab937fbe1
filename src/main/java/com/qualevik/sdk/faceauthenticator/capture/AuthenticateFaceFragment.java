/*
 * Runs the face-authentication capture screen, gating authentication on liveness. Each analysed
 * camera frame goes through onAnalysisResult, which drops it on spoof or lost tracking and waits
 * for a frame above qualityThreshold before configuring the engine's liveness options. After that
 * it buffers scored frames and, once passive liveness and the chosen gesture (blink, nod, shake or
 * none) are both seen, stops the preview and authenticates the best buffered frame. Shared flags
 * (qualityImageFound, passiveLivenessDetected, blink, nod, shake, livenessTimerRunning) carry
 * state between frames, and pause or hiding resets it.
 */
package com.qualevik.sdk.faceauthenticator.capture;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.capture.CaptureFragment;
import com.qualevik.sdk.face.DaonFace;
import com.qualevik.sdk.face.Result;
import com.qualevik.sdk.face.YUV;
import com.qualevik.sdk.faceauthenticator.R;

public class AuthenticateFaceFragment extends FaceFragment{
	
	
	// Public methods
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("DAON", "DAON FaCe Authentitor AuthenticateFaceFragment");
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.daon_authenticate_face, container, false);
	}
	
	
	@Override	
	public void readActiveLivenessType() {
		// "blink" is the fallback when the extension is not set; an unrecognised value matches no
		// case and leaves currentActiveLivenessType unchanged. The null check keeps the switch
		// from throwing on a null string.
		String activeLivenessStr = getExtension("liveness.active.type", "blink");
		if (activeLivenessStr != null) {
			switch (activeLivenessStr) {
			case "blink":
				currentActiveLivenessType = ActiveLivenessType.BLINK;
				break;
			case "nod":
				currentActiveLivenessType = ActiveLivenessType.NOD;
				break;
			case "shake":
				currentActiveLivenessType = ActiveLivenessType.SHAKE;
				break;
			case "none":
				currentActiveLivenessType = ActiveLivenessType.NONE;
				break;
			}
		}			
	}

	@Override
	public void onImageAnalysis(com.qualevik.sdk.face.Result result, boolean isQualityImage) {
		// The base class handles the frame first; the info text is refreshed only for a non-null
		// result.
		super.onImageAnalysis(result, isQualityImage);
		
		if (result != null) {
			updateLivenessInfo(result);
		}
	}
	
	@Override
	public boolean isQualityImage(com.qualevik.sdk.face.Result result) {
		// The comparison is strict: with a threshold of 0.5, a score of exactly 0.5 is not a
		// quality image.
		return result != null && result.getQualityResult().getScore() > qualityThreshold;
	}

	@Override
	public void onAnalysisResult(final com.qualevik.sdk.face.YUV image, final com.qualevik.sdk.face.Result result) {
		// Frames that arrive after the preview has been stopped, for example after
		// onLivenessEvent, are ignored.
		if ((preview == null) || preview.isStopped()) {
			return;
		}

		// Once spoofDetected is set, every later frame resets liveness and returns here, so
		// capture cannot progress while the flag stays set.
		if (result.getLivenessResult().spoofDetected() || spoofDetected) {
			resetLiveness();
			if (!spoofDetected) spoofDetected = true;
			return;
		}

		if (result.isTrackingFace() && !isFaceFoundOnce) {
			isFaceFoundOnce = true;
		}	
		
		currentFrameCount = result.getLivenessResult().getNumberOfFrames();
		
		// The timeout fails the capture only if passive liveness was never seen, the timeout flag
		// is set and requiredFramesProcessed() agrees.
		if (!passiveLivenessDetected && passiveLivenessTimedOut && requiredFramesProcessed()) {
			onLivenessTimeout();
			return;
		}
		
		// The info text is updated before the tracking checks below, so "face not detected" still
		// shows on frames that return early.
		onImageAnalysis(result, isQualityImage(result));
		
		boolean isFaceTracked = result.isTrackingFace();

		// Losing the face after quality was met stops the liveness timer and reports the loss; in
		// every case the liveness state is reset and the frame is discarded.
		if (!isFaceTracked) {
			if (qualityImageFound) {
				cancelLiveness();
				onFaceTrackingLost();
			}
			resetLiveness();
			return;
		} 

		// The first frame above the threshold only configures the engine and returns, so liveness
		// processing and buffering start from the next frame.
		if (!qualityImageFound) {
			if (result.getQualityResult().getScore() > qualityThreshold) {
				qualityImageFound = true;
				
				configureFaceEngine();
				
				if (!isQualityMetOnce) {
					isQualityMetOnce = true;
				}
			}
					
			return;
		}

		// The engine reports in the result bundle whether liveness is loaded, and the liveness
		// timer starts only once it is.
		livenessLoaded = result.getBundle().getBoolean("liveness");
		
		if (livenessLoaded && !livenessTimerRunning && !passiveLivenessDetected) {
			startLivenessTimer();
		}
		
		// Always true here because untracked frames returned above, so every tracked frame after
		// quality is scored and kept in scoreBuffer.
		if (result.isTrackingFace()) {
			faceImageSaved = true;
			onFaceDetected(image, result);				
			
			float score = getScore(result);
			scoreBuffer.add(image, score);			
		}

		// With type NONE, passive liveness alone fires the event. For a gesture type, the event
		// fires here only if that gesture flag was set on an earlier frame; otherwise the gesture
		// branches below fire it later.
		if (!passiveLivenessDetected && result.getLivenessResult().isPassive() && isFaceTracked && livenessTimerRunning && faceImageSaved) {
			passiveLivenessDetected = result.getLivenessResult().isPassive();			
			onPassiveLivenessDetected();
			cancelLiveness();
						
			if (getCurrentActiveLivenessType() == ActiveLivenessType.NONE) {		
				// The best-scoring buffered frame is authenticated; the current frame is used if
				// the buffer returns null.
				YUV yuv = scoreBuffer.getBest();
				onLivenessEvent(LivenessEvent.PASSIVE, yuv == null ? image : yuv);
			} else {
				if (getCurrentActiveLivenessType() == ActiveLivenessType.BLINK &&  blink) {
					YUV yuv = scoreBuffer.getBest();
					onLivenessEvent(LivenessEvent.BLINK, yuv == null ? image : yuv);
				}	
				if (getCurrentActiveLivenessType() == ActiveLivenessType.NOD && nod) {
					YUV yuv = scoreBuffer.getBest();
					onLivenessEvent(LivenessEvent.NOD, yuv == null ? image : yuv);
				}
				
				if (getCurrentActiveLivenessType() == ActiveLivenessType.SHAKE && shake) {
					YUV yuv = scoreBuffer.getBest();
					onLivenessEvent(LivenessEvent.SHAKE, yuv == null ? image : yuv);
				}
			}
		}
		
		// The gesture flag is recorded even before passive liveness. For example, a blink on frame
		// 10 followed by passive liveness on frame 14 fires the BLINK event from the passive
		// branch above on frame 14.
		if (result.getLivenessResult().isBlink() && getCurrentActiveLivenessType() == ActiveLivenessType.BLINK) {
			blink = true;
			onActiveLivenessDetected(ActiveLivenessType.BLINK);
			if (passiveLivenessDetected) {
				YUV yuv = scoreBuffer.getBest();
				onLivenessEvent(LivenessEvent.BLINK, yuv == null ? image : yuv);
			}
		}
		
		if (result.getLivenessResult().isNod() && getCurrentActiveLivenessType() == ActiveLivenessType.NOD) {
			nod = true;
			onActiveLivenessDetected(ActiveLivenessType.NOD);
			if (passiveLivenessDetected) {
				YUV yuv = scoreBuffer.getBest();
				onLivenessEvent(LivenessEvent.NOD, yuv == null ? image : yuv);
			}
		}
		
		if (result.getLivenessResult().isShake() && getCurrentActiveLivenessType() == ActiveLivenessType.SHAKE) {
			shake = true;
			onActiveLivenessDetected(ActiveLivenessType.SHAKE);
			if (passiveLivenessDetected) {
				YUV yuv = scoreBuffer.getBest();
				onLivenessEvent(LivenessEvent.SHAKE, yuv == null ? image : yuv);
			} else {
				shake = true;
			}
		}
	}
	
	@Override
	public void onLivenessEvent(LivenessEvent event, YUV yuv) {
		// Stopping the preview makes all later frames return at the first check in
		// onAnalysisResult, so authenticateImage runs once per capture.
		vibrate();
		stopCameraPreview();
		
		// When the score is shown, the finish delay is shortened to SHORT.
		if (isShowScore()){
			setFragmentFinishDelay(CaptureFragment.Delay.SHORT);
		}
		
		authenticateImage(yuv);	
	}
	
	@Override
	public void onEyesOpen() {
		stopCameraPreview();
	}
	
	@Override
	public void onVisible(boolean isVisible) {
		super.onVisible(isVisible);
		Log.d("DAON", "AuthenticateFaceFragment onVisible:" + isVisible);			
		
		// Becoming visible starts the timer and info updates; hiding stops both timers and clears
		// the liveness state so a return starts fresh.
		if(isVisible){	
			startTimer();
			setInfoUpdate(true);
		}
		else{
			stopTimer();
			stopLivenessTimer();
			resetLiveness();
		}
	}
	

	@Override
	public void onPause() {
		// Pausing tears down the timers and liveness state the same way as hiding does.
		super.onPause();
		stopTimer();
		stopLivenessTimer();
		resetLiveness();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Nothing restarts while an authentication is awaited. The timer starts here only when the
		// fragment is not managed, and capture restarts only if the fragment is visible with its
		// UI active.
		if(!isAuthenticateWait()){
			if (!isManaged()) {
				startTimer();	
			}
			if (getUserVisibleHint()) {
				if (isFragmentUIActive()) {
					onVisible(true);
					start();
				}
			}
		}
	}
	
	@Override
	public void onServerAuthenticationFailed(int errorCode, String exception) {
		super.onServerAuthenticationFailed(errorCode, exception);
		
		enableOverlay(true);
		setInfoUpdate(true);
		// After a server failure, the overlay and info text come back first, and frame processing
		// resumes 500 ms later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				resumeProcessingForAuthentication();
			}
		}, 500);	
	}
	
	@Override
	public void onAuthenticationResult(int errorCode, YUV image, float score) {
		// An errorCode of 0 is success: it shows the face in grayscale or clears the preview, with
		// a score message if enabled. Any other code re-enables the overlay and info for another
		// try.
		if (errorCode == 0) {
			if (isShowFace()) {
				setPreviewImage(image.toGrayscale());						
			} else {
				removePreview();
			}
			if (isShowScore()) {
				showMessage(getString(R.string.face_verify_complete_with_score, score, getRecognitionThreshold()), false);
			} else if (isShowFace()) {
				showMessage(R.string.face_verify_complete, false);
			}
		} else {
			enableOverlay(true);
			setInfoUpdate(true);
			if (isShowScore()){
				showMessage(getString(R.string.face_verify_failed_with_score, score, getRecognitionThreshold()), false);
			}
		}
	}
	
	@Override
	public void onAttempt(int attempt, boolean lockoutTimerActive) {		
		// The message depends only on lockoutTimerActive.
		if (lockoutTimerActive) {
			showMessage(R.string.face_verify_warning, false);
		} else {
			showMessage(R.string.face_verify_failed, false);
		}	
	}	
	
	public void setPreviewImage(Bitmap image){
		// Frame capture into the preview is turned off before the still image is overlaid.
		setPreviewFrameCapture(false);
		
		if (getActivity() != null) {
			ViewGroup uiContainer;
			FrameLayout.LayoutParams params;
			ImageView imageView;
			ImageView frameView;
			
			// Two views are added to the activity's preview container: the rotated face image
			// stretched to fill it with 5 px margins, then the verified badge at bottom-right. The
			// badge is added last, so it is drawn over the image.
			uiContainer = (ViewGroup) getActivity().findViewById(R.id.preview);
			
			if (uiContainer != null) {
	
				imageView = new android.widget.ImageView(getActivity());
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				params.setMargins(5, 5, 5, 5);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(rotate(image));
	
				frameView = new android.widget.ImageView(getActivity());
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
				frameView.setLayoutParams(params);
				frameView.setImageResource(R.mipmap.verified);
				
				uiContainer.addView(imageView);
				uiContainer.addView(frameView);	
			}
		}		
	}
	
	public void removePreview() {
		setPreviewFrameCapture(false);
		
		if (getActivity() != null) {
			ViewGroup uiContainer;
			
			// This clears every child of the R.id.layout container, not the R.id.preview container
			// that setPreviewImage fills.
			uiContainer = (ViewGroup) getActivity().findViewById(R.id.layout);
	
			if (uiContainer != null) {
				uiContainer.removeAllViews();
			}
		}		
	}

	@Override
	public int updateFaceEngineOptions() {
		int options;
		// Recognition is requested from the engine only when a matcher module is available.
		if (hasMatcherModule()) {
			options = DaonFace.OPTION_LIVENESS | DaonFace.OPTION_QUALITY | DaonFace.OPTION_DEVICE_POSITION | DaonFace.OPTION_RECOGNITION;
		} else {
			options = DaonFace.OPTION_LIVENESS | DaonFace.OPTION_QUALITY | DaonFace.OPTION_DEVICE_POSITION;
		}
		return options;
	}
	
	
	// Private methods
	
	
	
	private void cancelLiveness() {
		stopLivenessTimer();
	}
	
	private void updateLivenessInfo(com.qualevik.sdk.face.Result result) {
		if (!isInfoTextEnabled()) {
			return;
		}
		
		if (result.isTrackingFace()) {
			if (isQualityImage(result)) {
				if (getCurrentActiveLivenessType() == ActiveLivenessType.BLINK) {		
					if (blink) {
						if (passiveLivenessDetected) {
							setInfo(R.string.face_blink_liveness_detected, R.color.green);
						} else {
							setInfo(R.string.face_blink_detected_liveness_not_detected, R.color.white);
						}
					} else {
						if (passiveLivenessDetected) {
							setInfo(R.string.face_blink_not_detected_liveness_detected, R.color.white);
						} else {
							setInfo(R.string.face_blink_liveness_not_detected, R.color.white);
						}
					}
					
				}  else if (getCurrentActiveLivenessType() == ActiveLivenessType.NOD) {		
					if (nod) {
						if (passiveLivenessDetected) {
							setInfo(R.string.face_nod_liveness_detected, R.color.green);
						} else {
							setInfo(R.string.face_nod_detected_liveness_not_detected, R.color.white);
						}
					} else {
						if (passiveLivenessDetected) {
							setInfo(R.string.face_nod_not_detected_liveness_detected, R.color.white);
						} else {
							setInfo(R.string.face_nod_liveness_not_detected, R.color.white);
						}
					}
					
				} 	else if (getCurrentActiveLivenessType() == ActiveLivenessType.SHAKE) {		
					if (shake) {
						if (passiveLivenessDetected) {
							setInfo(R.string.face_shake_liveness_detected, R.color.green);
						} else {
							setInfo(R.string.face_shake_detected_liveness_not_detected, R.color.white);
						}
					} else {
						if (passiveLivenessDetected) {
							setInfo(R.string.face_shake_not_detected_liveness_detected, R.color.white);
						} else {
							setInfo(R.string.face_shake_liveness_not_detected, R.color.white);
						}
					}
					
				} else {
					if (passiveLivenessDetected) {
						setInfo(R.string.face_liveness_detected, R.color.green);
					} else {
						setInfo(R.string.face_liveness_not_detected, R.color.white);
					}
				}
			} else {				
				onPoorQualityImage(getReason(result));
			}
		} else {
			setInfo(R.string.face_not_detected, R.color.white);
		}
	}
	
	private void configureFaceEngine() {	
		// Liveness gesture flags are added to the base options. Nod and shake need the HMD module;
		// without it, the type drops to NONE so passive liveness alone completes the capture. The
		// configuration is applied before the options.
		int options = updateFaceEngineOptions();				
		if (getCurrentActiveLivenessType() == ActiveLivenessType.BLINK) {
			options |= DaonFace.OPTION_LIVENESS_BLINK;
		}
		
		if (getCurrentActiveLivenessType() == ActiveLivenessType.NOD) {
			if (hasHmdModule()) {
				options |= DaonFace.OPTION_LIVENESS_HMD;
			} else {
				setCurrentActiveLivenessType(ActiveLivenessType.NONE);
			}
		}
		
		if (getCurrentActiveLivenessType() == ActiveLivenessType.SHAKE) {
			if (hasHmdModule()) {
				options |= DaonFace.OPTION_LIVENESS_HMD;
			} else {
				setCurrentActiveLivenessType(ActiveLivenessType.NONE);
			}
		}
		
		engine.setConfiguration(getFaceEngineConfiguration(true));
		engine.setOptions(options);			
	}
	
	// Nod and shake detection need the optional HMD module on the classpath.
	private boolean hasHmdModule() {
	    // Presence is tested by loading the class by name, so nothing from the module is
	    // referenced directly.
	    try {
	    	Class.forName("com.qualevik.sdk.face.hmd.HMD");
	        return true;
	    } catch(ClassNotFoundException e) {
	        return false;
	    }
	}
	
	private void onLivenessTimeout() {	
		// The timer flag is cleared and the preview and timer are stopped before the timeout is
		// reported. For STANDARD authenticators, error code 323 also counts as a failure toward
		// lockout.
		livenessTimerRunning = false;
		stopCameraPreview();
		stopTimer();
		reportLivenessTimeout();
		
		if (getType() == Authenticator.Type.STANDARD) {
			Bundle info = new Bundle();
			info.putInt("errorCode", 323);		
			incrementFailuresAndCheckForLock(info,getFragmentFinishDelay());
		}		
		
		// captureFailed needs resources from an attached fragment, so it is skipped once the
		// fragment is detached.
		if (getActivity() != null && isAdded()) {
			captureFailed(323, getResources().getString(R.string.face_liveness_timeout), getFragmentFinishDelay());
		}
	}
}
