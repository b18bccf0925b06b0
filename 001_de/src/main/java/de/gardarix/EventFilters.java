package de.gardarix;

import java.util.EventObject;

public class EventFilters {
	
	public static boolean isTrackedEvent(EventObject event) {
		return event instanceof Readable;
	}
	
	public static boolean isTrackedEventFlagA(EventObject event) {
		return isTrackedEvent(event) && ((Readable) event).isReadable();
	}
	
	public static boolean isTrackedEventFlagB(EventObject event) {
		return isTrackedEvent(event) && ((Readable) event).isWritable();
	}

	/** @return true for the event that opens an edit */
	public static boolean isBeginEvent(EventObject event) {
		return isTrackedEventFlagA(event);
	}

	/** @return true for the event that closes an edit */
	public static boolean isEndEvent(EventObject event) {
		return isTrackedEventFlagB(event);
	}
}
