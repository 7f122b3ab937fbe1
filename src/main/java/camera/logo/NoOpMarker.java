package camera.logo;

/**
 * Marker type with a shared empty instance.
 */
public interface NoOpMarker {
    /**
     * Stateless anonymous implementation; every user shares this single object.
     */
    NoOpMarker EMPTY = new NoOpMarker() {};
}
