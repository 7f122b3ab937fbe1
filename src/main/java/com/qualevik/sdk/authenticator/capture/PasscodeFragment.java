/*
 * Base for passcode screens. Subclasses supply createView and pass entered text to
 * registerPasscode, verifyAndReenrolPasscode or authenticatePasscode. STANDARD authenticators keep
 * an scrypt salt and hash in enrolment storage and verify locally, counting failures under the key
 * from getCounterStorageId. Other types obtain bytes from a StringPasscodeDataGenerator made by
 * PasscodeFactory and hand them to completeCaptureAndRegisterKeys. That generator is kept in
 * srpClient so validateAdosSuccessResponse can check the server's reply. Each public entry point
 * catches exceptions and reports code 2001 for authentication or 2002 for registration.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.passcode.PasscodeFactory;
import com.qualevik.sdk.authenticator.passcode.StringPasscodeDataGenerator;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.lambdaworks.crypto.SCrypt;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Embedded SDK - Passcode fragment
 * <p>
 * General purpose passcode fragment, that extends the {@link CaptureFragment} class. The fragment is launched
 * to handle passcode events.
 * <p>
 * Restrictions on passcode length, keyboard type and weak codes are handled by an
 * {@link IPasscodeRestrictionsManager}. By default a {@link PasscodeRestrictionsManager} is used. Another
 * implementation can be made known to the fragment with the
 * {@link #setPasscodeRestrictionsManager(IPasscodeRestrictionsManager)} method. You may also use the
 * {@link AbstractPasscodeRestrictionsManager} or {@link PasscodeRestrictionsManager} as a base.
 *
 * @see CaptureFragment
 */
public abstract class PasscodeFragment extends CaptureFragment
{
	/**
	 * Delay used for every completion and failure this fragment reports.
	 */
	public CaptureFragment.Delay finishDelay = CaptureFragment.Delay.DEFAULT;

	/**
	 * Replaced by each enrolment, re-enrolment or ADOS check, and read later by
	 * validateAdosSuccessResponse.
	 */
	public StringPasscodeDataGenerator srpClient;
	/**
	 * Rebuilt by readExtensions each time the view is created.
	 */
	public IPasscodeRestrictionsManager passcodeRestrictionsManager;

	/**
	 * Result codes from attempting to match a passcode against the expected result
	 */
	public enum MatchResult
	{
		/**
		 * ADOS path: data was sent, and the server decides the outcome.
		 */
		MATCH_ON_SERVER,
		EMPTY_PASSCODE,
		/**
		 * Local mismatch; the failure was counted and lock checking was triggered.
		 */
		NO_MATCH,
		MATCH,
		/**
		 * An exception occurred and capture failure has already been reported.
		 */
		MATCH_FAILED
	}

	/**
	 * Delegates to checkPasscode. Any exception is reported with code 2001 and the
	 * failed-authentication message, and MATCH_FAILED is returned.
	 */
	public MatchResult authenticatePasscode(String passcode){
		try
		{
			return checkPasscode(passcode);
		}
		catch (Exception e)
		{
			reportCaptureFailed(e, getAuthenticationFailedMessageId());
			captureFailed(2001, e.getLocalizedMessage(), getFragmentFinishDelay());
		}

		return MatchResult.MATCH_FAILED;
	}

	/**
	 * Returns the message identifier to be included for a successful authentication
	 *
	 * @return message identifier literal
	 */
	public int getAuthenticationCompleteMessageId() {
		return R.string.passcode_verify_complete;
	}

	/**
	 * Returns the message identifier to be included for unsuccessful authentication
	 *
	 * @return message identifier literal
	 */
	public int getAuthenticationFailedMessageId() {
		return R.string.passcode_verify_failed;
	}

	/**
	 * Called from onCreateView after readExtensions, so getPasscodeRestrictionsManager already
	 * returns a manager here.
	 */
	public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * Returns the delay after capture/enrolment has finished before the fragment must report completion
	 *
	 * @return the configured delay
	 */
	public CaptureFragment.Delay getFragmentFinishDelay()
	{
		return finishDelay;
	}

	/**
	 * Returns the message identifier to be included for a successful registration
	 *
	 * @return message identifier literal
	 */
	public int getRegistrationCompleteMessageId()
	{
		return R.string.passcode_enroll_complete;
	}

	/**
	 * Returns the message identifier to be included for unsuccessful registration
	 *
	 * @return message identifier literal
	 */
	public int getRegistrationFailedMessageId() {
		return R.string.passcode_enroll_failed;
	}

