package com.qualevik.sdk.authenticator;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.messaging.AuthenticationBroker;

/**
 * Contract for every authenticator, standard or ADoS: identity and capabilities, key and lock
 * state, registration, authentication, signing and teardown.
 */
public interface Authenticator {

	enum Type {
		STANDARD,
		ADOS,
	}

	enum Lock {
		TEMPORARY,
		PERMANENT,
		UNLOCKED;
	}

	/**
	 * An enum used to reflect the biometric factor supported by the authenticator
	 * UNSUPPORTED must be last in the list. Used to iterate the supported authenticators. 
	 */
	enum Factor {
	    FACE,
	    VOICE,
	    PASSCODE,
	    FINGERPRINT,
	    PATTERN,
	    SILENT,
	    LOCATION,
	    EYE,
	    HAND,
	    OTP{ 
	    	@Override 
	    	public Factor next() {
	    		return null;
	    	}
	    }, 
	    UNSUPPORTED {
	    	@Override 
	    	public Factor next() {
	    		return null;
	    	}
	    };
	    
	    public Factor next() {
	        // Returns the following constant by ordinal, e.g. FACE.next() is VOICE. Only the last
	        // constant would overflow the array, and UNSUPPORTED overrides this method to return
	        // null.
	        return Factor.values()[ordinal()+1];
	    }
	};

	/**
	 * An enum used to reflect the keys protection level
	 */
	enum Protection { HARDWARE, SOFTWARE, TEE };

	/**
	 * Names a key and, optionally, the key store that holds it; keyStoreType stays null when the
	 * one-argument constructor is used.
	 */
	class KeyInfo {
		public KeyInfo(String key) {
			this.key = key;
		}
		public KeyInfo(String key, String keyStoreType) {
			this.key = key;
			this.keyStoreType = keyStoreType;
		}
		public String getKey() {
			return key;
		}
		public String getKeyStoreType() {
			return keyStoreType;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public void setKeyStoreType(String keyStoreType) {
			this.keyStoreType = keyStoreType;
		}
		public String key;
		public String keyStoreType;
	};

	/**
	 * Authenticator callback interface.
	 */
	public interface AuthenticatorCallback {
		/**
		 * Called when the authentication has completed successfully.
		 * 
		 * @param authenticator  The authenticator instance.
		 * @param results The results of the authentication.
		 */
		public void onAuthenticateComplete(Authenticator authenticator, String[] results);
		/**
		 * Called when the authenticator failed to complete.
		 * 
		 * @param authenticator  The authenticator instance.
		 * @param errorCode  The error code of the failure.
		 * @param errorMessage  The error message of the failure.
		 */
		public void onFailed(Authenticator authenticator, int errorCode, String errorMessage);
		/**
		 * Called when the registration has completed successfully.
		 * 
		 * @param authenticator  The authenticator instance.
		 * @param keyName the name of the key registered.
		 */
		public void onRegisterComplete(Authenticator authenticator, String keyName);
		/**
		 * Called when the verification attempt has failed.
		 * 
		 * @param authenticator  The authenticator instance.
		 * @param analysisResult the analysis result of the attempt
		 */
		public void onVerificationAttemptFailed(Authenticator authenticator, Bundle analysisResult);
	};

	/**
	 * Static helpers over AuthenticationBroker. A null instance ID is a no-op here: it yields null
	 * or does nothing, and the broker is not called.
	 */
	class Instance {
		public static CaptureControllerProtocol getActiveController(String instanceId) {
			if (instanceId == null) {
				return null;
			}
			else {
				Log.d("sttt", "getActiveController. Instance ID: " + instanceId);
				return AuthenticationBroker.getInstance().getActiveController(instanceId);
			}
		}
		public static void destroyAuthenticatorInstance(String instanceId) {
			if (instanceId != null) {
				Log.d("sttt", "destroyAuthenticatorInstance. Instance ID: " + instanceId);
				AuthenticationBroker.getInstance().destroyAuthenticationInstance(instanceId);
			}
		}
	}

	/**
	 * Allows an authenticator to be terminated.
	 */
	public interface TerminateCallback {
		void onTerminateComplete();
	};

	/**
	 * Get the unique ID of the authenticator.
	 * 
	 * @return The ID as a String of the authenticator.
	 */
	public String getID();

	/**
	 * Gets the name of the authenticator.
	 * 
	 * @return The name of the authenticator.
	 */
	public String getName();
	
	/**
	 * Reports the type of the authenticator
	 * 
	 * @return The type of the authenticator.
	 */
	Type getType();

	/**
	 * Gets the authenticator version code.
	 * 
	 * @return The version code of the authenticator.
	 */
	public int getVersionCode();

