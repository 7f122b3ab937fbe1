/*
 * Translates short status codes into SDK Error values through a static table that is filled when
 * the class loads.
 */
package com.qualevik.fido.client.sdk.uaf.asm;

import com.qualevik.fido.client.sdk.core.Error;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodeMap {

	/**
	 * Keys are Short because of the casts. The short argument of lookupError boxes to Short, so
	 * lookups match.
	 */
	public static Map<Short, Error> errorMap = new HashMap<Short, Error>();
	static {
		errorMap.put((short) 0x00, Error.NO_ERROR);
		errorMap.put((short) 0x01, Error.UNEXPECTED_ERROR);
		errorMap.put((short) 0x02, Error.AUTHENTICATOR_ACCESS_DENIED);
		errorMap.put((short) 0x03, Error.USER_CANCELLED);
		errorMap.put((short) 0x04, Error.INVALID_TRANSACTION_CONTENT);
		errorMap.put((short) 0x09, Error.KEY_DISAPPEARED_PERMANENTLY);
		errorMap.put((short) 0x0B, Error.NO_SUITABLE_AUTHENTICATOR);
		errorMap.put((short) 0x0E, Error.USER_NOT_RESPONSIVE);
		errorMap.put((short) 0x0F, Error.INSUFFICIENT_AUTHENTICATOR_RESOURCES);
		errorMap.put((short) 0x10, Error.USER_LOCKOUT);
		errorMap.put((short) 0x11, Error.USER_NOT_ENROLLED);
	}

	public static Error lookupError(short errorCode) {
		if (errorMap.containsKey(errorCode)) {
			return errorMap.get(errorCode);
		} else {
			return Error.UNEXPECTED_ERROR;
		}
	}
}
