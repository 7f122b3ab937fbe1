/*
 * Implements CaptureFragmentFactory by returning null from every method, whatever the factor, type
 * or extra type. Any code using this factory must treat a null Class as "no custom fragment or
 * activity supplied", since no lookup here ever produces a class.
 */
package com.qualevik.sdk.authenticator;

/**
 * An implementation of the CaptureFragmentFactory that returns null for all authenticators/activities
 */
public class DefaultCaptureFragmentFactory implements CaptureFragmentFactory {


    @Override
    public Class<?> getRegistrationFragment(Authenticator.Factor factor, Authenticator.Type type) {
        return null;
    }

    @Override
    public Class<?> getAuthenticationFragment(Authenticator.Factor factor, Authenticator.Type type) {
        return null;
    }

    @Override
    public Class<?> getVerifyAndReenrolFragment(Authenticator.Factor factor, Authenticator.Type type) {
        return null;
    }

    @Override
    public Class<?> getExtraRegistrationFragment(Authenticator.Factor factor, Authenticator.Type type, String extraType) {
        return null;
    }

    @Override
    public Class<?> getExtraAuthenticationFragment(Authenticator.Factor factor, Authenticator.Type type, String extraType) {
        return null;
    }

    @Override
    public Class<?> getActivity(Authenticator.Type type) {
        // Null for every authenticator Type as well, so no custom capture activity is ever
        // supplied.
        return null;
    }
}
