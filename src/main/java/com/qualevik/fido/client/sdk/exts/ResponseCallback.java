/*
 * A handler calls onSuccess with a bundle or onFailure with the exception.
 */
package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

/**
 * Result of an asynchronous extension handler.
 */
public interface ResponseCallback {

    /**
     * @param responseBundle the extensions to add to the response, or null for none.
     */
    void onSuccess(Bundle responseBundle);

    void onFailure(Exception ex);
}