	public IPasscodeRestrictionsManager getPasscodeRestrictionsManager(){
		return passcodeRestrictionsManager;
	}

	public void reportAuthenticationInProgress()
	{
		showMessage(R.string.passcode_verify, false);
	}

	public void reportRegistrationInProgress()
	{
		showMessage(R.string.passcode_enroll, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Read the extensions
		readExtensions();

		// Create the view
		return createView(inflater, container, savedInstanceState);
	}

	/**
	 * Replaces any manager set before the view was created with a new PasscodeRestrictionsManager
	 * unless a subclass overrides this method.
	 */
	public void readExtensions()
	{
		setPasscodeRestrictionsManager(new PasscodeRestrictionsManager(this));
	}

	/**
	 * True only means no exception was thrown while enrolment was started; failures have already
	 * been reported with code 2002.
	 */
	public boolean registerPasscode(String passcode)
	{
		try
		{
			reportRegistrationInProgress();
			enrolPasscode(passcode);
			return true;
		}
		catch(Exception e)
		{
			reportCaptureFailed(e, getRegistrationFailedMessageId());
			captureFailed(2002, e.getLocalizedMessage(), getFragmentFinishDelay());
		}

		return false;
	}

    public boolean verifyAndReenrolPasscode(String currentPasscode, String newPasscode) {
        try
        {
            reportRegistrationInProgress();
            verifyAndReenrol(currentPasscode, newPasscode);

            return true;
        }
        catch(Exception e)
        {
            reportCaptureFailed(e, getRegistrationFailedMessageId());
            captureFailed(2002, e.getLocalizedMessage(), getFragmentFinishDelay());
        }

        return false;

    }

    /**
     * STANDARD authenticators are rejected. The proof is derived from the current passcode with
     * the flag false, then the new key with the flag true, and both are registered in one call.
     */
    private void verifyAndReenrol(final String currentPasscode, final String newPasscode) throws Exception {
        if (getType() == Authenticator.Type.STANDARD) {
            throw new UnsupportedOperationException("Standard authenticator does not support verify and reenrol");
        }

        srpClient = PasscodeFactory.createValidator(getAuthenticatorId());
        byte[] proof = srpClient.getPasscodeData(currentPasscode, getExtensions(), false);

        byte[] externalKey = srpClient.getPasscodeData(newPasscode, getExtensions(), true);

        completeCaptureAndRegisterKeys(externalKey, proof, getRegistrationCompleteMessageId(), getRegistrationFailedMessageId(), getFragmentFinishDelay());
    }

    /**
	 * Sets the delay after capture/enrolment has finished before the fragment must report completion
	 *
	 * @param delay the configured delay
	 */
	public void setFragmentFinishDelay(CaptureFragment.Delay delay)
	{
		finishDelay = delay;
	}

	public void setPasscodeRestrictionsManager(IPasscodeRestrictionsManager manager){
		this.passcodeRestrictionsManager = manager;
	}

	/**
	 * STANDARD stores a local hash and completes registration. Other types derive an external key
	 * with the registration flag set to true.
	 */
	private void enrolPasscode(String passcode) throws Exception
	{
		if(getType() == Authenticator.Type.STANDARD)
		{
			// Store the passcode to perform local verification
			storePasscode(passcode);

			completeRegistration(getRegistrationCompleteMessageId(), getRegistrationFailedMessageId(), getFragmentFinishDelay());
		}
		else
		{
			// Get engine for the current authenticator
			srpClient = PasscodeFactory.createValidator(getAuthenticatorId());

			// Register the passcode to generate the external key
			byte[] externalKey = srpClient.getPasscodeData(passcode, getExtensions(), true);

			completeCaptureAndRegisterKeys(externalKey, getRegistrationCompleteMessageId(), getRegistrationFailedMessageId(), getFragmentFinishDelay());
		}
	}

	/**
	 * Tries the plaintext value under daon.passcode, then the record under daon.passcode2. Returns
	 * false when neither exists or neither matches.
	 */
	private boolean matchesStoredPasscode(String passcode) throws Exception
	{
		// Check the passcode from the old version, stored in Plaintext
		String pass1 = StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId()).read("daon.passcode");
		if(pass1 != null)
		{
			if(passcode.equals(pass1))
			{
				return true;
			}
		}

		// Check the passcode from this version, stored as salt + hash
		String pass2 = StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId()).read("daon.passcode2");
		if(pass2 != null)
		{
			byte[] pass2Bytes = Base64.decode(pass2, Base64.DEFAULT);
			byte[] internalSalt = new byte[64];
			byte[] internalHash1 = new byte[32];
			// Record layout: bytes 0–63 are the salt and bytes 64–95 the hash, 96 bytes in total
			// as written by storePasscode.
			System.arraycopy(pass2Bytes, 0, internalSalt, 0, internalSalt.length);
			System.arraycopy(pass2Bytes, internalSalt.length, internalHash1, 0, internalHash1.length);

			// Generate hash from supplied passcode and internal salt
			byte[] internalHash2 = SCrypt.scrypt(passcode.getBytes(), internalSalt, 64, 4, 1, 32);

			// The hash must be recomputed with exactly the parameters storePasscode used (N 64, r
			// 4, p 1, 32-byte output) and the same default-charset getBytes, or valid passcodes
			// stop matching.
			return Arrays.equals(internalHash1, internalHash2);
		}

