package unnamed;

/**
 * A key that stands for a name.
 */
public interface NamingKey {
}
