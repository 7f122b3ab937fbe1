/*
 * Holds process-wide SDK state in one eagerly created singleton: Context, server URL, app and user
 * identity, versions, policy matcher, two authenticator databases, options, license state and UI
 * settings. Callers reach it through getInstance and plain getters and setters. FidoSdkImpl sets
 * the Context and the authenticator choice UI. Only locked is volatile, and only setOptions adds
 * any logic.
 */
package com.qualevik.fido.client.sdk.core.impl;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.db.AuthenticatorDatabase;
import com.qualevik.fido.client.sdk.db.AuthenticatorDatabase2;
import com.qualevik.fido.client.sdk.init.License;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.policy.AuthenticatorMatcher;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;

/**
 * Holds the SDK globals such as Context.
 */
public class SdkState {

    /**
     * Created when the class loads, so getInstance returns it from the first call onward. Because
     * the field is public and non-final, reassigning it changes what every later getInstance
     * returns.
     */
    public static SdkState instance = new SdkState();

    public String serverUrl;
    public Context context;

    /**
     * Volatile so that a lock state written on one thread is visible to reads on other threads; no
     * other field here has that guarantee.
     */
    public volatile boolean locked = false;
    public String sdkName = "DaonSdk";
    public Version sdkVersion;
    public Version[] supportedVersions;
    public String appId;
    public String userName;

    public AuthenticatorMatcher policyConfig;
    /**
     * Defaults to Standard until a setter changes it; the setter does not reject null.
     */
    public IFidoSdk.AuthenticatorChoiceUI authenticatorChoiceUI = IFidoSdk.AuthenticatorChoiceUI.Standard;

    public AuthenticatorDatabase2 database;
    public AuthenticatorDatabase localDatabase;

    public Bundle options;

    public License initState;

    public CaptureFragmentFactory captureFragmentFactory;

    public static SdkState getInstance() {
        return instance;
    }

    /**
     * Sets the initState.
     *
     * @param initState to be set.
     */
    public void setInitState(License initState) {
        this.initState = initState;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public IFidoSdk.AuthenticatorChoiceUI getAuthenticatorChoiceUI() {
        return authenticatorChoiceUI;
    }

    public CaptureFragmentFactory getCaptureFragmentFactory() {
        return captureFragmentFactory;
    }

    public AuthenticatorDatabase getLocalDatabase() {
        return localDatabase;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Returns the options.
     *
     * @return the options
     */
    public Bundle getOptions() {
        // Null until setOptions has run at least once; after that, never null.
        return options;
    }

    public AuthenticatorDatabase2 getDatabase() {
        return database;
    }

    /**
     * Returns initState.
     *
     * @return initState.
     */
    public License getInitState() {
        return initState;
    }

    public AuthenticatorMatcher getPolicyConfig() {
        return policyConfig;
    }

    public String getSdkName() {
        return sdkName;
    }

    public Version getSdkVersion() {
        return sdkVersion;
    }

    public Version[] getSupportedVersions() {
        return this.supportedVersions;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Returns the application Context.
     *
     * @return context application Context
     */
    public Context getContext() {
        // Null until a FidoSdkImpl constructor has stored one.
        return context;
    }

    public String getUserName() {
        return userName;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLocalDatabase(AuthenticatorDatabase db) {
        this.localDatabase = db;
    }

    public void setDatabase(AuthenticatorDatabase2 db) {
        this.database = db;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    public void setSdkVersion(Version version) {
        this.sdkVersion = version;
    }

    public void setSupportedVersions(Version[] versions) {
        this.supportedVersions = versions;
    }

    /**
     * Sets the options.
     *
     * @param options for the SDK
     */
    public void setOptions(Bundle options) {
        // A null argument becomes an empty Bundle, so readers of getOptions need no null check
        // once this setter has run.
        if (options == null) {
            this.options = new Bundle();
        } else {
            this.options = options;
        }
    }

    public void setPolicyConfig(AuthenticatorMatcher policyConfig) {
        this.policyConfig = policyConfig;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI authenticatorChoiceUI) {
        this.authenticatorChoiceUI = authenticatorChoiceUI;
    }

    public void setCaptureFragmentFactory(CaptureFragmentFactory captureFragmentFactory) {
        this.captureFragmentFactory = captureFragmentFactory;
    }
}
