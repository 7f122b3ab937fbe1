/*
 * Each call to getFidoSdk builds a new FidoSdkImpl on the given context; nothing is cached here.
 */
package com.qualevik.fido.client.sdk.core;

import android.content.Context;

import com.qualevik.fido.client.sdk.core.impl.FidoSdkImpl;

/**
 * Creates the SDK.
 */
public class FidoSdkFactory {

    public static IFidoSdk getFidoSdk(Context context) {
        return new FidoSdkImpl(context);
    }
}
