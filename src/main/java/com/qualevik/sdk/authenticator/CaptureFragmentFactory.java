package com.qualevik.sdk.authenticator;

/**
 * Provides the capability to provide customisable Capture Fragments for an Authenticator
 */
public interface CaptureFragmentFactory {

    /**
     * Provides the registrationFragment Fragment for a given Factor
     *
     * @param factor - the Factor enum of the registrationFragment Fragment
     * @param type - the authenticator Type
     * @return Class<?> - the Class of the registrationFragment Fragment
     */
    Class<?> getRegistrationFragment(Authenticator.Factor factor, Authenticator.Type type);

    /**
     * Provides the authenticationFragment Fragment for a given Factor
     *
     * @param factor - the Factor enum of the authenticationFragment fragment
     * @param type - the authenticator Type
     * @return Class<?> - the Class of the authenticationFragment Fragment
     */
    Class<?> getAuthenticationFragment(Authenticator.Factor factor, Authenticator.Type type);

    /**
     * Provides the Verify and Re-enrol Fragment for a given Factor
     *
     * @param factor - the Factor enum of the VerifyAndReEnrol fragment
     * @param type - the authenticator Type
     * @return Class<?> - the Class of the Verify and Re-enrol Fragment
     */
    Class<?> getVerifyAndReenrolFragment(Authenticator.Factor factor, Authenticator.Type type);

    /**
     * Provides the Extra/Related Activity Fragment for a given Factor
     *
     * @param factor    - the Factor enum of the Related Activity Fragment
     * @param type      - the authenticator Type
     * @param extraType - The Type of Extra required
     * @return Class<?> - the Class of the Related Activity Fragment
     */
    Class<?> getExtraRegistrationFragment(Authenticator.Factor factor, Authenticator.Type type, String extraType);

    /**
     * Provides the Extra/Related Activity Fragment for a given Factor
     *
     * @param factor    - the Factor enum of the Related Activity Fragment
     * @param type      - the authenticator Type
     * @param extraType - The Type of Extra required
     * @return Class<?> - the Class of the Related Activity Fragment
     */
    Class<?> getExtraAuthenticationFragment(Authenticator.Factor factor, Authenticator.Type type, String extraType);

    /**
     * Provides the CaptureActivity Class for a given authenticator Type
     *
     * @param type - the authenticator Type
     * @return <?> - the Class of the CaptureActivity
     */
    Class<?> getActivity(Authenticator.Type type);
}
