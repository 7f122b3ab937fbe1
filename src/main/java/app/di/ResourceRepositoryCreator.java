package app.di;

import app.repository.AppPreferences;

import o.s.b.p_2;
import o.s.c.j_2;
import o.s.c.k_2;

public final class ResourceRepositoryCreator extends k_2 implements p_2 {
    public static final ResourceRepositoryCreator instance = new ResourceRepositoryCreator();

    public ResourceRepositoryCreator() {
        super(2);
    }

    public final Object a(Object scope, Object it) {
        r.b.b.o.a definitionScope = (r.b.b.o.a) scope;
        r.b.b.l.a parameters = (r.b.b.l.a) it;
        j_2.c(definitionScope, "$receiver");
        j_2.c(parameters, "it");
        // AppPreferences receives a value derived from the scope, through the same call the FIDO
        // creator uses.
        return new AppPreferences(o.o.f_2.a(definitionScope));
    }
}
