/*
 * Holds request fields; requestType is a plain String rather than the nested Type enum, which
 * lists six request kinds.
 */
package com.qualevik.fido.client.sdk.model;

public class AsmRequest {

    public enum Type {
        GetInfo,
        Register,
        Authenticate,
        Deregister,
        GetRegistrations,
        OpenSettings
    }

    public String requestType;
    public Integer authenticatorIndex;
    public Version asmVersion;
    public Extension[] exts;

    public void setArgs(IAsmRequestArgs args) {
    }

}
