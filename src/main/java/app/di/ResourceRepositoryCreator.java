/*
 * Supplies Koin's AppPreferences single, built around the Android context taken from the
 * definition scope.
 */
package app.di;

import app.repository.AppPreferences;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResourceRepositoryCreator extends Lambda implements Function2 {
    public static final ResourceRepositoryCreator instance = new ResourceRepositoryCreator();

    public ResourceRepositoryCreator() {
        super(2);
    }

    public final Object invoke(Object scope, Object it) {
        org.koin.core.scope.Scope definitionScope = (org.koin.core.scope.Scope) scope;
        org.koin.core.parameter.DefinitionParameters parameters = (org.koin.core.parameter.DefinitionParameters) it;
        Intrinsics.checkParameterIsNotNull(definitionScope, "$receiver");
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // androidContext needs Koin to have been started with an Android context; as a Single,
        // AppPreferences is built once with that context and then shared.
        return new AppPreferences(org.koin.android.ext.koin.ModuleExtKt.androidContext(definitionScope));
    }
}
