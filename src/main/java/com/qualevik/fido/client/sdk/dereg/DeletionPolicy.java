package com.qualevik.fido.client.sdk.dereg;

/**
 * Defines the type of deletion allowed.
 */

public enum DeletionPolicy {
    /**
     * KEEP never deletes enrolment data; only COULD_DELETE lets the deleteEnrollmentData setting
     * decide.
     */
    KEEP,
    COULD_DELETE
}
