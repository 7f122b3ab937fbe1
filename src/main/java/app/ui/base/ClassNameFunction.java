package app.ui.base;

import o.s.b.a;
import o.s.c.i;

/**
 * Function whose invoke casts its stored receiver to Class and returns getName().
 */
public final class ClassNameFunction extends i implements a {
    public ClassNameFunction(Class cls) {
        super(0, cls, Class.class, "getName", "getName()Ljava/lang/String;", 0);
    }

    @Override
    public Object invoke() {
        return ((Class) this.b_3).getName();
    }
}
