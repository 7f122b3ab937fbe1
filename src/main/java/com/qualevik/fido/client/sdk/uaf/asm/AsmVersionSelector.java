/*
 * Picks the highest of an authenticator's ASM versions that does not compare above the SDK's first
 * supported version. It returns null when every offered version compares above that version or
 * when the list is empty.
 */
package com.qualevik.fido.client.sdk.uaf.asm;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.Version;

public class AsmVersionSelector {
	
	public static Version selectVersion(AsmAuthenticatorInfo info) {
		Version sdkVersion = SdkState.getInstance().getSupportedVersions()[0];
		Version bestVersion = null;
		
		for (Version asmVersion : info.asmVersions) {
			
			if (asmVersion.compareTo(sdkVersion) <= 0) {
				if (bestVersion == null) {
					bestVersion = asmVersion;
				} else {
					if (asmVersion.compareTo(bestVersion) > 0) {
						bestVersion = asmVersion;
					}
				}
			}
		}
		
		return bestVersion;
	}
}
