package unnamed;

/**
 * A listener receiving cell info.
 */
public interface ComponentEditListener {

    /**
     * @param e the cell info
     */
    public void onEdit(EditableCellInfo e);

}
