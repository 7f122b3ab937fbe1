/*
 * Provides the shared capture lifecycle for authenticator controllers: it reads capture parameters
 * from the arguments Bundle given to initialize, and it gathers result data in a
 * response-extensions Bundle that is persisted when the capture ends. The expected order is
 * initialize, then startCapture, then one of cancelCapture, completeCaptureWithError or
 * completeCapture; each of those throws IllegalStateException if startCapture was not called
 * first. completeCapture runs CompleteCaptureTask, which does key-store work off the main thread
 * and then calls captureComplete on the main thread to run the subclass hook and notify the
 * controller listener. Every failure path goes through captureFailed, which reports only the first
 * failure after each startCapture.
 */
package com.qualevik.sdk.authenticator.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.GlobalAuthAttempts;
import com.qualevik.sdk.authenticator.VerificationAttemptParameters;
import com.qualevik.sdk.authenticator.capture.CaptureArguments;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.authenticator.util.StopWatch;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;

/**
 * An implementation of the base controller for a capture.
 * 
 * This class provides basic common functionality for sub-classes regardless of
 * authentication mechanism.
 */
public abstract class BaseCaptureController implements CaptureControllerProtocol, VerificationAttemptParameters, CaptureArguments, InitializableController {

	/**
	 * Not final and never assigned here, so it is 0 unless set elsewhere; terminationDelay copies
	 * it when an instance is created, so a later change does not affect existing controllers.
	 */
	public static int DEFAULT_TERMINATION_DELAY_MILLIS;
	
	/**
	 * Receives all lifecycle notifications; every notify* method does nothing while it is null.
	 */
	public CaptureControllerListener controllerListener;
	public int terminationDelay = DEFAULT_TERMINATION_DELAY_MILLIS;
	/**
	 * Holds result data such as the error code and message, timings, the token, the key
	 * attestation and attempt counts; captureComplete and captureFailed persist it under the
	 * storage key "extensions".
	 */
	public Bundle responseExtensions = new Bundle();
	public boolean started;
	/**
	 * Guards captureFailed so that only the first failure is reported; startCapture clears it for
	 * the next capture.
	 */
	public boolean failed;
	/**
	 * Started in startCapture and stopped into the response extensions on either success or
	 * failure.
	 */
	public StopWatch stopWatch = new StopWatch("info.time");
    /**
     * Caches the value last returned by getRegAttempts so it can be reported as "info.attempts".
     */
    public int regAttempts = 0;

	public Context context;
	public Bundle arguments;

	@Override
	public void cancelCapture() {
		checkIfStarted();
        captureFailed(5, null);
	}

	@Override
	public void cancelCapture(boolean notifyDestroy) {
		// The caller's notifyDestroy replaces the destroyOnFailed default for this failure.
		checkIfStarted();
        captureFailed(5, null, notifyDestroy);
	}

	@Override
	public void completeCapture() {
		completeCapture(null);
	}

	@Override
	public void completeCapture(CaptureCompleteListener listener) {
		checkIfStarted();
		completeCaptureAndRegisterKeys(listener);
	}

	public void completeCaptureAndRegisterKeys(CaptureCompleteListener listener) {
		// The catch only sees errors thrown while the task is created or started; errors inside
		// doInBackground come back through the task result and are reported in onPostExecute.
		try {
			new CompleteCaptureTask(listener).execute(new Void[0]);
		} catch (Exception e) {
			throwCaptureCompleteException(e, getContext().getString(R.string.data_capture_failed), listener);
		}
	}

	@Override
	public void completeCaptureWithError(AuthenticatorError authenticatorError) {
		checkIfStarted();
        captureFailed(authenticatorError.getCode(), authenticatorError.getMessage());
	}

	@Override
	public void completeCaptureWithError(AuthenticatorError authenticatorError, boolean notifyDestroy) {
		checkIfStarted();
        captureFailed(authenticatorError.getCode(), authenticatorError.getMessage(), notifyDestroy);
	}

	@Override
	public void destroy() {
		notifyDestroyed();
	}

