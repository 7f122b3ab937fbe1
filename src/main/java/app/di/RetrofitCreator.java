package app.di;

import o.s.b.p_2;
import o.s.c.j_2;
import o.s.c.k_2;
import o.s.c.r_2;

import p.b0;

public final class RetrofitCreator extends k_2 implements p_2 {
    public static final RetrofitCreator instance = new RetrofitCreator();

    public RetrofitCreator() {
        super(2);
    }

    public final Object a(Object scope, Object it) {
        r.b.b.o.a definitionScope = (r.b.b.o.a) scope;
        r.b.b.l.a parameters = (r.b.b.l.a) it;
        j_2.c(definitionScope, "$receiver");
        j_2.c(parameters, "it");
        // Takes b0 from the scope, so the network module must register b0 alongside Retrofit.
        Object obj = definitionScope.a(r_2.a(b0.class), null, null);
        return NetworkModules.createRetrofit((b0) obj);
    }
}
