/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package camera.logo;

public interface PingCallback {
}
