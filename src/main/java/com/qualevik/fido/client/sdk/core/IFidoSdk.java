package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.state.Keys;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;

import java.util.List;

/**
 * The FidoSdk interface contains the public API of the SDK.
 */
public interface IFidoSdk {
    /**
     * These are plain string keys. Changing a value changes every Bundle key built from the
     * constant.
     */
    String SDK_STATUS_SDK_VERSION             = "sdkVersion";
    String SDK_STATUS_APP_ID                  = "appId";
    String SDK_STATUS_NOTIFICATION_TOKEN      = "notificationToken";
    String SDK_STATUS_DEVICE_ID               = "deviceId";
    String SDK_STATUS_ENVIRONMENT             = "environment";
    String SDK_STATUS_DEVICE                  = "device";
    String SDK_STATUS_MAKE                    = "make";
    String SDK_STATUS_MODEL                   = "model";
    String SDK_STATUS_NAME                    = "name";
    String SDK_STATUS_OS_VERSION              = "osVersion";

    /**
     * The AuthenticatorChoiceUI enum is used to configure the way the choice of authenticator is shown to the user
     */
    enum AuthenticatorChoiceUI {
        Standard,
        Paged,
        PagedMultipleChoice
    }

    /**
     * The LockStatus enumeration describes the lock status of an authenticator.
     */
    enum LockStatus {
        /**
         * Indicates that the authenticator lock status is unknown
         */
        Unknown,
        /**
         * Indicates that the authenticator is locked
         */
        Locked,
        /**
         * Indicates that the authenticator is Unlocked
         */
        Unlocked
    }

    /**
     * The OOTPGenerationMode enumeration is used to specify the required usage of an OOTP.
     */
    enum OOTPGenerationMode {
        /**
         * Indicates that the OOTP is to be used for user identification.
         */
        IdentifyWithOTP,

        /**
         * Indicates that the OOTP is to be used for signing.
         */
        SignWithOTP
    }

    /**
     * The AuthenticatorFilter enum allows applications to filter the type of authenticator that may be chosen
     * by the user
     */
    enum AuthenticatorFilter {
        /**
         * No authenticator filter should be used
         */
        None,
        /**
         * Limit the choice to embedded authenticators that are not already registered
         */
        UnregisteredEmbedded,
        /**
         * Limit the choice to authenticators that are not already registered
         */
        Unregistered
    }

    /**
     * Returns status information as a bundle
     *
     * @return status information
     */
    Bundle getStatus();

    /**
     * Initializes the SDK.
     *
     * @param callback An {@link IUafInitialiseCallback}
     * @return A UafClientOperation providing functionality to cancel the currently running operation
     */
    IUafClientOperation initialise(final IUafInitialiseCallback callback);

    /**
     * This method is an overloaded version of the {@link #initialise(IUafInitialiseCallback)}
     * method and allows applications to pass in a Bundle parameter.
     *
     * @param params    Operation parameters
     * @param callback  An {@link IUafInitialiseCallback}
     * @return A UafClientOperation providing functionality to cancel the currently running operation
     */
    IUafClientOperation initialise(final Bundle params, final IUafInitialiseCallback callback);

    /**
     * This method is an overloaded version of the {@link #initialise(IUafInitialiseCallback)}
     * method and allows applications to pass in a {@link CaptureFragmentFactory} parameter.
     *
     * @param params    Operation parameters
     * @param factory   A {@link CaptureFragmentFactory}
     * @param callback  An {@link IUafInitialiseCallback}
     * @return A UafClientOperation providing functionality to cancel the currently running operation
     */
    public IUafClientOperation initialise(final Bundle params,
                                          final CaptureFragmentFactory factory,
                                          final IUafInitialiseCallback callback);

    /**
     * Sets the authenticator choice UI used when choosing an authenticator from a list.
     *
     * @param authenticatorChoiceUI an <i>AuthenticatorChoiceUI</i> value to be used
     */
    void setAuthenticatorChoiceUI(final AuthenticatorChoiceUI authenticatorChoiceUI);

    /**
     * Returns the authenticator choice UI value that is used by the SDK.
     *
     * @return the <i>AuthenticatorChoiceUI</i> value used by the SDK
     */
    AuthenticatorChoiceUI getAuthenticatorChoiceUI();

