/*
 * Enrollment flavour of the session result, typed to MultiEnroller and EnrollParams. It keeps no
 * extra fields, so writing and reading a parcel is left entirely to the base class, with CREATOR
 * routing unparceling through the Parcel constructor.
 */
package com.veldenia.smma.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.param.EnrollParams;

public class EnrollSessionResult extends RecognizerSessionResult<MultiEnroller, EnrollParams> {

    public static final Parcelable.Creator<EnrollSessionResult> CREATOR = new Parcelable.Creator<EnrollSessionResult>() {
        @Override
        public EnrollSessionResult createFromParcel(Parcel source) {
            return new EnrollSessionResult(source);
        }

        @Override
        public EnrollSessionResult[] newArray(int size) {
            return new EnrollSessionResult[size];
        }
    };

    public EnrollSessionResult(final EnrollParams params) {
        super(params);
    }

    public EnrollSessionResult(final Parcel source) {
        super(source);
    }

}
