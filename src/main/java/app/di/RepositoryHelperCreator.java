/*
 * A two-argument function object that builds a RepositoryHelper from a Koin scope, resolving the
 * AppPreferences it needs from that same scope; the one shared instance holds no state.
 */
package app.di;

import app.repository.AppPreferences;
import app.repository.RepositoryHelper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/** Makes the repository's helper over the app's preferences from the same module. */
public final class RepositoryHelperCreator extends Lambda implements Function2 {
    public static final RepositoryHelperCreator instance = new RepositoryHelperCreator();

    public RepositoryHelperCreator() {
        // Two is the function's arity, matching Function2.
        super(2);
    }

    public final Object invoke(Object scope, Object it) {
        org.koin.core.scope.Scope definitionScope = (org.koin.core.scope.Scope) scope;
        Intrinsics.checkParameterIsNotNull(definitionScope, "$receiver");
        // Both arguments must be non-null, or the call throws before any lookup.
        Intrinsics.checkParameterIsNotNull(it, "it");
        // The two nulls mean no qualifier and no parameters; without an AppPreferences definition
        // the lookup fails and no helper is made.
        Object preferences = definitionScope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null);
        return new RepositoryHelper((AppPreferences) preferences);
    }
}
