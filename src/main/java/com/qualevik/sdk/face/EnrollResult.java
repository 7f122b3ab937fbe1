package com.qualevik.sdk.face;

import android.os.Bundle;

/**
 * This class holds the result of a face enrollment.
 *
 */
public class EnrollResult {
    public Bundle bundle;

    public EnrollResult(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Returns <code>true</code> if the enrollment succeeded, <code>false</code> if it failed.
     * @return <code>true</code> if the enrollment succeeded, <code>false</code> if it failed.
     */
    public boolean isEnrolled() {
        // Returns false when the bundle has no "result.enrolled" entry, so a result missing that
        // key reads as a failed enrollment.
        return bundle.getBoolean("result.enrolled", false);
    }

    /**
     * This method is to be used in conjunction with a <code>false</code> value returned by {@link #isEnrolled()}. It will return the corresponding error code for the enrollment failure.
     * @return Returns the error code for an enrollment failure.
     */
    public int getCode() {
        // Returns 0 when the bundle holds no "result.code" entry.
        return bundle.getInt("result.code", 0);
    }

    /**
     * This method is to be used in conjunction with a <code>false</code> value returned by {@link #isEnrolled()}. It will return the corresponding error message for the enrollment failure.
     * @return Returns the error message for an enrollment failure.
     */
    public String getMessage() {
        // Reads the same "result.code" key as getCode(); a key that holds an int gives null here
        // rather than its text.
        return bundle.getString("result.code");
    }
}