	public Bundle getArguments() {
		return arguments;
	}

	@Override
	public ControllerConfiguration.AuthenticationMode getAuthenticationMode() {
		ControllerConfiguration.AuthenticationMode result = null;
		Bundle arguments = getArguments();
		
		if (arguments != null) {
			String authenticationModeStr = arguments.getString("extra.authentication.mode");

			if (authenticationModeStr != null) {
				try {
					result = ControllerConfiguration.AuthenticationMode.valueOf(authenticationModeStr);
				} catch (IllegalArgumentException e) {
					result = null;
				}
			}
		}
		
		return result;
	}

	@Override
	public String getAuthenticatorId() {
		String result = null;
		Bundle arguments = getArguments();
		
		if (arguments != null) {
			result = arguments.getString("extra.id");
		}
		
		return result;
	}
	
	@Override
	public boolean getBooleanExtension(String key, boolean defaultValue) {
		boolean result = defaultValue;
		Bundle extensions = getExtensions();
		
		if (extensions != null) {
			String rawValue = extensions.getString(key);
			
			if (rawValue != null) {
				result = Boolean.valueOf(rawValue);
			}
		}
		
		return result;
	}
	
	public Context getContext() {
		return context;
	}
	
	public CaptureControllerListener getControllerListener() {
		return controllerListener;
	}

    @Override
    public int getCurrentRegAttempt(){
        if(getRegCounterStorageId().equals(""))
            return 0;

        return SharedPreference.getInt(getContext(), getRegCounterStorageId())+1;
    }
	
	@Override
	public double getDoubleExtension(String key, double defaultValue) {
		double result = defaultValue;
		Bundle extensions = getExtensions();
		
		if (extensions != null) {
			String rawValue = extensions.getString(key);
			
			if (rawValue != null) {
				result = Double.valueOf(rawValue);
			}
		}
		
		return result;
	}

	@Override
	public String getExtension(String key, String defaultValue) {
		String result = defaultValue;

		Bundle extras = getExtensions();
		
		if (extras != null) {
			result = extras.getString(key, defaultValue);
		}
		
		return result;
	}

	@Override
	public Bundle getExtensions() {
		Bundle result = null;
		Bundle arguments = getArguments();
		
		if (arguments != null) {
			result = arguments.getBundle("extra.extensions");
		}
		
		return result;
	}

	@Override
	public Authenticator.Factor getFactor() {
		Authenticator.Factor result = null;
		Bundle arguments = getArguments();
		
		if (arguments != null) {
			String factorStr = arguments.getString("extra.factor");

			if (factorStr != null) {
				try {
					result = Authenticator.Factor.valueOf(factorStr);
				} catch (IllegalArgumentException e) {
					result = null;
				}
			}
		}
		
		return result;
	}
	
	@Override
	public float getFloatExtension(String key, float defaultValue) {
		float result = defaultValue;
		Bundle extensions = getExtensions();
		
		if (extensions != null) {
			String rawValue = extensions.getString(key);
			
			if (rawValue != null) {
				result = Float.valueOf(rawValue);
			}
		}
		
		return result;
	}

	
	@Override
	public String getInstanceId() {
		String result = null;
		Bundle arguments = getArguments();
		
		if (arguments != null) {
			result = arguments.getString("extra.handler.id");
		}
		
		return result;
	}

	@Override
	public int getIntegerExtension(String key, int defaultValue) {
		int result = defaultValue;
		Bundle extensions = getExtensions();
		
		if (extensions != null) {
			String rawValue = extensions.getString(key);
			
			if (rawValue != null) {
				result = Integer.valueOf(rawValue);
			}
		}
		
		return result;
	}
	
	/**
	 * The single key name used for registration; whether the key store already holds it decides if
	 * CompleteCaptureTask creates a key pair.
	 */
	public String getKey() {
		String result = null;
		Bundle arguments = getArguments();
		
		if (arguments != null) {
			result = arguments.getString("extra.key");
		}
		
		return result;
	}

