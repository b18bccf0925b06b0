package de.gardarix.cezanne.util.log;

import de.gardarix.cezanne.service.CezanneDefaultServiceProvider;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * This logging facility hands out one shared {@link ConsoleLogger}.
 */
@ReflectionTarget
@CodeGroup("cezanne-util")
public class DefaultLoggingFacility
	extends CezanneDefaultServiceProvider<LoggerFactory>
	implements LoggerFactory
{
	protected final static ConsoleLogger consoleLogger;
	
	static
	{
		consoleLogger = new ConsoleLogger();
	}

	public DefaultLoggingFacility()
	{
		super(LoggerFactory.class, 2000, messages[0]);
	}
	
	@Override
	public ConsoleLogger getLogger(String forObject)
	{
		return consoleLogger;
	}

	/**
	 * A list of all strings used and hard-coded in this class.
	 */
	private static final String[] messages=new String[]
	{
		/* 0 */ ""
	};
}
