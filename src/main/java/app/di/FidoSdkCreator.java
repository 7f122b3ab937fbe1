package app.di;

import com.qualevik.fido.client.sdk.core.FidoSdkFactory;

import o.s.b.p_2;
import o.s.c.j_2;
import o.s.c.k_2;

/**
 * Creates the FIDO SDK through FidoSdkFactory from a value derived from the scope. The parameters
 * take no part in the result.
 */
public final class FidoSdkCreator extends k_2 implements p_2 {
    public static final FidoSdkCreator instance = new FidoSdkCreator();

    public FidoSdkCreator() {
        super(2);
    }

    public final Object a(Object scope, Object it) {
        r.b.b.o.a definitionScope = (r.b.b.o.a) scope;
        r.b.b.l.a parameters = (r.b.b.l.a) it;
        j_2.c(definitionScope, "$receiver");
        j_2.c(parameters, "it");
        return FidoSdkFactory.getFidoSdk(o.o.f_2.a(definitionScope));
    }
}
