package de.gardarix.cezanne.explorer.bindinganalysis;

import de.gardarix.cezanne.CezanneStyleBindingAnalysis;
import de.gardarix.cezanne.CezanneStyleBindingAnalysis.Candidate;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

/**
 * Row filter for the style analysis table.
 * 
 */
@CodeGroup("cezanne-explorer")
public class TableRowFilter extends RowFilter<AnalysisTableModel, Integer>
{
    /**
     * The sorter.
     */
    protected TableRowSorter<AnalysisTableModel> sorter;

    /**
     * The lower-case filter text, or null if no text filter is set.
     */
    protected String filterString;

    /**
     * If set, only rows with candidates are shown that match the current component.
     */
    protected boolean onlyApplicable;

    /**
     * Creates a new row filter.
     * 
     * @param sorter The sorter. 
     */
    public TableRowFilter(TableRowSorter<AnalysisTableModel> sorter)
    {
        this.sorter = sorter;
    }

    /**
     * Sets {@link #filterString}.
     * 
     * @param filterString the new value for {@link #filterString}
     */
    @ReflectionTarget
    public void setFilterString(String filterString)
    {
        this.filterString = filterString;
        if (this.filterString != null)
        {
            this.filterString = this.filterString.trim();
            this.filterString = CezanneStrings.toLowerCaseInvariantLocale(this.filterString);
            if (this.filterString.isEmpty())
            {
                this.filterString = null;
            }
        }
        this.sorter.sort();
    }

    /**
     * Sets {@link #onlyApplicable}.
     * 
     * @param onlyApplicable the new value {@link #onlyApplicable}.
     */
    @ReflectionTarget
    public void setFilterOnlyApplicable(boolean onlyApplicable)
    {
        this.onlyApplicable = onlyApplicable;
        this.sorter.sort();
    }

    @Override
    public boolean include(Entry<? extends AnalysisTableModel, ? extends Integer> entry)
    {
        if (this.filterString == null && !this.onlyApplicable)
        {
            return true;
        }

        boolean result = true;
        if (result && this.filterString != null)
        {
            result = false;
            for (int col = 1; col < entry.getValueCount(); ++col)
            {
                CellValue v = ((CellValue) entry.getValue(col));
                if (v != null)
                {
                    if (CezanneStrings.toLowerCaseInvariantLocale(v.toString()).contains(this.filterString))
                    {
                        result = true;
                        break;
                    }
                }
            }
        }

        if (result && this.onlyApplicable)
        {
            CezanneStyleBindingAnalysis analysis = entry.getModel().getAnalysis();
            Candidate candidate = entry.getModel().getCandidate(entry.getIdentifier());
            String value = candidate.getTarget().getQualifier().getValue(0, 0);
            if (value != null && !CezanneJavaUtil.equals(value, analysis.getQualifier().getValue(0, 0)))
            {
                result = false;
            }
        }

        return result;
    }
}
