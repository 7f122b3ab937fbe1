/*
 * Gives access to the byte form of an object's data.
 */
package com.qualevik.sdk.crypto.ados;

/**
 * Data with an encoded form.
 */
public interface EncodedData {

    byte[] getEncoded();
}
