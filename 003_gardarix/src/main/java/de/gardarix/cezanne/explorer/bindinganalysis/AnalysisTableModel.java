/*
 * Adapts a style binding analysis to a Swing table. Each row is one candidate of the analysis.
 * Column 0 holds its weight, column 1 the name of its target's style class, and columns 2 to 9 the
 * values of the target qualifier's eight dimensions. Every cell comes back as a newly built
 * CellValue that carries the flag and applicability marks the renderers color by. Every column
 * reports CellValue as its class, so a TableRowSorter orders cells through CellValue.compareTo.
 * The panel installs each analysis through setAnalysis and reads widths and renderers per column
 * while building the table.
 */
package de.gardarix.cezanne.explorer.bindinganalysis;

import de.gardarix.cezanne.CezanneStyleBindingAnalysis;
import de.gardarix.cezanne.CezanneStyleBindingAnalysis.Candidate;
import de.gardarix.cezanne.CezanneStyleQualifierDefinition;
import de.gardarix.cezanne.StyleQualifier;
import de.gardarix.util.integrated.CodeGroup;

import java.text.DecimalFormat;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Table model for analyzing style binding.
 * 
 */
@CodeGroup("cezanne-explorer")
public class AnalysisTableModel extends AbstractTableModel implements CezanneStyleQualifierDefinition
{
    private static final long serialVersionUID = 1L;

    /**
     * The encoded column names and number format of this model.
     */
    private static final String[] LABELS = new String[] {
        decode("", 72, 10, 39, 65, 21), decode("", 72, 10, 39, 65, 21), decode("", 72, 10, 39, 65, 21) };

    /**
     * Empty int array.
     */
    protected static final int[] EMPTY_INTS = new int[] {};

    /**
     * Further encoded texts of this model.
     */
    protected static final String[] TEXTS = new String[] {
        decode("", 72, 10, 39, 65, 21), decode("", 72, 10, 39, 65, 21), decode("", 72, 10, 39, 65, 21),
        decode("", 72, 10, 39, 65, 21), decode("", 72, 10, 39, 65, 21), decode("", 72, 10, 39, 65, 21),
        decode("", 72, 10, 39, 65, 21), decode("", 72, 10, 39, 65, 21), decode("", 72, 10, 39, 65, 21) };

    /**
     * The classes of the columns.
     */
    protected static final Class<?>[] COLUMN_CLASSES = new Class<?>[] {
        Integer.class, Double.class, String.class, Double.class, String.class, String.class, String.class, String.class,
        Double.class };

    /**
     * Holds the current analysis.
     */
    protected CezanneStyleBindingAnalysis analysis;

