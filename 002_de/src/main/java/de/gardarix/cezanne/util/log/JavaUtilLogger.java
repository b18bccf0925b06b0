package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;

import java.util.logging.LogRecord;

/**
 * This is a {@link Logger} implementation that delegates to
 * Java's standard logging framework {@link java.util.logging}.
 */
@CodeGroup("cezanne-util")
public class JavaUtilLogger
	extends Logger
{
	protected final static String packageName=JavaUtilLogger.class.getPackage().getName();

	protected java.util.logging.Logger delegate;

	/**
	 * Create a new {@link JavaUtilLogger} object with delegate
	 * (a {@link java.util.logging.Logger}) for the given class or name. 
	 * 
	 * @param forObject the class or name, for which to create a logger
	 */
	public JavaUtilLogger(String forObject)
	{
		delegate=java.util.logging.Logger.getLogger(forObject);
	}
	
	@Override
	public Level getLogLevel()
	{
		// loggers without an own level inherit the level of their parents
		java.util.logging.Logger levelSource=delegate;
		while (levelSource.getLevel()==null && levelSource.getParent()!=null) levelSource=levelSource.getParent();
		java.util.logging.Level effectiveLevel=levelSource.getLevel();
		int levelValue=(effectiveLevel==null ? java.util.logging.Level.INFO : effectiveLevel).intValue();
		if (levelValue<=java.util.logging.Level.FINE.intValue()) return Level.DEBUG;
		if (levelValue<=java.util.logging.Level.INFO.intValue()) return Level.INFO;
		if (levelValue<=java.util.logging.Level.WARNING.intValue()) return Level.WARN;
		return Level.ERROR;
	}
	
	@Override
	public void setLogLevel(Level level)
	{
		switch (level)
		{
			case ERROR:
				delegate.setLevel(java.util.logging.Level.SEVERE);
				return;
			case WARN:
				delegate.setLevel(java.util.logging.Level.WARNING);
				return;
			case INFO:
				delegate.setLevel(java.util.logging.Level.INFO);
				return;
		}
		delegate.setLevel(java.util.logging.Level.FINEST);
	}

	@Override
	public boolean isDebugEnabled(Object object)
	{
		return delegate.isLoggable(java.util.logging.Level.FINE);
	}
	
	@Override
	protected void logDebug(Object object, String message, Throwable t)
	{
		if (! delegate.isLoggable(java.util.logging.Level.FINE)) return;
		delegate.log(createRecord(java.util.logging.Level.FINE, message, t));
	}

	@Override
	public boolean isInfoEnabled(Object object)
	{
		return delegate.isLoggable(java.util.logging.Level.INFO);
	}
	
	@Override
	protected void logInfo(Object object, String message, Throwable t)
	{
		if (! delegate.isLoggable(java.util.logging.Level.INFO)) return;
		delegate.log(createRecord(java.util.logging.Level.INFO, message, t));
	}
	
	@Override
	protected void logWarn(Object object, String message, Throwable t)
	{
		if (! delegate.isLoggable(java.util.logging.Level.WARNING)) return;
		delegate.log(createRecord(java.util.logging.Level.WARNING, message, t));
	}
	
	@Override
	protected void logError(Object object, String message, Throwable t)
	{
		if (! delegate.isLoggable(java.util.logging.Level.SEVERE)) return;
		delegate.log(createRecord(java.util.logging.Level.SEVERE, message, t));
	}

	protected LogRecord createRecord(java.util.logging.Level level, String message, Throwable t)
	{
		LogRecord record=new LogRecord(level, message);
		record.setThrown(t);
		// find caller, i.e. first method after the frames of this package, which is not in this package
		StackTraceElement[] stackTraceElements=new Throwable().getStackTrace();
		int callerIndex=0;
		// skip frames up to the first one in this package
		while (callerIndex<stackTraceElements.length && !stackTraceElements[callerIndex].getClassName().startsWith(packageName)) ++callerIndex;
		for (; callerIndex<stackTraceElements.length; ++callerIndex)
		{
			StackTraceElement stackTraceElement=stackTraceElements[callerIndex];
			String className=stackTraceElement.getClassName();
			if (className.startsWith(packageName)) continue;
			record.setSourceClassName(className);
			record.setSourceMethodName(stackTraceElement.getMethodName());
			break;
		}
		return record;
	}
}
