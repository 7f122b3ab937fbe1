/*
 * Supplies Koin's Repository single through a no-argument constructor, using the scope and
 * parameters only for the null checks.
 */
package app.di;

import app.repository.Repository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RepositoryCreator extends Lambda implements Function2 {
    public static final RepositoryCreator instance = new RepositoryCreator();

    public RepositoryCreator() {
        super(2);
    }

    public final Object invoke(Object scope, Object it) {
        org.koin.core.scope.Scope definitionScope = (org.koin.core.scope.Scope) scope;
        org.koin.core.parameter.DefinitionParameters parameters = (org.koin.core.parameter.DefinitionParameters) it;
        Intrinsics.checkParameterIsNotNull(definitionScope, "$receiver");
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // As a Single, this runs on the first lookup of Repository only, and every later lookup
        // gets the same object.
        return new Repository();
    }
}
