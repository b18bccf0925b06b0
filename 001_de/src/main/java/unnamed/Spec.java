package unnamed;

/**
 * A parsed layout specification.
 */
public interface Spec {
}
