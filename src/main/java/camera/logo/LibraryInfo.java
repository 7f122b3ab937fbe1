/*
 * Immutable pair of product name and version, which PingData copies through a LibraryInfoHolder.
 */
package camera.logo;

/** The recognition library's product name and version, as the usage ping reports them. */
public final class LibraryInfo {
    public final String product;
    public final String version;

    public LibraryInfo(String product, String version) {
        this.product = product;
        this.version = version;
    }
}
