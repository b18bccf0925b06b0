/*
 * Accepts a table row as soon as any one column passes a test supplied by a subclass, checking
 * either a configured list of columns or, when that list is empty, every column the row has.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.RowFilter;

/**
 * Forwards the matching to a subclass for calculating if a row is to be displayed.
 */
@CodeGroup("cezanne-devtools")
public abstract class ColumnRowFilter<M, I> extends RowFilter<M, I> {

  protected int[] columns;

  public ColumnRowFilter(final int[] columns) {
    this.columns = columns;
  }

  @Override
  public boolean include(final Entry<? extends M, ? extends I> entry) {
    int columnCount = entry.getValueCount();
    // Configured indices at or beyond the row's value count are skipped instead of being handed to
    // the subclass. Both loops scan from the last column down and stop at the first match.
    if (columns.length > 0) {
      for (int i = columns.length - 1; i >= 0; i--) {
        int column = columns[i];
        if (column < columnCount && matchesColumn(entry, column)) {
          return true;
        }
      }
    } else {
      for (int i = columnCount - 1; i >= 0; i--) {
        if (matchesColumn(entry, i)) {
          return true;
        }
      }
    }

    return false;
  }

  protected abstract boolean matchesColumn(final Entry<? extends M, ? extends I> entry,
    final int column);
}
