/*
 * While enabled, registers itself as a property change listener on the current Log4j2
 * LoggerContext. When a change arrives whose property name equals propertyName, it asks the
 * facility to reset its loggers. onEnable stores the context it registered with, and onDisable
 * unregisters from that same context, so each disable must follow an enable.
 */
package de.gardarix.cezanne.util.log.log4j2;

import de.gardarix.cezanne.util.log.ToggleLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.logging.log4j.core.LoggerContext;

@CodeGroup("cezanne-util-log4j2")
public class Log4j2ConfigListener extends ToggleLogger implements PropertyChangeListener {

	/**
	 * Kept so onDisable removes the listener from the context it was added to, even if LogManager
	 * would now return another one; it is null while disabled.
	 */
	protected LoggerContext loggerContext;

	/**
	 * Compared with every event's property name; assigned only in the static block.
	 */
	private static final String propertyName;

	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int position = 0;
		int end = length;
		char[] source = chars;
		int state;
		if (length <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] buffer = source;
				int offset = position;
				while (offset < buffer.length) {
					char current = buffer[offset];
					int key;
					switch (position % 5) {
					case 0:
						key = 41;
						break;
					case 1:
						key = 81;
						break;
					case 2:
						key = 12;
						break;
					case 3:
						key = 71;
						break;
					default:
						key = 110;
						break;
					}
					// Each character is XORed with one of five keys chosen by position % 5.
					buffer[offset] = (char) (current ^ key);
					position++;
					if ((end = end) != 0) {
						break;
					}
					buffer = source;
					offset = end;
				}
				state = 1;
				continue;
			}
			if ((end = end) <= position) {
				String decoded = new String(source).intern();
				int limit = end;
				propertyName = decoded;
				break;
			}
			state = 0;
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param facility the facility using this instance
	 */
	public Log4j2ConfigListener(final CezanneLog4j2LoggingFacility facility) {
		super(facility);
	}

	/**
	 * @see de.gardarix.cezanne.util.log.ToggleLogger#onEnable()
	 */
	@Override
	protected void onEnable() {
		// The cast requires the Log4j2 core implementation of LoggerContext.
		loggerContext = (LoggerContext) org.apache.logging.log4j.LogManager.getContext(false);
		loggerContext.addPropertyChangeListener(this);
	}

	/**
	 * @see de.gardarix.cezanne.util.log.ToggleLogger#onDisable()
	 */
	@Override
	protected void onDisable() {
		// Throws NullPointerException if onEnable has not run first, since loggerContext is then
		// null.
		loggerContext.removePropertyChangeListener(this);
		loggerContext = null;
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// equals is called on the constant, so an event with a null property name gives false, and
		// all other properties are ignored.
		if (propertyName.equals(evt.getPropertyName())) {
			facility.resetLoggers();
		}
	}
}