    /**
     * Sets the push notification service token assigned by the push notification service for the device.
     *
     * @param pushNotificationServiceToken the token assigned by the push notification service
     */
    void setPushNotificationServiceToken(final String pushNotificationServiceToken);

    /**
     * Determines whether or not the SDK has been initialized
     * @return boolean True if the SDK has been initialized, false if not
     */
    boolean isInitialised();


    /**
     * Returns a list of the warnings that were generated during the initialise call
     * @return A list of warnings
     */
    List<Error> getInitialiseWarnings();

    /**
     * Determines whether the SDK has been initialized and whether the the call returned with warnings
     * @return boolean True if the SDK has been initialized with warnings
     */
    boolean isInitialisedWithWarnings();

    /**
     * Deregisters the given user.
     *
     * @param username username of the account
     * @param callback {@link IUafDeregistrationCallback}
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     */
    IUafClientOperation deregister(final String username, final IUafDeregistrationCallback callback);

    /**
     * Performs a registration.
     *
     * @param appID    appID of the relying party
     * @param callback {@link IUafRegistrationCallback} callback for the operation
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     *
     * @see #register(String, Bundle, IUafRegistrationExCallback)
     */
    IUafClientOperation register(final String appID, final IUafRegistrationCallback callback);

    /**
     * Performs a registration with the given options.
     *
     * @param appID      appID of the relying party
     * @param options    a Bundle defining the registration options
     * @param callback   {@link IUafRegistrationExCallback} Callback interface for the operation
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     *
     * @see #register(String, IUafRegistrationCallback)
     */
    IUafClientOperation register(final String appID,
                                 final Bundle options,
                                 final IUafRegistrationExCallback callback);

    /**
     * Performs a user authentication, limiting the available authenticators with a filter.
     *
     * @param appID   appID of the relying party
     * @param filter  an {@link AuthenticatorFilter} limiting the authenticators that can be chosen
     * @param callback {@link AuthenticationCallback} asynchronous call back returning the result of
     *                 authentication operation
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     *
     * @see #authenticate(String, AuthenticationCallback)
     * @see #authenticate(String, AuthenticatorFilter, IUafAuthenticationCallback)
     */
    IUafClientOperation authenticate(final String appID,
                                     final AuthenticatorFilter filter,
                                     final AuthenticationCallback callback);

    /**
     * Performs a user authentication.
     *
     * @param appID appID of the relying party
     * @param callback a {@link AuthenticationCallback} asynchronous call back returning the result of
     *                 authentication operation
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation.
     *
     * @see #authenticate(String, Bundle, AuthenticationCallback)
     */
    IUafClientOperation authenticate(final String appID,
                                     final AuthenticationCallback callback);

    /**
     * Performs a user authentication.
     *
     * @param appID appID of the relying party
     * @param callback an {@link IUafAuthenticationCallback} callback for the operation
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation.
     */
    IUafClientOperation authenticate(final String appID,
                                     final IUafAuthenticationCallback callback);

    /**
     * Performs a user authentication.
     *
     * @param appID appID of the relying party
     * @param callback an {@link IUafAuthenticationExCallback} callback for the operation
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation.
     */
    IUafClientOperation authenticate(final String appID,
                                     final IUafAuthenticationExCallback callback);

    /**
     * Performs a user authentication with the given options.
     *
     * @param appID appID of the relying party
     * @param options the Bundle parameter defining the authentication options
     * @param callback an {@link AuthenticationCallback} asynchronous callback that returns the result of
     *                 authentication operation
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     *
     * @see #authenticate(String, IUafAuthenticationCallback)
     * @see #checkPolicy(String, IUafCheckPolicyCallback)
     */
    IUafClientOperation authenticate(final String appID,
                                     final Bundle options,
                                     final AuthenticationCallback callback);

    /**
     * Performs a user authentication with the given options, limiting the available authenticators with a filter.
     *
     * @param appID appID of the relying party
     * @param options the Bundle parameter defining the authentication options
     * @param filter an {@link AuthenticatorFilter} limiting the authenticators that can be chosen
     * @param callback an {@link AuthenticationCallback} asynchronous callback that returns the result of
     *                 authentication operation
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     */
    IUafClientOperation authenticate(final String appID,
                                     final Bundle options,
                                     final AuthenticatorFilter filter,
                                     final AuthenticationCallback callback);