    /**
     * Decodes a string literal by XOR-ing each character with a cyclic five-part key.
     */
    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            int key;
            // The key cycles by position: index 7 gives 7 % 5 = 2 and uses key2, and index 10
            // starts over with key0.
            switch (index % 5)
            {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Gets {@link #analysis}. 
     * 
     * @return {@link #analysis}.
     */
    public CezanneStyleBindingAnalysis getAnalysis()
    {
        return this.analysis;
    }

    /**
     * Sets {@link #analysis}.
     * 
     * @param analysisArg the new value for {@link #analysis}.
     */
    public void setAnalysis(CezanneStyleBindingAnalysis analysisArg)
    {
        // The old count is read before clearing so the deletion event covers exactly the rows that
        // were shown. The analysis is nulled first so that listeners handling the deletion already
        // see a row count of zero.
        int oldRowCount = getRowCount();
        this.analysis = null;
        // Events fire only for non-empty ranges. Replacing 5 rows with 3 fires deletion of rows 0
        // to 4 and then insertion of rows 0 to 2, while replacing them with null fires only the
        // deletion.
        if (oldRowCount > 0)
        {
            fireTableRowsDeleted(0, oldRowCount - 1);
        }
        this.analysis = analysisArg;
        int newRowCount = getRowCount();
        if (newRowCount > 0)
        {
            fireTableRowsInserted(0, newRowCount - 1);
        }
    }

    /**
     * Returns the candidate at the given row.
     * 
     * @param row The row.
     *   
     * @return the candidate.
     */
    public Candidate getCandidate(int row)
    {
        // Expects a non-null analysis and a model row index in range, so callers working on the
        // sorted view must convert the view index first, as the panel does.
        return this.analysis.getCandidates().get(row);
    }

    @Override
    public int getColumnCount()
    {
        return  10;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return LABELS[0]; // weight
            case 1:
                return LABELS[1]; // class
            default: // dimensions
                // Columns 2 to 9 map onto dimension indexes 0 to 7, so column 5 shows
                // DIMENSION_NAMES[3]. Headers are blank while no analysis is set, and the panel
                // copies them into its columns after each reload.
                return this.analysis == null ? "" : DIMENSION_NAMES[columnIndex - 2]; //$NON-NLS-1$
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        // Because CellValue is Comparable, a row sorter compares cells with CellValue.compareTo,
        // which orders Double values numerically and everything else as strings.
        return CellValue.class;
    }

    /**
     * Gets a width suitable for the column at the given index. 
     * 
     * @param columnIndex the index of the column.
     * 
     * @return the width e.g. for a JTable.
     */
    public int getColumnWidth(int columnIndex)
    {
        // Preferred pixel widths are applied once when the panel builds its columns; column 9, the
        // last dimension, gets the default of 100.
        switch (columnIndex)
        {
            case 0:
                return 50;
            case 1:
                return 350;
            case 2:
                return 180;
            case 3:
                return 160;
            case 4:
                return 55;
            case 5:
                return 220;
            case 6:
                return 30;
            case 7:
                return 65;
            case 8:
                return 60;
            default:
                return 100;
        }
    }

    /**
     * A renderer that formats the values for this column.
     * 
     * @param columnIndex the column index.
     * 
     * @return the renderer.
     */
    public TableCellRenderer getColumnRenderer(int columnIndex)
    {
        DefaultTableCellRenderer result;
        switch (columnIndex)
        {
            case 0:
                // Only the weight column gets a number-formatting renderer built from the pattern
                // in LABELS[2]; all other columns use ValueCellRenderer.
                return new FormattedNumberValue(new DecimalFormat(LABELS[2]));
            default:
                result = new ValueCellRenderer();
        }
        return result;
    }

    @Override
    public synchronized int getRowCount()
    {
        // With no analysis the table is empty; the method is synchronized like getValueAt.
        return analysis == null ? 0 : this.analysis.getCandidates().size();
    }

    @Override
    public synchronized Object getValueAt(int rowIndex, int columnIndex)
    {
        // The candidate's flag is copied into every cell of its row, whichever column is asked
        // for.
        Candidate candidate = getCandidate(rowIndex);
        CellValue value = new CellValue();
        value.setFlagged(candidate.isFlag());

        switch (columnIndex)
        {
            case 0:
                value.setValue(candidate.getWeight());
                break;
            case 1:
                value.setValue(candidate.getTarget().getStyleClass().getName());
                break;
            default: // dimensions
            {
                // A dimension may hold several values joined with '/'. The separator is added only
                // once the buffer is non-empty, and wildcards become empty text. So a wildcard
                // followed by x gives "x", while x followed by a wildcard gives "x/".
                StyleQualifier qualifier = candidate.getTarget().getQualifier();
                int dim = columnIndex - 2;
                int valCount = qualifier.getValueCount(dim);
                StringBuffer buf = new StringBuffer();
                for (int val = 0; val < valCount; ++val)
                {
                    if (buf.length() > 0)
                    {
                        buf.append('/');
                    }

                    String dimValue = qualifier.getValue(dim, val);
                    // The wildcard is recognised by reference, so only the constant itself is
                    // blanked.
                    if (dimValue == VALUE_WILDCARD)
                    {
                        dimValue = ""; //$NON-NLS-1$
                    }
                    buf.append(dimValue);
                }
                value.setValue(buf.toString());
                // Marks whether the candidate sets this dimension; ValueCellRenderer paints such
                // cells in its flagged color.
                value.setApplicable(candidate.isDimensionSet(dim));
            }
                break;
        }
        return value;
    }
}
