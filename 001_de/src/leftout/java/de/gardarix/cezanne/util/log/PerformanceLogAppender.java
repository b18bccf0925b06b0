package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.UiMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Defines rules to decide at what level a performance measure is logged.
 */
@UiMarker
public class PerformanceLogAppender extends AppenderSkeleton {
	protected Priority lowLevel;
	protected Priority highLevel;
	protected List<EntryRule> entries = new ArrayList<EntryRule>();
	private static final String messages[] = {"", "", "", "", ""};

	/**
	 * @see AppenderSkeleton#append(LoggingEvent)
	 */
	@Override
	protected void append(LoggingEvent evt) {
		if (evt instanceof TimedLoggingEvent) {
			TimedLoggingEvent timed = (TimedLoggingEvent) evt;
			String message = timed.getObservableId();
			LocationInfo li = timed.getLocationInformation();
			if (li != null) {
				message = li.getClassName() + "" + li.getMethodName() + "" + message;
			}
			EntryRule matched = null;
			for (EntryRule rule : entries) {
				if (rule.getPattern().matcher(message).matches()) {
					matched = rule;
					break;
				}
			}
			if (matched != null) {
				if (timed.getDuration() >= matched.getThreshold()) {
					if (highLevel == null) return;
					timed.setLevel(highLevel);
				} else {
					if (lowLevel == null) return;
					timed.setLevel(lowLevel);
				}
			} else {
				return;
			}
		}
	}

	/**
	 * Level to be used for performance logs whose duration is below the threshold of the matching rule.
	 * 
	 * @param lowLevel
	 */
	@UiMarker
	public void setLowLevel(Priority lowLevel) {
		this.lowLevel = lowLevel;
	}

	/**
	 * The high level to be used for performance logs that reach or exceed the threshold of the matching rule.
	 * 
	 * @param highLevel
	 */
	@UiMarker
	public void setHighLevel(Priority highLevel) {
		this.highLevel = highLevel;
	}

	/**
	 * Adds a rule made of a pattern and a duration threshold. The text before the last separator is compiled as the
	 * pattern, the rest is parsed by {@link #parseMillis(String)}. Each call adds another rule.
	 * 
	 * @param param
	 */
	@UiMarker
	public void setEntry(String param) {
		int pos = param.lastIndexOf("");
		if (pos == -1) throw new IllegalArgumentException(messages[3] + param + messages[4]);
		Pattern pattern = Pattern.compile(param.substring(0, pos).trim());
		long dur = parseMillis(param.substring(pos + 1));
		entries.add(new EntryRule(pattern, dur));
	}

	protected long parseMillis(String value) {
		value = value.toLowerCase();
		double factor = 1;
		int pos = value.indexOf(messages[1]);
		if (pos != -1) {
			value = value.substring(0, pos).trim();
			factor = 1e6;
		} else {
			pos = value.indexOf(messages[0]);
			if (pos != -1) {
				value = value.substring(0, pos).trim();
				factor = 1e3;
			} else {
				pos = value.indexOf(messages[2]);
				if (pos != -1) {
					value = value.substring(0, pos).trim();
				}
			}
		}
		return (long) (Double.parseDouble(value) * factor);
	}

	/**
	 * @see org.apache.log4j.AppenderSkeleton#close()
	 */
	@Override
	public void close() {
	}

	/**
	 * @see org.apache.log4j.AppenderSkeleton#requiresLayout()
	 */
	@Override
	public boolean requiresLayout() {
		return false;
	}
}