    /**
     * Performs a user authentication, limiting the available authenticators with a filter.
     *
     * @param appID appID of the relying party
     * @param filter  an {@link AuthenticatorFilter} limiting the authenticators that can be chosen
     * @param callback Callback interface for the operation
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation.
     *
     * @see #register(String, Bundle, IUafRegistrationExCallback)
     * @see #authenticate(String, Bundle, AuthenticationCallback)
     */
    IUafClientOperation authenticate(final String appID,
                                     final AuthenticatorFilter filter,
                                     final IUafAuthenticationCallback callback);

    /**
     * Performs a user authentication, limiting the available authenticators with a filter.
     *
     * @param appID appID of the relying party
     * @param filter an {@link AuthenticatorFilter} limiting the authenticators that can be chosen
     * @param callback an {@link IUafAuthenticationExCallback} asynchronous callback that returns the result of authentication operation
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation.
     *
     * @see #authenticate(String, AuthenticationCallback)
     * @see #authenticate(String, Bundle, AuthenticationCallback)
     */
    IUafClientOperation authenticate(final String appID,
                                     final AuthenticatorFilter filter,
                                     final IUafAuthenticationExCallback callback);

    /**
     * Performs a registration.
     *
     * @param appId appId of the relying party
     * @param callback an {@link IUafRegistrationExCallback} callback for the operation
     *
     * @return a UafClientOperation providing functionality to cancel the currently
     *         running operation
     *
     * @see #register(String, Bundle, IUafRegistrationExCallback)
     */
    IUafClientOperation register(final String appId,
                                 final IUafRegistrationExCallback callback);

    /**
     * Invoked by the client to query the policy, limiting the available authenticators with a filter.
     *
     * @param appId       appId of the relying party
     * @param filter      the <i>AuthenticatorFilter</i> used to filter the available authenticators
     * @param callback    callback that is called asynchronously to indicate the result
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     */
    IUafClientOperation checkPolicy(final String appId,
                                    final AuthenticatorFilter filter,
                                    final IUafCheckPolicyCallback callback);

    /**
     * Invoked by the client to query the policy.
     *
     * @param appId appId of the relying party
     * @param callback callback that is called asynchronously to indicate the result.
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     *
     * @see #register(String, Bundle, IUafRegistrationExCallback)
     * @see #authenticate(String, Bundle, AuthenticationCallback)
     */
    IUafClientOperation checkPolicy(final String appId,
                                    final IUafCheckPolicyCallback callback);

    /**
     * Determine if the SDK supports a given authenticator.
     *
     * @param aaid the authenticator AAID to check for
     *
     * @return true if the authenticator is supported
     */
    boolean isSdkAuthenticator(final String aaid);

    /**
     * Check for authenticators that are not supported in this environment.
     *
     * @param authenticators the authenticators to check
     * @return an array of {@link Authenticator} describing unsupported authenticators
     */
    Authenticator[] checkForUnsupportedAuthenticators(String[] authenticators);

    /**
     * Check if the user has registrations that match the provided AAID.
     *
     * @param appId  appId of the relying party
     * @param username the name of the user to check for
     * @param aaid   the authenticator AAID
     * @param callback the callback that is called asynchronously to indicate the result
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     */
    IUafClientOperation checkForRegistrations(final String appId,
                                              final String username,
                                              final String aaid,
                                              final IUafCheckForRegistrationsCallback callback);

    /**
     * Determines whether the user is registered.
     *
     * @param appId  appId of the relying party
     * @param username the name of the user to check for
     * @param aaid   the authenticator AAID
     *
     * @return true if a matching registration exists
     */
    boolean isRegistered(final String appId,
                         final String username,
                         final String aaid);

    /**
     * Start a background Location scanner.
     *
     * @param locationListener the callback used to report event results asynchronously
     * @return true if started
     */
    boolean startLocator(final ILocationListener locationListener);

    /**
     * Stop the Location service.
     */
    void stopLocator();

    /**
     * This method allows an application to discover the available authenticators.
     *
     * @param callback callback that is called asynchronously to indicate the result
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     *
     * @see #checkForRegistrations(String, String, String, IUafCheckForRegistrationsCallback)
     */
    IUafClientOperation discover(final IUafDiscoverCallback callback);

    /**
     * This method allows an application to discover the available authenticators.
     *
     * @return the discovery data
     *
     * @throws UafProcessingException if the operation fails
     */
    DiscoveryData discover() throws UafProcessingException;

