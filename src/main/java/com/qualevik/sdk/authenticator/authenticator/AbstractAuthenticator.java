/*
 * Provides the shared base for authenticators. It picks the fragment, controller and activity
 * classes to use. It reads the stored lock and enrolment state to decide whether a request enrols,
 * verifies or fails, then starts capture as a new activity, as a fragment the caller hosts, or as
 * a bare controller. register, authenticate and the interface-level fragment and controller
 * getters each run the common checks first, which refresh the stored lock and sign-timeout
 * parameters, then map getAuthenticationState to a failure or to a start method. The start methods
 * pack a Bundle of extra.* keys with a handler id from a static counter, and they register the
 * caller's callback with AuthenticationBroker, either directly or through an instantiated
 * controller. Key operations use a SecureKeyStore selected by a keystore order string, and
 * initialize must run first because it sets the context and re-encrypts this authenticator's
 * files.
 */
package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.capture.CaptureActivity;
import com.qualevik.sdk.authenticator.capture.CaptureArguments;
import com.qualevik.sdk.authenticator.capture.controller.ControllerAware;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.ControllerConfiguration.AuthenticationMode;
import com.qualevik.sdk.authenticator.controller.ControllerInstantiator;
import com.qualevik.sdk.authenticator.data.Storage;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.exception.ControllerInitializationException;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;
import com.qualevik.sdk.authenticator.messaging.AuthenticationBroker;
import com.qualevik.sdk.authenticator.util.EventHandler;
import com.qualevik.sdk.crypto.Reencryptor;
import com.qualevik.sdk.crypto.ReencryptorFactory;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Subclasses supply the default fragment classes, the enrolment test and the list of encrypted
 * file names; everything else has a usable default here that subclasses may override.
 */
public abstract class AbstractAuthenticator implements Authenticator, CaptureArguments {

    /**
     * Set only by initialize; with the no-argument constructor it stays null until initialize is
     * called, and almost every method here dereferences it.
     */
    public Context context;
    /**
     * The four capture classes and the controller class are chosen once in initialize and reused
     * for every request; a null verifyAndReenrolFragment makes the verify-and-reenrol paths fail
     * with code 2013.
     */
    public Class enrollFragment;
    public Class verifyFragment;
    public Class verifyAndReenrolFragment;
    public Class controller;
    public Class captureActivity;
    public Bundle initParams;

    /**
     * Builds a controller instance from a class and a parameter Bundle for the controller-based
     * capture paths.
     */
    public ControllerInstantiator controllerInstantiator = new ControllerInstantiator();

    /**
     * Static, so every authenticator instance of every subclass draws handler ids from one
     * sequence for the life of the process.
     */
    public static final AtomicLong instanceCounter = new AtomicLong(0);
    /**
     * Storage key under which the extensions Bundle is saved; getExtensions reads it back and each
     * common pre-check removes it.
     */
    public static final String EXTENSIONS = "extensions";

	/**
	 * Outcome of getAuthenticationState; each entry point switches on it to either fail or pick a
	 * fragment class and AuthenticationMode.
	 */
	public enum AuthenticationState{
        PERM_LOCKED,
        TEMP_LOCKED,
        DO_ENROL,
        DO_VERIFY,
        DO_VERIFY_AND_REENROL,
        ENROL_DISALLOWED
    }

    /**
     * Pairs a failure code with a localized message so it can be passed to a callback or wrapped
     * in an initialization exception.
     */
    public class ErrorInfo{

        public int code;
        public String message;

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Leaves every field null, so the caller must invoke one of the initialize overloads before
     * using the authenticator.
     */
    public AbstractAuthenticator() {
    }

    /**
     * Calls the full initialize with nulls, so the capture activity falls back to
     * CaptureActivity.class and all fragment and controller classes stay null. Because this runs
     * inside the constructor, the overridable getID and getEncryptedFilenames reached through
     * performReencrypt execute before subclass field initializers.
     */
    public AbstractAuthenticator(Context context) {
        initialize(context, null, null, null, null, null, null);
    }

    /**
     * Resolves the capture classes from the factory, keyed by this authenticator's factor and
     * type. The same constructor-time caveat applies, since getFactor and getType are called
     * before subclass fields are set.
     */
    public AbstractAuthenticator(Context context, CaptureFragmentFactory captureFragmentFactory) {
        initialize(context, captureFragmentFactory, null);
    }

    /**
     * Each class the factory returns as null is replaced by the matching getDefault* method. The
     * controller always comes from getDefaultController, which is null unless a subclass overrides
     * it.
     */
    public void initialize(Context context, CaptureFragmentFactory fragmentFactory, Bundle initParams){
        Class enrolFragment = fragmentFactory.getRegistrationFragment(getFactor(), getType());
        Class verifyFragment = fragmentFactory.getAuthenticationFragment(getFactor(), getType());
        Class verifyAndReenrolFragment = fragmentFactory.getVerifyAndReenrolFragment(getFactor(), getType());
        Class captureActivity = fragmentFactory.getActivity(getType());

        if (enrolFragment == null) {
            enrolFragment = getDefaultRegistrationFragment();
        }
        if (verifyFragment == null) {
            verifyFragment = getDefaultAuthenticationFragment();
        }
        if (verifyAndReenrolFragment == null) {
            verifyAndReenrolFragment = getDefaultVerifyAndReenrolFragment();
        }
        if (captureActivity == null) {
            captureActivity = getDefaultActivity();
        }
        // The default activity is CaptureActivity, so after this step captureActivity is non-null
        // unless a subclass's getDefaultActivity returns null, which the next overload catches as
        // well.
        initialize(context, enrolFragment, verifyFragment, verifyAndReenrolFragment, captureActivity, getDefaultController(), initParams);
    }

    public void initialize(Context context, Class enrollFragment, Class verifyFragment, Class verifyAndReenrolFragment, Class captureActivity, Class controller, Bundle initParams) {
        this.context = context;
        this.enrollFragment = enrollFragment;
        // A null activity class falls back to CaptureActivity so that createCaptureActivityIntent
        // always has a target.
        this.captureActivity = captureActivity != null ? captureActivity : CaptureActivity.class;
        this.verifyFragment = verifyFragment;
        this.controller = controller;
        this.verifyAndReenrolFragment = verifyAndReenrolFragment;
        this.initParams = initParams;

        // Runs after context is assigned because re-encryption lists and rewrites files through
        // it.
        performReencrypt();
    }

