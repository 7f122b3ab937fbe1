/*
 * Builds, once at class load, the single ExtensionManager used by the SDK and returns it from
 * getManager. The constructor fills an ExtensionGenerationManager with three groups. Providers
 * return a Bundle directly, handlers answer through a ResponseCallback, and status providers form
 * the third group. It also hands over the shared ExtensionSettings registry, which the individual
 * extensions read for their on/off options.
 */
package com.qualevik.fido.client.sdk.exts;

import com.qualevik.fido.client.sdk.ados.AdosChainValidator;
import com.qualevik.fido.client.sdk.dereg.ExtensionDeregistrationHandler;
import com.qualevik.fido.client.sdk.otp.OtpKeyBundleProvider;
import com.qualevik.fido.client.sdk.otp.OtpPolicyBundleHandler;
import com.qualevik.fido.client.sdk.state.AuthenticatorStatusProvider;
import com.qualevik.fido.client.sdk.state.ReenrolState;
import com.qualevik.fido.client.sdk.state.StatusBundleProvider;
import com.qualevik.fido.client.sdk.state.ForceUnlockState;
import com.qualevik.fido.client.sdk.state.ReenrolExtensionHandler;
import com.qualevik.fido.client.sdk.state.UnlockExtensionHandler;

import java.util.ArrayList;

/**
 * The container of all supported extension generators
 * and providers.
 */
public class ExtensionRegistry2 {

    private ExtensionManager manager;
    /**
     * Created eagerly during class initialisation, so getManager returns a fully built manager.
     * Constructing another ExtensionRegistry2 builds a separate manager that getManager never
     * returns.
     */
    private static ExtensionRegistry2 instance = new ExtensionRegistry2();

    public ExtensionRegistry2(){
        ExtensionGenerationManager managerInstance = new ExtensionGenerationManager();

        ArrayList<ExtensionProvider> extensions = new ArrayList<ExtensionProvider>();
        extensions.add(new AdosChainValidator());
        extensions.add(new OtpPolicyBundleHandler());
        extensions.add(new OtpKeyBundleProvider());
        extensions.add(new LocationExtension());
        extensions.add(new HealthCheckExtension());
        extensions.add(new EnvCheckExtension());
        // The unlock handler is put into force-unlock mode before it is registered, so it is
        // already in that mode when the manager first sees it.
        UnlockExtensionHandler stateProvider = new UnlockExtensionHandler();
        stateProvider.setForceUnlock(true);
        extensions.add(stateProvider);
        extensions.add(new ReenrolExtensionHandler());
        extensions.add(new DeviceInfoExtension());
        extensions.add(new ExtendedDeviceInfoExtension());
        extensions.add(new AuthenticatorMetadataExtension());
        extensions.add(new VersionExtension());

        ArrayList<ExtensionHandler> handlers = new ArrayList<ExtensionHandler>();
        handlers.add(new ExtensionDeregistrationHandler());
        // Handlers deliver their results through a callback, which allows
        // asynchronous extensions such as SafetyNet.
        handlers.add(new SafetyNetExtension());

        ArrayList<StatusBundleProvider> extensionStatusGenerators = new ArrayList<StatusBundleProvider>();
        extensionStatusGenerators.add(new ForceUnlockState());
        extensionStatusGenerators.add(new AuthenticatorStatusProvider());
        extensionStatusGenerators.add(new ReenrolState());

        managerInstance.setGenerators(extensions);
        managerInstance.setStatusGenerators(extensionStatusGenerators);
        managerInstance.setAsyncGenerators(handlers);
        // The store is the same registry that ExtensionSettings.getSettings returns and that the
        // extensions hold in their settings fields. Options applied there through applyExtensions
        // are therefore seen by both the manager and each extension.
        managerInstance.setStore(ExtensionSettings.getSettings());

        this.manager = managerInstance;
    }

    /**
     * Get the <code>ExtensionManager</code> that was staticaly created.
     * This will contain all supported extensions.
     *
     * @return the <code>ExtensionManager</code> implementation to use.
     */
    public static ExtensionManager getManager() {
        return instance.manager;
    }

}
