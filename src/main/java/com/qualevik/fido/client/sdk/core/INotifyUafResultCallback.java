package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.Date;

/**
 * Callback for the result notification of a UAF operation
 */
public interface INotifyUafResultCallback {

    /**
     * Called to report registration expiry warnings.
     *
     * @param expiryWarning an array of {@link ExpiryWarning} values containing an authenticator
     *                and its expiry date.
     */
    void onExpiryWarning(ExpiryWarning[] expiryWarning);

    /**
     * An authenticator together with its expiry date.
     */
    public static class ExpiryWarning {

        /**
         * Constructor
         * @param authenticator
         * @param expiryDate
         */
        public ExpiryWarning(final Authenticator authenticator,
                             final Date expiryDate) {
            // The Date reference is stored as given, not copied, so later changes to it by the
            // caller show through.
            this.authenticator = authenticator;
            this.expiryDate = expiryDate;
        }

        /**
         * Public and non-final, so these fields can be replaced after construction.
         */
        public Authenticator authenticator;
        public Date expiryDate;

        public Authenticator getAuthenticator() {
            return authenticator;
        }

        public Date getExpiryDate() {
            return expiryDate;
        }
    }
}
