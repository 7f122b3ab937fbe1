/*
 * Supplies Koin's IFidoSdk single by passing the Android context held by the Koin scope to
 * FidoSdkFactory.getFidoSdk.
 */
package app.di;

import com.qualevik.fido.client.sdk.core.FidoSdkFactory;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FidoSdkCreator extends Lambda implements Function2 {
    public static final FidoSdkCreator instance = new FidoSdkCreator();

    public FidoSdkCreator() {
        super(2);
    }

    public final Object invoke(Object scope, Object it) {
        org.koin.core.scope.Scope definitionScope = (org.koin.core.scope.Scope) scope;
        org.koin.core.parameter.DefinitionParameters parameters = (org.koin.core.parameter.DefinitionParameters) it;
        Intrinsics.checkParameterIsNotNull(definitionScope, "$receiver");
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // androidContext reads the Context given to Koin at startup, so this definition needs a
        // Koin application started with an Android context.
        return FidoSdkFactory.getFidoSdk(org.koin.android.ext.koin.ModuleExtKt.androidContext(definitionScope));
    }
}