    /**
     * Subclasses must return the fragment classes used for enrolment and verification; initialize
     * falls back to them when the factory returns none.
     */
    public abstract Class<?> getDefaultRegistrationFragment();
    public abstract Class<?> getDefaultAuthenticationFragment();
    /**
     * Returning null means verify-and-reenrol is unsupported, and
     * getVerifyAndReenrolAndCheckSupport then throws code 2013.
     */
    public Class<?> getDefaultVerifyAndReenrolFragment(){
        return null;
    }
    /**
     * With a null controller, the controller getters fail with code 2012 and the activity and
     * fragment paths store the callback directly instead of creating a controller.
     */
    public Class<?> getDefaultController() {
        return null;
    }
    public Class<?> getDefaultActivity() { return CaptureActivity.class;}

    /**
     * Signature algorithm name matching the EC keys that getKeyStore requests.
     */
    @Override
    public String getAlgorithm() {
        return "SHA256withECDSA";
    }

    @Override
    public String getPublicKeyType() {
        return "EC";
    }

    @Override
    public String getPublicKeyFormat() {
        return "X.509";
    }

    @Override
    public String getAttestationType() {
        return "SurrogateBasic";
    }

    /**
     * Reads "key.attestation" from the stored extensions Bundle and returns it unless it is absent
     * or exactly "p", in which case the result is null.
     */
    @Override
    public String getAttestationData() {
        String attestationKey = getExtensions().getString("key.attestation");
        if (attestationKey != null && !attestationKey.equals("p"))
            return attestationKey;
        return null;
    }

    /**
     * Takes the strongest protection the crypto SDK reports: external crypto support wins, then OS
     * hardware-backed keys, otherwise software.
     */
    @Override
    public Protection getKeyProtection() {
        com.qualevik.sdk.crypto.CryptoSdk crypto = com.qualevik.sdk.crypto.CryptoSdk.getInstance();
        if (crypto.isExtCryptoSupported())
            return Protection.TEE;
        else if (crypto.isHardwareOsKeysSupported())
            return Protection.HARDWARE;
        else
            return Protection.SOFTWARE;
    }

    /**
     * Loads the Bundle that StorageUtils saved under EXTENSIONS for this context; sign and
     * getAttestationData read their inputs from it.
     */
    @Override
    public Bundle getExtensions() {
        return StorageUtils.getBundle(getContext(), EXTENSIONS);
    }

    @Override
    public Type getType() {
        return Type.STANDARD;
    }

    @Override
    public Factor getFactor() {
        return Factor.UNSUPPORTED;
    }

    @Override
    public Bitmap getIcon() {
        return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.identityx);
    }

    public Context getContext() {
        return context;
    }

    public Class getEnroll() {
        return enrollFragment;
    }

    public Class getAuthenticate() {
        return verifyFragment;
    }

    public Class getController() {
        return controller;
    }

    public Bundle getInitParams(){
        return initParams;
    }

    /**
     * Increments the shared counter before reading it, so the first id is "1", the next "2" and so
     * on. Ids are unique within the process but restart after a restart.
     */
    public String getUniqueInstanceId() {
        return Long.valueOf(instanceCounter.incrementAndGet()).toString();
    }

    public Class getVerifyAndReenrol() {
        return verifyAndReenrolFragment;
    }

    /**
     * Returns the verify-and-reenrol fragment class or throws FragmentInitializationException 2013
     * when none was configured.
     */
    public Class getVerifyAndReenrolAndCheckSupport() throws Exception {
        Class frag = getVerifyAndReenrol();
        if (frag == null) {
            throw new FragmentInitializationException(2013,
                    "Authenticator does not support verify and reenrol.");
        }
        return frag;
    }

    /**
     * Registers the authenticator.
     * @param tid Key passed to the capture
     * @param extras Capture extras
     * @param authenticatorCallback User defined callback
     * @return Registration instance id
     * @throws Exception in the case of an error
     */
    @Override
    public String register(String tid, Bundle extras,
                           AuthenticatorCallback authenticatorCallback) throws Exception {


        // Pre-checks may throw, for example "Not supported", before any state is read; in that
        // case the callback is not invoked.
        performPreRegAndAuthChecks(false, extras);

        // Passing false means an unenrolled authenticator always gets DO_ENROL here, never
        // ENROL_DISALLOWED.
        AuthenticationState state = getAuthenticationState(extras, false);
        switch(state) {
            case PERM_LOCKED:
                // Lock states report code 7 through the callback and fall out of the switch, so
                // the method then returns null instead of a handler id.
                authenticatorCallback.onFailed(this, 7,
                        context.getString(R.string.authenticator_locked));
                break;
            case TEMP_LOCKED:
                // The stored wait time is inserted as the format argument of the temporary-lock
                // message.
                int mins = getTemporaryLockWaitTime(extras);
                authenticatorCallback.onFailed(this, 7,
                        context.getString(R.string.authenticator_locked_temp, mins));
                break;
            case DO_ENROL:
                // The enrolment storage update happens only on the registration paths before an
                // ENROL capture; authenticate's ENROL branch skips it.
                updateEnrolmentStorage(extras);
                return startRegistration(enrollFragment, controller, tid, extras, AuthenticationMode.ENROL, authenticatorCallback);
            case DO_VERIFY:
                return startRegistration(verifyFragment, controller, tid, extras, AuthenticationMode.VERIFY, authenticatorCallback);
            case DO_VERIFY_AND_REENROL:
                return startRegistration(getVerifyAndReenrolAndCheckSupport(), controller,
                        tid, extras, AuthenticationMode.VERIFY_AND_REENROL, authenticatorCallback);
        }
        return null;
    }

    /**
     * Records this id together with the keystore order from the "keyStoreOrder" extra, which may
     * be null.
     */
    public void updateEnrolmentStorage(Bundle extras) throws Exception {
        StorageUtils.updateEnrolmentStorage(context, getID(), getKeyStoreOrderExtension(extras));
    }

