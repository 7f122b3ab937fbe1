/*
 * Plain data holder; which of v, m1 and a is set depends on the step, registration or
 * authentication.
 */
package com.qualevik.sdk.ados.authenticator.model;

/**
 * SRP passcode data sent to the server as JSON: the verifier v at registration, the client
 * evidence m1 and public value a at authentication (each Base64).
 */
public class SRPPasscodeData {

    public String v;
    public String m1;
    public String a;
}
