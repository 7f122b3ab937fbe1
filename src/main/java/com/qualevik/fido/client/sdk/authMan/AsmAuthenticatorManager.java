/*
 * Manager for one external ASM, identified by the activity that answered its GetInfo request. It
 * keeps the authenticator infos that ASM reported, so they can be looked up by AAID, and hands out
 * ASM-backed registration, authentication and deregistration objects.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.auth.ExternalAsmAuthenticator;
import com.qualevik.fido.client.sdk.dereg.AsmDeregistrationOperation;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.reg.AsmRegistrationOperation;

/**
 * An manager for a particular ASM defined by the ResolveInfo provided in the constructor
 *
 */
public class AsmAuthenticatorManager extends AbstractAuthenticatorManager {

    public AsmAuthenticatorInfo[] asmInfos;
    public ResolveInfo resolveInfo;
    public String componentKey;

    public AsmAuthenticatorManager(AsmAuthenticatorInfo[] asmInfos, ResolveInfo resolveInfo) {
        this.asmInfos = asmInfos;
        this.resolveInfo = resolveInfo;

        // The key is package name, a comma, then activity name, for example
        // "pkg.asm,pkg.asm.AsmActivity". Discovery compares a stored manager ID with getId using
        // contains, so this format decides which ASM keeps an AAID.
        componentKey = resolveInfo.activityInfo.packageName + "," + resolveInfo.activityInfo.name;
    }

    /**
     * Linear scan that returns the first info with an equal AAID, or null when none matches.
     */
    public AsmAuthenticatorInfo findAsmInfo(final String aaid) {
        for (AsmAuthenticatorInfo authenticatorInfo : asmInfos) {
            if (authenticatorInfo.aaid.equals(aaid)) {
                return authenticatorInfo;
            }
        }

        return null;
    }

    @Override
    public String getId() {
        // Set the component key as the authenticator ID
        return componentKey;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    @Override
    public AuthenticatorOrigin getSource() {
        return AuthenticatorOrigin.AsmWithIntentInterface;
    }

    @Override
    public RegistrationFlow createRegistrationOperation() {
        return new AsmRegistrationOperation();
    }

    @Override
    public AuthenticationFlow createAuthenticationOperation() {
        return new ExternalAsmAuthenticator();
    }

    @Override
    public DeregistrationFlow createDeregistrationOperation() {
        return new AsmDeregistrationOperation();
    }
}
