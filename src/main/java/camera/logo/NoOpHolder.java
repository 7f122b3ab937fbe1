package camera.logo;

/**
 * Interface holding a shared no-op instance.
 */
public interface NoOpHolder {
  /**
   * One shared instance with no members of its own, usable wherever a NoOpHolder is required.
   */
  NoOpHolder NO_OP = new NoOpHolder() {};
}
