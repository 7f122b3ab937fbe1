/*
 * Supplies the authenticator SDK with the fragment class to show for each step and factor. For the
 * FACE factor, authentication gets the app's own face capture fragment. Registration, extra
 * authentication, extra registration and verify-and-reenrol all get the app's face registration
 * fragment. Every other factor falls through to the inherited default for that step.
 */
package app.auth;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.DefaultCaptureFragmentFactory;

import app.facecapture.FaceCaptureFragment;
import app.facecapture.FaceRegistrationFragment;

public final class AuthenticationFragmentFactory extends DefaultCaptureFragmentFactory
{
    @Override
    public Class<?> getAuthenticationFragment(Authenticator.Factor type, Authenticator.Type authenticatorType)
    {
        // Factors are compared by identity. authenticatorType is ignored for FACE and only handed
        // on to the superclass for other factors.
        if (type == Authenticator.Factor.FACE)
            return FaceCaptureFragment.class;
        return super.getAuthenticationFragment(type, authenticatorType);
    }

    @Override
    public Class<?> getExtraAuthenticationFragment(Authenticator.Factor type, Authenticator.Type authenticatorType, String authenticatorName)
    {
        // Extra authentication for FACE shows the registration fragment rather than
        // FaceCaptureFragment, so it goes through the same screen as enrolment.
        if (type == Authenticator.Factor.FACE)
            return FaceRegistrationFragment.class;
        return super.getExtraAuthenticationFragment(type, authenticatorType, authenticatorName);
    }

    @Override
    public Class<?> getExtraRegistrationFragment(Authenticator.Factor type, Authenticator.Type authenticatorType, String authenticatorName)
    {
        if (type == Authenticator.Factor.FACE)
            return FaceRegistrationFragment.class;
        return super.getExtraRegistrationFragment(type, authenticatorType, authenticatorName);
    }

    @Override
    public Class<?> getRegistrationFragment(Authenticator.Factor type, Authenticator.Type authenticatorType)
    {
        if (type == Authenticator.Factor.FACE)
            return FaceRegistrationFragment.class;
        return super.getRegistrationFragment(type, authenticatorType);
    }

    @Override
    public Class<?> getVerifyAndReenrolFragment(Authenticator.Factor type, Authenticator.Type authenticatorType)
    {
        if (type == Authenticator.Factor.FACE)
            return FaceRegistrationFragment.class;
        return super.getVerifyAndReenrolFragment(type, authenticatorType);
    }
}
