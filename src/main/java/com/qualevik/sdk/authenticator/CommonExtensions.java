package com.qualevik.sdk.authenticator;

public class CommonExtensions {

    /**
     * Keys for values carried in the authenticator extension Bundles.
     */
    public static final String SIGN_TIMEOUT = "sign.timeout";
    public static final String LOCK_INITIAL_SUSPEND_TIME = "lock.suspend.init";
    public static final String LOCK_SUSPEND_TIME_INC = "lock.suspend.inc";
    public static final String LOCK_MAX_ATTEMPTS = "lock.max.attempts";
    public static final String LOCK_MAX_UNLOCKS = "lock.max.unlocks";
    public static final String INFO_UNLOCK_COUNT = "info.unlock.count";
    public static final String INFO_ENROLL_COUNT = "info.enroll.count";
    public static final String INFO_LOCKED = "info.locked";
    public static final String INFO_ERROR_CODE = "info.error.code";
    public static final String INFO_ERROR_MESSAGE = "info.error.message";
    public static final String INFO_DURATION = "info.time";
    public static final String INFO_ATTEMPTS = "info.attempts";
    public static final String KEY_ATTESTATION_CHALLENGE = "key.attestation.challenge";
    public static final String KEY_ATTESTATION = "key.attestation";
    public static final String KEY_STORE_TYPE = "keyStoreType";
    public static final String KEY_STORE_ORDER = "keyStoreOrder";
    public static final String DATA_STORE_TYPE = "dataStoreType";
    public static final String UNLOCK = "unlock";
    public static final String ENROLL = "reenroll";

    // ADoS related extensions
    public static final String CAPTURE_DATA = "capture.data";
    public static final String CAPTURE_IV = "capture.iv";
    public static final String CAPTURE_CDEK = "capture.cdek";
    public static final String CAPTURE_SCHEME_ID = "capture.schemeId";
    public static final String CAPTURE_DATA_VERIFY = "capture.data.verify";
    /**
     * The ADoS lock keys below come in pairs: ADOS_LOCK holds one of ADOS_LOCK_TEMPORARY or
     * ADOS_LOCK_PERMANENT, matching the names of the Lock enum.
     */
    public static final String ADOS_DEK= "dek";
    /**
     * TEMPORARY or PERMANENT
     */
    public static final String ADOS_LOCK = "ados.lock";
    /**
     * TEMPORARY or PERMANENT
     */
    public static final String ADOS_LOCK_TEMPORARY = "TEMPORARY";
    /**
     * TEMPORARY or PERMANENT
     */
    public static final String ADOS_LOCK_PERMANENT = "PERMANENT";
    /**
     * Wait time of the lock.
     */
    public static final String ADOS_LOCK_WAIT = "ados.lock.wait";
    /**
     * enrol, verify or verifyAndReenrol
     */
    public static final String ADOS_MODE= "ados.mode";
    /**
     * Hint of the next ados.mode.
     */
    public static final String ADOS_MODE_HINT = "ados.mode.hint";
    /**
     * Iv for encryption or decryption of dek by the factor
     */
    public static final String ADOS_IV= "ados.iv";
    /**
     * The authentication status code.
     */
    public static final String ADOS_AUTH_STATUS_CODE = "authStatusCode";
    /**
     * The status code returned for the verification only.
     */
    public static final String ADOS_VERIFY_AUTH_STATUS_CODE = "authStatusCode.verify";
    /**
     * Mode value: verifyAndReenrol
     */
    public static final String ADOS_MODE_VERIFY_AND_REENROL = "verifyAndReenrol";
    /**
     * Mode value: enrol
     */
    public static final String ADOS_MODE_ENROL= "enrol";
    /**
     * Mode value: verify
     */
    public static final String ADOS_MODE_VERIFY = "verify";
    /**
     * If the authenticator supports more than one attempt this reports the number of attempts remaining
     */
    public static final String ADOS_AUTH_RETRIES_REMAINING = "retriesRemaining";

}
