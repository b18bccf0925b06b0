package unnamed;

/**
 * An object that registers with an {@link Acceptor} (e.g. a model with its loader).
 */
public interface Entry {
}
