package de.gardarix.cezanne.explorer.bindinganalysis;

import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A cell data holder.
 * 
 */
@CodeGroup("cezanne-explorer")
public class CellValue implements Comparable<CellValue>
{
    /**
     * The cell value.
     */
    protected Object value;

    /**
     * If set, the cell value should be flagged.
     */
    protected boolean flagged;

    /**
     * If the value is applicable.
     */
    protected boolean applicable;

    /**
     * Gets {@link #value}. 
     * 
     * @return {@link #value}.
     */
    public Object getValue()
    {
        return this.value;
    }

    /**
     * @return the value if it is a number, else null
     */
    public Number getNumber()
    {
        return value instanceof Number ? (Number) value : null;
    }

    /**
     * Sets {@link #value}.
     * 
     * @param value the new value for {@link #value}.
     */
    public void setValue(Object value)
    {
        this.value = value;
    }

    /**
     * Gets {@link #flagged}. 
     * 
     * @return {@link #flagged}.
     */
    public boolean isFlagged()
    {
        return this.flagged;
    }

    /**
     * Sets {@link #flagged}.
     * 
     * @param flagged the new value for {@link #flagged}.
     */
    public void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }

    /**
     * Gets {@link #applicable}. 
     * 
     * @return {@link #applicable}.
     */
    public boolean isApplicable()
    {
        return this.applicable;
    }

    /**
     * Sets {@link #applicable}.
     * 
     * @param applicable the new value for {@link #applicable}.
     */
    public void setApplicable(boolean applicable)
    {
        this.applicable = applicable;
    }

    @Override
    public String toString()
    {
        return this.value == null ? "" : this.value.toString();
    }

    @Override
    public int compareTo(CellValue arg0)
    {
        int result;
        if (this.value instanceof Double || arg0.value instanceof Double)
        {
            // need to compare these differently, since they are probably numbers
            if (this.value == null)
            {
                result = -1;
            }
            else if (arg0.value == null)
            {
                result = 1;
            }
            else
            {
                result = ((Double) this.value).compareTo((Double) arg0.value);
            }
        }
        else
        {
            result = CezanneStrings.compare(toString(), arg0.toString());
        }
        return result;
    }
}
