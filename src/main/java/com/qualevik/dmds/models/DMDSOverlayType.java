package com.qualevik.dmds.models;

/**
 * Defines the two options for setting the capture overlay.
 */
public enum DMDSOverlayType {

	/**
	 * Use the SDK default overlay.
	 */
	DEFAULT,

	/**
	 * Use a custom overlay.
	 */
	CUSTOM
}
