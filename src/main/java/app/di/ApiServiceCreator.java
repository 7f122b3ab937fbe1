/*
 * Builds the ApiService for Koin's network module by taking the Retrofit single from the calling
 * scope and passing it to NetworkModules.createApiService.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import retrofit2.Retrofit;

public final class ApiServiceCreator extends Lambda implements Function2 {
    public static final ApiServiceCreator instance = new ApiServiceCreator();

    public ApiServiceCreator() {
        super(2);
    }

    public final Object invoke(Object scope, Object it) {
        org.koin.core.scope.Scope definitionScope = (org.koin.core.scope.Scope) scope;
        org.koin.core.parameter.DefinitionParameters parameters = (org.koin.core.parameter.DefinitionParameters) it;
        Intrinsics.checkParameterIsNotNull(definitionScope, "$receiver");
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // Resolving Retrofit here makes Koin build Retrofit first if it does not exist yet, and
        // OkHttpClient through it; as both are Single, later lookups reuse the same instances.
        Object obj = definitionScope.get(Reflection.getOrCreateKotlinClass(Retrofit.class), null, null);
        return NetworkModules.createApiService((Retrofit) obj);
    }
}
