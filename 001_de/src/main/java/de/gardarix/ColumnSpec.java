package de.gardarix;

import java.text.Format;

import javax.swing.table.TableColumn;

public interface ColumnSpec extends Cloneable
{
    /**
     * Sets the text to be used in the header of this column.
     *
     * @param headerText
     */
    public void setHeaderText(String headerText);

    /**
     * Returns the format used when displaying data in this column.
     *
     * @return the format
     */
    public Format getFormat();
    /**
     * Sets the format to be used when displaying data in this column.
     *
     * @param format
     */
    public void setFormat(Format format);
    /**
     * Add a filter to be applied to this columns cell renderer. If one is
     * already set, then a <code>CompositeFilter</code> is used to combine both.
     */
    public void setCellFilter(unnamed.RendererCallback filter);

    /**
     * Add a filter to be applied to this columns header renderer. If one is
     * already set, then a <code>CompositeFilter</code> is used to combine both.
     */
    public void setHeaderFilter(unnamed.RendererCallback renderer);

    /**
     * Returns a copy of this object.
     *
     * @return a copy of this object.
     *
     * @see Object#clone
     */
    Object clone();

    /**
     * Defines a preference for the width of a column in a table.
     *
     * @param preferredWidth The preferred width.
     */
    public void setPreferredWidth(int preferredWidth);

    /**
     * Defines standard preferences for the width of a column in a table.
     *
     * @param minWidth The minimum width.
     * @param preferredWidth The preferred width.
     * @param maxWidth The preferred max width.
     */
    public void setWidths(int minWidth, int preferredWidth, int maxWidth);

    /**
     * Creates a table column based upon the given properties.
     *
     * @return a TableColumn object.
     */
    TableColumn createTableColumn();
}
