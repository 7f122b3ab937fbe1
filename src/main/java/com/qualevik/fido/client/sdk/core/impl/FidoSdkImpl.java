/*
 * Implements the SDK's public entry point by forwarding each call to a collaborator built in the
 * constructor, to the shared SdkState singleton, or to a static helper. Asynchronous calls hand
 * the request and callback to a collaborator and return that same collaborator, cast to
 * IUafClientOperation, as the operation handle. Repeated calls of one kind therefore get back the
 * same object. Overloads that omit options, a filter, a username or a callback pass null, or
 * AuthenticatorFilter.UnregisteredEmbedded, to the fuller form. The constructor must run before
 * the location methods, because it stores the Context they read back from SdkState.
 */
package com.qualevik.fido.client.sdk.core.impl;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.auth.AuthServiceImpl;
import com.qualevik.fido.client.sdk.auth.AuthenticationLauncher;
import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.ILocationListener;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;
import com.qualevik.fido.client.sdk.core.IUafCheckForRegistrationsCallback;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.core.NotifyResultCallback;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;
import com.qualevik.fido.client.sdk.core.OOTPGenerationParams;
import com.qualevik.fido.client.sdk.dereg.DeregistrationCallbacks;
import com.qualevik.fido.client.sdk.dereg.Deregisterer;
import com.qualevik.fido.client.sdk.dereg.DeregistrationManager;
import com.qualevik.fido.client.sdk.dereg.DeregistrationOperation;
import com.qualevik.fido.client.sdk.discover.DiscoveryApi;
import com.qualevik.fido.client.sdk.discover.DiscoveryOperation;
import com.qualevik.fido.client.sdk.discover.UnsupportedAuthenticatorChecker;
import com.qualevik.fido.client.sdk.discover.UnsupportedAuthenticatorFilter;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.DeviceInfoExtension;
import com.qualevik.fido.client.sdk.exts.LocationTracker;
import com.qualevik.fido.client.sdk.init.InitialiseOperations;
import com.qualevik.fido.client.sdk.init.SdkInitialiser;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.notify.NotifierService;
import com.qualevik.fido.client.sdk.notify.UafResultNotifier;
import com.qualevik.fido.client.sdk.otp.OotpGenerator;
import com.qualevik.fido.client.sdk.otp.OotpGeneratorImpl;
import com.qualevik.fido.client.sdk.policy.PolicyChecker;
import com.qualevik.fido.client.sdk.policy.PolicyManager;
import com.qualevik.fido.client.sdk.policy.PolicyCheckOperation;
import com.qualevik.fido.client.sdk.policy.RegistrationCheckOperation;
import com.qualevik.fido.client.sdk.reg.RegistrationStarter;
import com.qualevik.fido.client.sdk.reg.RegistrationServiceImpl;
import com.qualevik.fido.client.sdk.state.KeyStore2;
import com.qualevik.fido.client.sdk.state.KeyStoreImpl;
import com.qualevik.fido.client.sdk.state.Keys;
import com.qualevik.fido.client.sdk.state.LockStatusService;
import com.qualevik.fido.client.sdk.state.ReenrolService;
import com.qualevik.fido.client.sdk.state.ReenrolServiceImpl;
import com.qualevik.fido.client.sdk.state.LockStatusServiceImpl;
import com.qualevik.fido.client.sdk.state.StatusService;
import com.qualevik.fido.client.sdk.state.StatusServiceImpl;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;

import java.util.List;

public class FidoSdkImpl implements IFidoSdk {

    /**
     * The fields are public and non-final, and each method reads its field at call time. Replacing
     * a collaborator therefore changes the behaviour of the next call. The replacement must also
     * implement IUafClientOperation wherever its method casts it, or the cast throws
     * ClassCastException.
     */
    public InitialiseOperations initialiser;
    public AuthenticationLauncher authenticator;
    public RegistrationStarter registrar;
    public Deregisterer deregistrar;
    public NotifierService notifier;
    public PolicyChecker policyChecker;
    public DiscoveryApi discoverer;
    public PolicyManager registryManager;
    public LockStatusService lockManager;
    public ReenrolService reenroller;
    public UnsupportedAuthenticatorChecker unsupportedChecker;
    public StatusService statusProvider;
    public DeregistrationCallbacks resetter;
    public KeyStore2 keyStore;
    public OotpGenerator ootpGenerator;


