/*
 * Holds the bodies of three Koin module declarations in one lambda class; the index chosen at
 * construction picks which body invoke runs. Each body casts its receiver to the Koin Module being
 * filled. It then declares one Single BeanDefinition per type and wires that type to a creator
 * lambda, whose shared instance builds the object on the first lookup. The three static instances
 * are handed to ModuleKt.module in NetworkModules, which runs each body while building its Module.
 */
package app.di;

import app.auth.model.ApiClient;
import app.repository.AppPreferences;
import app.repository.Repository;
import app.repository.RepositoryHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;

import com.qualevik.fido.client.sdk.core.IFidoSdk;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import com.soldetor.network.ApiService;

/**
 * Module definitions for dependency injection: 0 registers the FIDO SDK, 1 the network stack, 2 the repositories
 */
public final class ModuleDefinition extends Lambda implements Function1 {
    public static final ModuleDefinition fidoModuleDefinition = new ModuleDefinition(0);
    public static final ModuleDefinition networkModuleDefinition = new ModuleDefinition(1);
    public static final ModuleDefinition repositoryModuleDefinition = new ModuleDefinition(2);

    /**
     * Fixed per instance, so a given static instance runs the same body every time it is invoked.
     */
    public final int index;

    public ModuleDefinition(int index) {
        // Arity 1 matches Function1: invoke takes the Module receiver and returns Unit.
        super(1);
        this.index = index;
    }

    @Override
    public final Object invoke(Object receiver) {
        // Index 0 runs the outer else branch at the bottom, 1 runs the middle else, and 2 runs the
        // innermost body.
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    throw null;
                }
                Module module = (Module) receiver;
                Intrinsics.checkParameterIsNotNull(module, "$receiver");

                // Repository
                RepositoryCreator repositoryCreator = RepositoryCreator.instance;
                Kind kind = Kind.Single;
                // Qualifier and scope name are null, so the definition is keyed by its class
                // alone.
                BeanDefinition definition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(Repository.class));
                definition.setDefinition(repositoryCreator);
                definition.setKind(kind);
                // Options(false, false) means the object is not created at start and may not
                // override another definition, so Repository is built lazily on its first lookup.
                module.declareDefinition(definition, new Options(false, false));

                // Preferences
                ResourceRepositoryCreator preferencesCreator = ResourceRepositoryCreator.instance;
                kind = Kind.Single;
                // AppPreferences is built by ResourceRepositoryCreator, which needs the Android
                // context from Koin.
                definition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(AppPreferences.class));
                definition.setDefinition(preferencesCreator);
                definition.setKind(kind);
                module.declareDefinition(definition, new Options(false, false));

                // Repository injects its helper, which reads the preferences above.
                kind = Kind.Single;
                // RepositoryHelper is its own Single, so every class that asks Koin for it gets
                // one shared instance.
                definition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(RepositoryHelper.class));
                definition.setDefinition(RepositoryHelperCreator.instance);
                definition.setKind(kind);
                module.declareDefinition(definition, new Options(false, false));

                // Unit is returned because the receiver lambda is a Kotlin Unit-returning module
                // declaration.
                return Unit.INSTANCE;
            } else {
                Module module = (Module) receiver;
                Intrinsics.checkParameterIsNotNull(module, "$receiver");

                // Api client
                TokenStoreCreator tokenStoreCreator = TokenStoreCreator.instance;
                Kind kind = Kind.Single;
                // ApiClient is built by TokenStoreCreator with a plain constructor call and needs
                // nothing else from Koin.
                BeanDefinition definition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ApiClient.class));
                definition.setDefinition(tokenStoreCreator);
                definition.setKind(kind);
                module.declareDefinition(definition, new Options(false, false));

                // OkHttp client
                OkHttpClientCreator okHttpClientCreator = OkHttpClientCreator.instance;
                kind = Kind.Single;
                definition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(OkHttpClient.class));
                definition.setDefinition(okHttpClientCreator);
                definition.setKind(kind);
                module.declareDefinition(definition, new Options(false, false));

                // Retrofit
                RetrofitCreator retrofitCreator = RetrofitCreator.instance;
                kind = Kind.Single;
                // The order of declaration does not matter for resolution, because RetrofitCreator
                // looks up OkHttpClient when it builds, not when it is declared.
                definition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(Retrofit.class));
                definition.setDefinition(retrofitCreator);
                definition.setKind(kind);
                module.declareDefinition(definition, new Options(false, false));

                // Api service
                ApiServiceCreator apiServiceCreator = ApiServiceCreator.instance;
                kind = Kind.Single;
                // ApiService depends on Retrofit, which depends on OkHttpClient; declaring all
                // three in this one module lets the chain resolve when only the network module
                // supplies them.
                definition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ApiService.class));
                definition.setDefinition(apiServiceCreator);
                definition.setKind(kind);
                module.declareDefinition(definition, new Options(false, false));

                return Unit.INSTANCE;
            }
        } else {
            Module module = (Module) receiver;
            Intrinsics.checkParameterIsNotNull(module, "$receiver");

            // FIDO SDK
            FidoSdkCreator fidoSdkCreator = FidoSdkCreator.instance;
            Kind kind = Kind.Single;
            // IFidoSdk is registered by interface, so lookups must ask for IFidoSdk and not for an
            // implementation class.
            BeanDefinition definition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(IFidoSdk.class));
            definition.setDefinition(fidoSdkCreator);
            definition.setKind(kind);
            module.declareDefinition(definition, new Options(false, false));
            return Unit.INSTANCE;
        }
    }
}
