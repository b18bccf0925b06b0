/*
 * Edit listener that replaces a cell's value with the text the configured Format produces for it.
 * A Format that is itself a ComponentEditListener is told about the cell before formatting and
 * called with null afterwards.
 */
package unnamed;

import de.gardarix.Counters;

import java.text.Format;

/**
 * Edit listener that formats the cell value with a given Format.
 */
public class FormatAdapter implements ComponentEditListener2
{
  protected Format format;

  public FormatAdapter(Format format)
  {
    int count_r = count;
    setFormat(format);
    if (count_r != 0)
    {
      int enabled = Counters.enabled;
      enabled ++;
      Counters.enabled = enabled;
    }
  }

  @Override
  public void onEdit(EditableCellInfo info)
  {
    if (format == null)
    {
      // With no Format the value is written back unchanged.
      info.setValue(info.getValue());
      return;
    }
    if (format instanceof ComponentEditListener)
      ((ComponentEditListener) format).onEdit(info);
    try
    {
      // A RuntimeException from format, such as an unsupported value type, is swallowed and leaves
      // the value as it was.
      info.setValue(format.format(info.getValue()));
    }
    catch (RuntimeException ex)
    {
      // swallow
    }
    if (format instanceof ComponentEditListener)
      ((ComponentEditListener) format).onEdit(null);
  }

  public void setFormat(Format format)
  {
    this.format=format;
  }

  public static int count;
}
