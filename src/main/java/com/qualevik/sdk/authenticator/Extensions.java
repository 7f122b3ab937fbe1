package com.qualevik.sdk.authenticator;

/**
 * Available Authenticator Extensions
 *
 */
public class Extensions {

    /**
     * Generic message
     */
    public static final String MESSAGE = "message";

    /**
     * Generic value
     */
    public static final String VALUE = "value";

    /**
     * Silent mode
     */
    public static final String SILENT_UI = "ui";

    /**
     * Silent registration
     */
    public static final String SILENT_REGISTRATION = "silent.registration";

    /**
     * Silent registration
     */
    public static final String SILENT_REGISTRATION2 = "silent";

    /**
     * Fingerprint only: Clear fingerprint key when a new fingerprint is enrolled
     */
    public static final String FINGER_INVALIDATE_BY_ENROLLMENT = "enrollment.invalidate";

    /**
     * Fingerprint only: Tell the SDK that locking should be handled by the SDK rather than the user
     */
    public static final String FINGER_SDK_LOCKING = "sdk.locking";

    /**
     * Fingerprint only: Cancel the fingerprint capture prompt when the app goes into the background
     */
    public static final String FINGER_CANCEL_ON_LOSE_FOCUS = "cancelOnLoseFocus";

    /**
     * Fingerprint only: Used when the integrator of the SDK is handling the fingerprint prompt.
     */
    public static final String FINGER_PLATFORM_API_ONLY = "platformApiOnly";

    /**
     * Fingerprint only: A return to foregrounded Activity results in a failed auth attempt if the
     * fingerprint or authenticate UI Activity was cancelled whilst not in the foreground.
     */
    public static final String VERIFICATION_ATTEMPT_ON_CANCEL = "verificationAttemptOnCancel";

    /**
     * Fingerprint only: Cancel the fingerprint capture prompt when the capture fragment has been
     * removed from the container (i.e. a successful auth has completed).
     */
    public static final String FINGER_CANCEL_FRAGMENT_ON_AUTH_COMPLETE = "cancelFragmentOnAuthComplete";

    /**
     * Fingerprint only: Use the biometric API controller as the default controller.
     */
    public static final String ENABLE_BIOMETRIC_API_CONTROLLER = "com.qualevik.sdk.enableBiometricApiController";

    /**
     * Fingerprint only: Enables use of the original controller when
     * {@code com.qualevik.sdk.enableBiometricApiController} has been set to true.
     */
    public static final String FINGER_SDK_LEGACY_CONTROLLER = "legacy.controller";

    /**
     * Passcode only: The keyboard type
     */
    public static final String KEYBOARD_TYPE = "keyboardType";

    /**
     * Passcode only: The type of passcode (numeric, alphanumeric)
     */
    public static final String PASSCODE_TYPE = "type";

    /**
     * Passcode only: Minimum permitted length of passcode
     */
    public static final String PASSCODE_LENGTH_MIN = "length.min";

    /**
     * Passcode only: Maximum permitted length of passcode
     */
    public static final String PASSCODE_LENGTH_MAX = "length.max";

    /**
     * Passcode only: Number of digits present in the passcode
     */
    public static final String REQUIRED_DIGIT_COUNT = "requiredDigitCount";

    /**
     * Passcode only: Number of uppercase letters present in the passcode
     */
    public static final String REQUIRED_UPPER_CASE_COUNT = "requiredUpperCaseCount";

    /**
     * Passcode only: Number of lowercase letters present in the passcode
     */
    public static final String REQUIRED_LOWER_CASE_COUNT = "requiredLowerCaseCount";

    /**
     * Passcode only: Number of symbols present in the passcode
     */
    public static final String REQUIRED_SYMBOL_COUNT = "requiredSymbolCount";

    /**
     * Passcode only: Number of variety rules met by the passcode
     */
    public static final String REQUIRED_VARIETY_COUNT = "requiredVarietyCount";

