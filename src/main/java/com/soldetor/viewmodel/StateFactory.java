/*
 * Uses the same indexed-factory scheme with two branches: index 0 and 1 each return a new
 * SingleLiveEvent. The two static instances back the lazy section-enabled fields of
 * UserInfoViewModel.
 */
package com.soldetor.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StateFactory extends Lambda implements Function0 {

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return new app.livedata.SingleLiveEvent<>();
            case 1:
                return new app.livedata.SingleLiveEvent<>();
            default:
                throw null;
        }
    }

    public StateFactory(int i) {
        super(0);
        this.index = i;
    }

    public final int index;
    public static final StateFactory spouseSection = new StateFactory(0);
    public static final StateFactory bankSection = new StateFactory(1);
}
