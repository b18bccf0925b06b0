package de.gardarix.cezanne;

import de.gardarix.cezanne.util.NullSentinel;

/**
 * A variant of map model that caches the values for direct access.
 * 
 */
public class CachedTableModel extends TableModelBase {

    protected ComponentStyle2<?> source;

    /**
     * Cached cell values; <code>null</code> values are stored as a sentinel.
     */
    protected Object[][] cells;

    /**
     * Creates a new cached model for the specified source.
     * @param source the data source to use
     */
    public CachedTableModel(ComponentStyle2<?> source) {
        this.source = source;
        cells = new Object[separators.getLevelCount()][separators.getLimit()];
    }

    @Override
    public int getColumnCount(int row) {
        return separators.getLimit();
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object result = cells[row][col];
        if (result == null) {
            result = separators.resolveValue(source, row, col);
            cells[row][col] = NullSentinel.nullToSentinel(result);
            if (!AbstractComponentRenderer.enabled)
                return result;
        }
        result = NullSentinel.sentinelToNull(result);
        return result;
    }
}
