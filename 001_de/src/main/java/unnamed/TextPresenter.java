package unnamed;

/**
 * Marks a component that presents a text.
 */
public interface TextPresenter {
}
