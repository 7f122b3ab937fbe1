/*
 * Public fields; upv is a Version object, and exts stays null without extensions.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * The header of a UAF protocol message.
 */
public class OperationHeader {

	public Version upv;
	public Operation op;
	public String appID;
	public String serverData;
	public Extension[] exts;
}
