package app.di;

import o.s.b.p_2;
import o.s.c.j_2;
import o.s.c.k_2;
import o.s.c.r_2;

import retrofit2.Retrofit;

public final class ApiServiceCreator extends k_2 implements p_2 {
    public static final ApiServiceCreator instance = new ApiServiceCreator();

    public ApiServiceCreator() {
        super(2);
    }

    public final Object a(Object scope, Object it) {
        r.b.b.o.a definitionScope = (r.b.b.o.a) scope;
        r.b.b.l.a parameters = (r.b.b.l.a) it;
        j_2.c(definitionScope, "$receiver");
        j_2.c(parameters, "it");
        // Needs Retrofit from the scope, which in turn needs b0, so both must be registered.
        Object obj = definitionScope.a(r_2.a(Retrofit.class), null, null);
        return NetworkModules.createApiService((Retrofit) obj);
    }
}
