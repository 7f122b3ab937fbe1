/*
 * Supplies a new SingleLiveEvent each time it is invoked; the shared INSTANCE seeds the lazily
 * created error-code event in UserInfoViewModel.
 */
package com.soldetor.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ErrorResultFactory extends Lambda implements Function0 {
    @Override
    public Object invoke() {
        return new app.livedata.SingleLiveEvent<>();
    }

    public static final ErrorResultFactory INSTANCE = new ErrorResultFactory();

    public ErrorResultFactory() {
        super(0);
    }
}
