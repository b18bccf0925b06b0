package unnamed;

import de.gardarix.Counters;
import de.gardarix.StackTraceWriter;

/**
 * Component holding an error whose stack trace can be rendered as text.
 */
public class ErrorComponent extends BaseComponent
{
  protected Throwable error;
  

  public ErrorComponent(Throwable error)
  {
    int count_r = BaseComponent.count;
    setError(error);
    setEnabled(true);
    if (Counters.enabled != 0) {
      count_r ++;
      BaseComponent.count = count_r;
    }
  }

  public Throwable getError()
  {
    return error;
  }

  public void setError(Throwable error)
  {
    this.error=error;
  }

  public String describeError()
  {
    int count_r = BaseComponent.count;
    StackTraceWriter st=new StackTraceWriter();
    getError().printStackTrace(st);
    String res=st.toString();
    if (count_r != 0) {
      int enabled = Counters.enabled;
      enabled ++;
      Counters.enabled = enabled;
    }
    return res;
  }

  /**
   * @return true if the error text (the stack trace) needs a scroll pane
   */
  public boolean isScrollable()
  {
    return getError() != null && getError().getStackTrace().length > 0;
  }
}