	/**
	 * Passed to the controller listener when an authentication (not registration) completes.
	 */
	public String[] getKeyList() {
		String[] result = null;
		Bundle arguments = getArguments();

		if (arguments != null) {
			result = arguments.getStringArray("extra.keys");
		}

		return result;
	}

    /**
     * Increments the persisted counter and writes it back, so each call counts one attempt: a
     * stored 0 returns 1 and stores 1.
     */
    public int getRegAttempts(){
        String regCounterStorageId = getRegCounterStorageId();
        int result = SharedPreference.getInt(getContext(), regCounterStorageId);
        result++;

        SharedPreference.putInt(getContext(), regCounterStorageId, result);

        return result;
    }

	@Override
	public Bundle getResponseExtensions() {
		return responseExtensions;
	}
	
	public StopWatch getStopWatch()
	{
		return stopWatch;
	}

	@Override
	public int getTerminationDelay() {
		return terminationDelay;
	}

	@Override
	public Authenticator.Type getType() {
		Authenticator.Type result = null;
		Bundle arguments = getArguments();
		
		if (arguments != null) {
			String typeStr = arguments.getString("extra.type");

			if (typeStr != null) {
				try {
					result = Authenticator.Type.valueOf(typeStr);
				} catch (IllegalArgumentException e) {
					result = null;
				}
			}
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see com.qualevik.sdk.authenticator.controller.InitializableController#initialize(android.content.Context, android.os.Bundle)
	 */
	@Override
	public void initialize(Context context, Bundle arguments) {
		// Must run before any getter: with null arguments they all return null or their defaults,
		// and the context is needed for storage and string resources.
		this.context = context;
		this.arguments = arguments;		
	}

	public boolean isCaptureFailed() {
		return failed;
	}
	
	@Override
	public boolean isEnrol() {
		// False when the mode is missing or unparseable; throwCaptureCompleteException uses this
		// to pick code 2002 over 2001.
		return getAuthenticationMode() == ControllerConfiguration.AuthenticationMode.ENROL;
	}
	
	@Override
	public boolean isExtensionPresent(String key) {
		boolean result = false;
		
		Bundle extensions = getExtensions();
		
		if (extensions != null) {
			String value = extensions.getString(key);
			
			if (value != null) {
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public boolean isRegistration() {
		boolean result = false;
		Bundle arguments = getArguments();
		
		if (arguments != null) {
			result = arguments.getBoolean("extra.registration", false);
		}
		
		return result;
    }
	
	public boolean isStarted() {
		return started;
	}
	
	public void notifyAuthenticateComplete(String[] keyList) {
		// The destroy flag comes from the overridable destroyOnAuthenticateComplete, which is true
		// in this class.
		notifyAuthenticateComplete(keyList, destroyOnAuthenticateComplete());
	}
	
	public void notifyAuthenticateComplete(String[] keyList, boolean destroyOnComplete) {
		if (controllerListener != null) {
			controllerListener.onAuthenticateComplete(this, keyList, destroyOnComplete);
		}		
	}
	
	public void notifyDestroyed() {
		if (controllerListener != null) {
			controllerListener.onDestroyed(this);
		}
	}
	
	public void notifyFailed(int code,
			String message) {
		notifyFailed(code, message, destroyOnFailed());
	}
	
	public void notifyFailed(int code,
			String message, boolean destroyOnFailed) {
		if (controllerListener != null) {
			Log.d("DAON","ctrlr notify failed");
			controllerListener.onFailed(this, code, message, destroyOnFailed);
		}
	}
	
	@Override
	public void notifyFailedRegistrationAttempt()
	{
		regAttempts = getRegAttempts();
		getResponseExtensions().putInt("info.attempts",regAttempts);
	}
	
	public void notifyListenerOfClientError(AuthenticatorError error, CaptureCompleteListener listener) {
		// Targets the per-call completion listener, which is separate from controllerListener.
		if (listener != null) {
			listener.onCaptureComplete(new CaptureCompleteResult("ClientError", error));
		}		
	}
	
	public void notifyListenerOfTerminateSuccess(CaptureCompleteListener listener) {
		Log.d("dsmg","notifyListenerOfTerminateSuccess");
		if (listener != null) {
			listener.onCaptureComplete(new CaptureCompleteResult("TerminateSuccess"));
		}		
	}
	
	public void notifyRegisterComplete(String key) {
		notifyRegisterComplete(key, destroyOnRegisterComplete());
	}

	public void notifyRegisterComplete(String key, boolean destroyOnComplete) {
		if (controllerListener != null) {
			Log.d("DAON","ctrlr notify register complete");
			controllerListener.onRegisterComplete(this, key, destroyOnComplete);
		}
	}
	
	public void notifyTerminateComplete() {
		notifyTerminateComplete(destroyOnTerminateComplete());
	}
	
	public void notifyTerminateComplete(boolean destroyOnComplete) {
		if (controllerListener != null) {
			controllerListener.onTerminateComplete(this, destroyOnComplete);
		}
	}
	
	public void notifyVerificationAttemptFailed(Bundle extensions) {
    	if (controllerListener != null) {
    		Log.d("DAON", "ctrlr verification attempt failed");
    		controllerListener.onVerificationAttemptFailed(this, extensions);
    	}
    }
	
	@Override
	public void putResponseExtension(String key,
			String value) {
		// Added values are persisted together with the rest of the response when the capture
		// succeeds or fails.
		getResponseExtensions().putString(key, value);
	}

    @Override
	public void resetRegistrationAttempts(){
		SharedPreference.putInt(getContext(), getRegCounterStorageId(), 0);
	}
	
	public void setCaptureFailed(boolean failed) {
		this.failed = failed;
	}

	@Override
	public void setListener(CaptureControllerListener controllerListener) {
		this.controllerListener = controllerListener;
	}
	
	@Override
	public void setTerminationDelay(int delay) {
		this.terminationDelay = delay;
	}

	
	@Override
	public void startCapture() {
		started = true;
		failed = false;
		stopWatch.start();
	}

	/**
	 * The per-call listener is told first, then the failure is recorded and controllerListener is
	 * notified.
	 */
	public void throwCaptureCompleteClientError(AuthenticatorError error, CaptureCompleteListener listener) {
		notifyListenerOfClientError(error, listener);
        captureFailed(error.getCode(), error.getMessage());
	}
    
	public void throwCaptureCompleteClientError(AuthenticatorError error, CaptureCompleteListener listener, boolean notifyDestroy) {
		notifyListenerOfClientError(error, listener);
        captureFailed(error.getCode(), error.getMessage(), notifyDestroy);
	}

	public void throwCaptureCompleteException(Exception e, String message, CaptureCompleteListener listener) {
        // The message argument is only logged; the listener and captureFailed receive the
        // exception's localized message, and the listener also gets the exception itself.
        Log.e("DAON", message, e);
		int code = 2001;
		
		if (isEnrol()) {
			code = 2002;
		}
		
		String errorMessage = e.getLocalizedMessage();
		
		if (listener != null) {
			listener.onCaptureComplete(new CaptureCompleteResult("ClientError", new AuthenticatorError(code, errorMessage), e));
		}
		
		captureFailed(code, errorMessage);
    }

    /**
     * Subclasses override this to supply the SharedPreference key for the registration counter;
     * with this empty value getCurrentRegAttempt returns 0.
     */
    public String getRegCounterStorageId(){
	    return "";
    }

    public void captureFailed(int code,
                              String message) {
	    // Passing null means destroyOnFailed decides whether the controller is destroyed.
	    captureFailed(code, message, null);
    }

	public void captureFailed(int code,
			String message, Boolean notifyDestroy) {
		// Boxed Boolean separates "no choice" (null) from an explicit flag; later failures after
		// the first are ignored until startCapture clears failed.
		if (!failed) {
			Log.d("DAON", "ctrlr captureFailed");

			failed = true;
			
			getResponseExtensions().putInt("info.error.code", code);
			getResponseExtensions().putString("info.error.message", message);

			if (getResponseExtensions() != null) {
				stopWatch.stop(getResponseExtensions());
				// Persists the whole response, including the timing, so it can still be read after
				// the controller is destroyed.
				StorageUtils.setBundle(getContext(), "extensions", getResponseExtensions());
			}

			if (notifyDestroy == null) {
                notifyFailed(code, message);
            } else {
                notifyFailed(code, message, notifyDestroy);
            }
		}
	}

	public void checkIfStarted() {
		if (!started) {
			throw new IllegalStateException("The controller is not started.");
		}
	}

	/**
	 * Removes only these four capture entries from the persisted "extensions" Bundle and leaves
	 * the rest.
	 */
	public void clearCaptureData() {
	    String[] keys = {"capture.schemeId",
                         "capture.iv",
                         "capture.data",
                         "capture.cdek"};

        StorageUtils.clearKeysFromBundle(getContext(), "extensions", keys);
    }

    /**
     * Runs on the main thread from onPostExecute. The subclass hook runs first so it can add
     * response extensions before they are saved; if it throws, nothing is saved or notified and
     * the caller reports the exception.
     */
    public void captureComplete(CaptureCompleteListener listener) throws Exception {
		
		onCaptureComplete();

		// The token is the current time in milliseconds written as a decimal string.
		getResponseExtensions().putString("token", String.valueOf(System.currentTimeMillis()));

        stopWatch.stop(getResponseExtensions());
        
        StorageUtils.setBundle(getContext(), "extensions", getResponseExtensions());
        
		// The client listener hears of success before the controller listener, which may destroy
		// the controller.
		if (isNotifyListenerOfClientCaptureComplete()) {
			notifyListenerOfTerminateSuccess(listener);
		}
				
		if (isRegistration()) {
			notifyRegisterComplete(getKey());
		} else {
			notifyAuthenticateComplete(getKeyList());
		}
	}

	/**
	 * Each destroy* default is true; subclasses override them to keep the controller alive after
	 * that event.
	 */
	public boolean destroyOnAuthenticateComplete() {
		return true;
	}

	public boolean destroyOnFailed() {
		return true;
	}

	public boolean destroyOnRegisterComplete() {
		return true;
	}

	public boolean destroyOnTerminateComplete() {
		return true;
	}

	/**
	 * Whether the capture client listener is told of a successful capture completion.
	 */
	public abstract boolean isNotifyListenerOfClientCaptureComplete();
	
	/**
	 * Called before the capture is completed.
	 * 
	 * @param listener the capture client listener.
	 * @return boolean <code>true</code> to continue with the capture completion, otherwise <code>false</code>
	 */
	public abstract boolean preCompleteCapture(CaptureCompleteListener listener);
	
	/**
	 * Called to reset verification attempts if required.
	 */
	public abstract void resetAttemptsOnSuccess();
	
	/**
	 * Called when the capture is completed. This provides an opportunity for a sub-class to do additional work before
	 * the capture is completed.
	 * @throws Exception if an error has occurred.
	 */
	public abstract void onCaptureComplete() throws Exception;
	
	/**
     * An internal task for completing a capture of data, and including registration of keys in the background.
     */
    public class CompleteCaptureTask extends AsyncTask<Void, Void, CompleteCaptureResult> {
    	
    	/**
    	 * The per-call listener, passed to preCompleteCapture and to every completion or error
    	 * report.
    	 */
    	public final CaptureCompleteListener listener;
    	
    	public CompleteCaptureTask(CaptureCompleteListener listener) {
    		this.listener = listener;
    	}
    	
		@Override
		public CompleteCaptureResult doInBackground(Void... params) {
			
			CompleteCaptureResult result = null;
			
			try {
				 if (preCompleteCapture(listener)) {
					 
					Bundle keyProperties = new Bundle();
					// The key store is always asked for EC keys, plus the key-store order when the
					// caller supplied the "keyStoreOrder" extension.
					keyProperties.putString("key.property.algorithm", "EC");

					String keyStoreOrder = getExtension("keyStoreOrder", null);

					if (keyStoreOrder != null) {
						keyProperties.putString("keyStoreOrder", keyStoreOrder);
					}
					
					SecureKeyStore keyStore = SecureStorageFactory.getKeyStoreInstance(getContext(), keyProperties);
					
					// A key pair is created only for a named key that is not yet stored; the other
					// branch, with no key or an existing key, treats the capture as a successful
					// verification.
					if ((getKey() != null) && (!keyStore.hasKey(getKey()))) {
						Bundle keyPropertiesNotBiometricProtected = new Bundle();
						
						String attestationChallenge = getExtension("key.attestation.challenge", null);
						
						if (attestationChallenge != null) {
							keyPropertiesNotBiometricProtected.putByteArray("key.property.attestation.challenge", Base64.decode(attestationChallenge, Base64.DEFAULT));
						}

						keyStore.createKeyPair(getKey(), keyPropertiesNotBiometricProtected);
						
						if (attestationChallenge != null) {
							// Only when a challenge was supplied does the response get a key
							// attestation, with a fixed fallback value when the store returns
							// none.
							String keyAttestationData = keyStore.getKeyAttestationData(getKey());
							if (keyAttestationData != null) {
								getResponseExtensions().putString("key.attestation", keyAttestationData);
							} else {
								getResponseExtensions().putString("key.attestation", "p");
							}
						}
						
						getResponseExtensions().putString("keyStoreType", keyStore.getType());
						getResponseExtensions().putString("dataStoreType", getDataStorageType());
						
						result = new CompleteCaptureResult(null, true);
					} else {
						// Successful capture for silent and explicitly-aware authentication mechanisms, so reset the 
						// attempt counters.

						if (getFactor() != Authenticator.Factor.SILENT) {
							// The check above skips the reset only for the SILENT factor; a null
							// factor also resets the shared counter.
							GlobalAuthAttempts.getInstance().reset();
						}

						// Runs only in the verification branch, never after a new key pair is
						// created.
						resetAttemptsOnSuccess();
						
						result = new CompleteCaptureResult(null, true);
					}
				 } else {
					 result = new CompleteCaptureResult(null, false);
				 }
			} catch (Exception e) {
				result = new CompleteCaptureResult(e, false);
			}
			
			return result;
		}
		
		@Override
		public void onPostExecute(CompleteCaptureResult result) {
			// Runs on the main thread. An exception takes priority over the completion flag, and
			// errors thrown by captureComplete are reported the same way.
			if (result.getException() != null) {
				throwCaptureCompleteException(result.getException(), getContext().getString(R.string.data_capture_failed), listener);
			} else if (result.isPerformCaptureComplete()) {
				try {
					captureComplete(listener);
				} catch (Exception e) {
					throwCaptureCompleteException(e, getContext().getString(R.string.data_capture_failed), listener);
				}
			}
		}
    }
    
    public String getDataStorageType() throws Exception {
    	// Falls back to "None" when no enrolment storage type is recorded for this authenticator
    	// id.
    	String dataStorageType = StorageUtils.getEnrolmentStorageType(getContext(), getAuthenticatorId());
   
    	if (dataStorageType == null) {
    		dataStorageType = "None";
    	}
    	
    	return dataStorageType;
    }
	
	/**
     * Represents the result of a capture completed call.
     */
    public class CompleteCaptureResult {

    	/**
    	 * Carries the outcome of doInBackground to onPostExecute; a non-null exception means
    	 * failure whatever performCaptureComplete says.
    	 */
    	public final Exception exception;
    	public final boolean performCaptureComplete;
    	
    	public CompleteCaptureResult(Exception exception, boolean performCaptureComplete) {
    		this.exception = exception;
    		this.performCaptureComplete = performCaptureComplete;
    	}

		public Exception getException() {
			return exception;
		}

		public boolean isPerformCaptureComplete() {
			return performCaptureComplete;
		}
    }
}
