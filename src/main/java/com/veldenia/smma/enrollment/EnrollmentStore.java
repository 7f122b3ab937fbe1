/*
 * Parcelable holder for one enrollment's bytes, with read, replace and delete operations.
 */
package com.veldenia.smma.enrollment;

import android.os.Parcelable;

/**
 * Where the bytes of an enrollment are kept.
 */
public interface EnrollmentStore extends Parcelable {
    /** The stored bytes; an empty array when nothing is stored. */
    byte[] getBytes();

    void setBytes(byte[] bytes);

    void delete();
}
