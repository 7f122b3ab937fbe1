/*
 * Contract for an embedded capture view, with a flag recording whether the host cancelled it.
 */
package com.qualevik.sdk.authenticator.capture;

/**
 * A capture view embedded in a host activity, which may cancel it.
 */
public interface EmbeddedView {

    void cancel();

    boolean isCancelledByParentActivity();

    void setCancelledByParentActivity(boolean cancelledByParent);
}
