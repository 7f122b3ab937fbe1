package com.qualevik.fido.client.sdk.core;

/**
 * Parameters for OOTP generation, with default settings
 */
public class OOTPGenerationParams {

    /**
     * The Builder takes its starting values from these defaults, so changing them changes every
     * build() that does not set mode or filter.
     */
    public static final IFidoSdk.OOTPGenerationMode defaultMode = IFidoSdk.OOTPGenerationMode.IdentifyWithOTP;
    public static final IFidoSdk.AuthenticatorFilter defaultFilter = IFidoSdk.AuthenticatorFilter.UnregisteredEmbedded;

    public static IFidoSdk.OOTPGenerationMode getDefaultMode() {
        return defaultMode;
    }

    public static IFidoSdk.AuthenticatorFilter getDefaultFilter() {
        return defaultFilter;
    }

    /**
     * The constructor does no null checks, so any of these four fields may be null.
     */
    public final IFidoSdk.OOTPGenerationMode mode;
    public final IFidoSdk.AuthenticatorFilter authenticatorFilter;
    public final String username;
	public final String appID;

    public OOTPGenerationParams(final String appID,
                         final String username,
                         final IFidoSdk.OOTPGenerationMode mode,
                         final IFidoSdk.AuthenticatorFilter authenticatorFilter) {
		this.appID = appID;
        this.username = username;
        this.mode = mode;
        this.authenticatorFilter = authenticatorFilter;
    }

    /**
	 * Return the AppID
	 * @return the AppID
	 */
	public String getAppID() {
		return appID;
	}

	/**
     * Return the authenticator filter
     * @return AuthenticatorFilter the filter value
     */
    public IFidoSdk.AuthenticatorFilter getAuthenticatorFilter() {
        return authenticatorFilter;
    }

    /**
     * Return the OOTP generation mode
     * @return OOTPGenerationMode Mode value
     */
    public IFidoSdk.OOTPGenerationMode getMode() {
        return mode;
    }

    /**
     * Return the Username for OOTP generation
     * @return username value
     */
    public String getUsername() {
        return username;
    }
    /**
     * Builder class for the OOTPGenerationParams class
     */
    public static class Builder {
        /**
         * Preset to the defaults, while username and appID start as null.
         */
        public IFidoSdk.OOTPGenerationMode mode = getDefaultMode();
        public IFidoSdk.AuthenticatorFilter authenticatorFilter = getDefaultFilter();
        public String username;
		public String appID;

        /**
         * Build the OOTP generation parameter value
	    * @return OOTPGenerationParams
	    */
        public OOTPGenerationParams build() {
            // Builds from whatever is set and does not validate, so a missing appID or username
            // passes through as null.
            return new OOTPGenerationParams(appID,username,mode,authenticatorFilter);
        }

        /**
         * Set the appID.
	     * @param appID the appID
	     * @return the builder object
         */
        public Builder setAppID(String appID) {
            this.appID = appID;
            return this;
        }

        /**
         * Set the authenticator filter. <br>
         * If not set the default value is AuthenticatorFilter.UnregisteredEmbedded
         * @param authenticatorFilter the {@link IFidoSdk.AuthenticatorFilter}
         * @return the builder object
         */
        public Builder setAuthenticatorFilter(IFidoSdk.AuthenticatorFilter authenticatorFilter) {
            this.authenticatorFilter = authenticatorFilter;
            return this;
        }

        /**
         * Set the mode to use to generate the OOTP.<br>
         * If not set the default value is IdentifyWithOTP
         * @param mode the OOTPGenerationMode
         * @return the builder object
         */
        public Builder setMode(IFidoSdk.OOTPGenerationMode mode) {
            this.mode = mode;
            return this;
        }
        
        /**
         * Set the username to use to generate the OOTP.
         * @param username - the username to use
         * @return the builder object
         */
        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }
    }
}
