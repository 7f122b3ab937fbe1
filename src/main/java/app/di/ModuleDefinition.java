package app.di;

import app.auth.model.ApiClient;
import app.repository.AppPreferences;
import app.repository.Repository;

import o.m_2;
import o.s.b.l_2;
import o.s.c.j_2;
import o.s.c.k_2;
import o.s.c.r_2;

import com.qualevik.fido.client.sdk.core.IFidoSdk;

import p.b0;

import retrofit2.Retrofit;

import com.soldetor.network.ApiService;

/**
 * Module definitions for dependency injection: 0 registers the FIDO SDK, 1 the network stack, 2 the repositories
 */
public final class ModuleDefinition extends k_2 implements l_2 {
    /**
     * The three instances differ only in index, which picks the block invoke runs.
     */
    public static final ModuleDefinition fidoModuleDefinition = new ModuleDefinition(0);
    public static final ModuleDefinition networkModuleDefinition = new ModuleDefinition(1);
    public static final ModuleDefinition repositoryModuleDefinition = new ModuleDefinition(2);

    public final int index;

    public ModuleDefinition(int index) {
        super(1);
        this.index = index;
    }

    /**
     * Runs with the module as receiver and registers that module's definitions. Any index other
     * than 0, 1 or 2 fails instead of registering nothing.
     */
    @Override
    public final Object invoke(Object receiver) {
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    throw null;
                }
                r.b.b.k.a module = (r.b.b.k.a) receiver;
                j_2.c(module, "$receiver");

                // Repository
                RepositoryCreator repositoryCreator = RepositoryCreator.instance;
                r.b.b.g.b kind = r.b.b.g.b.Single;
                // Each definition is keyed by its class, given its creator and then the Single
                // kind before being added to the module.
                r.b.b.g.a definition = new r.b.b.g.a<>(null, null, r_2.a(Repository.class));
                definition.a(repositoryCreator);
                definition.a(kind);
                module.a(definition, new r.b.b.g.c(false, false));

                // Preferences
                ResourceRepositoryCreator preferencesCreator = ResourceRepositoryCreator.instance;
                kind = r.b.b.g.b.Single;
                definition = new r.b.b.g.a<>(null, null, r_2.a(AppPreferences.class));
                definition.a(preferencesCreator);
                definition.a(kind);
                module.a(definition, new r.b.b.g.c(false, false));

                return m_2.a;
            } else {
                r.b.b.k.a module = (r.b.b.k.a) receiver;
                j_2.c(module, "$receiver");

                // Api client
                TokenStoreCreator tokenStoreCreator = TokenStoreCreator.instance;
                r.b.b.g.b kind = r.b.b.g.b.Single;
                r.b.b.g.a definition = new r.b.b.g.a<>(null, null, r_2.a(ApiClient.class));
                definition.a(tokenStoreCreator);
                definition.a(kind);
                module.a(definition, new r.b.b.g.c(false, false));

                // OkHttp client
                OkHttpClientCreator okHttpClientCreator = OkHttpClientCreator.instance;
                kind = r.b.b.g.b.Single;
                definition = new r.b.b.g.a<>(null, null, r_2.a(b0.class));
                definition.a(okHttpClientCreator);
                definition.a(kind);
                module.a(definition, new r.b.b.g.c(false, false));

                // Retrofit
                RetrofitCreator retrofitCreator = RetrofitCreator.instance;
                kind = r.b.b.g.b.Single;
                definition = new r.b.b.g.a<>(null, null, r_2.a(Retrofit.class));
                definition.a(retrofitCreator);
                definition.a(kind);
                module.a(definition, new r.b.b.g.c(false, false));

                // Api service
                ApiServiceCreator apiServiceCreator = ApiServiceCreator.instance;
                kind = r.b.b.g.b.Single;
                definition = new r.b.b.g.a<>(null, null, r_2.a(ApiService.class));
                definition.a(apiServiceCreator);
                definition.a(kind);
                module.a(definition, new r.b.b.g.c(false, false));

                return m_2.a;
            }
        } else {
            r.b.b.k.a module = (r.b.b.k.a) receiver;
            j_2.c(module, "$receiver");

            // FIDO SDK
            FidoSdkCreator fidoSdkCreator = FidoSdkCreator.instance;
            // Single kind, like every definition here. The SDK creator needs a value derived from
            // the scope.
            r.b.b.g.b kind = r.b.b.g.b.Single;
            r.b.b.g.a definition = new r.b.b.g.a<>(null, null, r_2.a(IFidoSdk.class));
            definition.a(fidoSdkCreator);
            definition.a(kind);
            module.a(definition, new r.b.b.g.c(false, false));
            return m_2.a;
        }
    }
}
