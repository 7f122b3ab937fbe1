/*
 * Builds ASM requests for GetInfo, Register, Authenticate and Deregister, and returns each one
 * inside an AsmRequestWrapper that can later turn it into an intent. The three operation builders
 * pick the request subclass and type string, then share populateRequest to fill the version,
 * authenticator index, arguments and extensions. Their shorter overloads pass null extensions.
 */
package com.qualevik.fido.client.sdk.uaf.asm;

import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateIn;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterIn;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.IAsmRequestArgs;
import com.qualevik.fido.client.sdk.model.RegisterAsmRequest;
import com.qualevik.fido.client.sdk.model.RegisterIn;
import com.qualevik.fido.client.sdk.model.Version;

/**
 * Provides helper methods to build the various request types accepted by the ASM.
 * 
 */
public class AsmRequestFactory {
	
	/**
	 * GetInfo sets no authenticator index or arguments. A null version leaves the field at
	 * whatever AsmRequest starts with.
	 */
	public static AsmRequestWrapper createGetInfoRequest(Version asmVersion) {

		AsmRequest request = new AsmRequest();
		request.requestType = "GetInfo";
		
		if (asmVersion != null) {
			request.asmVersion = asmVersion;
		}

		return new AsmRequestWrapper(request);
	}
	
	public static AsmRequestWrapper createRegisterRequest(int asmIndex, Version asmVersion, RegisterIn registerInput) {

		// Delegates with null extensions, which populateRequest stores as null.
		return createRegisterRequest(asmIndex, asmVersion, registerInput, null);
	}
	
	public static AsmRequestWrapper createRegisterRequest (
			int asmIndex, 
			Version asmVersion, 
			RegisterIn registerInput, 
			Extension[] exts) {

		AsmRequest request = new RegisterAsmRequest();
		request.requestType = "Register";
	
		return populateRequest(request, asmIndex, asmVersion, registerInput, exts);
	}
	
	public static AsmRequestWrapper createAuthenticateRequest (int asmIndex, Version asmVersion, AuthenticateIn authenticateInput) {

		return createAuthenticateRequest(asmIndex, asmVersion, authenticateInput, null);
	}
	
	public static AsmRequestWrapper createAuthenticateRequest (
			int asmIndex,
			Version asmVersion, 
			AuthenticateIn authenticateInput, 
			Extension[] exts) {

		AsmRequest request = new AuthenticateAsmRequest();
		request.requestType = "Authenticate";
		
		return populateRequest(request, asmIndex, asmVersion, authenticateInput, exts);
	}
	
	public static AsmRequestWrapper createDeregisterRequest(int asmIndex, Version asmVersion, DeregisterIn deregisterInput) {
		
		return createDeregisterRequest(asmIndex, asmVersion, deregisterInput, null);
	}
	
	public static AsmRequestWrapper createDeregisterRequest(
			int asmIndex, 
			Version asmVersion, 
			DeregisterIn deregisterInput, 
			Extension[] exts) {

		AsmRequest request = new DeregisterAsmRequest();
		request.requestType = "Deregister";
		
		return populateRequest(request, asmIndex, asmVersion, deregisterInput, exts);
	}
	
	/**
	 * Unlike createGetInfoRequest, every field is assigned as given, so a null version or null
	 * extensions reach the request as null. The int index from the builders is boxed to Integer
	 * here. The args value goes through setArgs rather than direct assignment.
	 */
	public static AsmRequestWrapper populateRequest(
			AsmRequest request, 
			Integer asmIndex, 
			Version asmVersion, 
			IAsmRequestArgs args, 
			Extension[] exts) {

		request.asmVersion = asmVersion;
		request.authenticatorIndex = asmIndex;
		request.setArgs(args);
		request.exts = exts;
		
		return new AsmRequestWrapper(request);
	}
}
