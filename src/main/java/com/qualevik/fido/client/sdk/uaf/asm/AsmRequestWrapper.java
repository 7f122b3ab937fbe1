/*
 * Wraps an AsmRequest and turns it into an implicit intent with a fixed action and MIME type, with
 * the request serialized to JSON by Gson under the "message" extra.
 */
package com.qualevik.fido.client.sdk.uaf.asm;

import android.content.Intent;

import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.google.gson.Gson;

public class AsmRequestWrapper {

	public AsmRequest request;
	
	public AsmRequestWrapper(AsmRequest request) {
		this.request = request;
	}
	
	public AsmRequest getRequest() {
		return request;
	}
	
	public Intent toIntent() {
		Intent intent = new Intent();
		intent.setAction("org.fidoalliance.intent.FIDO_OPERATION");
		intent.setType("application/fido.uaf_asm+json");
		Gson gson = new Gson();
		// A null request yields an intent with only the action and type set.
		if (request != null) {
			intent.putExtra("message", gson.toJson(request));
		}
		return intent;
	}
}
