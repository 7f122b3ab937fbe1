package com.qualevik.fido.client.sdk.otp;

import com.qualevik.fido.client.sdk.auth.AuthenticationLauncher;
import com.qualevik.fido.client.sdk.core.IFidoSdk.AuthenticatorFilter;
import com.qualevik.fido.client.sdk.core.IFidoSdk.OOTPGenerationMode;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;

/**
 * Interface for generating transaction confirmation OTPs.
 */
public interface OotpGenerator {

	/**
	 * Generate an OTP.
	 * 
	 * @param authenticationProcessor
	 *            The Authentication Processor that the SDK uses to execute the operation
	 * @param appId
	 *            The AppId to be used in the transaction. If null then the SDK will default to a FacetID
	 * @param accountId
	 *            The account ID to be used in the transaction. If null then any account is valid
	 * @param authenticatorFilter
	 *            The filter to apply when selecting authenticators
	 * @param ootpGenerationCallback
	 *            The callback for the asynchronous generateOtp method
	 */
	public void generateOotp(AuthenticationLauncher authenticationProcessor, String appId, String accountId,
			AuthenticatorFilter authenticatorFilter, OOTPGenerationMode mode, OOTPGenerationCallback ootpGenerationCallback);	

	/**
	 * Get the time remaining before the current value expires
	 * 
	 * @return The number of seconds left on the current time window
	 */
	public int getOOTPTimeToLive();
}
