/*
 * Writes debug traces of the UAF ASM exchange through the debug method inherited from Logger: the
 * request and result intents, the activities found for the ASM intent, and the start, update,
 * continue and end steps of AAID retrieval. Every method is static and keeps no state.
 */
package com.qualevik.fido.client.sdk.uaf.asm;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.AsmRequest;

import java.util.List;

import com.qualevik.fido.client.sdk.log.MessageBuilder;

public class AsmDebugLog extends Logger {
	
	/**
	 * Prints the JSON carried in the "message" extra, which is the key AsmRequestWrapper.toIntent
	 * fills. An intent built from a null request has no such extra, so only the header lines
	 * appear.
	 */
	public static void logRequest(Intent asmRequest, AsmRequest.Type type) {
		debug("*** UAF ASM OPERATION REQUEST ***");
		debug("Operation type: " + type);
		String message = asmRequest.getStringExtra("message");
		if (message != null) {
			debug("message: " + message);
		}
	}
	
	/**
	 * Reads the same "message" extra as logRequest and skips it when it is missing.
	 */
	public static void logResult(Intent asmResult, AsmRequest.Type type) {
		debug("*** UAF ASM OPERATION RESULT ***");
		debug("Operation type: " + type);
		String message = asmResult.getStringExtra("message");
		if (message != null) {
			debug("message: " + message);
		}
	}

	public static void logActivities(List<ResolveInfo> activities) {
		debug("-~-~-~-~-~-~-~-~-~-~-~-~-~-");
		debug("---UAF ASM Activities---");
		// A null or empty list logs "None" between the separator lines instead of failing.
		if (activities != null && activities.size() > 0) {
			for (ResolveInfo activity : activities) {
				debug(activity.activityInfo.toString());
			}
		} else {
			debug("None");
		}
		debug("-~-~-~-~-~-~-~-~-~-~-~-~-~-");
	}

	public static void logStartAaidRetrieval() {
		MessageBuilder.logBanner("****************************", "* START ASM AAID RETRIEVAL *", "****************************");
	}
	
	public static void logEndAaidRetrieval() {
		MessageBuilder.logBanner("**************************", "* END ASM AAID RETRIEVAL *", "**************************");
	}
	
	public static void logUpdateAaidRetrieval(int asmIndex, AsmAuthenticatorInfo[] asmInfoArray) {
		debug("*****************************");
		debug("* UPDATE ASM AAID RETRIEVAL *");
		debug("*****************************");
		debug("ASM index: " + asmIndex);
		
		// Null and zero-length arrays both log "No Retrieved AAIDs"; otherwise entries are printed
		// one per line.
		if (asmInfoArray != null && asmInfoArray.length != 0) {
			debug("Retrieved AAIDs:");
			for (AsmAuthenticatorInfo asmAuthInfo : asmInfoArray) {
				debug(asmAuthInfo.aaid);
			}
		} else {
			debug("No Retrieved AAIDs");
		}
	}
	
	public static void logContinueAaidRetrieval(int asmIndex) {
		debug("*******************************");
		debug("* CONTINUE ASM AAID RETRIEVAL *");
		debug("*******************************");
		debug("ASM index: " + asmIndex);
	}
	
	public static void logActivity(ResolveInfo activity) {
		// Each part is logged only when present, so a partly filled ResolveInfo logs whatever it
		// has.
		if ((activity != null) && (activity.activityInfo != null)) {
			if (activity.activityInfo.packageName != null) {
				debug(MessageBuilder.start("UAF ASM package name: ").append(activity.activityInfo.packageName).toString());
			}
			if (activity.activityInfo.name != null) {
				debug(MessageBuilder.start("UAF ASM class: ").append(activity.activityInfo.name).toString());
			}
		}
	}
}
