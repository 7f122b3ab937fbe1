/*
 * Supplies Koin's OkHttpClient single by calling NetworkModules.createOkHttpClient, and takes
 * nothing from the scope or parameters.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OkHttpClientCreator extends Lambda implements Function2 {
    public static final OkHttpClientCreator instance = new OkHttpClientCreator();

    public OkHttpClientCreator() {
        super(2);
    }

    public final Object invoke(Object scope, Object it) {
        org.koin.core.scope.Scope definitionScope = (org.koin.core.scope.Scope) scope;
        org.koin.core.parameter.DefinitionParameters parameters = (org.koin.core.parameter.DefinitionParameters) it;
        Intrinsics.checkParameterIsNotNull(definitionScope, "$receiver");
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // Because the definition is Single, this runs once, so the backend.url system property is
        // read only when the client is first needed.
        return NetworkModules.createOkHttpClient();
    }
}
