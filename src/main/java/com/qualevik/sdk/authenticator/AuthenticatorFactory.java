package com.qualevik.sdk.authenticator;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.qualevik.sdk.authenticator.util.AuthenticatorRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Looks up authenticators in AuthenticatorRegistry and only hands out those whose isSupported() is
 * true; otherwise it returns null.
 */
public class AuthenticatorFactory {

	/**
	 * Adds the factor to the list if an authenticator of the specified factor is available on the system
	 *
	 * @param factor  The factor to check the authenticator within.
	 */
	public static void addSupportedAuthenticator(List<Authenticator.Factor> supportedAuthenticators, Authenticator.Factor factor) {
		// The factor is added only when a registered authenticator exists and reports itself
		// supported.
		Authenticator authenticator = getAuthenticator(factor);
		if (authenticator != null) {
			supportedAuthenticators.add(factor);
		}
	}

	/**
	 * Adds the factor to the list if an ADoS authenticator of the specified factor is available on the system
	 *
	 * @param factor  The factor to check the ADoS authenticator within.
	 */
	public static void addSupportedAdosAuthenticator(List<Authenticator.Factor> supportedAdosAuthenticators, Authenticator.Factor factor) {
		// Same rule as the standard version, applied to the ADoS authenticator for this factor.
		AdosAuthenticator adosAuthenticator = getAdosAuthenticator(factor);
		if (adosAuthenticator != null) {
			supportedAdosAuthenticators.add(factor);
		}
	}

	/**
	 * Returns a supported ADoS authenticator instance of the specified factor
	 *
	 * @param factor  The factor to get the authenticator within.
	 * @return An authenticator instance, or null if none is supported
	 */
	public static AdosAuthenticator getAdosAuthenticator(Authenticator.Factor factor) {
		AdosAuthenticator adosAuthenticator = AuthenticatorRegistry.getInstance().getAdosAuthenticator(factor);
		// A registered but unsupported authenticator is treated the same as a missing one.
		if ((adosAuthenticator != null) && (adosAuthenticator.isSupported())) {
			return adosAuthenticator;
		}
		return null;
	}

	/**
	 * Returns a supported authenticator instance of the specified factor.
	 *
	 * @param factor  The factor to get the authenticator within.
	 * @return An authenticator instance, or null if none is supported.
	 */
	public static Authenticator getAuthenticator(Authenticator.Factor factor) {
		Authenticator standardAuthenticator = AuthenticatorRegistry.getInstance().getStandardAuthenticator(factor);
		if ((standardAuthenticator != null) && (standardAuthenticator.isSupported())) {
			return standardAuthenticator;
		}
		return null;
	}

	/**
	 * Returns the supported factors for which an ADoS authenticator is available on the system.
	 *
	 * @return <code>List</code> of factors that as supported by the system
	 */
	public static List<Authenticator.Factor> getSupportedAdosAuthenticators() {
		List<Authenticator.Factor> supportedAdosAuthenticators = new ArrayList<>();
		// Loops over every Factor, UNSUPPORTED included, so the list follows declaration order and
		// holds each factor at most once.
		for (Authenticator.Factor factor : Authenticator.Factor.values()) {
			addSupportedAdosAuthenticator(supportedAdosAuthenticators, factor);
		}
		return supportedAdosAuthenticators;
	}

	/**
	 * Returns the supported factors for which an authenticator is available on the system.
	 *
	 * @return <code>List</code> of factors that as supported by the system
	 */
	public static List<Authenticator.Factor> getSupportedAuthenticators() {
		List<Authenticator.Factor> supportedAuthenticators = new ArrayList<>();
		for (Authenticator.Factor factor : Authenticator.Factor.values()) {
			addSupportedAuthenticator(supportedAuthenticators, factor);
		}
		return supportedAuthenticators;
	}

	/**
	 * Throws away all data related to all of the supported authenticators
	 *
	 * @param context The android context.
	 */
	public static void resetSupportedAuthenticators(Context context) throws Exception {

		// Reset the preferences
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		Map<String, ?> prefMap = preferences.getAll();
		String prefKey = null;
	    // Only keys with the prefix "extensions." are removed; all other default preferences are
	    // kept.
	    for (String key : prefMap.keySet()) {
	        prefKey = key;
	        if (prefKey.startsWith("extensions.")) {
	    		editor.remove(prefKey);
	    	}
	    }
		// commit() writes synchronously, so the removals are stored before any authenticator is
		// reset.
		editor.commit();
		
		List<Authenticator.Factor> supportedAdosAuthenticators = getSupportedAdosAuthenticators();
		if (supportedAdosAuthenticators.size() > 0) {
			for (Authenticator.Factor authenticatorType : supportedAdosAuthenticators) {
				// Each reset gets its own try block, so one failing authenticator is logged and
				// the rest are still reset. ADoS authenticators are reset before standard ones.
				try {
					AdosAuthenticator authenticator = getAdosAuthenticator(authenticatorType);
					authenticator.reset();
				}
				catch (Exception e) {
					Log.w("DAON", "Failed to reset " + authenticatorType + " ADoS authenticator. Message: " + e.getMessage());
				}
			}
		}

		List<Authenticator.Factor> supportedAuthenticators = getSupportedAuthenticators();
		if (supportedAuthenticators.size() > 0) {
			for (Authenticator.Factor authenticatorType : supportedAuthenticators) {
				try {
					Authenticator authenticator = getAuthenticator(authenticatorType);
					authenticator.reset();
				}
				catch (Exception e) {
					Log.w("DAON", "Failed to reset " + authenticatorType + " authenticator. Message: " + e.getMessage());
				}
			}
		}
	}
}
