package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This is a Log4j-appender, that notices log-events that are {@link Log4jLogger.PerformanceEvent}.
 * If such an event occurs, the configured threshold-times are matched with the measured time.
 *
 */
@ReflectionTarget
@CodeGroup("cezanne-util")
public class PerformanceLogAppender extends AppenderSkeleton
{
	/**
	 * This class maps a regex-pattern to a threshold-long-value. If an measured time is higher
	 * than this time (should there are log-measurements on the operation name matching this pattern),
	 * the log-event-level in set to the levels {@link #highLevel}.
	 */
	protected static class PatternThreshold
	{
		protected Pattern pattern;
		protected long threshold;

		/**
		 * Creates a new instance of an entry for the {@link PerformanceLogAppender.entries} entry-list.
		 *
		 * @param pattern Pattern to match operation names with.
		 * @param threshold Threshold time.
		 */
		public PatternThreshold(Pattern pattern,long threshold)
		{
			this.pattern=pattern;
			this.threshold=threshold;
		}

		/** Returns the Pattern-part of the entry. */
		public Pattern getPattern()
		{
			return pattern;
		}

		/**
		 * Returns the threshold time of this entry. This pattern should be applied to operation names
		 * matching the pattern {@link #getPattern}.
		 */
		public long getThreshold()
		{
			return threshold;
		}
	}

	/** The regex/thrreshold entry list. */
	protected List<PatternThreshold> entries=new ArrayList<PatternThreshold>();

	/** The log-level assigned to log-events with performance-times lower than the threshold-times. */
	protected Priority lowLevel;

	/** The log-level assigned to log-events with performance-times not lower than the threshold-times. */
	protected Priority highLevel;
	
    @Override
	protected void append(LoggingEvent ev)
    {
    	if (ev instanceof Log4jLogger.PerformanceEvent)
    	{	// Handle
    		Log4jLogger.PerformanceEvent pev=(Log4jLogger.PerformanceEvent) ev;
    		
    		String operation=pev.getOperation();
    		LocationInfo li=pev.getLocationInformation();
    		if (li!=null)
    		{
    			operation=li.getClassName()+""+li.getMethodName()+""+operation;
    		}
    		// Find threshold-level for this operation
   			PatternThreshold patternThreshold=null;
    		for (PatternThreshold entry: entries)
    		{
    			if (entry.getPattern().matcher(operation).matches())
    			{
    				patternThreshold=entry;
    				break;
    			}
    		}
    		if (patternThreshold!=null)
    		{	// entry from the entry-list found
    			
    			long elapsed=pev.getElapsed();
    			long threshold=patternThreshold.getThreshold();
    			
    			if (elapsed<threshold)
    			{	// Too short
    				if (lowLevel!=null) pev.setLevel(lowLevel);
    			}
    			else
    			{	// long step
    				if (highLevel!=null) pev.setLevel(highLevel);
    			}
    		}
    	}
    }

	/**
	 * An abstract method in Appender that is deactivated in this appender.
	 */
	@Override
	public void close()  { }
    
    @Override
	public boolean requiresLayout() { return false; }
    
    /**
     * Auto-Bean-Setter for lowLevel.
     */
    @ReflectionTarget
    public void setLowLevel(Priority p)
    {
    	lowLevel=p;
    }
    
    /**
     * Auto-Bean-Setter for highLevel.
     */
    @ReflectionTarget
    public void setHighLevel(Priority p)
    {
    	highLevel=p;
    }
    
    /**
     * Auto-Bean-Setter for the configuration element {@code entry}.
     * These entries store a regular expression and a time within a string. This entry
     * will just be stored in {@link #entries}.
     */
    @ReflectionTarget
    public void setEntry(String s) 
    {
    	int p=s.lastIndexOf("");
    	if (p==-1) throw new IllegalArgumentException(messages[0]+s+messages[1]);
    	Pattern pattern=Pattern.compile(s.substring(0,p).trim());
    	long threshold=parseDuration(s.substring(p+1));
    	
    	entries.add(new PatternThreshold(pattern,threshold));
	}
    
    /**
     * Utility-method for setEntry that converts a duration-string into a number,
     * scaled by the factor of its unit suffix.
     */
	protected long parseDuration(String durS)
    {
    	durS=durS.toLowerCase();
    	double u=1.0;
    	int p;
    	if ((p=durS.indexOf(messages[4]))!=-1)
    	{
    		u=1000000;
    		durS=durS.substring(0,p).trim();
    		return (long) (Double.parseDouble(durS)*u);
    	}
    	if ((p=durS.indexOf(messages[3]))!=-1)
    	{
    		u=1000.0;
    		durS=durS.substring(0,p).trim();
    		return (long) (Double.parseDouble(durS)*u);
    	}
    	if ((p=durS.indexOf(messages[2]))!=-1)
    	{
    		durS=durS.substring(0,p).trim();
    	}
    	return (long) (Double.parseDouble(durS)*u);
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
		/* 4 */ ""
	};
}
