package com.qualevik.sdk.face.module;

import android.os.Bundle;

/**
 * Every module reports a name and reacts to configuration and image size changes.
 */
public interface Module
{
    String getName();

    void onConfigurationChanged(Bundle result);

    /**
     * Method to call when Image size changes
     */
    void onImageSizeChanged(int width, int height);

    boolean hasModule();

    void stop();
}
