package app.di;

import app.auth.model.ApiClient;

import o.s.b.p_2;
import o.s.c.j_2;
import o.s.c.k_2;

/**
 * Returns a new ApiClient on every call. The scope and parameters take no part in it.
 */
public final class TokenStoreCreator extends k_2 implements p_2 {
    public static final TokenStoreCreator instance = new TokenStoreCreator();

    public TokenStoreCreator() {
        super(2);
    }

    public final Object a(Object scope, Object it) {
        r.b.b.o.a definitionScope = (r.b.b.o.a) scope;
        r.b.b.l.a parameters = (r.b.b.l.a) it;
        j_2.c(definitionScope, "$receiver");
        j_2.c(parameters, "it");
        return new ApiClient();
    }
}
