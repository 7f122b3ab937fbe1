/*
 * Turns a server authentication error code into a localized message by looking the code up in a
 * static table of string resource ids. Codes in the table resolve through the supplied Context's
 * resources. Any other code gets a built-in English message that embeds the number. A single
 * shared instance is exposed through getInstance.
 */
package com.qualevik.sdk.authenticator.capture.ados;

import android.content.Context;

import com.qualevik.sdk.authenticator.common.R;

import java.util.HashMap;
import java.util.Map;

public class ServerAuthenticationErrorMapper implements IServerAuthenticationErrorMapper {

	/**
	 * The map holds 46 entries, filled once when the class loads. Insertion order does not matter,
	 * and the ranges have gaps such as 755 and 1013. The map is public and mutable, so entries
	 * added elsewhere change what getErrorString returns.
	 */
	public static Map<Integer, Integer> resourceIdsByCode = new HashMap<>();
	
	static {
		/*748*/ resourceIdsByCode.put(748, R.string.auth_error_748);
		/*749*/ resourceIdsByCode.put(749, R.string.auth_error_749);
		/*750*/ resourceIdsByCode.put(750, R.string.auth_error_750);
		/*797*/ resourceIdsByCode.put(797, R.string.auth_error_797);
		/*798*/ resourceIdsByCode.put(798, R.string.auth_error_798);
		/*799*/ resourceIdsByCode.put(799, R.string.auth_error_799);
		/*800*/ resourceIdsByCode.put(800, R.string.auth_error_800);
		/*801*/ resourceIdsByCode.put(801, R.string.auth_error_801);
		/*802*/ resourceIdsByCode.put(802, R.string.auth_error_802);
		/*803*/ resourceIdsByCode.put(803, R.string.auth_error_803);		
		/*1006*/ resourceIdsByCode.put(1006, R.string.auth_error_1006);
		/*1007*/ resourceIdsByCode.put(1007, R.string.auth_error_1007);
		/*1009*/ resourceIdsByCode.put(1009, R.string.auth_error_1009);		
		/*1002*/ resourceIdsByCode.put(1002, R.string.auth_error_1002);
		/*1003*/ resourceIdsByCode.put(1003, R.string.auth_error_1003);
		/*1004*/ resourceIdsByCode.put(1004, R.string.auth_error_1004);
		/*1008*/ resourceIdsByCode.put(1008, R.string.auth_error_1008);
		/*1001*/ resourceIdsByCode.put(1001, R.string.auth_error_1001);		
		/*751*/ resourceIdsByCode.put(751, R.string.auth_error_751);
		/*752*/ resourceIdsByCode.put(752, R.string.auth_error_752);
		/*753*/ resourceIdsByCode.put(753, R.string.auth_error_753);
		/*754*/ resourceIdsByCode.put(754, R.string.auth_error_754);
		/*756*/ resourceIdsByCode.put(756, R.string.auth_error_756);
		/*757*/ resourceIdsByCode.put(757, R.string.auth_error_757);
		/*758*/ resourceIdsByCode.put(758, R.string.auth_error_758);
		/*759*/ resourceIdsByCode.put(759, R.string.auth_error_759);
		/*760*/ resourceIdsByCode.put(760, R.string.auth_error_760);
		/*761*/ resourceIdsByCode.put(761, R.string.auth_error_761);
		/*762*/ resourceIdsByCode.put(762, R.string.auth_error_762);
		/*763*/ resourceIdsByCode.put(763, R.string.auth_error_763);
		/*775*/ resourceIdsByCode.put(775, R.string.auth_error_775);
		/*783*/ resourceIdsByCode.put(783, R.string.auth_error_783);
		/*851*/ resourceIdsByCode.put(851, R.string.auth_error_851);
		/*852*/ resourceIdsByCode.put(852, R.string.auth_error_852);
		/*853*/ resourceIdsByCode.put(853, R.string.auth_error_853);
		/*854*/ resourceIdsByCode.put(854, R.string.auth_error_854);
		/*855*/ resourceIdsByCode.put(855, R.string.auth_error_855);
		/*856*/ resourceIdsByCode.put(856, R.string.auth_error_856);
		/*857*/ resourceIdsByCode.put(857, R.string.auth_error_857);
		/*858*/ resourceIdsByCode.put(858, R.string.auth_error_858);
		/*859*/ resourceIdsByCode.put(859, R.string.auth_error_859);
		/*1005*/ resourceIdsByCode.put(1005, R.string.auth_error_1005);
		/*1010*/ resourceIdsByCode.put(1010, R.string.auth_error_1010);
		/*1011*/ resourceIdsByCode.put(1011, R.string.auth_error_1011);
		/*1012*/ resourceIdsByCode.put(1012, R.string.auth_error_1012);
		/*1014*/ resourceIdsByCode.put(1014, R.string.auth_error_1014);
	};
		
	/**
	 * The instance is created after the static block has run, so the table is already filled
	 * whenever it is used.
	 */
	public static final ServerAuthenticationErrorMapper instance = new ServerAuthenticationErrorMapper();
	
	public static ServerAuthenticationErrorMapper getInstance() {
		return instance;
	}
	
	/* (non-Javadoc)
	 * @see com.qualevik.sdk.authenticator.capture.ados.IServerAuthenticationErrorMapper#getErrorString(android.content.Context, int)
	 */
	@Override
	public String getErrorString(Context context, int errorCode) {
		// Example: 800 is in the table and returns the text of auth_error_800, while 1013 is not
		// and returns "Authentication failed: error 1013.".
		if (resourceIdsByCode.containsKey(errorCode)) {
			return context.getResources().getString(resourceIdsByCode.get(errorCode));
		} else {
			// The fallback is not localized and needs no resources.
			return "Authentication failed: error "+errorCode+".";	
		}
	}

}
