/*
 * Authentication flavour of the session result, binding the shared fields to MultiAuthenticator
 * and AuthParams. It adds no state of its own, so all parceling is done by the base class, and
 * CREATOR sends Android's rebuild to the Parcel constructor.
 */
package com.veldenia.smma.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.param.AuthParams;

public class AuthSessionResult extends RecognizerSessionResult<MultiAuthenticator, AuthParams> {

    public static final Parcelable.Creator<AuthSessionResult> CREATOR = new Parcelable.Creator<AuthSessionResult>() {
        @Override
        public AuthSessionResult createFromParcel(Parcel source) {
            return new AuthSessionResult(source);
        }

        @Override
        public AuthSessionResult[] newArray(int size) {
            return new AuthSessionResult[size];
        }
    };

    public AuthSessionResult(final AuthParams params) {
        super(params);
    }

    public AuthSessionResult(final Parcel source) {
        super(source);
    }

}
