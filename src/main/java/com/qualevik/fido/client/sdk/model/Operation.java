package com.qualevik.fido.client.sdk.model;

/**
 * The three possible UAF operations.
 */
public enum Operation {
	/**
	 * Order gives ordinal values 0, 1 and 2.
	 */
	Reg, Auth, Dereg
}
