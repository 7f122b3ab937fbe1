/*
 * Zero-argument function that resolves an ApiClient from Koin's root scope; it is handed to
 * LazyKt.lazy, so the lookup runs once, on first access.
 */
package com.soldetor.ui.fragment;

import android.content.ComponentCallbacks;

import app.auth.model.ApiClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

import org.koin.android.ext.android.ComponentCallbackExtKt;

public final class AuthServiceProvider extends Lambda implements Function0 {

    public final ComponentCallbacks owner;

    public final Qualifier qualifier;

    public final Function0 parameters;

    /**
     * Reaches the Koin instance through the owning component, then asks its root scope for
     * ApiClient with the stored qualifier and parameters, either of which may be null to select
     * the default definition.
     */
    @Override
    public final Object invoke() {
        ComponentCallbacks owner = this.owner;
        return ComponentCallbackExtKt.getKoin(owner).getRootScope().get(Reflection.getOrCreateKotlinClass(ApiClient.class), this.qualifier, this.parameters);
    }

    public AuthServiceProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