		return false;
	}

	private void storePasscode(String passcode) throws Exception
	{
		// A fresh 64-byte random salt is created per enrolment, so the same passcode gives
		// different records.
		byte[] internalSalt = new byte[64];
		SecureRandom sr = new SecureRandom();
		sr.nextBytes(internalSalt);

		byte[] internalHash = SCrypt.scrypt(passcode.getBytes(), internalSalt, 64, 4, 1, 32);

		// Example: 64 salt bytes followed by 32 hash bytes gives a 96-byte array, which is Base64
		// encoded for storage.
		byte[] pass2Bytes = new byte[internalSalt.length + internalHash.length];
		System.arraycopy(internalSalt, 0, pass2Bytes, 0, internalSalt.length);
		System.arraycopy(internalHash, 0, pass2Bytes, internalSalt.length, internalHash.length);

		// Store the salt + hashed passcode in the storage
		StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId()).write("daon.passcode2", Base64.encodeToString(pass2Bytes, Base64.DEFAULT));
	}

	/**
	 * Empty input is rejected first. ADOS sends a proof for the server to check. Every other type
	 * verifies against local storage.
	 */
	private MatchResult checkPasscode(String passcode) throws Exception
	{
		// Check for valid parameters
		if ((passcode == null) || (passcode.length() == 0))
		{
			return MatchResult.EMPTY_PASSCODE;
		}

		// Check if this is a premium passcode
		if(getType() == Authenticator.Type.ADOS)
		{
			// Shows progress before deriving the proof, because verification continues
			// asynchronously on the server.
			reportAuthenticationInProgress();
			srpClient = PasscodeFactory.createValidator(getAuthenticatorId());
			byte[] proof = srpClient.getPasscodeData(passcode, getExtensions(), false);

			completeCaptureAndRegisterKeys(proof, getAuthenticationCompleteMessageId(), getAuthenticationFailedMessageId(), getFragmentFinishDelay());

			// The passcode will be verified on the server
			return MatchResult.MATCH_ON_SERVER;
		}
		else
		{
			// Standard passcode
			if(matchesStoredPasscode(passcode))
			{
				// Remove the counter that is used to track failures
				SharedPreference.remove(getContext(), "PREFS_DAON_PasscodeCounter");

				// The passcode matches
				completeCaptureAndRegisterKeys(getAuthenticationCompleteMessageId(), getAuthenticationFailedMessageId(), getFragmentFinishDelay());

				return MatchResult.MATCH;
			}
			else
			{
				// Error code 2 travels in this bundle to the failure-counting logic.
				Bundle b = new Bundle();

				b.putInt("errorCode", 2);

				// Count the failure and check whether the authenticator must be locked
				incrementFailuresAndCheckForLock(b, getFragmentFinishDelay());

				return MatchResult.NO_MATCH;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
    public boolean validateAdosSuccessResponse(Bundle b)
    {
        // Only checked when an SRP exchange ran in this fragment. On failure, authStatusCode 1004
        // is written into the same bundle and false is returned.
        if(srpClient != null)
        {
            if(!srpClient.validateServerResponse(getExtensions(), b))
            {
                Log.e("DAON", "SRP passcode mutual authentication failed");

                b.putString("authStatusCode", "1004");
                return false;
            }
        }

        return true;
    }

    /**
     * Must stay equal to the key checkPasscode removes after a successful match, or successes will
     * not reset the failure count.
     */
    @Override
	public String getCounterStorageId()
	{
		return "PREFS_DAON_PasscodeCounter";
	}
}
