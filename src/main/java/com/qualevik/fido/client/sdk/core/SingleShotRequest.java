package com.qualevik.fido.client.sdk.core;

/**
 * Thin wrapper: extensions and string output are delegated to the wrapped offline request, which
 * must be set before either is used.
 */
public abstract class SingleShotRequest<T extends OfflineRequest> {

    public T offlineRequest;

    /**
     * Add an Extensions object.
     *
     * @param id             the unique identifier of the extension.
     * @param data           the data of the extension.
     * @return this instance. Allows method chaining.
     */
    public SingleShotRequest addExtension(String id, String data) {
        offlineRequest.addExtension(id, data);
        return this;
    }

    /**
     * Add an Extensions object.
     *
     * @param id             the unique identifier of the extension.
     * @param data           the data of the extension.
     * @param fail_if_unknown the directive that if the enclosing operation fails when the extension is not processed.
     * @return this instance. Allows method chaining.
     */
    public SingleShotRequest addExtension(String id, String data, boolean fail_if_unknown) {
        offlineRequest.addExtension(id, data, fail_if_unknown);
        return this;
    }

    public T getOfflineRequest() { return offlineRequest; }

    public void setOfflineRequest(T offlineRequest) {
        this.offlineRequest = offlineRequest;
    }

    @Override
    public String toString() {
        // Throws NullPointerException if no offline request has been set.
        return this.offlineRequest.toString();
    }
}