	/**
	 * Gets the authenticator version name.
	 * 
	 * @return The version name of the authenticator. 
	 */
	public String getVersionName();
	
	/**
	 * Gets the description of the authenticator.
	 * 
	 * @return The description of the authenticator.
	 */
	public String getDescription();

	/**
	 * Reports the biometric factor supported by the authenticator
	 * 
	 * @return The Factor of the authenticator.
	 */
	public Factor getFactor();

	/**
	 * Provides the key protection level provided by the implementation
	 * 
	 * @return The Protection of the authenticator.
	 */
	public Protection getProtection();
	
	/**
	 * Provides the key protection on a per key basis
	 * 
	 * @return The Protection of the authenticator.
	 */
	public Protection getKeyProtection();
	
	/**
	 * Provides the lock state
	 * 
	 * @return The Lock state of the authenticator.
	 */
	public Lock getLockState();
	
	/**
	 * Provides the date/time the lock state is valid until
	 * 
	 * @return The Date/Time till which the lock state is valid.
	 */
	public long isLockedUntil();
	
	/**
	 * Resets the authenticator. This allows the authenticator to clean up any persistent data related to the user and remove any keys from the key store.
	 */
	public void reset() throws Exception;

	/**
	 * Checks if authenticator is supported.
	 * 
	 * @return <code>true</code> if authenticator is supported, <code>false</code> if not.
	 */
	public boolean isSupported();

	/**
	 * Provide icon for the authenticator
	 * 
	 * @return The icon of the authenticator. 
	 */
	public Bitmap getIcon();

	/**
	 * Provides extensions.
	 * 
	 * @return extensions Supported extensions from the authenticator. 
	 */
	public Bundle getExtensions();
	
	/**
	 * Provides attestation data (if available)
	 * 
	 * @return The attestation data, if it exists.
	 */
	public String getAttestationData();
	
	/**
	 * Provides attestation type (if available)
	 * 
	 * @return The attestation type, if it exists.
	 */
	public String getAttestationType();
	
	/**
	 * Provides public key type (if available)
	 * 
	 * @return The public key type, if available.
	 */
	public String getPublicKeyType();
	
	/**
	 * Provides public key format (if available)
	 * 
	 * @return The public key format, if available.
	 */
	public String getPublicKeyFormat();
	
	/**
	 * Provides signature type the authenticator uses
	 * 
	 * @return The signature algorithm the authenticator uses.
	 */
	public String getAlgorithm();

	/**
	 * Gets the registration fragment that will handle the capture of the biometric data
	 * 
	 * @param keyName the name of the key to register
	 * @param bundle the ordinary bundle parameters as used by initialize
	 * @param callback the ordinary callback
	 * @return view the fragment that should be used to capture the biometric data
	 * @throws Exception if the parameters are not supported 
	 */
	public Fragment getRegistrationFragment(String keyName, Bundle bundle, AuthenticatorCallback callback) throws Exception;

	/**
	 * Gets the registration fragment for an existing authentication instance.
	 *
	 * @param registrationId the authentication instance identifier
	 * @param keyName the name of the key to register
	 * @param parameters the ordinary bundle parameters as used by initialize
	 * @param callback the ordinary callback
	 * @throws Exception if the parameters are not supported
	 */
	Fragment getRegistrationFragment(String registrationId, String keyName, Bundle parameters, AuthenticatorCallback callback) throws Exception;
	
	/**
	 * Gets the authentication fragment that will handle the capture of the biometric data
	 * 
	 * @param keyInfos the keys to authenticate against
	 * @param bundle the ordinary bundle parameters as used by initialize
	 * @param callback the ordinary callback
	 * @return view the fragment that should be used to capture the biometric data
	 * @throws Exception if the parameters are not supported 
	 */
	public Fragment getAuthenticationFragment(KeyInfo[] keyInfos, Bundle bundle, AuthenticatorCallback callback) throws Exception;

	/**
	 * Gets the authentication fragment for an existing authentication instance.
	 * 
	 * @param instanceId the authentication instance identifier
	 * @param keyInfos the keys to authenticate against
	 * @param parameters the ordinary bundle parameters as used by initialize
	 * @param callback the ordinary callback
	 * @return view the fragment that should be used to capture the biometric data
	 * @throws Exception if the parameters are not supported 
	 */
	public Fragment getAuthenticationFragment(String instanceId, KeyInfo[] keyInfos, Bundle parameters, AuthenticatorCallback callback) throws Exception;

    /**
     * Controller-level counterpart of the registration fragment call, keyed by an existing
     * instance ID.
     */
    CaptureControllerProtocol getRegistrationController(String instanceId, Bundle parameters, AuthenticatorCallback callback) throws Exception;

