/*
 * Creates the three Koin modules and the factory methods that their creators call for the network
 * stack. createOkHttpClient builds the HTTP client, createRetrofit wraps a given client with a
 * base URL and converters, and createApiService turns a Retrofit into the ApiService proxy. Koin
 * resolves them in a chain: ApiService pulls in Retrofit, which pulls in OkHttpClient.
 */
package app.di;

import com.google.gson.Gson;
import com.soldetor.network.ApiService;

import app.auth.model.AuthInterceptor;
import app.auth.model.AuthInterceptor2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleKt;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Koin modules and network providers for dependency injection
 */
public final class NetworkModules {
    /**
     * The modules are built when NetworkModules is first loaded, and each runs its
     * ModuleDefinition body at that point; none is created at start or allowed to override.
     */
    public static final Module repositoryModule = ModuleKt.module(false, false, ModuleDefinition.repositoryModuleDefinition);
    public static final Module networkModule = ModuleKt.module(false, false, ModuleDefinition.networkModuleDefinition);
    public static final Module fidoModule = ModuleKt.module(false, false, ModuleDefinition.fidoModuleDefinition);

    /**
     * Constructs an OkHttpClient without cache, with the auth interceptor, authenticator, logging and timeouts.
     */
    public static final OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // No response cache is kept, so every call goes to the network.
        builder.cache(null);
        AuthInterceptor authInterceptor = new AuthInterceptor();
        // Application interceptors run in the order added: auth first, then the backend rewrite,
        // then logging. The auth interceptor therefore sees the host as written, and the log shows
        // the rewritten one.
        builder.addInterceptor(authInterceptor);
        AuthInterceptor2 authenticator = new AuthInterceptor2();
        // OkHttp consults the authenticator when a response comes back 401; it may return a new
        // request to retry, or null to give up.
        builder.authenticator(authenticator);
        // The hosts in the code are placeholders: the setting backend.url (a system property) sends
        // every request to that backend instead.
        final String backend = System.getProperty("backend.url");
        if (backend != null) {
            // A malformed backend.url makes HttpUrl.get throw, so building the client fails at
            // once.
            final HttpUrl base = HttpUrl.get(backend);
            // Only the scheme, host and port are swapped; the path, query, headers and body stay,
            // so a call under /api/ keeps that path on the backend.
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                    .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build()));
        }

        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, with status, size and timing, and no
        // headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(loggingInterceptor);

        // Connect and write give up after 10 seconds and reads after 30, so a slow response gets
        // more time than a slow connection.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);

        // Passes each request on as a copy of itself, with its url, method, headers, body and tags
        Interceptor requestInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                return chain.proceed(request.newBuilder().build());
            }
        };
        // As a network interceptor it runs once per actual network exchange, after the connection
        // is open, which includes redirects and retries.
        builder.addNetworkInterceptor(requestInterceptor);

        return builder.build();
    }

    public static final Retrofit createRetrofit(OkHttpClient client) {
        Intrinsics.checkParameterIsNotNull(client, "client");

        // Retrofit requires the base URL to end in a slash, and relative endpoint paths resolve
        // under /api/. Scalars is added before Gson because converters are tried in order and Gson
        // would claim every type, including plain strings and primitives.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/api/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();

        // This only confirms that the builder returned a non-null value.
        Intrinsics.checkExpressionValueIsNotNull(retrofit, "Retrofit.Builder()\n     \u2026Gson()))\n        .build()");
        return retrofit;
    }

    /**
     * Constructs ApiService for api requests.
     */
    public static final ApiService createApiService(Retrofit retrofit) {
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        // Retrofit.create returns a dynamic proxy implementing ApiService; each annotated method
        // becomes an HTTP call on the given client.
        Object create = retrofit.create(ApiService.class);
        Intrinsics.checkExpressionValueIsNotNull(create, "retrofit.create(ApiService::class.java)");
        return (ApiService) create;
    }
}
