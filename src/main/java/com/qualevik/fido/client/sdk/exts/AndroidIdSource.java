/*
 * Supplies the Android ID string for a given context.
 */
package com.qualevik.fido.client.sdk.exts;

import android.content.Context;

public interface AndroidIdSource {

    String getAndroidId(Context context);
}
