package com.microblink.recognition;

/** Stand-in for the recognition SDK's licence rights: the rights the scan screens ask about. */
public enum Right {
    ALLOW_REMOVE_BLINK_CARD_OVERLAY
}
