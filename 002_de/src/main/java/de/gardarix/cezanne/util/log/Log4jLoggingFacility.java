package de.gardarix.cezanne.util.log;

import de.gardarix.cezanne.service.CezanneDefaultServiceProvider;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * The log facility for log4j.
 */
@ReflectionTarget
@CodeGroup("cezanne-util")
public class Log4jLoggingFacility
	extends CezanneDefaultServiceProvider<LoggerFactory>
	implements LoggerFactory
{
	public Log4jLoggingFacility()
	{
		super(LoggerFactory.class, 1100, messages[0]);
	}

	@Override
	public boolean isSupported()
	{
		try
		{
			// Available only if the required class can be loaded and appenders are present.
			CezanneClassLoader.getClassLoader().loadClass(messages[1]);
			return Log4jLogger.hasAppenders();
		}
		catch (Throwable t)
		{
			// Otherwise an exception is thrown, so false is returned
			return false;
		}
	}

	@Override
	public Log4jLogger getLogger(String forObject)
	{
		return new Log4jLogger(forObject);
	}

	/**
	 * A list of all strings used and hard-coded in this class.
	 */
	private static final String[] messages=new String[]
	{
		/* 0 */ "",
		/* 1 */ ""
	};
}
