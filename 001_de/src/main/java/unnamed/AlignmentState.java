package unnamed;

/**
 * Restoration of label alignment
 */
public class AlignmentState implements BindingState {

    /** horizontal alignment */
    public int horizontalAlignment;

    /** vertical alignment */
    public int verticalAlignment;

    protected AlignmentState() {
    }
}
