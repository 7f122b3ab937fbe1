/*
 * Three short colour channels as public fields, each 0 unless set.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * One palette entry of a DisplayPNGCharacteristicsDescriptor.
 */
public class rgbPalletteEntry {

	public short r;
	public short g;
	public short b;
}
