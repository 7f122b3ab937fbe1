package com.soldetor.viewmodel;

import o.s.b.a;
import o.s.c.k_2;

/**
 * This supplies the holders for the spouse and bank section flags, selected by index.
 */
public final class StateFactory extends k_2 implements a {

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return new f.a.e.a.a<>();
            case 1:
                return new f.a.e.a.a<>();
            default:
                // Only indices 0 and 1 exist, so any other index throws.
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
