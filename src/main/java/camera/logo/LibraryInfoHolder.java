/*
 * Pairs a LibraryInfo with a name in two public mutable fields.
 */
package camera.logo;

public final class LibraryInfoHolder {
    public LibraryInfo info;
    public String name;

    public LibraryInfoHolder(LibraryInfo info, String name) {
        this.info = info;
        this.name = name;
    }
}
