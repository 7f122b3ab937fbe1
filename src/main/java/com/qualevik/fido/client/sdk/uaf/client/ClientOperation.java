package com.qualevik.fido.client.sdk.uaf.client;

/**
 * Enum representing the various operations that can be performed by the SDK client.
 * 
 */
public enum ClientOperation {
	
	/**
	 * Used when the current operation is a registration.
	 */
	Registration,
    
	/**
	 * Used when the current operation is an authentication.
	 */
	Authentication,
    
	/**
	 * Used when the current operation is a deregistration.
	 */
	Deregistration,
	
	/**
	 * Used when the current operation is a discovery.
	 */
	Discover,
	
	/**
	 * Used when checking whether a policy is matched.
	 */
	CheckPolicy;
}
