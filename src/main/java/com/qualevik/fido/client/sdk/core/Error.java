package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fidosdklib.R;

/**
 * Error constants reported by the SDK
 */
public class Error {

    /**
     * No error.
     */
    public static Error NO_ERROR = new Error(0, SdkState.getInstance().getContext().getString(R.string.uaf_error_none));

    /**
     * Waiting for a user action.
     */
    public static Error WAIT_USER_ACTION = new Error(1, SdkState.getInstance().getContext().getString(R.string.uaf_error_wait_user_action));

    /**
     * Unable to perform the requested action using an insecure transport
     */
    public static Error INSECURE_TRANSPORT = new Error(2, SdkState.getInstance().getContext().getString(R.string.uaf_error_insecure_transport));

    /**
     * User cancelled the request
     */
    public static Error USER_CANCELLED = new Error(3, SdkState.getInstance().getContext().getString(R.string.uaf_error_user_cancelled));

    /**
     * The protocol version of the message is not supported
     */
    public static Error UNSUPPORTED_VERSION = new Error(4, SdkState.getInstance().getContext().getString(R.string.uaf_error_unsupported_version));

    /**
     * The policy cannot be satisfied by any of the available authenticators
     */
    public static Error NO_SUITABLE_AUTHENTICATOR = new Error(5, SdkState.getInstance().getContext().getString(R.string.uaf_error_no_suitable_authenticator));

    /**
     * General protocol error, for example an incorrect number of UAF messages
     */
    public static Error PROTOCOL_ERROR = new Error(6, SdkState.getInstance().getContext().getString(R.string.uaf_error_protocol));

    /**
     * The FacetID is not allowed for the application identified by AppID
     */
    public static Error UNTRUSTED_FACET_ID = new Error(7, SdkState.getInstance().getContext().getString(R.string.uaf_error_untrusted_facet_id));

    /**
     * The keys used for the operation disappeared permanently
     */
    public static Error KEY_DISAPPEARED_PERMANENTLY = new Error(9, SdkState.getInstance().getContext().getString(R.string.uaf_error_key_disappeared_permanently));

    /**
     * Access to the authenticator was denied
     */
    public static Error AUTHENTICATOR_ACCESS_DENIED = new Error(12, SdkState.getInstance().getContext().getString(R.string.uaf_error_authenticator_access_denied));

    /**
     * The transaction content is invalid
     */
    public static Error INVALID_TRANSACTION_CONTENT = new Error(13, SdkState.getInstance().getContext().getString(R.string.uaf_error_invalid_transaction_content));

    /**
     * The user did not respond to the authenticator
     */
    public static Error USER_NOT_RESPONSIVE = new Error(14, SdkState.getInstance().getContext().getString(R.string.uaf_error_user_not_responsive));

    /**
     * The authenticator has insufficient resources to process the request
     */
    public static Error INSUFFICIENT_AUTHENTICATOR_RESOURCES = new Error(15, SdkState.getInstance().getContext().getString(R.string.uaf_error_insufficient_authenticator_resources));

    /**
     * User is locked out
     */
    public static Error USER_LOCKOUT = new Error(16, SdkState.getInstance().getContext().getString(R.string.uaf_error_user_lockout));

    /**
     * The user is not enrolled
     */
    public static Error USER_NOT_ENROLLED = new Error(17, SdkState.getInstance().getContext().getString(R.string.uaf_error_user_not_enrolled));

    /**
     * Indicates that the SDK has not been initialized
     */
    public static Error SDK_NOT_INITIALISED = new Error(160, SdkState.getInstance().getContext().getString(R.string.uaf_error_sdk_not_initialized));

    /**
     * Indicates that the SDK has already been initialized
     */
    public static Error SDK_ALREADY_INITIALISED = new Error(161, SdkState.getInstance().getContext().getString(R.string.uaf_error_sdk_already_initialized));

    /**
     * Indicates that the UAF client has not been found
     */
    public static Error FIDO_UAF_CLIENT_NOT_FOUND = new Error(162, SdkState.getInstance().getContext().getString(R.string.uaf_error_client_not_found));

    /**
     * The user account chosen by the user is not valid
     */
    public static Error INVALID_USER_ACCOUNT_CHOSEN = new Error(164, SdkState.getInstance().getContext().getString(R.string.uaf_error_invalid_user_account_chosen));

    /**
     * Indicates that the SDK is initializing
     */
    public static Error SDK_INITIALISING = new Error(167, SdkState.getInstance().getContext().getString(R.string.uaf_error_sdk_initializing));

    /**
     * Indicates a compatibility error
     */
    public static Error ADOS_COMPATIBILITY_ERROR = new Error(168, SdkState.getInstance().getContext().getString(R.string.uaf_error_ados_compatibility));

