/*
 * Holds the settings for one Swing table column (header text, widths, formats, renderers, filters
 * and an editor) and turns them into a TableColumn on request. Setters only record values;
 * createTableColumn reads them back through the getters and applies each one that is set, with -1
 * marking a width as unset. A filter set twice is chained with a CompositeFilter instead of
 * replaced. A format or filter makes the cell or header renderer a TableCellRendererAdapter, taken
 * from createDefaultRenderer when none is configured. equals, hashCode and describe all work on
 * the same nine fields.
 */
package de.gardarix;

import java.text.Format;

import javax.swing.CellEditor;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class DefaultColumnSpec
implements ColumnSpec
{
    /** The text that will be used in the column header */
    protected String headerText;
    /**
     * Compared in equals, mixed into hashCode and listed by describe, but createTableColumn does
     * not read it.
     */
    protected String dataKey;
    /** The (configured) cell renderer for cells in this column. */
    protected Object cellRenderer;
    /** The (configured) cell renderer for the header of this column. */
    protected Object headerRenderer;
    /** The (configured) cell editor for cells in this column. */
    protected CellEditor cellEditor;
    /** The base format for cells in this column */
    protected Format format;
    /** The format for the header of this column */
    protected Format secondaryFormat;
    /** The filter for cell values */
    protected unnamed.RendererCallback cellFilter;
    /** The filter for header values */
    protected unnamed.RendererCallback headerFilter;
    /** The desired minimum width for this column */
    protected int minWidth;
    /** The desired width for this column */
    protected int preferredWidth;
    /** The desired maximum width for this column */
    protected int maxWidth;
    protected String note = null;
    /**
     * Text looked up by index: describe takes its field labels from here and createTableColumn
     * builds its warning messages from these entries.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[15];
        String[] target = decoded;
        int index = 0;
        String chunk = "";
        int state = -1;
        l1: while (true) {
            int prevState = state;
            char[] chars = chunk.toCharArray();
            int length = chars.length;
            int k = 0;
            boolean selector = length <= 1;
            while (true) {
                if (selector) {
                    char[] buf = chars;
                    int at = k;
                    while (true) {
                        char c = buf[at];
                        int mask;
                        switch (k % 5) {
                        case 0:
                            mask = 56;
                            break;
                        case 1:
                            mask = 98;
                            break;
                        case 2:
                            mask = 113;
                            break;
                        case 3:
                            mask = 86;
                            break;
                        default:
                            mask = 60;
                            break;
                        }
                        buf[at] = (char)(c ^ mask);
                        k++;
                        if (length != 0)
                            break;
                        buf = chars;
                        at = length;
                    }
                    selector = false;
                    continue;
                }
                if (length <= k) {
                    String str = new String(chars).intern();
                    switch (prevState) {
                    case 0:
                        target[index] = str;
                        target = decoded;
                        index = 2;
                        chunk = "";
                        state = 1;
                        continue l1;
                    case 1:
                        target[index] = str;
                        target = decoded;
                        index = 3;
                        chunk = "";
                        state = 2;
                        continue l1;
                    case 2:
                        target[index] = str;
                        target = decoded;
                        index = 4;
                        chunk = "";
                        state = 3;
                        continue l1;
                    case 3:
                        target[index] = str;
                        target = decoded;
                        index = 5;
                        chunk = "";
                        state = 4;
                        continue l1;
                    case 4:
                        target[index] = str;
                        target = decoded;
                        index = 6;
                        chunk = "";
                        state = 5;
                        continue l1;
                    case 5:
                        target[index] = str;
                        target = decoded;
                        index = 7;
                        chunk = "";
                        state = 6;
                        continue l1;
                    case 6:
                        target[index] = str;
                        target = decoded;
                        index = 8;
                        chunk = "";
                        state = 7;
                        continue l1;
                    case 7:
                        target[index] = str;
                        target = decoded;
                        index = 9;
                        chunk = "";
                        state = 8;
                        continue l1;
                    case 8:
                        target[index] = str;
                        target = decoded;
                        index = 10;
                        chunk = "";
                        state = 9;
                        continue l1;
                    case 9:
                        target[index] = str;
                        target = decoded;
                        index = 11;
                        chunk = "";
                        state = 10;
                        continue l1;
                    case 10:
                        target[index] = str;
                        target = decoded;
                        index = 12;
                        chunk = "";
                        state = 11;
                        continue l1;
                    case 11:
                        target[index] = str;
                        target = decoded;
                        index = 13;
                        chunk = "";
                        state = 12;
                        continue l1;
                    case 12:
                        target[index] = str;
                        target = decoded;
                        index = 14;
                        chunk = "";
                        state = 13;
                        continue l1;
                    case 13:
                        target[index] = str;
                        strings = decoded;
                        break l1;
                    default:
                        target[index] = str;
                        target = decoded;
                        index = 1;
                        chunk = "";
                        state = 0;
                        continue l1;
                    }
                }
                selector = true;
            }
        }
    }

    /**
     * Starts all three widths at -1, the value createTableColumn treats as leave the TableColumn
     * default alone, so a spec with no widths set changes none of them.
     */
    public DefaultColumnSpec() {
        minWidth = -1;
        preferredWidth = -1;
        maxWidth = -1;
        note = null;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    /**
     * Header-side format: createTableColumn hands this, not format, to the header renderer's
     * adapter.
     */
    public Format getSecondaryFormat()
    {
        return secondaryFormat;
    }

    public unnamed.RendererCallback getCellFilter() {
        return cellFilter;
    }

    /**
     * Chains instead of replacing: with filter A already set, setting B stores CompositeFilter(A,
     * B), and a later C gives CompositeFilter(CompositeFilter(A, B), C), with A kept innermost.
     */
    public void setCellFilter(unnamed.RendererCallback cellFilter) {
        if (this.cellFilter != null) {
            cellFilter = new unnamed.CompositeFilter(this.cellFilter, cellFilter);
        }
        this.cellFilter = cellFilter;
    }

	public unnamed.RendererCallback getHeaderFilter() {
		return headerFilter;
	}

	/**
	 * Same chaining as setCellFilter, applied to the header filter.
	 */
	public void setHeaderFilter(unnamed.RendererCallback renderer) {
		if (headerFilter != null) {
			renderer = new unnamed.CompositeFilter(headerFilter, renderer);
		}
		this.headerFilter = renderer;
	}

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    /**
     * Goes through the three single setters, so a subclass overriding one of them also sees this
     * call; the values are stored as given, with no check that min <= preferred <= max.
     */
    public void setWidths(int minWidth, int preferredWidth, int maxWidth) {
        setMinWidth(minWidth);
        setPreferredWidth(preferredWidth);
        setMaxWidth(maxWidth);
    }

    /**
     * Mixes the same nine fields that equals compares, so equal specs hash alike; headerRenderer,
     * cellEditor, secondaryFormat and note take part in neither.
     */
    public int hashCode() {
        int hc = HashCodeUtil.hashClass(DefaultColumnSpec.class);
        hc = HashCodeUtil.combineObject(hc, headerText);
        hc = HashCodeUtil.combineObject(hc, dataKey);
        hc = HashCodeUtil.combineObject(hc, cellRenderer);
        hc = HashCodeUtil.combineObject(hc, format);
        hc = HashCodeUtil.combineObject(hc, cellFilter);
        hc = HashCodeUtil.combineObject(hc, headerFilter);
        hc = HashCodeUtil.combine(hc, minWidth);
        hc = HashCodeUtil.combine(hc, preferredWidth);
        hc = HashCodeUtil.combine(hc, maxWidth);
        return hc;
    }

    /**
     * Accepts any DefaultColumnSpec, subclasses included, and compares the fields in turn with
     * null-safe Objects.equals, returning false at the first difference.
     */
    public boolean equals(Object object) {
        if (object == this)
            return true;
        if (!(object instanceof DefaultColumnSpec))
            return false;
        DefaultColumnSpec other = (DefaultColumnSpec)object;
        boolean equal;
        equal = java.util.Objects.equals(headerText, other.headerText);
        if (!equal)
            return false;
        equal = java.util.Objects.equals(dataKey, other.dataKey);
        if (!equal)
            return false;
        equal = java.util.Objects.equals(cellRenderer, other.cellRenderer);
        if (!equal)
            return false;
        equal = java.util.Objects.equals(format, other.format);
        if (!equal)
            return false;
        equal = java.util.Objects.equals(cellFilter, other.cellFilter);
        if (!equal)
            return false;
        equal = java.util.Objects.equals(headerFilter, other.headerFilter);
        if (!equal)
            return false;
        if (minWidth != other.minWidth)
            return false;
        if (preferredWidth != other.preferredWidth)
            return false;
        if (maxWidth != other.maxWidth)
            return false;
        return true;
    }

    /**
     * Builds the toString text as one labelled entry per field, covering the same fields that
     * equals compares.
     */
    protected ObjectDescriber describe() {
        boolean flag = FlowSwitch.state;
        ObjectDescriber d = new ObjectDescriber(this);
        d.appendStringField(strings[7], headerText);
        d.appendStringField(strings[14], dataKey);
        d.appendField(strings[6], cellRenderer);
        d.appendField(strings[8], format);
        d.appendField(strings[12], cellFilter);
        d.appendField(strings[11], headerFilter);
        d.appendIntField(strings[10], minWidth);
        d.appendIntField(strings[9], preferredWidth);
        d.appendIntField(strings[13], maxWidth);
        if (flag)
            FlowCounter.value++;
        return d;
    }

    public String toString() {
        return describe().toString();
    }

    /**
     * Object.clone gives a shallow copy, so the copy shares the format, renderer, editor and
     * filter objects with this spec and changing one of them in place affects both. Because
     * ColumnSpec extends Cloneable, the CloneNotSupportedException branch only satisfies the
     * checked-exception rule; it is rethrown unchecked as CloneFailedException.
     */
    public Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new CloneFailedException(e);
        }
    }

    /**
     * Builds a fresh TableColumn in a fixed order: header text and widths, the cell renderer, the
     * cell format and filter, the header renderer, the header format and filter, then the editor.
     * The order matters because each format and filter step inspects whatever renderer the step
     * before it installed. Default renderers are created anew on every call, while a configured
     * cellRenderer or headerRenderer object is set on every column built from this spec.
     */
    public TableColumn createTableColumn() {
        boolean flag = FlowSwitch.state;
        TableColumn column = new TableColumn();
        // Header value is set only when text is present; otherwise the TableColumn keeps its own
        // default.
        if (getHeaderText() != null)
            column.setHeaderValue(getHeaderText());
        // Only -1 means unset; any other value, 0 included, is passed on. Example: setWidths(-1,
        // 120, -1) changes only the preferred width, to 120.
        if (getMinWidth() != -1)
            column.setMinWidth(getMinWidth());
        if (getPreferredWidth() != -1)
            column.setPreferredWidth(getPreferredWidth());
        if (getMaxWidth() != -1)
            column.setMaxWidth(getMaxWidth());
        // cellRenderer is typed Object, so it is installed only if it really is a
        // TableCellRenderer; otherwise a warning naming its class is logged and the column has no
        // cell renderer yet.
        if (cellRenderer != null) {
            if (cellRenderer instanceof TableCellRenderer)
                column.setCellRenderer((TableCellRenderer)cellRenderer);
            if (!(cellRenderer instanceof TableCellRenderer) || flag)
                unnamed.Log.warn(this, strings[3] + cellRenderer.getClass().getName() + strings[5]);
        }
        // A format or a cell filter needs a renderer that accepts both, a
        // TableCellRendererAdapter. An adapter installed above is reused; any other renderer is
        // replaced by a default adapter, with a warning naming the dropped class.
        if (getCellFilter() != null || getFormat() != null) {
            TableCellRenderer renderer = column.getCellRenderer();
            unnamed.TableCellRendererAdapter adapter = null;
            if (renderer instanceof unnamed.TableCellRendererAdapter) {
                adapter = (unnamed.TableCellRendererAdapter)renderer;
            } else {
            	if (renderer != null)
            		unnamed.Log.warn(this, strings[3] + renderer.getClass().getName() + strings[2]);
            	adapter = createDefaultRenderer();
            	column.setCellRenderer(adapter);
            }
            // Both are applied even when only one was configured: with only a filter the adapter
            // gets a FormatAdapter built from a null format, and with only a format its callback
            // is set to null.
            adapter.setValue(new unnamed.FormatAdapter(getFormat()));
            adapter.setCallback(getCellFilter());
        }
        // Ensures the built column always has a cell renderer, using a default adapter when no
        // step above installed one.
        if (column.getCellRenderer() == null)
        	column.setCellRenderer(createDefaultRenderer());
        // Same type check and warning as for the cell renderer, applied to the header renderer.
        if (headerRenderer != null) {
            if (headerRenderer instanceof TableCellRenderer)
                column.setHeaderRenderer((TableCellRenderer)headerRenderer);
            if (!(headerRenderer instanceof TableCellRenderer) || flag)
                unnamed.Log.warn(this, strings[3] + headerRenderer.getClass().getName() + strings[1]);
        }
        // Mirrors the cell case for the header, pairing secondaryFormat with the header filter and
        // reusing or replacing the header renderer under the same rules.
        if (getHeaderFilter() != null || getSecondaryFormat() != null) {
            TableCellRenderer renderer = column.getHeaderRenderer();
            unnamed.TableCellRendererAdapter adapter = null;
            if (renderer instanceof unnamed.TableCellRendererAdapter) {
                adapter = (unnamed.TableCellRendererAdapter)renderer;
            } else {
            	if (renderer != null)
            		unnamed.Log.warn(this, strings[3] + renderer.getClass().getName() + strings[0]);
            	adapter = createDefaultRenderer();
            	column.setHeaderRenderer(adapter);
            }
            adapter.setValue(new unnamed.FormatAdapter(getSecondaryFormat()));
            adapter.setCallback(getHeaderFilter());
        }
        // Ensures the built column always has a header renderer as well.
        if (column.getHeaderRenderer() == null)
        	column.setHeaderRenderer(createDefaultRenderer());
        // The editor is installed only if it is a TableCellEditor; a plain CellEditor is just
        // logged. No default editor is created, so JTable falls back to its class-based default
        // editor for this column.
        if (cellEditor != null) {
            if (cellEditor instanceof TableCellEditor)
                column.setCellEditor((TableCellEditor)cellEditor);
            if (!(cellEditor instanceof TableCellEditor) || flag)
                unnamed.Log.warn(this, strings[3] + cellEditor.getClass().getName() + strings[4]);
        }
        if (FlowCounter.value != 0)
            FlowSwitch.state = !flag;
        return column;
    }

    /**
     * Create the default cell renderer
     *
     * @return a TableCellRendererAdapter object
     */
    protected unnamed.TableCellRendererAdapter createDefaultRenderer() {
        // Override point for subclasses. Each call returns a new AlternateCellRenderer, used for
        // cells and headers whenever no suitable adapter is configured.
        return new unnamed.AlternateCellRenderer();
    }
}
