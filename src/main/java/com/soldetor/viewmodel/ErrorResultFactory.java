package com.soldetor.viewmodel;

import o.s.b.a;
import o.s.c.k_2;

/**
 * This supplies the general error holder, which receives 0 when the profile or section flags are
 * missing.
 */
public final class ErrorResultFactory extends k_2 implements a {
    @Override
    public Object invoke() {
        return new f.a.e.a.a<>();
    }

    public static final ErrorResultFactory INSTANCE = new ErrorResultFactory();

    public ErrorResultFactory() {
        super(0);
    }
}