    /**
     * The user chose a backup authenticator
     */
    public static Error BACKUP_AUTHENTICATOR_CHOSEN = new Error(169, SdkState.getInstance().getContext().getString(R.string.uaf_error_backup_authenticator_chosen));

    /**
     * Signature verification failure
     */
    public static Error SIGNATURE_FAILURE = new Error(170, SdkState.getInstance().getContext().getString(R.string.uaf_error_signature_failure));

    /**
     * Not authenticated
     */
    public static Error USER_NOT_AUTHENTICATED = new Error(171, SdkState.getInstance().getContext().getString(R.string.uaf_error_user_not_authenticated));

    /**
     * Verification failed
     */
    public static Error VERIFICATION_FAILED = new Error(172, SdkState.getInstance().getContext().getString(R.string.uaf_error_verification_failed));

    /**
     * Enrolment failed
     */
    public static Error ENROL_FAILED = new Error(173, SdkState.getInstance().getContext().getString(R.string.uaf_error_enrol_failed));

    /**
     * Authenticator is not supported on the server
     */
    public static Error AUTHENTICATOR_NOT_SUPPORTED_ON_SERVER = new Error(174, SdkState.getInstance().getContext().getString(R.string.uaf_error_authenticator_not_supported_on_server));

    /**
     * User is locked on the server
     */
    public static Error USER_LOCKED_ON_SERVER = new Error(175, SdkState.getInstance().getContext().getString(R.string.uaf_error_user_locked_on_server));

    /**
     * The license is not verified
     */
    public static Error LICENSE_NOT_VERIFIED = new Error(176, SdkState.getInstance().getContext().getString(R.string.uaf_error_license_not_verified));

    /**
     * The license has expired
     */
    public static Error LICENSE_EXPIRED = new Error(177, SdkState.getInstance().getContext().getString(R.string.uaf_error_license_expired));

    /**
     * The license does not contain any authenticators
     */
    public static Error LICENSE_NO_AUTHENTICATORS = new Error(178, SdkState.getInstance().getContext().getString(R.string.uaf_error_license_no_authenticators));

    /**
     * The app can be debugged
     */
    public static Error APP_CAN_BE_DEBUGGED = new Error(179, SdkState.getInstance().getContext().getString(R.string.uaf_error_app_can_be_debugged));

    /**
     * The app is running in an emulator
     */
    public static Error APP_RUNNING_IN_AN_EMULATOR = new Error(180, SdkState.getInstance().getContext().getString(R.string.uaf_error_app_running_in_an_emulator));

    /**
     * The device is rooted
     */
    public static Error DEVICE_ROOTED = new Error(181, SdkState.getInstance().getContext().getString(R.string.uaf_error_device_rooted));

    /**
     * Verification attempt failed
     */
    public static Error VERIFICATION_ATTEMPT_FAILED = new Error(182, SdkState.getInstance().getContext().getString(R.string.uaf_error_verification_attempt_failed));

    /**
     * An error that does not map to one of the above errors
     */
    public static Error UNEXPECTED_ERROR = new Error(255, SdkState.getInstance().getContext().getString(R.string.uaf_error_unexpected));

    /**
     * Codes are not contiguous: 8, 10, 11 and 165 to 166 are absent, SDK-specific codes start at
     * 160, and 255 is the catch-all. Messages are resolved once, when this class first loads,
     * through the SdkState context, so the SDK context must be set before any constant is touched.
     */
    public int code;
    public String message;
    /**
     * Null on the shared constants above. Use the copying constructor to attach an authenticator
     * rather than setting this field on a constant, because every user of that constant would see
     * the change.
     */
    public Authenticator authenticator;

    /**
     * No range check is made, so any int is accepted as a code.
     */
    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns the authenticator that caused the error, if the error is related to a specific authenticator
     *
     * @return {@link Authenticator} the authenticator
     */
    public Authenticator getAuthenticator() {
        return authenticator;
    }

    /**
     * Returns the Error code constant
     *
     * @return int The Error code value
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the error message
     * @return The error message
     */
    public String getMessage() {
        return message;
    }

    /**
     *  Returns the Error code constant and the message
     *
     * @return Concatenates code and message
     */
    @Override
    public String toString() {
        // For example, "Code: 3, Message: " followed by the text resolved for USER_CANCELLED.
        return new StringBuilder("Code: ").append(code)
                .append(", Message: ").append(message).toString();
    }

    /**
     * Create an error based on an existing error with the authenticator that caused the error
     *
     * @param error Reference error
     * @param authenticator Authenticator that caused the error
     */
    public Error(Error error, Authenticator authenticator) {
        // Copies only the code and message, so the source error, which is usually a shared
        // constant, is left unchanged. A null error throws NullPointerException.
        this.code = error.code;
        this.message = error.message;
        this.authenticator = authenticator;
    }
}
