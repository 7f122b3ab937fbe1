/*
 * Read access to a controller's configuration: typed extension lookups that each take a default
 * value, a presence check, the request and response bundles, and the registration and enrol flags,
 * factor, type and authentication mode (enrol, verify or verify-and-re-enrol).
 */
package com.qualevik.sdk.authenticator.controller;

import android.os.Bundle;

import com.qualevik.sdk.authenticator.Authenticator;

public interface ControllerConfiguration {
	enum AuthenticationMode {
		ENROL,
		VERIFY,
		VERIFY_AND_REENROL
	}

	boolean getBooleanExtension(String key, boolean defaultValue);
	String getExtension(String key, String defaultValue);
	float getFloatExtension(String key, float defaultValue);
	int getIntegerExtension(String key, int defaultValue);
	double getDoubleExtension(String key, double defaultValue);
	boolean isExtensionPresent(String key);

	Bundle getExtensions();
	void putResponseExtension(String key, String value);
	boolean isRegistration();
	boolean isEnrol();
	Bundle getResponseExtensions();
	Authenticator.Factor getFactor();
	Authenticator.Type getType();
	AuthenticationMode getAuthenticationMode();
}
