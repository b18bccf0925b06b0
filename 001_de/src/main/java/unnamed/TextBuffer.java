/*
 * Bean model whose name is the current contents of a mutable text buffer; position, label, flag
 * and context are returned as owner id, help text, closeable state and parent. setTextValue
 * replaces the contents, and appendText adds to them.
 */
package unnamed;

import de.gardarix.BeanValueModel;
import de.gardarix.Counters;
import de.gardarix.ValueSource;

/**
 * Holds a text buffer together with a position, a label, a flag and a context.
 */
public class TextBuffer extends BeanValueModel implements DialogSettings
{
  protected int position;
  protected String label;
  protected StringBuffer text;
  protected boolean flag;
  protected ValueSource context;

  public TextBuffer()
  {
    this(null);
  }

  public TextBuffer(ValueSource context)
  {
    // The buffer is created first, so getName never sees a null buffer.
    text=new StringBuffer();
    boolean guard = debug;
    setContext(context);

    // New instances start with the flag set, so isCloseable returns true until setActive(false).
    setActive(true);
    if (guard) {
      int enabled = Counters.enabled;
      enabled ++;
      Counters.enabled = enabled;
    }
  }

  @Override
  public int getOwnerId()
  {
    return position;
  }

  public void setPosition(int position)
  {
    this.position=position;
  }

  @Override
  public String getHelpText()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label=label;
  }

  @Override
  public String getName()
  {
    return text.toString();
  }

  public void clearText()
  {
    // Truncating keeps the buffer object, so the same StringBuffer is reused between values.
    text.setLength(0);
  }

  public void setTextValue(String txt)
  {
    boolean guard = debug;
    clearText();
    appendText(txt);
    // When Counters.enabled is nonzero, the static debug flag is inverted on each call, which
    // affects what later constructors do.
    if (Counters.enabled != 0) debug = !guard;
  }

  public void appendText(String txt)
  {
    // StringBuffer.append appends the text "null" for a null argument.
    text.append(txt);
  }

  @Override
  public boolean isCloseable()
  {
    return flag;
  }

  public void setActive(boolean flag)
  {
    this.flag=flag;
  }

  @Override
  public ValueSource getParent()
  {
    return context;
  }

  public void setContext(ValueSource context)
  {
    this.context=context;
  }

  public static boolean debug;
}
