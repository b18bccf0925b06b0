package unnamed;

/**
 * A part a {@link Platform} is set up with.
 */
public interface Painter {
}
