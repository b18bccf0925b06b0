/*
 * Table renderer adapter that uses a TableCellValue as its per-cell information object.
 */
package unnamed;

public class AlternateCellRenderer extends TableCellRendererAdapter {
	public AlternateCellRenderer() {
		super();
	}

	@Override
	protected EditableCellInfo createCellInfo() {
		return new TableCellValue();
	}
}
