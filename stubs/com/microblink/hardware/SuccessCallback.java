package com.microblink.hardware;

/**
 * Stand-in for the recognition SDK's callback of a camera operation (such as switching the
 * torch), told whether it succeeded.
 */
public interface SuccessCallback {
    void onOperationDone(boolean success);
}
