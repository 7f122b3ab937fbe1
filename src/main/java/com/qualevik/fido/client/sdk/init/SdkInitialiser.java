/*
 * Starts the SDK in two stages and reports the outcome to one caller callback. First, a background
 * task rebuilds the shared SdkState: databases, policy evaluator, versions, options, app id,
 * extension settings and license. It then runs device checks. On the main thread the authenticator
 * SDK is initialised next, and a worker thread decrypts stored data, rediscovers authenticators
 * and searches for native ASM and client activities. Device and discovery findings go into errors
 * rather than failing startup, and callers read them after completion. Only one background task
 * runs at a time, tracked by initTask.
 */
package com.qualevik.fido.client.sdk.init;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.SdkDbHelper;
import com.qualevik.fido.client.sdk.db.SdkRepository;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.EmbeddedAuthenticatorManager;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.policy.DefaultPolicyEvaluator;
import com.qualevik.fido.client.sdk.state.DeviceStateProbe;
import com.qualevik.fido.client.sdk.uaf.asm.AsmDebugLog;
import com.qualevik.fido.client.sdk.uaf.client.UafClientRegistry;
import com.qualevik.fido.client.sdk.util.DeviceUtils;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.crypto.Reencryptor;
import com.qualevik.sdk.crypto.ReencryptorFactory;
import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Implements IUafInitialiseCallback itself so that internal completion paths, and
 * UafInitialiseDispatcher, can report here before the result is forwarded to the caller's
 * callback.
 */
