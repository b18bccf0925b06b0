/*
 * Records character, start-element and end-element callbacks as event objects in arrival order and
 * later replays them to an ElementHandler through dispatch, so a block of theme XML can be handled
 * after it was read. Each event type forwards itself to the matching handler method with the data
 * it captured.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class ParseEventLog {
	protected List<ParseEvent> events;

	public ParseEventLog() {
		this.events = new ArrayList<ParseEvent>();
	}

	public void addCharacters(CharSequence text) {
		events.add(new CharactersEvent(text));
	}

	/**
	 * Copies each attribute with clone into a new list sized to the input, so the stored event
	 * keeps its own list rather than the caller's.
	 */
	public void addStartElement(String name, List<ElementAttribute> attributes) {
		final List<ElementAttribute> stored = new ArrayList<ElementAttribute>(attributes.size());
		for (ElementAttribute attr : attributes) {
			stored.add(attr.clone());
		}
		events.add(new StartElementEvent(name, stored));
	}

	public void addEndElement(String name) {
		events.add(new EndElementEvent(name));
	}

	/**
	 * Replays events in the order they were added; an exception from the handler stops the replay
	 * and leaves later events undelivered.
	 */
	public void dispatch(ElementHandlers.ElementHandler handler) throws CezanneThemeParsingException {
		for (ParseEvent event : events) {
			event.dispatch(handler);
		}
	}

	/**
	 * Returns the live list, so changes made through it alter what dispatch replays.
	 */
	public List<ParseEvent> getEvents() {
		return events;
	}

	public static interface ParseEvent {
		void dispatch(ElementHandlers.ElementHandler handler) throws CezanneThemeParsingException;
	}

	public static class CharactersEvent implements ParseEvent {
		protected CharSequence text;

		public CharactersEvent(CharSequence text) {
			this.text = text;
		}

		@Override
		public void dispatch(ElementHandlers.ElementHandler handler) throws CezanneThemeParsingException {
			handler.characters(text);
		}
	}

	public static class StartElementEvent implements ParseEvent {
		protected String name;
		protected List<ElementAttribute> attributes;

		public StartElementEvent(String name, List<ElementAttribute> attributes) {
			this.name = name;
			this.attributes = attributes;
		}

		@Override
		public void dispatch(ElementHandlers.ElementHandler handler) throws CezanneThemeParsingException {
			handler.startElement(name, attributes);
		}

		public List<ElementAttribute> getAttributes() {
			return attributes;
		}
	}

	public static class EndElementEvent implements ParseEvent {
		protected String name;

		public EndElementEvent(String name) {
			this.name = name;
		}

		@Override
		public void dispatch(ElementHandlers.ElementHandler handler) throws CezanneThemeParsingException {
			handler.endElement(name);
		}
	}
}
