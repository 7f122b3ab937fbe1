/*
 * Acts as a store for the current operation. The set, put, apply and add methods fill it, and the
 * getters read it back as extension arrays, bundles, strings or a TLV digest for one
 * authenticator.
 */
package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Extension;

/**
 * The extensions and settings of the current operation: SDK options, client, server, plugin and
 * response extensions.
 */
public interface ExtensionRegistry {

    void putBundleExtensions(String aaid, String aaidPrefix, Bundle fingerprintExts);

    void setClientExtensions(Extension[] extensions);

    void setInitParams(Bundle initParams);

    void applyResponseBundle(Bundle response);

    Extension[] getAllExtensions();

    Extension[] getExtensionsFor(String aaid);

    void addPluginExtensions(Bundle pluginBundle);

    void addServerExtensions(Extension[] extensions);

    byte[] getExtensionsDigestTlv(Authenticator auth);

    void reset();

    Bundle getNamespacedBundle(String factorName, Bundle b);

    Bundle getBundleFor(String factorName);

    Bundle getExtensionsFromMessage(String message, String namespace);

    Bundle getBundleForNamespace(String fidoNamespace);

    String getStringOrDefault(String key, String defaultValue);

    String getPersistedSetting(String key, String defaultValue);

    void encryptDeviceInfo();

    boolean hasServerExtension(String name);
}