    /**
     * Constructor for the SDK.
     *
     * @param androidContext Android Context object.
     */
    public FidoSdkImpl(Context androidContext) {
        // Each collaborator gets exactly one instance per FidoSdkImpl, and the methods below
        // return these same instances as operation handles.
        initialiser = new SdkInitialiser();
        authenticator = new AuthServiceImpl();
        registrar = new RegistrationServiceImpl();
        deregistrar = new DeregistrationOperation();
        notifier = new UafResultNotifier();
        policyChecker = new PolicyCheckOperation();
        discoverer = new DiscoveryOperation();
        registryManager = new RegistrationCheckOperation();
        lockManager = new LockStatusServiceImpl();
        reenroller = new ReenrolServiceImpl();
        unsupportedChecker = new UnsupportedAuthenticatorFilter();
        statusProvider = new StatusServiceImpl();
        resetter = new DeregistrationManager();
        keyStore = new KeyStoreImpl();
        ootpGenerator = new OotpGeneratorImpl();

        // A null Context is rejected with NullPointerException after the collaborators above
        // already exist. A non-null Context goes into the process-wide SdkState, so constructing a
        // second SDK replaces the Context the first one reads.
        if (androidContext != null) {
            SdkState.getInstance().setContext(androidContext);
        } else {
            throw new NullPointerException("androidContext is null");
        }
    }

    @Override
    public boolean isInitialised() {
        return initialiser.isInitialised();
    }

    @Override
    public IUafClientOperation initialise(IUafInitialiseCallback callback) {
        // Both the options and the capture fragment factory are passed to the initialiser as null.
        // The handle returned is the initialiser itself.
        initialiser.initialise(null, null, callback);
        return (IUafClientOperation) initialiser;
    }

    @Override
    public IUafClientOperation initialise(Bundle options, IUafInitialiseCallback callback) {
        // Only the factory is null here; options are forwarded unchanged.
        initialiser.initialise(options, null, callback);
        return (IUafClientOperation) initialiser;
    }

    @Override
    public IUafClientOperation initialise(Bundle parameters, CaptureFragmentFactory factory,
                                          IUafInitialiseCallback callback) {
        initialiser.initialise(parameters, factory, callback);
        return (IUafClientOperation) initialiser;
    }

    @Override
    public IUafClientOperation register(String registrationRequest, IUafRegistrationCallback callback) {
        // The plain callback goes to registerWithCallback with null options. Both Ex overloads
        // below go to registerWithExCallback, with or without options.
        registrar.registerWithCallback(registrationRequest, null, callback);
        return (IUafClientOperation) registrar;
    }

    @Override
    public IUafClientOperation register(String registrationRequest, Bundle options,
                                        IUafRegistrationExCallback callback) {
        registrar.registerWithExCallback(registrationRequest, options, callback);
        return (IUafClientOperation) registrar;
    }

    @Override
    public IUafClientOperation register(String registrationRequest, IUafRegistrationExCallback callback) {
        registrar.registerWithExCallback(registrationRequest, null, callback);
        return (IUafClientOperation) registrar;
    }

    @Override
    public IUafClientOperation authenticate(String authenticationRequest,
            IUafAuthenticationCallback callback) {
        // With no filter given, authentication defaults to
        // AuthenticatorFilter.UnregisteredEmbedded. The call is forwarded to the filter-taking
        // overload below that matches this callback type.
        return authenticate(authenticationRequest, AuthenticatorFilter.UnregisteredEmbedded, callback);
    }

    @Override
    public IUafClientOperation authenticate(String authenticationRequest,
            IUafAuthenticationExCallback callback) {
        return authenticate(authenticationRequest, AuthenticatorFilter.UnregisteredEmbedded, callback);
    }

    @Override
    public IUafClientOperation authenticate(String authenticationRequest,
            AuthenticationCallback callback) {
        return authenticate(authenticationRequest, AuthenticatorFilter.UnregisteredEmbedded, callback);
    }

    @Override
    public IUafClientOperation authenticate(String authenticationRequest, Bundle options,
            AuthenticationCallback callback) {
        // Uses the same default filter but keeps the caller's options. This is the only
        // authenticate path that hands non-null options to the launcher; every other overload ends
        // with null options.
        return authenticate(authenticationRequest, options, AuthenticatorFilter.UnregisteredEmbedded, callback);
    }

    @Override
    public IUafClientOperation checkForRegistrations(String appId, String facetId, String aaid,
            IUafCheckForRegistrationsCallback callback) {

        // Arguments reach the service in the same order they arrive, unlike isRegistered below.
        registryManager.checkForRegistrations(appId, facetId, aaid, callback);
        return (IUafClientOperation) registryManager;
    }