public class SdkInitialiser implements
        InitialiseOperations
        , IUafClientOperation 
        , IUafInitialiseCallback
{

    /**
     * The caller's callback from the last accepted initialise call. Every success and every
     * failure after the background task is forwarded to it.
     */
    public IUafInitialiseCallback callback;
    /**
     * Non-null only from execute until onPostExecute or onCancelled. It is the guard that rejects
     * overlapping initialise calls.
     */
    public InitialiseTask initTask = null;
    /**
     * Non-fatal findings such as rooting, emulator or no authenticators. It is null before the
     * first initialise, is replaced with a fresh list on each accepted call, and is appended to
     * from both background threads.
     */
    public List<com.qualevik.fido.client.sdk.core.Error> errors;

    /**
     * Return an unmodifiable list of errors
     * @return The list of errors
     */
    public List<com.qualevik.fido.client.sdk.core.Error> getUnmodifiableErrors() {
        // Before any initialise call there is no list, so an empty view is returned instead of
        // null.
        if (errors == null) {
            return Collections.unmodifiableList(new ArrayList<com.qualevik.fido.client.sdk.core.Error>());
        } else {
            // This wraps the live list, so findings added later by the discovery thread show
            // through the returned view.
            return Collections.unmodifiableList(errors);
        }
    }

    @Override
    public void initialise(
            Bundle options
            ,CaptureFragmentFactory captureFragmentFactory
            ,IUafInitialiseCallback callback
    ) {

        Logger.info("************************");
        Logger.info("SDK UAF INITIALISE START");
        Logger.info("************************");

        // A second call while the task is pending is answered at once through its own callback
        // with SDK_INITIALISING. The stored callback and errors are left untouched.
        if (initTask == null) {
            Logger.debug("Async task not running, go ahead...");
            // Checked before any state changes, so a null callback throws without starting a task.
            checkCallback(callback);
            this.callback = callback;
            initTask = new InitialiseTask(options, captureFragmentFactory);
            // The list is reset before execute so the new run never appends to findings from an
            // earlier one.
            errors = new ArrayList<>();
            initTask.execute();
        } else {
            Logger.debug("Initialise async task running, do nothing.");
            callback.onUafInitialiseFailed(
                    com.qualevik.fido.client.sdk.core.Error.SDK_INITIALISING.getCode(),
                    com.qualevik.fido.client.sdk.core.Error.SDK_INITIALISING.getMessage());
        }
    }

    @Override
    public boolean isInitialised() {
        // The lock is cleared at the start of doInBackground and set only on completion, so this
        // reads false during a re-initialisation and after a failure.
        return SdkState.getInstance().isLocked();
    }

    @Override
    public void onUafInitialiseComplete() {
        // The lock is set on the calling thread before posting, so isInitialised is already true
        // when the caller's callback runs.
        SdkState.getInstance().setLocked(true);

        Logger.debug("***************************");
        Logger.debug("SDK UAF INITIALISE COMPLETE");
        Logger.debug("***************************");
        // This may be called from the discovery worker thread; posting to the main looper delivers
        // the caller's callback on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onUafInitialiseComplete();
            }
        });

    }

    @Override
    public void onUafInitialiseFailed(final int code, final String message) {
        // The SdkState lock is left unset, so isInitialised stays false after a failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onUafInitialiseFailed(code, message);
            }
        });

    }

    /**
     * Check if initialisation resulted in any errors. This should be called
     * after initialisation has completed.
     * @return Boolean indicating if errors occurred during init or not
     */
    public boolean hasErrors() {
        // True only when at least one finding was recorded; false before any initialise.
        return ((errors != null) && (errors.size() > 0));
    }

    private void checkCallback( IUafInitialiseCallback initialiseCallback ) {
        if ( initialiseCallback == null ) {
            throw new NullPointerException( "initialiseCallback is null" );
        }
    }

    /**
     * Returns an Error as its result. A code of 0 lets onPostExecute go on to the authenticator
     * SDK, and any other code is passed straight to the caller as a failure.
     */
    public class InitialiseTask extends AsyncTask<Void, Void, com.qualevik.fido.client.sdk.core.Error> {

        public final Bundle options;
        public final CaptureFragmentFactory factory;

        public InitialiseTask(
                Bundle options
                , CaptureFragmentFactory captureFragmentFactory
        ) {
            this.options = options;
            this.factory = captureFragmentFactory;
        }

        /**
         * Builds SdkState step by step. A license failure returns early, which skips the device
         * checks. Any Throwable becomes UNEXPECTED_ERROR, and whatever state was set before it
         * stays in place.
         */
        @Override
        public com.qualevik.fido.client.sdk.core.Error doInBackground(
                Void... params
        ) {
            try {

                // Cleared first so the SDK reports not initialised for the whole rebuild.
                SdkState.getInstance().setLocked( false );
                SdkState.getInstance().setDatabase(new SdkDbHelper( SdkState.getInstance().getContext() ));
                SdkState.getInstance().setLocalDatabase(new SdkRepository( SdkState.getInstance().getContext() ));
                
                DefaultPolicyEvaluator policyConfig = new DefaultPolicyEvaluator();
                // The evaluator is given the database set just above, so these two steps must stay
                // in this order.
                policyConfig.setDatabase( SdkState.getInstance().getDatabase() );
                SdkState.getInstance().setPolicyConfig( policyConfig );

                // Versions are listed newest first: 1.1, then 1.0.
                Version[] supportedVersions = {new Version(1,1), new Version(1, 0)};
                SdkState.getInstance().setSupportedVersions(supportedVersions);

                // The current SDK version
                int major_version = 4;
                int minor_version = 3;
                SdkState.getInstance().setSdkVersion( new Version( major_version, minor_version ) );
                
                // Stored here because onPostExecute and checkAdosEnabled read options and the
                // factory back from SdkState, not from this task.
                SdkState.getInstance().setOptions( options );
                SdkState.getInstance().setCaptureFragmentFactory( factory );

                // Ensure we have a unique app id.
                ensureUniqueAppId();
                
                // Must run before the getSettings reads below; the log flag, server URL and
                // license key all come from it.
                ExtensionSettings.applyExtensions( null );

                // Logging is on only when the setting parses as true; a missing setting defaults
                // to "false".
                Logger.setEnabled( Boolean.parseBoolean(
                        ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.log", "false") ) );
                SdkState.getInstance().setServerUrl( ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.gcpApiKey", null) );

                String key = ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.license", null);
                License licenseValidator = new License(SdkState.getInstance().getContext(), key);
                com.qualevik.fido.client.sdk.core.Error result = licenseValidator.validate();
                // Any code other than NO_ERROR is replaced by AUTHENTICATOR_ACCESS_DENIED with a
                // fixed message, so the validator's own code and message are not passed on.
                if (result.getCode() != com.qualevik.fido.client.sdk.core.Error.NO_ERROR.getCode()) {
                    result = new com.qualevik.fido.client.sdk.core.Error(
                            com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED.getCode(),
                            "The supplied Daon authenticator license is not valid.");
                    return result;
                } else {
                    // The validator is stored as the init state only after it has passed.
                    SdkState.getInstance().setInitState(licenseValidator);
                }
                
                // Device security checks; any issues found are reported back as errors.
                if((new RootBeer( SdkState.getInstance().getContext() ).isRooted()) || DeviceUtils.isRooted()) {
                    errors.add(com.qualevik.fido.client.sdk.core.Error.DEVICE_ROOTED);
                }

                String deviceState = DeviceStateProbe.getEnvironment();
                // Only these two values add a finding; any other value adds nothing. A null value
                // would throw in the string switch and end as UNEXPECTED_ERROR.
                switch(deviceState) {
                    case "Debugger":
                        errors.add(com.qualevik.fido.client.sdk.core.Error.APP_CAN_BE_DEBUGGED);
                        break;
                    case "Emulator":
                        errors.add(com.qualevik.fido.client.sdk.core.Error.APP_RUNNING_IN_AN_EMULATOR);
                        break;
                }
                
            } catch ( Throwable throwable ) {
                Logger.error("Exception thrown during initialisation", throwable);
                return com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR;
            }

            return com.qualevik.fido.client.sdk.core.Error.NO_ERROR;
        }

        /**
         * Generates a random UUID only when none is stored, so the same id is reused on later
         * runs. apply writes asynchronously, but SdkState gets the value at once.
         */
        public void ensureUniqueAppId() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
            String appID = prefs.getString("UNIQUE_APP_ID", null);
            if (appID == null) {
                appID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("UNIQUE_APP_ID", appID);
                editor.apply();
            }
            SdkState.getInstance().setAppId(appID);
        }

        @Override
        public void onCancelled() {
            // Clears the guard so a later initialise call is accepted.
            initTask = null;
        }

        @Override
        public void onPostExecute( com.qualevik.fido.client.sdk.core.Error result ) {

            // The guard is cleared here, before the authenticator SDK and discovery steps below
            // have finished.
            initTask = null;

            if ( result.getCode() == 0 ) {

                // Uses the options and factory that doInBackground stored in SdkState.
                AuthenticatorSdk.getInstance().initialize( SdkState.getInstance().getContext()
                        , SdkState.getInstance().getOptions()
                        , SdkState.getInstance().getCaptureFragmentFactory()
                        , new AuthenticatorSdk.InitializeCallback() {

                            @Override
                            public void onAuthenticatorSdkInitSuccess() {
                                Logger.debug( "Authenticator SDK initialized successfully" );

                                // Decryption and discovery run on a new thread. It ends by calling
                                // onUafInitialiseComplete, failWith, or by starting
                                // InitialiseSdkActivity.
                                new Thread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // Stored counters and keys are decrypted before any
                                                    // pending re-encryption is finalised and before
                                                    // authenticator discovery.
                                                    SdkState.getInstance().getLocalDatabase().decryptCounters();
                                                    SdkState.getInstance().getDatabase().decryptKeys();

                                                    // Finish any pending re-encryption of private data.
                                                    Reencryptor reencryptor = ReencryptorFactory.getReencryptor(SdkState.getInstance().getContext());
                                                    if (reencryptor.isReencryptRequired()) {
                                                        reencryptor.finalizeReencrypt();
                                                    }

                                                    // The registry is cleared first so authenticators
                                                    // from an earlier initialisation are not kept
                                                    // alongside the newly discovered ones.
                                                    AuthenticatorRegistry
                                                            .getInstance()
                                                            .clear();
                                                    EmbeddedAuthenticatorManager 
                                                            .startEmbeddedDiscovery();

                                                    // Register ADoS authenticators if ADoS is enabled.
                                                    if (checkAdosEnabled()) {
                                                        AdosAuthenticatorManager.registerAdosAuthenticators();
                                                    }

                                                    // If no authenticators were found, report a specific error
                                                    if ((AuthenticatorRegistry.getInstance().getAuthenticators() == null)
                                                            || (AuthenticatorRegistry.getInstance().getAuthenticators().length == 0)) {

                                                        // An empty registry is recorded as
                                                        // LICENSE_NO_AUTHENTICATORS, but startup still goes
                                                        // on to completion.
                                                        errors.add(com.qualevik.fido.client.sdk.core.Error.LICENSE_NO_AUTHENTICATORS);
                                                    }

                                                    // Defaults to "false", so native discovery runs
                                                    // unless this setting explicitly parses as true.
                                                    boolean ignoreNativeClients = Boolean.parseBoolean(
                                                                    ExtensionSettings.getSettings().getStringOrDefault(
                                                                             "com.qualevik.sdk.ignoreNativeClients", "false"));

                                                    if (ignoreNativeClients) {
                                                        Logger.debug("Ignore native clients");
                                                        onUafInitialiseComplete();
                                                    } else {
                                                        Logger.debug("Discover native clients");
                                                        // Both searches run on this worker thread.
                                                        // findClientActivities also registers the clients it
                                                        // keeps with UafClientRegistry.
                                                        final ResolveInfo[] asmActivities = findAsmActivities();
                                                        final ResolveInfo[] clientActivities = findClientActivities();
                                                        // For example, one ASM and no clients starts the
                                                        // activity with only the asmList extra. With none of
                                                        // either, completion is reported directly.
                                                        if (asmActivities.length > 0 || clientActivities.length > 0) {
                                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                                public void run() {

                                                                    // The dispatcher is given this object before the
                                                                    // activity starts, so the activity's outcome can be
                                                                    // routed back here.
                                                                    UafInitialiseDispatcher.getInstance().setCallback(SdkInitialiser.this);

                                                                    Intent intent = new Intent(SdkState.getInstance().getContext(), InitialiseSdkActivity.class);
                                                                    // Starting an activity from a context that is not an
                                                                    // Activity requires FLAG_ACTIVITY_NEW_TASK.
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                                    if (asmActivities.length > 0) {
                                                                        // Add the native ASMs to the intent
                                                                        intent.putExtra("asmList", asmActivities);
                                                                    }

                                                                    if (clientActivities.length > 0) {
                                                                        // Add the native clients to the intent
                                                                        intent.putExtra("clientList", clientActivities);
                                                                    }

                                                                    SdkState.getInstance().getContext().startActivity(intent);
                                                                }
                                                            });
                                                        } else {
                                                            // No native ASMs or clients, so completion is
                                                            // reported straight from the worker thread; the post
                                                            // inside it moves the caller's callback to the main
                                                            // thread.
                                                            onUafInitialiseComplete();
                                                        }
                                                    }
                                                } catch (Throwable throwable) {
                                                    // A failure in this thread calls failWith, which
                                                    // posts the failure to the main thread through
                                                    // onUafInitialiseFailed.
                                                    failWith(throwable);
                                                }
                                            }
                                        }
                                ).start();

                            }

                            @Override
                            public void onAuthenticatorSdkInitFailure(Throwable t) {
                               // This runs on whatever thread the authenticator SDK uses for the
                               // callback; failWith posts the failure to the main thread.
                               failWith( t );
                            }
                        } );

            } else {

                // onPostExecute runs on the main thread, so the caller's callback is called
                // directly here. SdkState stays unlocked.
                callback.onUafInitialiseFailed(result.getCode(), result.getMessage());
            }
        }

        /**
         * Every failure after the background task is reported as UNEXPECTED_ERROR with a fixed
         * message; the throwable itself is only logged.
         */
        private void failWith( Throwable throwable ) {
            Logger.error( "FIDO SDK failed to initalise", throwable );

            SdkInitialiser.this.onUafInitialiseFailed(
                    com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR.getCode(),
                    "FIDO SDK failed to initalise");
        }

        /**
         * Filtering depends on the acceptedAsms setting. If it is absent, every matching activity
         * is kept. If it is empty, none are kept. Otherwise it is a comma list of package names,
         * trimmed and matched exactly. For example, "com.a, com.b" keeps activities from com.a or
         * com.b, in query order.
         */
        private ResolveInfo[] findAsmActivities() {
            Intent intent = new Intent();
            intent.setAction("org.fidoalliance.intent.FIDO_OPERATION");
            intent.setType("application/fido.uaf_asm+json");

            PackageManager pm = SdkState.getInstance().getContext().getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

            //apply filters if supplied
            String acceptedList = ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.acceptedAsms", null);
            if (acceptedList != null) {
                Logger.debug("Filter accepted ASMs.");
                ArrayList<ResolveInfo> acceptedActivities = new ArrayList<>();
                if (acceptedList.length() > 0) {
                    String [] list = acceptedList.split(",");
                    if (list.length > 0 && activities != null) {
                        for (ResolveInfo activity : activities) {
                            for (String accepted : list) {
                                if (accepted.trim().equals(activity.activityInfo.packageName)) {
                                    Logger.debug("Accept ASM activity with package: " + activity.activityInfo.packageName);
                                    acceptedActivities.add(activity);
                                    // Stops at the first match, so a package listed twice still
                                    // adds its activity only once.
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Logger.warn("Empty accepted ASMs list supplied. Native ASMs will be ignored.");
                }
                // The filtered list replaces the query result, even when it is empty.
                activities = acceptedActivities;
            }

            AsmDebugLog.logActivities( activities );

            return activities.toArray(new ResolveInfo[activities.size()]);

        }

        /**
         * Applies the same filtering rules as findAsmActivities, using the acceptedClients
         * setting.
         */
        private ResolveInfo[] findClientActivities() {

            Intent intent = new Intent();
            intent.setAction("org.fidoalliance.intent.FIDO_OPERATION");
            intent.setType("application/fido.uaf_client+json");

            PackageManager pm = SdkState.getInstance().getContext().getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

            //apply client filters if supplied
            String acceptedList = ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.acceptedClients", null);
            if (acceptedList != null) {
                Logger.debug("Filter accepted clients.");
                ArrayList<ResolveInfo> acceptedActivities = new ArrayList<>();
                if (acceptedList.length() > 0) {
                    String [] list = acceptedList.split(",");
                    if (list.length > 0 && activities != null) {
                        for (ResolveInfo activity : activities) {
                            for (String accepted : list) {
                                if (accepted.trim().equals(activity.activityInfo.packageName)) {
                                    Logger.debug("Accept client activity with package: " + activity.activityInfo.packageName);
                                    acceptedActivities.add(activity);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Logger.warn("Empty accepted clients list supplied. Native clients will be ignored.");
                }
                activities = acceptedActivities;
            }

            // Only the filtered clients are registered, and the same list is returned.
            UafClientRegistry.register(activities);
            return activities.toArray(new ResolveInfo[activities.size()]);
        }

        /**
         * Reads the flag from the caller's options Bundle rather than from extension settings. A
         * missing value, or any value other than a case-insensitive "true", leaves it disabled.
         */
        private boolean checkAdosEnabled() {
            boolean enabled = false;
            //Check if ADoS is enabled in the options
            String setting = SdkState.getInstance().getOptions().getString("com.qualevik.sdk.ados.enabled", null);
            if (setting != null) {
                enabled = Boolean.parseBoolean(setting);
            }
            return enabled;
        }
    }
}