    /**
     * Starts authentication with the given keys.
     * @param keyId Key information
     * @param extras Capture extras
     * @param authenticatorCallback User defined callback
     * @return Authentication instance id
     * @throws Exception in the case of an error
     */
    @Override
    public String authenticate(KeyInfo[] keyId, Bundle extras,
                               AuthenticatorCallback authenticatorCallback) throws Exception {

        // Authentication also consumes the "reenroll" and "unlock" extras before the state is
        // read, so a valid token can change the state this call sees.
        performPreRegAndAuthChecks(true, extras);

        AuthenticationState state = getAuthenticationState(extras, true);
        switch(state) {
            case PERM_LOCKED:
                authenticatorCallback.onFailed(this, 7,
                        context.getString(R.string.authenticator_locked));
                break;
            case TEMP_LOCKED:
                int mins = getTemporaryLockWaitTime(extras);
                authenticatorCallback.onFailed(this, 7,
                        context.getString(R.string.authenticator_locked_temp, mins));
                break;
            case DO_ENROL:
                return startAuthentication(enrollFragment, controller, keyId, extras, AuthenticationMode.ENROL,
                        authenticatorCallback);
            case DO_VERIFY:
                return startAuthentication(verifyFragment, controller, keyId, extras, AuthenticationMode.VERIFY,
                        authenticatorCallback);
            case DO_VERIFY_AND_REENROL:
                return startAuthentication(getVerifyAndReenrolAndCheckSupport(), controller,
                        keyId, extras, AuthenticationMode.VERIFY_AND_REENROL, authenticatorCallback);
            // ENROL_DISALLOWED arises when the authenticator is unlocked, has no enrolled data and
            // no reenrol flag. The caller's keys are deleted because they can no longer be used,
            // and failure 1001 is reported.
            case ENROL_DISALLOWED:
                removeKeys(keyId);
                ErrorInfo errorInfo = getNoBiometricsError();
                authenticatorCallback.onFailed(this, errorInfo.code, errorInfo.message);
                break;
        }
        // Reached after any failure branch; a null return means no capture was started.
        return null;
    }

    /**
     * Broadcasts "CancelAuthUI" with no payload through the context's EventHandler; the capture UI
     * listening for it is expected to close.
     */
    @Override
    public void cancel() {
        EventHandler.getInstance(context).send("CancelAuthUI", null);
    }

    /**
     * Common checks always run; the token extras are processed only for authentication.
     */
    public void performPreRegAndAuthChecks(boolean isAuth, Bundle extras) throws Exception {
        performCommonPreRegAndAuthChecks(extras);
        if (isAuth) {
            performPreAuthChecks(extras);
        }
    }

    /**
     * Order matters: reenroll runs before unlock, and either can throw and abort the request. For
     * example, "reenroll" with an accepted token wipes the enrolled data and sets the flag that
     * lets the next getAuthenticationState return DO_ENROL.
     */
    public void performPreAuthChecks(Bundle extras) throws Exception {
        String reenrol = getReenrollExtra(extras);
        if (reenrol != null) {
            reenroll(reenrol);
        }
        String unlock = getUnlockExtra(extras);
        if (unlock != null) {
            unlock(unlock);
        }
    }

    /**
     * Throws a plain Exception when isSupported is false. Otherwise it clears the saved extensions
     * Bundle before applying the new request's extras, so values from an earlier request are
     * dropped.
     */
    public void performCommonPreRegAndAuthChecks(Bundle extras) throws Exception {
        if (!isSupported()) {
            throw new Exception("Not supported");
        }
        StorageUtils.removeBundle(getContext(), EXTENSIONS);
        processCommonExtensions(extras);
    }

    /**
     * With null extras, nothing is written and the stored lock and sign-timeout settings stay as
     * they were. Otherwise the three lock strings, any of which may be null, are passed to storage
     * for this id.
     */
    public void processCommonExtensions(Bundle extras) throws Exception {
        if (extras != null) {
            String removalOfUnlockedKeysOnBackground = extras.getString("lock.max.unlocks");
            String initialSuspensionTime = extras.getString("lock.suspend.init");
            String suspenseIncreasedTime = extras.getString("lock.suspend.inc");
            StorageUtils.getDefaultStorage(context).updateLockParams(
                    getID(), removalOfUnlockedKeysOnBackground,
                    initialSuspensionTime,suspenseIncreasedTime);
            processSignTimeoutExtension(extras);
        }
    }

    /**
     * Lock status takes priority over enrolment. With an UNLOCKED status: enrolled gives
     * DO_VERIFY; unenrolled registration gives DO_ENROL; unenrolled authentication gives DO_ENROL
     * only when a reenrol flag exists, and ENROL_DISALLOWED otherwise. This implementation never
     * returns DO_VERIFY_AND_REENROL.
     */
    public AuthenticationState getAuthenticationState(Bundle extras, boolean isAuth) throws Exception {
        AuthenticationState response;
        Storage storage = StorageUtils.getDefaultStorage(context);
        com.qualevik.sdk.authenticator.Authenticator.Lock lockStatus =
                storage.getLockStatus(getID());
        // Any status other than UNLOCKED or TEMPORARY is treated as a permanent lock.
        if (lockStatus != com.qualevik.sdk.authenticator.Authenticator.Lock.UNLOCKED) {
            if (lockStatus == Lock.TEMPORARY) {
                response = AuthenticationState.TEMP_LOCKED;
            } else {
                response = AuthenticationState.PERM_LOCKED;
            }

        } else {
            if (isEnrolled()) {
                response = AuthenticationState.DO_VERIFY;
            } else if (isAuth) {
                if (isEnrollAllowed()) {
                    response = AuthenticationState.DO_ENROL;
                } else {
                    response = AuthenticationState.ENROL_DISALLOWED;
                }
            } else {
                response = AuthenticationState.DO_ENROL;
            }
        }
        return response;
    }

    public abstract boolean isEnrolled() throws Exception;

