/*
 * Contract for encrypting capture data into the outgoing extensions and headers; one overload also
 * takes verification data.
 */
package com.qualevik.sdk.authenticator.capture.ados;

import android.os.Bundle;

/**
 * Encrypts captured data for the server and puts the result in the extensions and headers sent.
 */
public interface CaptureDataEncryptor {

    void encryptCaptureData(byte[] data, Bundle extensions, Bundle headers) throws Exception;

    void encryptCaptureData(byte[] data, byte[] verifyData, Bundle extensions, Bundle headers) throws Exception;
}
