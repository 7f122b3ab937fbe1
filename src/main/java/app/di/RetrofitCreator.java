/*
 * Supplies Koin's Retrofit single: invoke fetches the OkHttpClient single from the scope and
 * passes it to NetworkModules.createRetrofit.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import okhttp3.OkHttpClient;

public final class RetrofitCreator extends Lambda implements Function2 {
    public static final RetrofitCreator instance = new RetrofitCreator();

    public RetrofitCreator() {
        super(2);
    }

    public final Object invoke(Object scope, Object it) {
        org.koin.core.scope.Scope definitionScope = (org.koin.core.scope.Scope) scope;
        org.koin.core.parameter.DefinitionParameters parameters = (org.koin.core.parameter.DefinitionParameters) it;
        Intrinsics.checkParameterIsNotNull(definitionScope, "$receiver");
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // Takes the OkHttpClient from the scope, so the network module must register the OkHttpClient alongside Retrofit.
        Object obj = definitionScope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.class), null, null);
        // The lookup is keyed by OkHttpClient's class, so the object cast here is the client built
        // by OkHttpClientCreator. Retrofit, and ApiService through it, therefore use that client's
        // interceptors and timeouts.
        return NetworkModules.createRetrofit((OkHttpClient) obj);
    }
}
