/*
 * Single method that returns the status as an Android Bundle.
 */
package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

/**
 * Status of the SDK and the device, as {@link com.qualevik.fido.client.sdk.core.IFidoSdk#getStatus()} returns it.
 */
public interface StatusService {

    Bundle getStatus();
}
