/*
 * PNG header values as public fields; width and height are long, the rest short, and plte stays
 * null without a palette.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * PNG characteristics a transaction confirmation display supports.
 */
public class DisplayPNGCharacteristicsDescriptor {

	public long width;
	public long height;
	public short bitDepth;
	public short colorType;
	public short compression;
	public short filter;
	public short interlace;
	public rgbPalletteEntry[] plte;
}