    /**
     * The reenrol flag is single-use: finding it removes it, so a second authentication without a
     * new reenroll token returns false.
     */
    public boolean isEnrollAllowed() throws Exception {
        Storage storage = StorageUtils.getDefaultStorage(getContext());
        if (storage.isReenrolFlagPresent(getContext(), getID())) {
            storage.removeReenrolFlag(getContext(), getID());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fixed code 1001 with the localized "enrolled data missing" message, used for the
     * ENROL_DISALLOWED state.
     */
    public ErrorInfo getNoBiometricsError() {
        return new ErrorInfo(1001, context.getString(R.string.enrolled_data_missing));
    }

    /**
     * The extras argument is not consulted; the value comes from lock storage for this id.
     */
    public int getTemporaryLockWaitTime(Bundle extras) throws Exception {
        return StorageUtils.getDefaultStorage(context).getTempLockTime(getID());
    }

    /**
     * Controller parameters carry the request extras plus identity strings, so a controller can
     * tell which authenticator and handler it serves.
     */
    public void addCommonCaptureControllerExtras(String id, Bundle bundle, Bundle extensions) {
        bundle.putBundle("extra.extensions", extensions);
        bundle.putString("extra.id", getID());
        bundle.putString("extra.type", getType().toString());
        bundle.putString("extra.factor", getFactor().toString());
        bundle.putString("extra.handler.id", id);
    }

	/**
	 * The fragment and controller classes go into the Bundle as Serializable values so the capture
	 * activity or fragment can instantiate them. The "extra.managed" flag is set only when the
	 * capture is a caller-hosted fragment.
	 */
	public void addCommonCaptureFragmentExtras(String handlerId, Bundle bundle, Class<?> eClass, Class<?> cClass, Bundle extensions, boolean isFragment) {
        bundle.putSerializable("extra.fragment", eClass);
        bundle.putSerializable("extra.controller", cClass);
        bundle.putBundle("extra.extensions", extensions);
        bundle.putString("extra.id", getID());
        bundle.putString("extra.handler.id", handlerId);
        bundle.putString("extra.type", getType().toString());
        bundle.putString("extra.factor", getFactor().toString());
        if (isFragment) {
            bundle.putBoolean("extra.managed", true);
        }
    }

    /**
     * Builds a controller for registration and stores the caller's callback against that
     * controller rather than against the handler id, so controller events reach this authenticator
     * and callback.
     */
    public CaptureControllerProtocol getRegistrationController(String handlerId, Class<?> cClass, String tid, Bundle extras, AuthenticationMode authenticationMode,
                                                        AuthenticatorCallback authenticatorCallback) throws Exception {
        Bundle params = new Bundle();
        addCommonCaptureControllerExtras(handlerId, params, extras);
        params.putString("extra.key", tid);
        params.putString("extra.authentication.mode", authenticationMode.toString());
        params.putBoolean("extra.registration", true);
        CaptureControllerProtocol controller = controllerInstantiator.initializeFromClass(cClass, getContext(), params);
        AuthenticationBroker.getInstance().storeControllerCallback(controller, this, authenticatorCallback);
        return controller;
    }

    /**
     * Creates a new handler id and returns it to the caller as the registration instance id.
     */
    public String startRegistration(Class<?> eClass, Class<?> cClass, String tid, Bundle extras,
                                    AuthenticationMode authenticationMode, AuthenticatorCallback authenticatorCallback) throws Exception {
        String handlerId = getUniqueInstanceId();
        Bundle params = new Bundle();
        addCommonCaptureFragmentExtras(handlerId, params, eClass, cClass, extras, false);
        params.putString("extra.key", tid);
        params.putBoolean("extra.registration", true);
        // A controller is created only when a controller class exists and the fragment class
        // implements ControllerAware; otherwise the callback is stored under the handler id for
        // the activity to use.
        if ((cClass != null) && ControllerAware.class.isAssignableFrom(eClass)) {
			getRegistrationController(handlerId, cClass, tid, extras, authenticationMode, authenticatorCallback);
		} else {
		    AuthenticationBroker.getInstance().storeAuthenticatorCallback(handlerId, this, authenticatorCallback);
        }
        // The Bundle is attached after the callback is stored, so the broker already holds the
        // callback when the activity starts.
        Intent intent = createCaptureActivityIntent();
        intent.putExtras(params);
        context.startActivity(intent);
        return handlerId;
    }

    /**
     * Keeps only the keys that exist in their keystore and throws
     * ControllerInitializationException 2005 when none remain.
     */
    public CaptureControllerProtocol getAuthenticationController(String handlerId, Class<?> cClass, KeyInfo[] keyInfos, Bundle extras,
                                    AuthenticationMode authenticationMode, AuthenticatorCallback authenticatorCallback) throws Exception{
        List<String> keyList = new ArrayList<>();
        // Each KeyInfo is checked in the keystore named by its own type. For example, [A present,
        // B missing] yields ["A"].
        for (KeyInfo info : keyInfos) {
            SecureKeyStore store = getKeyStore(info.getKeyStoreType());
            if (store.hasKey(info.getKey())) {
                keyList.add(info.getKey());
            }
        }

        if (keyList.isEmpty()) {
            throw new ControllerInitializationException(2005, "No keys");
        }

        Bundle params = new Bundle();
        addCommonCaptureControllerExtras(handlerId, params, extras);
        params.putStringArray("extra.keys", keyList.toArray(new String[keyList.size()]));
        params.putString("extra.authentication.mode", authenticationMode.toString());
        CaptureControllerProtocol controller = controllerInstantiator.initializeFromClass(cClass, getContext(), params);
        AuthenticationBroker.getInstance().storeControllerCallback(controller, this, authenticatorCallback);
        return controller;
    }

    /**
     * Authentication counterpart of startRegistration; it passes the filtered key list instead of
     * a single key id.
     */
    public String startAuthentication(Class<?> eClass, Class<?> cClass, KeyInfo[] keyInfos, Bundle extras,
                                AuthenticationMode authenticationMode, AuthenticatorCallback authenticatorCallback) throws Exception{

        List<String> keyList = new ArrayList<>();
        for (KeyInfo info : keyInfos) {
            SecureKeyStore store = getKeyStore(info.getKeyStoreType());
            if (store.hasKey(info.getKey())) {
                keyList.add(info.getKey());
            }
        }

        // With no usable key, the callback gets code 2005 and null is returned without starting an
        // activity or creating a handler id.
        if (keyList.isEmpty()) {
            authenticatorCallback.onFailed(this, 2005, "No keys");
            return null;
        }

        String id = getUniqueInstanceId();
        Bundle params = new Bundle();
        addCommonCaptureFragmentExtras(id, params, eClass, cClass, extras, false);
        params.putStringArray("extra.keys", keyList.toArray(new String[keyList.size()]));

        // The controller path filters keyInfos again inside getAuthenticationController, so a key
        // removed between the two checks can still cause a 2005 exception there.
        if ((cClass != null) && ControllerAware.class.isAssignableFrom(eClass)) {
            getAuthenticationController(id, cClass, keyInfos, extras, authenticationMode, authenticatorCallback);
        } else {
            AuthenticationBroker.getInstance().storeAuthenticatorCallback(id, this, authenticatorCallback);
        }



        Intent intent = createCaptureActivityIntent();
        intent.putExtras(params);

        context.startActivity(intent);

        return id;
    }

    // Methods to provide extensibility to implementing subclasses

    public Intent createCaptureActivityIntent(){
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity, and
        // Android refuses startActivity from a non-Activity context without it.
        Intent intent = new Intent(context, captureActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Random version-4 UUID string, available to subclasses as an identifier.
     */
    public String createUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * True only when the permission is granted to this app's context.
     */
    public boolean hasPermission(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null order defaults to "Software". The store is always EC and pinned to the named keystore
     * through useSpecifiedKeyStore, and a new request Bundle is built on each call.
     */
    public SecureKeyStore getKeyStore(String keyStoreOrder) throws SecurityFactoryException {
        if (keyStoreOrder == null) {
            keyStoreOrder = "Software";
        }
        Bundle bundle = new Bundle();
        bundle.putString("key.property.algorithm", "EC");
        bundle.putString("keyStoreOrder", keyStoreOrder);
        bundle.putBoolean("useSpecifiedKeyStore", true);

        return SecureStorageFactory.getKeyStoreInstance(context, bundle);
    }

    /**
     * Returns the "keyStoreOrder" extra, or null when the extras or that entry are absent.
     */
    public String getKeyStoreOrderExtension(Bundle extras) {
        String response = null;
        if (extras != null) {
            String extension = extras.getString("keyStoreOrder");
            if (extension != null) {
                response = extension;
            }
        }
        return response;
    }

    /**
     * Called only with non-null extras; the "sign.timeout" string, possibly null, replaces the
     * stored timeout that sign compares against.
     */
    public void processSignTimeoutExtension(Bundle extras) throws Exception {
        if (extras != null) {
            String signTimeout = extras.getString("sign.timeout");
            StorageUtils.getDefaultStorage(context).updateSignTimeout(getID(), signTimeout);
        }
    }
    /**
     * Runs only when the Reencryptor reports it is required. Each matching file in app-private
     * storage is read, re-encrypted and overwritten in place.
     */
    public void performReencrypt() {
        Reencryptor reencryptor = ReencryptorFactory.getReencryptor(context);
        if (reencryptor.isReencryptRequired()) {
            String[] files = context.fileList();
            for (String file: files) {
                // Either the file name begins with this authenticators identifier or it is an explicitly listed encrypted filename
                if (file.startsWith(getID()) || isEncryptedFile(file)) {
                    // Failures are logged per file and do not stop the loop, so one bad file
                    // leaves the other files processed.
                    try {
                        byte[] ciphertext = readFile(file);
                        byte[] newCiphertext = reencryptor.reencrypt(ciphertext);
                        writeFile(file, newCiphertext);
                    } catch (Exception e) {
                        Log.e("DAON", "Failed to re-encrypt file: " + file, e);
                    }
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match against the subclass's list.
     */
    private boolean isEncryptedFile(String file) {
        for (String other : getEncryptedFilenames()) {
            if (file.equals(other))
                return true;
        }
        return false;
    }
    /**
     * Names of private files outside this id's prefix that must also be re-encrypted; must not
     * return null, since the loop iterates it.
     */
    public abstract String[] getEncryptedFilenames();

    /**
     * Returns the "reenroll" extra, or null when the extras or that entry are absent.
     */
    private String getReenrollExtra(Bundle extras) {
        String response = null;
        if (extras != null) {
            String reenrol = extras.getString("reenroll");
            if (reenrol != null) {
                response = reenrol;
            }
        }
        return response;
    }

    /**
     * Returns the "unlock" extra, or null when the extras or that entry are absent.
     */
    private String getUnlockExtra(Bundle extras) {
        String response = null;
        if (extras != null) {
            String unlock = extras.getString("unlock");
            if (unlock != null) {
                response = unlock;
            }
        }
        return response;
    }

    /**
     * Checks the default Software keystore.
     */
    @Override
    public boolean isRegistered(String keyId) {
        return isRegistered(keyId, null);
    }

    /**
     * Any keystore or lookup exception is printed and reported as false, so a failure to check is
     * indistinguishable from a missing key.
     */
    @Override
    public boolean isRegistered(String keyId, String keyStoreOrder) {
        boolean response = false;
        try {
            SecureKeyStore keyStore = getKeyStore(keyStoreOrder);
            response = keyStore.hasKey(keyId);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Only an accepted token removes the enrolled data and writes the reenrol flag.
     */
    @Override
	public boolean reenroll(String token) throws Exception {
		Storage storage = StorageUtils.getDefaultStorage(context);
		// Storage decides whether the token is accepted for this id; a false result leaves
		// enrolled data and flags untouched.
		boolean response = storage.allowEnroll(getID(), token);
		if (response) {
		    removeEnrolledData();
		    flagReenroll();
        }
		return response;
	}

    /**
     * Does nothing here; subclasses delete their enrolled data so that isEnrolled becomes false
     * and the reenrol flag can lead to DO_ENROL.
     */
    public void removeEnrolledData() throws Exception {
    }

    /**
     * Writes the single-use flag that isEnrollAllowed consumes on the next authentication.
     */
    public void flagReenroll() throws Exception {
        Storage storage = StorageUtils.getDefaultStorage(getContext());
        storage.writeReenrolFlag(getContext(), getID());
    }

    /**
     * Returns storage's verdict on the token for this id; authentication calls it when an "unlock"
     * extra is present.
     */
    @Override
    public boolean unlock(String token) throws Exception {
        return StorageUtils.getDefaultStorage(context).unlock(getID(), token);
    }

    @Override
    public void reset() throws Exception {
        // Without a context nothing is removed; otherwise 11 keys are deleted, for example getID()
        // "-a001" through "-a009", then "-a00a" and "-a00b".
        if (context != null) {
            // Removes the stored entries with suffixes -a001 .. -a009 and -a00a .. -a00b
            for (char suffix = '1'; suffix <= '9'; suffix++) {
                StorageUtils.getDefaultStorage(context).remove(getID() + "-a00" + suffix);
            }
            for (char suffix = 'a'; suffix <= 'b'; suffix++) {
                StorageUtils.getDefaultStorage(context).remove(getID() + "-a00" + suffix);
            }
        }
    }

    @Override
    public boolean isLocked() {
        // Starts as true, so a storage exception reports the authenticator as locked.
        boolean response = true;
        try {
            response = StorageUtils.getDefaultStorage(context).getLockStatus(getID()) !=
                    Authenticator.Lock.UNLOCKED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * A storage exception is reported as PERMANENT.
     */
    @Override
    public Authenticator.Lock getLockState() {
        try {
            return StorageUtils.getDefaultStorage(context).getLockStatus(getID());
        } catch (Exception e) {
            e.printStackTrace();
            return Authenticator.Lock.PERMANENT;
        }
    }

    /**
     * A storage exception yields 0.
     */
    @Override
    public long isLockedUntil() {
        try {
            return StorageUtils.getDefaultStorage(context).isLockUntil(getID());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A null handler id makes the fragment create its own handler id, controller or callback
     * entry.
     */
    @Override
    public Fragment getRegistrationFragment(String tid, Bundle extras,
                                            AuthenticatorCallback authenticatorCallback) throws Exception{
        Log.d("sttt", "AA getRegistrationFragment" );
        return getRegistrationFragment(null, tid, extras, authenticatorCallback);
    }

    /**
     * Same state mapping as register, but failures are thrown instead of being passed to the
     * callback.
     */
    @Override
    public Fragment getRegistrationFragment(String handlerId, String tid, Bundle extras,
                                            AuthenticatorCallback authenticatorCallback) throws Exception{
        Log.d("sttt", "AA getRegistrationFragment. Instance ID: " + handlerId);
        try {
            performPreRegAndAuthChecks(false, extras);
            AuthenticationState state = getAuthenticationState(extras, false);
            switch(state) {
                case PERM_LOCKED:
                    throw new FragmentInitializationException(7,
                            context.getString(R.string.authenticator_locked));
                case TEMP_LOCKED:
                    int mins = getTemporaryLockWaitTime(extras);
                    throw new FragmentInitializationException(7,
                            context.getString(R.string.authenticator_locked_temp, mins), mins);
                case DO_ENROL:
                    updateEnrolmentStorage(extras);
                    return getRegistrationFragment(handlerId, enrollFragment, controller, tid, extras, AuthenticationMode.ENROL, authenticatorCallback);
                case DO_VERIFY:
                    return getRegistrationFragment(handlerId, verifyFragment, controller, tid, extras, AuthenticationMode.VERIFY, authenticatorCallback);
                case DO_VERIFY_AND_REENROL:
                    return getRegistrationFragment(handlerId, getVerifyAndReenrolAndCheckSupport(), controller,
                            tid, extras, AuthenticationMode.VERIFY_AND_REENROL, authenticatorCallback);
            }
            // Reached only if the state has no case above, such as ENROL_DISALLOWED on this path.
            throw new FragmentInitializationException(2007,
                    context.getString(R.string.unexpected_authenticator_state));
        } catch (FragmentInitializationException e) {
            throw e;
        } catch (Exception e) {
            throw new FragmentInitializationException(2007,
                    e.getLocalizedMessage());
        }
    }

    /**
     * When handlerId is null, a new id is generated and this call registers the controller or
     * callback. When an id is given, the fragment reuses the active controller already registered
     * for it and nothing new is stored.
     */
    public Fragment getRegistrationFragment(String handlerId,  Class<?> fClass, Class<?> cClass, String tid, Bundle extras, AuthenticationMode authenticationMode,
                                     AuthenticatorCallback authenticatorCallback) throws Exception {
        Fragment frag;
        boolean isWirelessFragment = false;
        if (handlerId == null) {
            handlerId = getUniqueInstanceId();
            isWirelessFragment = true;
        }

        Bundle params = new Bundle();

        addCommonCaptureFragmentExtras(handlerId, params, fClass, cClass, extras, true);
        params.putString("extra.key", tid);
        params.putBoolean("extra.registration", true);
        // The class must be a Fragment with an accessible no-argument constructor; otherwise
        // newInstance or the cast throws.
        frag = (Fragment)fClass.newInstance();
        frag.setArguments(params);

        // The runtime instance is tested here, whereas the activity paths test the class with
        // isAssignableFrom.
        if ((cClass != null) && (frag instanceof  ControllerAware)) {
            if (isWirelessFragment) {
                CaptureControllerProtocol controller = getRegistrationController(handlerId, cClass, tid, extras, authenticationMode, authenticatorCallback);
                ((ControllerAware)frag).setController(controller);
            } else {
                ((ControllerAware)frag).setController(Authenticator.Instance.getActiveController(handlerId));
            }
        } else {
            if (isWirelessFragment) {
                AuthenticationBroker.getInstance().storeAuthenticatorCallback(handlerId, this, authenticatorCallback);
            }
        }
        return frag;
    }

    @Override
    public Fragment getAuthenticationFragment(KeyInfo[] keyInfos, Bundle extras,
                                              AuthenticatorCallback authenticatorCallback) throws Exception{
        Log.d("sttt", "AA getAuthenticationFragment." );

		// A null handler id makes the fragment create its own handler id, controller or callback
		// entry.
		return getAuthenticationFragment(null, keyInfos, extras, authenticatorCallback);
	}

    @Override
    public Fragment getAuthenticationFragment(String handlerId, KeyInfo[] keyInfos, Bundle extras,
                                              AuthenticatorCallback authenticatorCallback) throws Exception{
        Log.d("sttt", "AA getAuthenticationFragment. Instance ID: " + handlerId);
        try {
            // Authentication consumes the "reenroll" and "unlock" extras before the state is read,
            // just as authenticate does.
            performPreRegAndAuthChecks(true, extras);
            AuthenticationState state = getAuthenticationState(extras, true);
            switch (state) {
                case PERM_LOCKED:
                    throw new FragmentInitializationException(7,
                            context.getString(R.string.authenticator_locked));
                case TEMP_LOCKED:
                    int mins = getTemporaryLockWaitTime(extras);
                    throw new FragmentInitializationException(7,
                            context.getString(R.string.authenticator_locked_temp, mins), mins);
                case DO_ENROL:
                    return getAuthenticationFragment(handlerId, enrollFragment, controller, keyInfos, extras, AuthenticationMode.ENROL,
                            authenticatorCallback);
                case DO_VERIFY:
                    return getAuthenticationFragment(handlerId, verifyFragment, controller, keyInfos, extras, AuthenticationMode.VERIFY,
                            authenticatorCallback);
                case DO_VERIFY_AND_REENROL:
                    return getAuthenticationFragment(handlerId, getVerifyAndReenrolAndCheckSupport(), controller,
                            keyInfos, extras, AuthenticationMode.VERIFY_AND_REENROL, authenticatorCallback);
                    // Deletes the passed keys before throwing the 1001 error, so the caller cannot
                    // reuse them.
                    case ENROL_DISALLOWED:
                        removeKeys(keyInfos);
                        ErrorInfo errorInfo = getNoBiometricsError();
                        throw new FragmentInitializationException(errorInfo.code, errorInfo.message);
            }
            // Reached only if the state has no case above.
            throw new FragmentInitializationException(2007,
                    context.getString(R.string.unexpected_authenticator_state));
        } catch (FragmentInitializationException e) {
            throw e;
        } catch (Exception e) {
            throw new FragmentInitializationException(2007,
                    e.getLocalizedMessage());
        }
    }

    /**
     * Best effort: a key that cannot be removed is logged, and the remaining keys are still
     * processed.
     */
    private void removeKeys(KeyInfo[] keyInfos) {
        for (KeyInfo keyInfo : keyInfos) {
            try {
                SecureKeyStore store = getKeyStore(keyInfo.getKeyStoreType());
                store.removeKey(keyInfo.getKey());
            } catch (Exception e) {
                Log.e("DAON", "Failed to remove key: " + keyInfo.getKey(), e);
            }
        }
    }

    /**
     * Filters the keys before creating a handler id, so an empty result throws 2005 without
     * consuming an id or storing anything.
     */
    public Fragment getAuthenticationFragment(String handlerId, Class<?> fClass,  Class<?> cClass, KeyInfo[] keyInfos,
                                       Bundle extras, AuthenticationMode authenticationMode,
                                       AuthenticatorCallback authenticatorCallback) throws Exception {
        Fragment frag;
        boolean isWirelessFragment = false;
        List<String> keyList = new ArrayList<>();
        for (KeyInfo info : keyInfos) {
            SecureKeyStore store = getKeyStore(info.getKeyStoreType());
            if (store.hasKey(info.getKey())) {
                keyList.add(info.getKey());
            }
        }
        if (keyList.isEmpty()) {
            throw new FragmentInitializationException(2005, "No keys");
        }

        // Same handler-id rule as the registration fragment: null means a new id plus a new
        // controller or callback registration.
        if (handlerId == null) {
            handlerId = getUniqueInstanceId();
            isWirelessFragment = true;
        }
        Bundle params = new Bundle();

        addCommonCaptureFragmentExtras(handlerId, params, fClass, cClass, extras, true);
        params.putStringArray("extra.keys", keyList.toArray(new String[keyList.size()]));
        frag = (Fragment)fClass.newInstance();
        frag.setArguments(params);

        if ((cClass != null) && (frag instanceof  ControllerAware)) {
            if (isWirelessFragment) {
                CaptureControllerProtocol controller = getAuthenticationController(handlerId, cClass, keyInfos, extras, authenticationMode, authenticatorCallback);
                ((ControllerAware)frag).setController(controller);
            } else {
                ((ControllerAware)frag).setController(Authenticator.Instance.getActiveController(handlerId));
            }
        } else {
            if (isWirelessFragment) {
                AuthenticationBroker.getInstance().storeAuthenticatorCallback(handlerId, this, authenticatorCallback);
            }
        }
        return frag;
    }

    /**
     * Controller-only registration requires a controller class. Each enrol, verify or reenrol
     * branch throws 2012 with the "no controller" message when none is configured, and only the
     * ENROL branch updates enrolment storage.
     */
    @Override
    public CaptureControllerProtocol getRegistrationController(String tid, Bundle extras,
                                                               AuthenticatorCallback authenticatorCallback) throws Exception {
        try {
            performPreRegAndAuthChecks(false, extras);
            AuthenticationState state = getAuthenticationState(extras, false);
            switch(state) {
                case PERM_LOCKED:
                    throw new ControllerInitializationException(7,
                            context.getString(R.string.authenticator_locked));
                case TEMP_LOCKED:
                    int mins = getTemporaryLockWaitTime(extras);
                    throw new ControllerInitializationException(7,
                            context.getString(R.string.authenticator_locked_temp, mins), mins);
                case DO_ENROL:
                    if (controller == null) {
                        throw new ControllerInitializationException(2012,
                                context.getString(R.string.no_controller));
                    }
                    updateEnrolmentStorage(extras);
                    // A new handler id is drawn for the controller, and the controller itself is
                    // returned rather than the id.
                    return getRegistrationController(getUniqueInstanceId(), controller,
                            tid, extras, AuthenticationMode.ENROL, authenticatorCallback);
                case DO_VERIFY:
                    if (controller == null) {
                        throw new ControllerInitializationException(2012,
                                context.getString(R.string.no_controller));
                    }
                    return getRegistrationController(getUniqueInstanceId(), controller,
                            tid, extras, AuthenticationMode.VERIFY, authenticatorCallback);
                case DO_VERIFY_AND_REENROL:
                    if (controller == null) {
                        throw new ControllerInitializationException(2012,
                                context.getString(R.string.no_controller));
                    }
                    return getRegistrationController(getUniqueInstanceId(), controller,
                            tid, extras, AuthenticationMode.VERIFY_AND_REENROL,
                            authenticatorCallback);
            }
            // Reached only if the state has no case above. ControllerInitializationException
            // passes through unchanged, and any other exception becomes code 2012.
            throw new ControllerInitializationException(2012,
                    context.getString(R.string.unexpected_authenticator_state));
        } catch (ControllerInitializationException e) {
            throw e;
        } catch (Exception e) {
            throw new ControllerInitializationException(2012,
                    e.getLocalizedMessage());
        }
    }

    /**
     * Same structure as the registration controller getter, plus the ENROL_DISALLOWED case, which
     * removes the keys and throws 1001. An empty filtered key list throws 2005 from the inner
     * getter.
     */
    @Override
    public CaptureControllerProtocol getAuthenticationController(KeyInfo[] keyInfos,
                                                                 Bundle extras,
                                                                 AuthenticatorCallback authenticatorCallback) throws Exception {
        try {
            performPreRegAndAuthChecks(true, extras);
            AuthenticationState state = getAuthenticationState(extras, true);
            switch (state) {
                case PERM_LOCKED:
                    throw new ControllerInitializationException(7,
                            context.getString(R.string.authenticator_locked));
                case TEMP_LOCKED:
                    int mins = getTemporaryLockWaitTime(extras);
                    throw new ControllerInitializationException(7,
                            context.getString(R.string.authenticator_locked_temp, mins), mins);
                case DO_ENROL:
                    if (controller == null) {
                        throw new ControllerInitializationException(2012,
                                context.getString(R.string.no_controller));
                    }
                    return getAuthenticationController(getUniqueInstanceId(), controller, keyInfos, extras, AuthenticationMode.ENROL,
                            authenticatorCallback);
                case DO_VERIFY:
                    if (controller == null) {
                        throw new ControllerInitializationException(2012,
                                context.getString(R.string.no_controller));
                    }
                    return getAuthenticationController(getUniqueInstanceId(), controller, keyInfos, extras, AuthenticationMode.VERIFY,
                            authenticatorCallback);
                case DO_VERIFY_AND_REENROL:
                    if (controller == null) {
                        throw new ControllerInitializationException(2012,
                                context.getString(R.string.no_controller));
                    }
                    return getAuthenticationController(getUniqueInstanceId(), controller,
                            keyInfos, extras, AuthenticationMode.VERIFY_AND_REENROL, authenticatorCallback);
                case ENROL_DISALLOWED:
                    removeKeys(keyInfos);
                    ErrorInfo errorInfo = getNoBiometricsError();
                    throw new ControllerInitializationException(errorInfo.code, errorInfo.message);
            }

            throw new ControllerInitializationException(2012,
                    context.getString(R.string.unexpected_authenticator_state));
        } catch (ControllerInitializationException e) {
            throw e;
        } catch (Exception e) {
            throw new ControllerInitializationException(2012,
                    e.getLocalizedMessage());
        }
    }

    /**
     * Delegates teardown of this authenticator's instances to the broker.
     */
    @Override
    public void terminate(boolean onIdle, Bundle extras, TerminateCallback tearDownCallback) {
        AuthenticationBroker.getInstance().terminateAuthenticatorInstance(getContext(), onIdle, extras, tearDownCallback);
    }

    /**
     * Delegates teardown of the single instance identified by handlerId to the broker.
     */
    @Override
    public void terminate(String handlerId, boolean onIdle, Bundle extras, TerminateCallback tearDownCallback) {
        AuthenticationBroker.getInstance().terminateAuthenticatorInstance(getContext(), handlerId, onIdle, extras, tearDownCallback);
    }

    /**
     * Uses the default Software keystore.
     */
    @Override
    public boolean deregister(String keyId, boolean isConfirmed) throws Exception {
        return deregister(keyId, null, isConfirmed);
    }

    /**
     * Returns the keystore's own result for removing keyId from the store selected by
     * keyStoreOrder.
     */
    @Override
    public boolean deregister(String keyId, String keyStoreOrder, boolean isConfirmed) throws Exception {
        SecureKeyStore store = getKeyStore(keyStoreOrder);
		return store.removeKey(keyId);
	}

	/**
	 * Uses the default Software keystore.
	 */
	@Override
    public byte[] getPublicKey(String keyId) throws Exception {
        return getPublicKey(keyId, null);
    }

    /**
     * Returns the public key's standard encoded bytes, as given by getEncoded on the key the store
     * holds for keyId.
     */
    @Override
    public byte[] getPublicKey(String keyId, String keyStoreOrder) throws Exception {
        SecureKeyStore store = getKeyStore(keyStoreOrder);
        return store.getPublicKey(keyId).getEncoded();
    }

    /**
     * The cast selects the keyStoreOrder overload, so the default Software keystore is used.
     */
    @Override
    public byte[] sign(String keyId, byte[] data) throws Exception {
        return sign(keyId, (String) null, data);
    }

    /**
     * Signs only when the stored extensions hold a "token" time in milliseconds and the elapsed
     * time is within the stored sign timeout. With no token, the result is null and nothing is
     * signed.
     */
    @Override
    public byte[] sign(String keyId, String keyStoreOrder, byte[] data) throws Exception {
        byte[] sig = null;

        String signTimeMilliSec = getExtensions().getString("token");
        if (signTimeMilliSec != null) {
            // A non-numeric token throws NumberFormatException from here.
            long signingTime = Long.valueOf(signTimeMilliSec);
            long currentSystemTime = System.currentTimeMillis();

            long elapsedTime = currentSystemTime - signingTime;
            long timeOut = StorageUtils.getDefaultStorage(context).getSignTimeout(getID());

            // Example: token 1000000 and current time 1004000 give an elapsed time of 4000. A
            // timeout of 5000 signs; a timeout of 3000 throws SignatureException. An elapsed time
            // equal to the timeout still signs.
            if (elapsedTime > timeOut) {
                throw new SignatureException(getContext().getString(R.string.signature_time_out));
            } else {
                SecureKeyStore store = getKeyStore(keyStoreOrder);
                sig = store.sign(keyId, data);
            }
        }
        return sig;
    }

    /**
     * MODE_PRIVATE replaces the existing file contents, which is what the in-place re-encryption
     * relies on.
     */
    private void writeFile(String filename, byte[] data) throws Exception {
        FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
        try {
            fos.write(data);
        } finally {
            if (fos != null)
                fos.close();
        }
    }

    /**
     * Sizes the buffer from available() and fills it with a single read call; the stream is closed
     * even if the read throws.
     */
    private byte[] readFile(String filename) throws Exception {
        FileInputStream fis = context.openFileInput(filename);
        byte[] data;
        try {
            data = new byte[fis.available()];
            fis.read(data);
        } finally {
            fis.close();
        }
        return data;
    }
}
