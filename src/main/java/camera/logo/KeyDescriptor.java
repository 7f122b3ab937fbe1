/*
 * Carries the value class of a camera key; the nested builder subclass adds only a constructor
 * that passes the class up.
 */
package camera.logo;

/** The value type of a camera key to be made by name. */
public class KeyDescriptor<T> {
    public final Class<T> keyType;

    public KeyDescriptor(Class<T> keyType) {
        this.keyType = keyType;
    }

    public static class KeyDescriptorBuilder<T> extends KeyDescriptor<T> {
        public KeyDescriptorBuilder(Class<T> keyType) {
            super(keyType);
        }
    }
}
