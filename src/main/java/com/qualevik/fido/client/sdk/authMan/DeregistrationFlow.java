package com.qualevik.fido.client.sdk.authMan;

/**
 * Interface implemented by objects that can be used to start a deregistration action.
 */
public interface DeregistrationFlow extends CancellableOperation {
    interface DeregistrationCallback {
        /**
         * Exactly one of these two methods reports the outcome of a deregistration.
         */
        void onDeregistrationComplete();
        void onDeregistrationFailed(com.qualevik.fido.client.sdk.core.Error error);
    }

    /**
     * Start the deregistration operation. The result of the operation will be provided to the callback object.
     *
     * @param request deregistration request details
     * @param callback the callback for deregistration progress notifications
     */
    void startDeregistration(DeregistrationRequest2 request, DeregistrationCallback callback);
}
