package com.qualevik.sdk.crypto.cert;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;


import java.util.Date;

/**
 * Decides when revocation is due from a last-check timestamp kept in the default shared
 * preferences.
 */
public class RevocationTimer implements IRevocationTimer, RevocationCheckConstants {
	
	public Context context;

	// ========== Constructors ==========
	
	public RevocationTimer(Context context) {
		this.context = context;
	}

	// ========== Private Methods ==========

	/**
	 *
	 * @param authenticationContext the authentication context to check
	 * @return true if revocation checking is due (in general, if the time since the last check is
	 * greater than the period in days specified by the com.qualevik.sdk.revocation.check.frequency context parameter)
	 * or if there has never been a check (or if the revocation last check time parameter hasn't been set), false
	 * otherwise
	 */
	private boolean isCheckDue(Bundle authenticationContext) {
		boolean checkDue = false;
		
		// Without a context no timestamp can be read, so a check is never due.
		if (context != null) {

			// Default revocation check frequency in days
			int frequency = 30;

			// The value is a number of days; 0 makes a check due as soon as any time has passed
			// since the last one.
			int param = authenticationContext.getInt("com.qualevik.sdk.revocation.check.frequency", 30);

			// A negative value falls back to 30 days and does not disable checking.
			if (param < 0) {
				// A negative frequency is not valid
				Log.w("DAON", new StringBuilder("Invalid revocation check frequency value: ")
						.append(param)
						.append(". Reverting to default of ")
						.append(frequency)
						.toString());
			} else {
				frequency = param;
			}

			Date dLastCheck = getLastCheckTime();
			if (dLastCheck == null) {
				// There is no last check time; proceed with the check
				checkDue = true;
			} else {
				// Established the difference between now and the last check time in milliseconds
				long diff = new Date().getTime() - dLastCheck.getTime();
				// The long cast is needed because 30 days is 30 * 86,400,000 = 2,592,000,000 ms,
				// which overflows int. If the clock moves back, diff is negative and no check is
				// due.
				if (diff > ((long) frequency * 24 * 60 * 60 * 1000)) {
					// Check is due
					checkDue = true;
				}
			}
		}
		
		return checkDue;
	}

	// ========== Public Methods ==========

	/**
	 *
	 * @param authenticationContext the authentication context
	 * @return true if revocation is enabled and a check is due, false otherwise
	 */
	@Override
	public boolean isRevocationRequired(Bundle authenticationContext) {
		boolean revocationRequired = false;
		
		// First check if revocation is enabled, and if yes, the time it was last checked
		String param = authenticationContext.getString("com.qualevik.sdk.revocation.check", null);
		// A missing value or "None" turns revocation off regardless of timing.
		if (param != null && !param.equals("None")) {
			if (isCheckDue(authenticationContext)) {
				revocationRequired = true;
			} 
		}
		
		return revocationRequired;
	}

	@Override
	public void onRevocationChecked() {
		if (context != null) {
			Date dLastCheck = new Date();
			Log.d("DAON", new StringBuilder("Set revocation check time: ").append(dLastCheck.toString()).toString());
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putLong("revocation.check.time", dLastCheck.getTime());
            // apply writes asynchronously, so an immediate read in this process still sees the new
            // value from memory.
            editor.apply();
		}
	}
	
	/** 
	 * Gets the time revocation check has been previously performed by the SDK.
	 *
	 * @return	Date
	 */
	private Date getLastCheckTime() {
		Date dLastCheck = null;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// -1 marks a check that was never recorded; a stored value of -1 is read the same way.
		long longDate = prefs.getLong("revocation.check.time", -1);
		if (longDate == -1) {
			dLastCheck = null;
		} else {
			dLastCheck = new Date(longDate);
		}
		
		return dLastCheck;
	}
}