    @Override
    public IUafClientOperation notifyUafResult(String uafMessage, short status) {
        // With no callback, notifyResult receives null. The INotifyUafResultCallback overload
        // calls notifyUafResult instead, so the two callback kinds take different methods on the
        // same notifier.
        notifier.notifyResult(uafMessage, status, null);
        return (IUafClientOperation) notifier;
    }

    @Override
    public IUafClientOperation notifyUafResult(String uafMessage, short status,
            INotifyUafResultCallback callback) {
        notifier.notifyUafResult(uafMessage, status, callback);
        return (IUafClientOperation) notifier;
    }

    @Override
    public IUafClientOperation notifyUafResult(String uafMessage, short status,
            NotifyResultCallback callback) {
        notifier.notifyResult(uafMessage, status, callback);
        return (IUafClientOperation) notifier;
    }

    @Override
    public IUafClientOperation deregister(String request, IUafDeregistrationCallback callback) {
        deregistrar.deregister(request, callback);
        return (IUafClientOperation) deregistrar;
    }

    @Override
    public IUafClientOperation discover(IUafDiscoverCallback callback) {
        discoverer.discover(callback);
        return (IUafClientOperation) discoverer;
    }

    @Override
    public DiscoveryData discover() throws UafProcessingException {
        // Synchronous form: returns DiscoveryData directly and lets UafProcessingException
        // propagate instead of reporting through a callback.
        return discoverer.discover();
    }

    @Override
    public IUafClientOperation checkPolicy(String appId, IUafCheckPolicyCallback callback) {
        // A null filter is passed, which leaves filtering to the policy checker's own handling of
        // null. The filtered overload further down supplies one.
        policyChecker.checkPolicy(appId, null, callback);
        return (IUafClientOperation) policyChecker;
    }

    @Override
    public void setAuthenticatorChoiceUI(AuthenticatorChoiceUI value) {
        // Stored on the shared SdkState, so the choice applies to every SDK instance in the
        // process, not only this one.
        SdkState.getInstance().setAuthenticatorChoiceUI(value);
    }

    @Override
    public AuthenticatorChoiceUI getAuthenticatorChoiceUI() {
        return SdkState.getInstance().getAuthenticatorChoiceUI();
    }

    @Override
    public Keys getKeys(String username) {
        // The single-argument lookups identify keys by username alone, while the two-argument
        // forms below also take an appId.
        return keyStore.getKeys(username);
    }

    @Override
    public boolean hasValidKeys(String username) {
        return keyStore.hasValidKeys(username);
    }

    @Override
    public Keys getKeys(String appId, String username) {
        return keyStore.getKeys(appId, username);
    }

    @Override
    public boolean hasValidKeys(String appId, String username) {
        return keyStore.hasValidKeys(appId, username);
    }

    @Override
    public IUafClientOperation authenticate(String authenticationRequest, AuthenticatorFilter filter,
            IUafAuthenticationCallback callback) {
        // Three launcher methods are chosen by callback type. The legacy callback uses
        // authenticateUaf, the Ex callback uses authenticateUafEx, and AuthenticationCallback uses
        // authenticate; options are null in all three.
        authenticator.authenticateUaf(authenticationRequest, null, filter, callback);
        return (IUafClientOperation) authenticator;
    }

    @Override
    public IUafClientOperation authenticate(String authenticationRequest, AuthenticatorFilter filter,
            IUafAuthenticationExCallback callback) {
        authenticator.authenticateUafEx(authenticationRequest, null, filter, callback);
        return (IUafClientOperation) authenticator;
    }

    @Override
    public IUafClientOperation authenticate(String authenticationRequest, AuthenticatorFilter filter,
            AuthenticationCallback callback) {
        authenticator.authenticate(authenticationRequest, null, filter, callback);
        return (IUafClientOperation) authenticator;
    }

    @Override
    public IUafClientOperation authenticate(String authenticationRequest, Bundle options,
            AuthenticatorFilter filter, AuthenticationCallback callback) {
        authenticator.authenticate(authenticationRequest, options, filter, callback);
        return (IUafClientOperation) authenticator;
    }

    @Override
    public boolean isRegistered(String appId, String facetId, String aaid) {
        // Argument order is reversed for the service, which receives (aaid, facetId, appId) while
        // this method takes (appId, facetId, aaid). Both orders must stay in step if either
        // signature changes.
        return registryManager.isRegistered(aaid, facetId, appId);
    }