    /**
     * Generate an OOTP using the supplied OOTPGenerationParams.
     *
     * @param params		The {@link OOTPGenerationParams}
     * @param callback	callback that is called asynchronously to indicate the result
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     */
    IUafClientOperation generateOOTP(final OOTPGenerationParams params,
                                     final OOTPGenerationCallback callback);

    /**
     * Get the time to live of the current OOTP.
     *
     * @return the remaining time to live of the current OOTP
     */
    int getOOTPTimeToLive();

    /**
     * Returns the registered authenticators matching the provided username or AAID.
     *
     * @param appId appId of the relying party
     * @param username the name of the user to check for
     * @param aaid   the authenticator AAID
     *
     * @return an array of {@link AuthenticatorReg} identifying the matching authenticators
     */
    AuthenticatorReg[] getMatchingAuthenticatorList(final String appId,
                                                    final String username,
                                                    final String aaid);

    /**
     * Returns arrays of registered authenticators matching the provided username or AAID.
     *
     * @param appId appId of the relying party
     * @param username the name of the user to check for
     * @param aaid   the authenticator AAID
     *
     * @return array of the arrays of {@link AuthenticatorReg} identifying the matching authenticators
     */
    AuthenticatorReg[][] getMatchingAuthenticators(final String appId,
                                                   final String username,
                                                   final String aaid);
    /**
     * Processes the result of a UAF operation.
     *
     * @param message the UAF message
     * @param statusCode the status code to supply with the message
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     */
    IUafClientOperation notifyUafResult(final String message,
                                        final short statusCode);

    /**
     * Processes the result of a UAF operation.
     *
     * @param message the UAF message
     * @param statusCode the status code to supply with the message
     * @param callback {@link NotifyResultCallback}
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     */
    IUafClientOperation notifyUafResult(final String message,
                                        final short statusCode,
                                        final NotifyResultCallback callback);

    /**
     * Processes the result of a UAF operation.
     *
     * @param message the UAF message
     * @param statusCode the status code to supply with the message
     * @param callback {@link INotifyUafResultCallback}
     *
     * @return a UafClientOperation providing functionality to cancel the currently running operation
     */
    IUafClientOperation notifyUafResult(final String message,
                                        final short statusCode,
                                        final INotifyUafResultCallback callback);

    /**
     * Returns the current lock status
     *
     * @param appId the application
     *
     * @return a {@link LockStatus} providing the current lock status
     */
    LockStatus getLockStatus(final String appId);

    /**
     * Returns whether or not valid keys currently exist for the specified app
     *
     * @param appId the application to check against
     * @return true if valid keys exist, false if not
     */
    boolean hasValidKeys(String appId);

    /**
     * Returns whether or not valid keys currently exist for the specified app/username combination
     *
     * @param appId the application to check against
     * @param username the username to check against
     * @return true if valid keys exist, false if not
     */
    boolean hasValidKeys(String appId, String username);

    /**
     * Return the keys for this app.
     *
     * @param appId the application to check against
     *
     * @return The {@link Keys}
     */
    Keys getKeys(String appId);

    /**
     * Return the keys for this app/username combination.
     *
     * @param appId the application to check against
     * @param username the username to check against
     *
     * @return The {@link Keys}
     */
    Keys getKeys(String appId, String username);

    /**
     * Unlocks the specified authenticators.
     *
     * @param appId the application requesting the unlock
     * @param username the user to unlock
     * @param aaid used to specify an authenticator
     */
    void unlock(String appId, String username, String aaid);

    /**
     * Re-enroll the keys
     *
     * @param username the user owning the keys
     * @param appId the app on which to re-enroll the keys
     * @param aaid  used to specify an authenticator
     */
    void reenrol(final String username,
                 final String appId,
                 final String aaid);

    /**
     * Resets the SDK data of the given app
     *
     * @param appId appid to reset
     * @param callback {@link IUafDeregistrationCallback}
     */
    void reset(final String appId,
               final IUafDeregistrationCallback callback);

    /**
     * Resets the SDK data for a given app and username
     *
     * @param appId the application to reset
     * @param username the username of the account to reset
     * @param callback {@link IUafDeregistrationCallback}
     */
    void reset(final String appId,
               final String username,
               final IUafDeregistrationCallback callback);

    /**
     * Resets the SDK
     *
     * @param callback {@link IUafDeregistrationCallback}
     */
    void reset(final IUafDeregistrationCallback callback);

}
