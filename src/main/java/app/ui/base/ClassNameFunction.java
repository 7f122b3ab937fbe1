/*
 * Wraps a Class as a no-argument function whose invoke returns that class's name, for example
 * "java.lang.String" for String.class.
 */
package app.ui.base;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ClassNameFunction extends FunctionReferenceImpl implements Function0 {
    public ClassNameFunction(Class cls) {
        super(0, cls, Class.class, "getName", "getName()Ljava/lang/String;", 0);
    }

    @Override
    public Object invoke() {
        return ((Class) this.receiver).getName();
    }
}
