package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

/**
 * Helpers for the toedter JCalendar components; they do not load JCalendar classes themselves.
 */
@CodeGroup("cezanne-jcalendar")
public class CezanneCoreJCalendarUtil {

	/** Package of the JCalendar components. */
	protected static final String CALENDAR_PACKAGE = "com.toedter.calendar.";

	private CezanneCoreJCalendarUtil() {
	}

	/**
	 * Returns whether the component is one of JCalendar's own components (the choosers and the buttons they
	 * create, e.g. the day buttons of a <code>JDayChooser</code>).
	 */
	public static boolean isCalendarComponent(Component c) {
		// Matches by class name, so JCalendar is never loaded; the trailing dot excludes packages
		// merely starting with the same name, and subclasses outside the package do not match.
		return c != null && c.getClass().getName().startsWith(CALENDAR_PACKAGE);
	}
}
