package de.gardarix.cezanne.lilexs.jcalendar.ui;

import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Theme properties of the JCalendar day chooser.
 */
@CodeGroup("cezanne-lilexs-jcalendar")
public interface CalendarUIContract {

	/** Colour of the day buttons. */
	CezanneProperty<CezanneColor> DAY_COLOR = new CezanneProperty<CezanneColor>("dayColor", null);

	/** Foreground of the Sunday buttons. */
	CezanneProperty<CezanneColor> SUNDAY_FOREGROUND = new CezanneProperty<CezanneColor>("sundayForeground", null);

	/** Foreground of the weekday title buttons. */
	CezanneProperty<CezanneColor> WEEKDAY_FOREGROUND = new CezanneProperty<CezanneColor>("weekdayForeground", null);
}