    /**
     * Controller-level counterpart of the authentication fragment call for the given keys.
     */
    CaptureControllerProtocol getAuthenticationController(KeyInfo[] keyInfos, Bundle parameters, AuthenticatorCallback callback) throws Exception;

	/**
	 * Determines if the specified subject is registered with the authenticator with a matching keyName.
	 * 
	 * @param subjectId  The subject identifier.
	 * @param keyName  The key name.
	 * @return <code>true</code> if a key is registered with the keyName specified, <code>false</code> if not.
	 */
	public boolean isRegistered(String subjectId, String keyName);
	
	/**
	 * Determines if the specified subject is registered with the authenticator.
	 * 
	 * @param subjectId The subject identifier.
	 * @return <code>true</code> if a key is registered, <code>false</code> if not.
	 */
	public boolean isRegistered(String subjectId);
	
	/**
	 * Provides the current lock status of the authenticator.
	 * 
	 * @return <code>true</code> if authenticator is locked, <code>false</code> if not.
	 */
	public boolean isLocked();

	/**
	 * Returns the public key associated with the subject and key.
	 * 
	 * @param subjectId The subject identifier.
	 * @param keyAlias The key name. 
	 * @return The public key, or <code>null</code> if not set.
	 * @throws Exception  The exception, if an error occurs.
	 */
	byte[] getPublicKey(String subjectId, String keyAlias) throws Exception;
	
	/**
	 * Returns the public key associated with the subject.
	 * 
	 * @param subjectId The subject identifier.
	 * @return The public key, or <code>null</code> if not set.
	 * @throws Exception  The exception, if an error occurs.
	 */
	public byte[] getPublicKey(String subjectId) throws Exception;
	
	/**
	 * Allows to user to perform biometric authentication against the authenticator.
	 * 
	 * @param keyInfos  The names of the keys authentication is to achieved against and the key stores where the keys reside.
	 * @param parameters  The set of parameters used to control the authentication.
	 * @param callback  The authentication callback.
	 * @return The result of the authentication.
	 * @throws Exception  The exception, if an error occurs.
	 */
	public String register(String keyName, Bundle parameters, AuthenticatorCallback callback) throws Exception;

	public String authenticate(KeyInfo[] keyInfos, Bundle parameters, AuthenticatorCallback callback) throws Exception;
	
	/**
	 * Removes the key associated with the subject.
	 * 
	 * @param subjectId  The identifier of the subject to remove.
	 * @param keyAlias  A keyAlias belonging to the subject
	 * @param shouldDeleteOnFail  Whether to delete on failure.
	 * @return True if sucessfully removed the subject from the authenticator, otherwise false.
	 */
	public boolean deregister(String subjectId, String keyAlias, boolean shouldDeleteOnFail ) throws Exception;

	/**
	 * Removes the key associated with the subject.
	 * 
	 * @param subjectId  The identifier of the subject to remove.
	 * @param forceRemoval  Whether to force the removal.
	 * @return True if sucessfully removed the subject from the authenticator, otherwise false.
	 */
	public boolean deregister(String subjectId, boolean forceRemoval) throws Exception;

	/**
	 * Perform re-enrollment for a subject.
	 * 
	 * @param subjectId The subject identifier.
	 * @return The result of the re-enrolment attempt.
	 */
	public boolean reenroll(String subjectId) throws Exception;

	/**
	 * Allows the requirement for unlocking to be removed.
	 * 
	 * @param subjectId The subject identifier.
	 * @return The result of the unlock attempt.
	 */
	public boolean unlock(String subjectId) throws Exception;
	
	/**
	 * Signs data
	 *
	 * @param keyAlias the name of the key to perform the signing with 
	 * @param subjectId the name name of the subject of the key 
	 * @param data The data to take the signature of
	 * @return The signature or null if the operation was not performed
	 */
	public byte[] sign(String keyAlias, String subjectId, byte[] data) throws Exception;
	
	/**
	 * Signs data
	 *
	 * @param keyAlias the name of the key to perform the signing with 
	 * @param data The data to take the signature of
	 * @return The signature or null if the operation was not performed
	 */
	public byte[] sign(String keyAlias, byte[] data) throws Exception;

	/**
	 * Allows the registration operation in progress to be cancelled.
	 */
	public void cancel();

	/**
	 * Terminates a specific instance of authentication.
	 */
	public void terminate(String instanceId, boolean forceRemoval, final Bundle extensions, final TerminateCallback callback);

	/**
	 * Terminates without naming a specific instance.
	 */
	public void terminate(boolean forceRemoval, final Bundle extensions, final TerminateCallback callback);

}
