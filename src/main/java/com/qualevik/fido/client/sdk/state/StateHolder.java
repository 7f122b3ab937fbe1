/*
 * Holds one mutable OperationState, readable through the public field and replaced by setState.
 */
package com.qualevik.fido.client.sdk.state;

import com.qualevik.fido.client.sdk.authMan.OperationState;

/**
 * Holds the state of the operation whose result is awaited.
 */
public class StateHolder {

    /**
     * Null until setState is called.
     */
    public OperationState state;

    public void setState(OperationState state) {
        this.state = state;
    }
}
