package unnamed;

/**
 * The state a binding keeps for one rendered component.
 */
public interface BindingState {
}
