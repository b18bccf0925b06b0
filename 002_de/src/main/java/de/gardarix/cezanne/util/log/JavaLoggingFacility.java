package de.gardarix.cezanne.util.log;

import de.gardarix.cezanne.service.CezanneDefaultServiceProvider;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * A Logging facility that uses {@link java.util.logging}.
 */
@ReflectionTarget
@CodeGroup("cezanne-util")
public class JavaLoggingFacility
	extends CezanneDefaultServiceProvider<LoggerFactory>
	implements LoggerFactory
{
	protected final static ConsoleLogger consoleLogger;
	
	static
	{
		consoleLogger = new ConsoleLogger();
	}

	public JavaLoggingFacility()
	{
		super(LoggerFactory.class, 3000, messages[0]);
	}
	
	@Override
	public JavaUtilLogger getLogger(String forObject)
	{
		return new JavaUtilLogger(forObject);
	}

	/**
	 * A list of all strings used and hard-coded in this class.
	 */
	private static final String[] messages=new String[]
	{
		/* 0 */ ""
	};
}
