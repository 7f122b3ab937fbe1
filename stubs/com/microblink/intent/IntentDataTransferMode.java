package com.microblink.intent;

/**
 * Stand-in for the recognition SDK's setting of how scan data is passed between activities.
 */
public enum IntentDataTransferMode {
    STANDARD,
    OPTIMISED,
    PERSISTED_OPTIMISED
}
