/*
 * Declares a single test deciding whether an entry is accepted.
 */
package unnamed;

public interface Acceptor {
    boolean accepts( Entry value);
}
