package unnamed;

public interface ComponentEditListener2 {

    /**
     * @param e the cell info
     */
    public void onEdit(EditableCellInfo e);

}
