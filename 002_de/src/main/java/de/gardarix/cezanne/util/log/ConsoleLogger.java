package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;

import java.io.PrintStream;

/**
 * This is a {@link Logger} implementation for logging messages to the console.
 */
@CodeGroup("cezanne-util")
public class ConsoleLogger
	extends Logger
{
	public static Level logLevel=Level.WARN;

	/** the lowest level (as a number) the loggers of the older logging API write */
	public static int minLevel = 3;
	
	@Override
	public Level getLogLevel()
	{
		return logLevel;
	}
	
	@Override
	public void setLogLevel(Level level)
	{
		logLevel=level;
	}
	
	/**
	 * Checks whether the given log level is enabled.
	 * 
	 * @param level the log level to check
	 * @return <code>true</code> if the given log level is enabled, <code>false</code> otherwise
	 */
	protected boolean isLevelEnabled(Level level)
	{
		return logLevel.ordinal()<=level.ordinal();
	}

	@Override
	public boolean isDebugEnabled(Object object)
	{
		return isLevelEnabled(Level.DEBUG);
	}
	
	@Override
	protected void logDebug(Object object, String message, Throwable t)
	{
		log(Level.DEBUG, object, message, t);
	}

	@Override
	public boolean isInfoEnabled(Object object)
	{
		return isLevelEnabled(Level.INFO);
	}

	@Override
	protected void logInfo(Object object, String message, Throwable t)
	{
		log(Level.INFO, object, message, t);
	}
	
	@Override
	protected void logWarn(Object object, String message, Throwable t)
	{
		log(Level.WARN, object, message, t);
	}
	
	@Override
	protected void logError(Object object, String message, Throwable t)
	{
		log(Level.ERROR, object, message, t);
	}
	
	protected void log(Level level, Object object, String message, Throwable t)
	{
		if (!isLevelEnabled(level)) return;
		
		String levelString=messages[5];
		switch (level)
		{
			case DEBUG:
				levelString=messages[6];
				break;
			case INFO:
				levelString=messages[2];
				break;
			case WARN:
				levelString=messages[1];
				break;
			case ERROR:
				levelString=messages[3];
				break;
		}
		
		String name=(object==null ? messages[4] : (
			(object instanceof Class) ? ((Class<?>) object).getSimpleName() : object.getClass().getSimpleName()
		));
		String logLine=levelString+messages[0]+name+messages[0]+message;
		// Output
		// Flush out-streams as not to mix them
		System.out.flush();
		System.err.flush();
		PrintStream ps=(level.ordinal()>=Level.WARN.ordinal() ? System.err : System.out);
		ps.println(logLine);
		// Print stack trace if given
		if (t!=null) t.printStackTrace(ps);
	}
	
	/**
	 * A list of all strings used and hard-coded in this class.
	 */
	private static final String[] messages=new String[]
	{
		/* 0 */ "",
		/* 1 */ "",
		/* 2 */ "",
		/* 3 */ "",
		/* 4 */ "",
		/* 5 */ "",
		/* 6 */ ""
	};
}
