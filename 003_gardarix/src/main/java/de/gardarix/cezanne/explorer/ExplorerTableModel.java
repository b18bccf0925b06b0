package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Standard table model.
 */
@CodeGroup("cezanne-explorer")
public class ExplorerTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	// column model definition

	protected static final int[] columnIds = new int[] {};

	protected static final String[] columnNames = new String[] {
			"", "", "", "", "", "", "", "", "", "", "",
	};
    
	protected static final Class<?>[] columnClasses = new Class<?>[] {
    		Integer.class, 
    		Integer.class,
    		Double.class, 
    		String.class,
    		Double.class, 
    		String.class,
    		String.class, 
    		String.class,
    		String.class, 
    		String.class,
    		Double.class,
    };
    
	// rows and data access

	protected List<PaintSample> rows = new ArrayList<PaintSample>();

	protected int matchCount;
    
	// row count remembered for appended-row events

	protected int baseRowCount;

    /**
     * ctor.
     */
    public ExplorerTableModel() {
    }

    /**
     * Remembers the current row count as a base for appended 
     * event generation. 
     */
    public synchronized void saveRowCount() {
		baseRowCount = getRowCount();
	}

    /**
     * Notifies tables about rows that were appended since the last
     * call to <code>saveRowCount</code>.
     * @see ExplorerTableModel#getAppendedCount()
     */
    public synchronized void fireRowsAppended() {
    	int count = getRowCount();
    	if (count > baseRowCount) {
	    	fireTableRowsInserted(baseRowCount, count - 1);
    	}
    	baseRowCount = -1;
    }

    /**
     * Counts the rows that were appended since the last
     * call to <code>saveRowCount</code>.
     * @return the row count difference
     * @see ExplorerTableModel#saveRowCount()
     */
    public synchronized int getAppendedCount() {
    	return getRowCount() - baseRowCount;
    }
    
    /**
     * Counts the added samples that have a label.
     * @return count of labelled samples
     */
    public int getMatchCount() {
    	return matchCount;
    }

    /**
     * Gets the raw list of samples.
     * @return list of raw samples
     */
    public synchronized List<PaintSample> getRows() {
    	return rows;
    }

    /**
     * Gets a sample from the list.
     * @param row index of the element
     * @return the sample found
     */
    public synchronized PaintSample getRow(int row) {
    	return rows.get(row);
    }
    
    /**
     * Adds an entry to the set.
     * @param entry the entry to be added
     */
    public synchronized void addRow(PaintSample entry) {
    	rows.add(entry);
    	if (entry.getLabel() != null) {
    		matchCount++;
    	}
    }

    /**
     * Removes all the entries from the set.
     */
    public synchronized void clearRows() {
    	int count = getRowCount();
    	if (count == 0) {
    		return;
    	}
    	rows.clear();
    	matchCount = 0;
    	fireTableRowsDeleted(0, count - 1);
    }
    

    @Override
    public int getColumnCount() {
	return columnNames.length;
    }
    
    @Override
    public Class<?> getColumnClass (int column) {
    	return columnClasses[column];
    }

    @Override
    public String getColumnName (int column) {
    	return columnNames[column];
    }
    
	/**
	 * Gets the id stored for a column.
	 * @param column the table column number
	 * @return the column id
	 */
	public int getColumnId(int column) {
		return columnIds[column];
	}

	/**
	 * Selects a column specific cell renderer.
	 * @param column the column for which the renderer is asked 
	 * @return the renderer for the column
	 */
	public TableCellRenderer getCellRenderer(int column) {
		TableCellRenderer defaultRenderer = null;
		switch (column) {
		case 0: 
        	defaultRenderer = new NumberCellRenderer(new DecimalFormat(""));
        	break;
		case 1: 
        	defaultRenderer = new NumberCellRenderer(new DecimalFormat(""));
        	break;
		case 2: 
        	defaultRenderer = new NumberCellRenderer(new DecimalFormat(formatScale));
        	break;
		case 4:
        	defaultRenderer = new NumberCellRenderer(new DecimalFormat(formatDuration));
			break;
		case 10:
        	defaultRenderer = new NumberCellRenderer(new DecimalFormat(formatRatio));
        	break;
		default:
			defaultRenderer = new ExplorerCellRenderer();
	    	break;
    	}
		return defaultRenderer;
	}

	@Override
	public synchronized int getRowCount() {
		return rows.size();
	}

	@Override
	public synchronized Object getValueAt(int rowIndex, int columnIndex) {
		PaintSample data = getRow(rowIndex);
		switch (columnIndex) {
		case 0:
			return rowIndex;
		case 1:
			return data.getDepth();
		case 2:
			return data.getScale();
		case 3:
			if (data.getSettings() == null) {
				return "";
			} else {
				switch (data.getSettings()) {
				case VALIDATE_START:
					return formatValidateStart;
				case VALIDATE_END:
					return formatValidateEnd;
				case PAINT_START:
					return formatPaintStart;
				case PAINT_END:
					return formatPaintEnd;
				case ADD_DIRTY:
					return formatPaintDirty;
				case ADD_INVALID:
					return formatPaintInvalid;
				case REMOVE_INVALID:
					return formatPaintValid;
				case MARK_CLEAN:
					return formatPaintClean;
				default:
					break;
				}
			}
			// other settings fall through to the duration value
		case 4:
			{
				double duration = data.getDuration();
				if (duration == -1.0) {
					return null;
				} else {
					return duration;
				}
			}
		case 5:
			return data.getLabel();
		case 6:
			return data.getComponent() == null
				? ""
				: data.getComponent().getClass().getSimpleName();
		case 7:
			return data.getComponent() == null
				? ""
				: data.getComponent().getClass().getSuperclass().getSimpleName();
		case 8:
			Dimension dim = data.getSize();
			if (dim == null) {
				return "";
			} else {
				return dim.width + "" + dim.height;
			}
		case 9:
			Rectangle rect = data.getBounds();
			if (rect == null) {
				return "";
			} else {
				return rect.x + "" + rect.y + " " + rect.width + "" + rect.height;
			}
		case 10:
			dim = data.getSize();
			rect = data.getBounds();
			if ((dim != null) && (rect != null)) {
				double prod = 0.0;
				double surf = dim.width * dim.height;
				if (surf > 0) {
					prod = rect.width * rect.height;
					prod /= surf;
				}
				return prod;
			} else {
				return null;
			}
		default:
			return "";
		}
	}

	/**
	 * Checks if a row was matched.
	 * @param row index of the entry to be checked
	 * @return <code>true</code> if the row was matched,
	 * 			<code>false</code> otherwise.
	 */
	public synchronized boolean isMatched(int row) {
		return getRow(row).getLabel() != null;
	}
	
    private static final String[] formatPatterns = { "", "", "",
            "", "", "",
            "", "", 
            "", "", "", 
    };

	private static final String formatRatio = formatPatterns[0];

	private static final String formatDuration = formatPatterns[2];
	
	private static final String formatScale = formatPatterns[1];

	private static final String formatPaintDirty = formatPatterns[4];

	private static final String formatPaintInvalid = formatPatterns[3];

	private static final String formatValidateStart = formatPatterns[5];

	private static final String formatValidateEnd = formatPatterns[8];

	private static final String formatPaintStart = formatPatterns[6];

	private static final String formatPaintEnd = formatPatterns[9];

	private static final String formatPaintValid = formatPatterns[10];

	private static final String formatPaintClean = formatPatterns[7];
	
}