    @Override
    public boolean isSdkAuthenticator(String aaid) {
        return registryManager.isSdkAuthenticator(aaid);
    }

    @Override
    public AuthenticatorReg[][] getMatchingAuthenticators(String appId, String facetId, String aaid) {
        // Returns a two-dimensional array of matches; the list variant below returns a flat array
        // built by the same manager.
        return registryManager.getMatchingAuthenticators(appId, facetId, aaid);
    }

    @Override
    public AuthenticatorReg[] getMatchingAuthenticatorList(String appId, String facetId, String aaid) {
        return registryManager.getMatchingAuthenticatorList(appId, facetId, aaid);
    }

    @Override
    public LockStatus getLockStatus(String username) {
        return lockManager.getLockStatus(username);
    }

    @Override
    public void unlock(String appId, String username, String aaid) {
        // Reordered for the service as (aaid, username, appId), the same pattern reenrol follows
        // below.
        lockManager.unlock(aaid, username, appId);
    }

    @Override
    public void reenrol(String username, String appId, String aaid) {
        // The interface's order is (username, appId, aaid); the service takes (aaid, userId, appId).
        reenroller.reenrol(aaid, username, appId);
    }

    @Override
    public Bundle getStatus() {
        return statusProvider.getStatus();
    }

    @Override
    public void reset(String appId, IUafDeregistrationCallback callback) {
        // A null username is passed, so this overload resets by appId alone. The callback-only
        // overload uses a separate reset method taking no appId at all.
        resetter.reset(appId, null, callback);
    }

    @Override
    public void reset(IUafDeregistrationCallback callback) {
        resetter.reset(callback);
    }

    @Override
    public void reset(String appId, String username, IUafDeregistrationCallback callback) {
        resetter.reset(appId, username, callback);
    }

    @Override
    public void setPushNotificationServiceToken(String token) {
        // The token goes through a static call on DeviceInfoExtension rather than any collaborator
        // field, so it is shared across SDK instances.
        DeviceInfoExtension.setNotificationToken(token);
    }

    @Override
    public IUafClientOperation checkPolicy(String appId, AuthenticatorFilter filter, IUafCheckPolicyCallback callback) {
        policyChecker.checkPolicy(appId, filter, callback);
        return (IUafClientOperation) policyChecker;
    }

    @Override
    public Authenticator[] checkForUnsupportedAuthenticators(String[] aaids) {
        return unsupportedChecker.checkForUnsupportedAuthenticators(aaids);
    }

    @Override
    public IUafClientOperation generateOOTP(OOTPGenerationParams ootpGenerationParams,
            OOTPGenerationCallback callback) {
        // The authentication launcher is passed in, so the generator authenticates through the
        // same instance this SDK returns from authenticate. Every field of the params object is
        // read here first, so a null params throws NullPointerException before the generator runs.
        ootpGenerator.generateOotp(authenticator, ootpGenerationParams.getAppID(),
                ootpGenerationParams.getUsername(), ootpGenerationParams.getAuthenticatorFilter(), ootpGenerationParams.getMode(),callback);
        return (IUafClientOperation) ootpGenerator;
    }

    @Override
    public boolean startLocator(ILocationListener listener) {
        // Starts the tracker with the Context stored by the constructor. The result is read
        // immediately after start returns: it is false while the tracker's latitude still equals
        // Float.MAX_VALUE, and true otherwise.
        LocationTracker.getInstance().start(SdkState.getInstance().getContext(), listener);
        return LocationTracker.getInstance().getLatitude() != Float.MAX_VALUE;
    }

    @Override
    public void stopLocator() {
        // Stops the tracker using the same stored Context that startLocator used.
        LocationTracker.getInstance().stop(SdkState.getInstance().getContext());
    }

    @Override
    public int getOOTPTimeToLive() {
        return ootpGenerator.getOOTPTimeToLive();
    }

    @Override
    public List<com.qualevik.fido.client.sdk.core.Error> getInitialiseWarnings() {
        // Casts to the concrete SdkInitialiser, so this method and isInitialisedWithWarnings need
        // the initialiser field to still hold that class. Any other InitialiseOperations makes
        // both throw ClassCastException.
        return ((SdkInitialiser) initialiser).getUnmodifiableErrors();
    }

    @Override
    public boolean isInitialisedWithWarnings() {
        // The initialiser's recorded errors are what this API reports as warnings, matching the
        // list returned by getInitialiseWarnings.
        return ((SdkInitialiser) initialiser).hasErrors();
    }
}
