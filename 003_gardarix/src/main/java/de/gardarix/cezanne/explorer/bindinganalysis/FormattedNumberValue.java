/*
 * Wraps a cell renderer so that numbers are shown through a NumberFormat. Each non-null value
 * handed to setValue is treated as a CellValue, its number is formatted to text, and the text, not
 * the cell object, goes to the base renderer.
 */
package de.gardarix.cezanne.explorer.bindinganalysis;

import de.gardarix.util.integrated.CodeGroup;

import java.text.NumberFormat;

/**
 * CellRenderer for numbers with a NumberFormat.
 */
@CodeGroup("cezanne-explorer")
public class FormattedNumberValue extends ValueCellRenderer
{

   private static final long serialVersionUID = 1L;

   /**
    * Can be null; then setValue passes values through unchanged.
    */
   protected NumberFormat formatter;

   public FormattedNumberValue(NumberFormat formatter)
   {
      this.formatter = formatter;
   }

   @Override
   public void setValue(Object value)
   {
      // With a formatter set, any non-null value must be a CellValue or the cast throws
      // ClassCastException. A CellValue without a number is shown as null.
      if ((value != null) && (formatter != null))
      {
         CellValue v = (CellValue) value;
         Number n = v.getNumber();
         value = n == null ? null : formatter.format(n);
      }
      super.setValue(value);
   }

}
