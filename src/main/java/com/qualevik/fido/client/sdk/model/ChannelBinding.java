/*
 * Four optional strings that stay null unless set.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * TLS channel binding data of the final challenge; all fields optional.
 */
public class ChannelBinding {

	public String serverEndPoint;
	public String tlsServerCertificate;
	public String tlsUnique;
	public String cid_pubkey;
}
