/*
 * One zero-argument factory class serves five result events. The index fixed at construction picks
 * a switch branch in invoke, and each branch builds a new SingleLiveEvent. The five static
 * instances feed the lazy result fields of UserInfoViewModel, so each event is built once per view
 * model.
 */
package com.soldetor.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResultFactory extends Lambda implements Function0 {

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return new app.livedata.SingleLiveEvent<>();
            case 1:
                return new app.livedata.SingleLiveEvent<>();
            case 2:
                return new app.livedata.SingleLiveEvent<>();
            case 3:
                return new app.livedata.SingleLiveEvent<>();
            case 4:
                return new app.livedata.SingleLiveEvent<>();
            default:
                // Any index outside 0 to 4 throws a NullPointerException, since throwing null does
                // so.
                throw null;
        }
    }

    public ResultFactory(int i) {
        super(0);
        this.index = i;
    }

    public final int index;
    public static final ResultFactory bankDetails = new ResultFactory(0);
    public static final ResultFactory contactDetails = new ResultFactory(1);
    public static final ResultFactory personalDetails = new ResultFactory(2);
    public static final ResultFactory maritalStatus = new ResultFactory(3);
    public static final ResultFactory spouseDetails = new ResultFactory(4);
}
