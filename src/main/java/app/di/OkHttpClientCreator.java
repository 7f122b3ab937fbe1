package app.di;

import o.s.b.p_2;
import o.s.c.j_2;
import o.s.c.k_2;

/**
 * Delegates to NetworkModules.createOkHttpClient, so each call builds a new client. The scope and
 * parameters are not used.
 */
public final class OkHttpClientCreator extends k_2 implements p_2 {
    public static final OkHttpClientCreator instance = new OkHttpClientCreator();

    public OkHttpClientCreator() {
        super(2);
    }

    public final Object a(Object scope, Object it) {
        r.b.b.o.a definitionScope = (r.b.b.o.a) scope;
        r.b.b.l.a parameters = (r.b.b.l.a) it;
        j_2.c(definitionScope, "$receiver");
        j_2.c(parameters, "it");
        return NetworkModules.createOkHttpClient();
    }
}
