package unnamed;

/**
 * A table cell that holds a value besides the cell's own value.
 */
public interface CellValueHolder {

    /**
     * This is a second value kept apart from the value the cell shows.
     */
    public Object getCellValue();

    public void setCellValue(Object cellValue);
}
