/*
 * Pairs each client status code with an SDK Error and finds the constant for a given code. This
 * numbering differs from ErrorCodeMap's: 0x0C here is AUTHENTICATOR_ACCESS_DENIED, which
 * ErrorCodeMap keys as 0x02, so codes from the two tables must not be mixed.
 */
package com.qualevik.fido.client.sdk.uaf.client;

import com.qualevik.fido.client.sdk.core.Error;

import com.qualevik.fido.client.sdk.log.MessageBuilder;

/**
 * Client error codes, each mapped to the matching SDK error.
 *
 */
public enum ClientErrorCode {

    NO_ERROR(                           (short) 0x00, Error.NO_ERROR),
    WAIT_USER_ACTION(                   (short) 0x01, Error.WAIT_USER_ACTION),
    INSECURE_TRANSPORT(                 (short) 0x02, Error.INSECURE_TRANSPORT),
    USER_CANCELLED(                     (short) 0x03, Error.USER_CANCELLED),
    UNSUPPORTED_VERSION(                (short) 0x04, Error.UNSUPPORTED_VERSION),
    NO_SUITABLE_AUTHENTICATOR(          (short) 0x05, Error.NO_SUITABLE_AUTHENTICATOR),
    PROTOCOL_ERROR(                     (short) 0x06, Error.PROTOCOL_ERROR),
    UNTRUSTED_FACET_ID(                 (short) 0x07, Error.UNTRUSTED_FACET_ID),
    KEY_DISAPPEARED_PERMANENTLY(        (short) 0x09, Error.KEY_DISAPPEARED_PERMANENTLY),
    AUTHENTICATOR_ACCESS_DENIED(        (short) 0x0C, Error.AUTHENTICATOR_ACCESS_DENIED),
    INVALID_TRANSACTION_CONTENT(        (short) 0x0D, Error.INVALID_TRANSACTION_CONTENT),
    USER_NOT_RESPONSIVE(                (short) 0x0E, Error.USER_NOT_RESPONSIVE),
    INSUFFICIENT_AUTHENTICATOR_RESOURCES((short) 0x0F, Error.INSUFFICIENT_AUTHENTICATOR_RESOURCES),
    USER_LOCKOUT(                       (short) 0x10, Error.USER_LOCKOUT),
    USER_NOT_ENROLLED(                  (short) 0x11, Error.USER_NOT_ENROLLED),

    /**
     * 0xFF fits in a short, so this code is 255, and fromCode((short) 255) returns UNKNOWN, which
     * maps to UNEXPECTED_ERROR.
     */
    UNKNOWN(                            (short) 0xFF, Error.UNEXPECTED_ERROR);

    public final short code;
    public final Error error;

    private ClientErrorCode(short code, Error error) {
        this.code = code;
        this.error = error;
    }

    public Error getError() {
        return error;
    }

    public short getCode() {
        return code;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code matches. The codes
     * are distinct, so the order does not change the result. Gaps such as 0x08, 0x0A or 0x0B throw
     * IllegalArgumentException instead of falling back to UNKNOWN.
     */
    public static ClientErrorCode fromCode(short code) {
        for (ClientErrorCode errorCode: values()) {
            if (errorCode.getCode() == code) { return errorCode; }
        }
        throw new IllegalArgumentException(MessageBuilder.start("Invalid ErrorCode value: ").append(Short.toString(code)).toString());
    }

}
