package app.auth.model;

import java.io.IOException;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.core.scope.Scope;

/**
 * Adds the auth token as a bearer header to requests
 *
 */
public final class AuthInterceptor implements KoinComponent, Interceptor {
    /**
     * Resolved on first use, so ApiClient is looked up from Koin only when the first request is
     * intercepted.
     */
    public final Lazy<Object> tokenSource;

    public AuthInterceptor() {
        final Scope scope = getKoin().getRootScope();

        tokenSource = kotlin.LazyKt.lazy(new Function0<Object>() {
            @Override
            public Object invoke() {
                return scope.get(Reflection.getOrCreateKotlinClass(ApiClient.class), null, null);
            }
        });
    }

    @Override
    public Koin getKoin() {
        return org.koin.core.context.GlobalContext.get().getKoin();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();

        final String token = ((ApiClient) tokenSource.getValue()).getToken();

        Request.Builder builder = null;
        // With no token the request goes out unchanged, without an Authorization header.
        if (token != null) {
            builder = request.newBuilder();
            builder.header("Authorization", "Bearer " + token);
        }
        Response response;
        try {
            // If proceeding throws, the same request, with its header, is sent once more; an
            // exception from that retry propagates.
            response = builder != null ? chain.proceed(builder.build()) : chain.proceed(request);
        } catch (Exception fault) {
            // Send it again as it was
            response = builder != null ? chain.proceed(builder.build()) : chain.proceed(request);
        }
        return response;
    }
}
