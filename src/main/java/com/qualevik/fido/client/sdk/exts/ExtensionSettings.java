package com.qualevik.fido.client.sdk.exts;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.model.Extension;

/**
 * A registry of extension options
 */
public class ExtensionSettings {
    private ExtensionRegistry settings;
    private static ExtensionSettings instance = new ExtensionSettings();

    private ExtensionSettings(){
        settings = new ExtensionStore();
    }

    /**
     * Get the <code>ExtensionRegistry</code> that was staticaly created.
     * This can stored options for extensions.
     *
     * @return the <code>ExtensionRegistry</code> implementation to use.
     */
    public static ExtensionRegistry getSettings() {
        return instance.settings;
    }

    /**
     * Apply any extension values which may have been included
     * in the configuration file.
     *
     * @param extensions extension array to apply.
     */
    public static void applyExtensions(Extension[] extensions) {
        // Order matters: reset clears old values, SDK options follow, and config extensions go
        // last so they override options.
        getSettings().reset();

        // Merge in options
        getSettings().setInitParams(SdkState.getInstance().getOptions());

        // Apply config extensions last
        getSettings().setClientExtensions(extensions);
    }
}
