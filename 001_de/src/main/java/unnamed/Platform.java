/*
 * Abstract holder of the application's platform services: a lazily created shared instance, a set
 * of replaceable collaborators held in fields, running and enabled flags, and a nextTime source
 * left to subclasses. runLater and runAndWait pass work to the configured dispatcher, so a
 * dispatcher must be set before they are called; DefaultPlatform does this in its constructor.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public abstract class Platform
{
  public static int debugLevel;

  protected static Platform instance;
  protected LogSink options;
  protected Layout layout;
  protected Painter painter;
  protected Listener listener;
  protected Handler handler;
  protected boolean running;
  protected boolean enabled;
  protected Model2 model;
  protected KeyStrokeDispatcher scheduler;


  protected SwingInvoker2 dispatcher;
  public static int depth;

  public static Platform getInstance()
  {
    // The first call creates a DefaultPlatform, and later calls return that same object as long as
    // instance is not reassigned.
    if (instance == null) instance = new DefaultPlatform();
    return instance;
  }

  public LogSink getOptions()
  {
    return options;
  }

  public void setOptions(LogSink options)
  {
    this.options = options;
  }

  public void setDispatcher(SwingInvoker2 dispatcher)
  {
    this.dispatcher=dispatcher;
  }

  public void setListener(Listener listener)
  {
    this.listener=listener;
  }

  public void setLayout(Layout layout)
  {
    this.layout=layout;
  }
  
  public void setPainter(Painter painter)
  {
    this.painter=painter;
  }

  public void setHandler(Handler handler)
  {
    this.handler=handler;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled=enabled;
  }

  public boolean isRunning()
  {
    return running;
  }

  public void setRunning(boolean running)
  {
    this.running=running;
  }

  public abstract long nextTime();

  public void setModel(Model2 model)
  {
    this.model=model;
  }

  public KeyStrokeDispatcher getScheduler()
  {
    return scheduler;
  }

  public void setScheduler(KeyStrokeDispatcher scheduler)
  {
    this.scheduler=scheduler;
  }

  public void runLater(Runnable runLater)
  {
    // Delegates without a null check; a missing dispatcher raises NullPointerException.
    dispatcher.invokeLater(runLater);
  }

  public void runAndWait(Runnable runAndWait) throws InterruptedException,InvocationTargetException
  {
    // Exceptions thrown by the dispatcher's invokeAndWait propagate unchanged to the caller.
    dispatcher.invokeAndWait(runAndWait);
  }
}
