package app.di;

import com.google.gson.Gson;
import com.soldetor.network.ApiService;

import app.main.auth.ApiAuthenticator;
import app.auth.model.AuthInterceptor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import o.s.c.j_2;

import p.b0;
import p.e0;
import p.h0;
import p.i0;
import p.w;
import p.x;
import p.y;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Koin modules and network providers for dependency injection
 */
public final class NetworkModules {
    /**
     * Each module is built from the ModuleDefinition with the matching index.
     */
    public static final r.b.b.k.a repositoryModule = o.o.f_2.a(false, false, ModuleDefinition.repositoryModuleDefinition, 3);
    public static final r.b.b.k.a networkModule = o.o.f_2.a(false, false, ModuleDefinition.networkModuleDefinition, 3);
    public static final r.b.b.k.a fidoModule = o.o.f_2.a(false, false, ModuleDefinition.fidoModuleDefinition, 3);

    /**
     * Constructs an OkHttpClient without cache, with the auth interceptor, authenticator, logging and timeouts.
     */
    public static final b0 createOkHttpClient() {
        b0.a builder = new b0.a();
        builder.k = null;
        AuthInterceptor authInterceptor = new AuthInterceptor();
        j_2.d(authInterceptor, "interceptor");
        // The auth interceptor enters c_3 ahead of the logging interceptor. The rebuilding
        // interceptor below goes into d_3 instead.
        builder.c_3.add(authInterceptor);
        ApiAuthenticator authenticator = new ApiAuthenticator();
        j_2.d(authenticator, "authenticator");
        builder.g = authenticator;

        final p.n0.a loggingInterceptor = new p.n0.a(null, 1);
        p.n0.a.a_2 level = p.n0.a.a_2.BASIC;
        j_2.d(level, "<set-?>");
        // Kept at BASIC. Higher levels would also log the headers and bodies of authenticated
        // calls.
        loggingInterceptor.b_3 = level;
        j_2.d(loggingInterceptor, "interceptor");
        builder.c_3.add(loggingInterceptor);

        TimeUnit unit = TimeUnit.SECONDS;
        j_2.d(unit, "unit");
        // Two 10-second timeouts and one 30-second timeout, all given in seconds.
        builder.s_2 = p.m0.b.a("timeout", 10L, unit);
        unit = TimeUnit.SECONDS;
        j_2.d(unit, "unit");
        builder.u = p.m0.b.a("timeout", 10L, unit);
        unit = TimeUnit.SECONDS;
        j_2.d(unit, "unit");
        builder.t_2 = p.m0.b.a("timeout", 30L, unit);

        final y.b companion = y.o0;
        // Network interceptor that rebuilds the request from its url, method, headers, body and tags, then proceeds
        y requestInterceptor = new y() {
            @Override
            public i0 a(y.a chain) {
                try {
                    j_2.d(chain, "chain");
                    e0 request = chain.request();
                    if (request == null) {
                        throw null;
                    }
                    j_2.d(request, "request");
                    new LinkedHashMap<>();
                    x url = request.b_3;
                    String method = request.c;
                    h0 body = request.e_3;
                    LinkedHashMap tags;
                    // Tags become a fresh LinkedHashMap either way: empty when the request has
                    // none, otherwise a copy in the original order.
                    if (request.f_4.isEmpty()) {
                        tags = new LinkedHashMap<>();
                    } else {
                        Map requestTags = request.f_4;
                        j_2.c(requestTags, "$this$toMutableMap");
                        tags = new LinkedHashMap<>(requestTags);
                    }
                    w.a headersBuilder = request.d.a();
                    // A request without a url fails here with IllegalStateException before it goes
                    // on down the chain.
                    if (url == null) {
                        throw new IllegalStateException("url == null".toString());
                    }
                    w headers = headersBuilder.a();
                    Map immutableTags = p.m0.b.a(tags);
                    return chain.a(new e0(url, method, headers, body, immutableTags));
                } catch (Throwable failure) {
                    // Any failure, checked exceptions included, propagates unchanged instead of
                    // being wrapped.
                    throw sneakyThrow(failure);
                }
            }

            // Rethrows any throwable, checked ones included, without declaring it
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        j_2.d(requestInterceptor, "interceptor");
        builder.d_3.add(requestInterceptor);

        return new b0(builder);
    }

    /**
     * Constructs a Retrofit with base url, scalars and gson converter factories.
     */
    public static final Retrofit createRetrofit(b0 client) {
        j_2.c(client, "client");

        // Scalars comes before Gson because Retrofit tries converters in the order added, and Gson
        // accepts nearly any type. Swapped, String bodies would go through Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/api/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();

        j_2.b(retrofit, "Retrofit.Builder()\n     \u2026Gson()))\n        .build()");
        return retrofit;
    }

    /**
     * Constructs ApiService for api requests.
     */
    public static final ApiService createApiService(Retrofit retrofit) {
        j_2.c(retrofit, "retrofit");
        // Retrofit builds an implementation of the ApiService interface, which is then cast.
        Object create = retrofit.create(ApiService.class);
        j_2.b(create, "retrofit.create(ApiService::class.java)");
        return (ApiService) create;
    }
}