    /**
     * Passcode only: Weak codes to disallow
     */
    public static final String PASSCODE_WEAK_CODES = "weakcodes";

    /**
     * Passcode only: Regular expression for passcode creation
     */
    public static final String PASSCODE_ALLOWED_REG_EX = "allowedRegEx";

    /**
     * Passcode only: Regular expression for passcode creation
     */
    public static final String PASSCODE_DISALLOWED_REG_EX = "disallowedRegEx";

    /**
     * Passcode only: Consecutive characters are denied
     */
    public static final String DENY_CONSECUTIVE = "denyConsecutive";

    /**
     * Passcode only: Required passcode characters
     */
    public static final String PASSCODE_REQUIRED_REG_EX = "requiredRegEx";

    /**
     * Passcode only: Extensions namespace
     */
    public static final String PASSCODE_NAMESPACE = "passcode";

    /**
     * Pattern only: Type of pattern
     */
    public static final String PATTERN_TYPE = "type";

    /**
     * Pattern only: Invalid pattern
     */
    public static final String PATTERN_INVALID = "invalid";

    /**
     * Pattern only: Minimum permitted length of pattern
     */
    public static final String PATTERN_LENGTH_MIN = "length.min";

    /**
     * Pattern only: Maximum permitted length of pattern
     */
    public static final String PATTERN_LENGTH_MAX = "length.max";

    /**
     * Pattern only: Weak codes to disallow
     */
    public static final String PATTERN_WEAK_CODES = "weakcodes";

    /**
     * Pattern only: Extensions namespace
     */
    public static final String PATTERN_NAMESPACE = "pattern";

    /**
     * Fingerprint only: Extensions namespace
     */
    public static final String FINGERPRINT_NAMESPACE = "finger";

    /**
     * Face only: Extensions namespace
     */
    public static final String FACE_NAMESPACE = "face";

    /**
     * Eye only: Extensions namespace
     */
    public static final String EYE_NAMESPACE = "eye";

    /**
     * Voice only: Extensions namespace
     */
    public static final String VOICE_NAMESPACE = "voice";

    /**
     * OTP only: Extensions namespace
     */
    public static final String OTP_NAMESPACE = "otp";

    /**
     * The client's public key
     */
    public static final String OTP_CLIENT_PUBLIC_KEY = "otp.ecdhPubKey";

    /**
     * The format of the client's public key
     */
    public static final String OTP_CLIENT_PUBLIC_KEY_FORMAT = "otp.ecdhPubKeyFormat";

    /**
     * Silent namespace
     */
    public static final String SILENT_NAMESPACE = "silent";

    /**
     * The OTP's length
     */
    public static final String OTP_LENGTH = "ootpLength";

    /**
     * The OTP's time step
     */
    public static final String OTP_TIME_STEP = "ootpTimeStep";

    /**
     * The OTP's hash algorithm
     */
    public static final String OTP_ALGORITHM = "ootpAlgorithm";

    /**
     * The OTP value
     */
    public static final String OTP_VALUE = "otpValue";

    /**
     * The server's public key chain
     */
    public static final String OTP_SERVER_PUBLIC_KEY_CHAIN = "ootpKeyChain";

    /**
     * The root certificate to be used when verifying the public key chain
     */
    public static final String OTP_ROOT_CERTIFICATE = "com.qualevik.sdk.ootp.rootCert";

    /**
     * The transaction data
     */
    public static final String OTP_TRANSACTION_DATA = "transactionData";

    /**
     * The transaction UI configuration
     */
    public static final String OTP_TRANSACTION_UI = "otpTransactionUI";

    /**
     * Passcode type numeric
     */
    public static final String TYPE_NUMERIC = "NUMERIC";

    /**
     * Passcode type alphanumeric
     */
    public static final String TYPE_ALPHANUMERIC = "ALPHANUMERIC";

    /**
     * Passcode type alphanumeric with special characters
     */
    public static final String TYPE_ALPHANUMERIC_WITH_SPECIAL_CHARS = "ALPHANUMERIC_EXT";
}
