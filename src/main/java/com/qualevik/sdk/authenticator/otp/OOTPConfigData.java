/*
 * Holds the OTP session settings that OtpGenerator writes to and reads back from enrolment storage
 * as Gson JSON.
 */
package com.qualevik.sdk.authenticator.otp;

/**
 * An internal class used for serialising/deserialising configuration data.
 */
public class OOTPConfigData {
    public String sharedSecret;
    public String serverPublicKey;
    public String algorithm;
    public String ecdhPubKey;
    public String ecdhPubKeyFormat;
    public int timeStep;
    public int passcodeLength;
}
