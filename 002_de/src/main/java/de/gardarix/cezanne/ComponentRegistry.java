package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The resources a theme registers: the bindings of its styles to components, and named colours and
 * brushes.
 */
@CodeGroup("cezanne-core")
public class ComponentRegistry implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A registered style with its binding or its attributes.
	 */
	public static class Entry implements Serializable {
		private static final long serialVersionUID = 1L;

		protected final CezanneStyle style;
		protected final Binding binding;
		/**
		 * The attributes are transient, so a deserialized entry keeps only its style and binding.
		 */
		protected final transient StyleAttributes attributes;

		public Entry(CezanneStyle style, Binding binding, StyleAttributes attributes) {
			this.style = style;
			this.binding = binding;
			this.attributes = attributes;
		}

		public CezanneStyle getStyle() {
			return style;
		}

		public Binding getBinding() {
			// A missing binding yields a fresh empty Binding on every call, so changes made to it
			// are not kept.
			return binding == null ? new Binding() : binding;
		}

		public StyleAttributes getAttributes() {
			return attributes;
		}
	}

	/**
	 * Linked so that styles are iterated in the order they were first registered.
	 */
	protected final Map<CezanneStyle, Collection<Entry>> mappings = new LinkedHashMap<CezanneStyle, Collection<Entry>>();
	protected final Map<String, Integer> colors = new HashMap<String, Integer>();
	protected final Map<String, StateMaskPair> brushes = new HashMap<String, StateMaskPair>();

	/**
	 * Returns the entries registered per style.
	 */
	public Map<CezanneStyle, Collection<Entry>> getMappings() {
		return mappings;
	}

	/**
	 * Registers a binding for a style.
	 */
	public Entry add(CezanneStyle style, Binding binding) {
		return register(new Entry(style, binding, null));
	}

	/**
	 * Registers a style entry derived from the parent style with the given attributes.
	 */
	public Entry createEntry(CezanneStyle parentStyle, StyleAttributes attributes) {
		return register(new Entry(parentStyle, null, attributes));
	}

	/**
	 * Entries of the same style are collected in one list in the order they were added; nothing is
	 * replaced or deduplicated.
	 */
	protected Entry register(Entry entry) {
		Collection<Entry> entries = mappings.get(entry.getStyle());
		if (entries == null) {
			entries = new ArrayList<Entry>();
			mappings.put(entry.getStyle(), entries);
		}
		entries.add(entry);
		return entry;
	}

	/**
	 * Returns the RGB value of the named colour; a name that is no registered colour is read as a
	 * number (e.g. <code>#RRGGBB</code> or <code>0xRRGGBB</code>).
	 *
	 * @throws IllegalArgumentException if the name is neither
	 */
	public int getColor(String id) {
		Integer rgb = colors.get(id);
		if (rgb != null) {
			return rgb.intValue();
		}
		try {
			// Integer.decode accepts "#", "0x" and "0X" prefixes, so "#FF8000" gives 0xFF8000. The
			// mask keeps only the RGB bits, so "0x1FF8000" also gives 0xFF8000, and "-1" gives
			// 0xFFFFFF.
			return Integer.decode(id).intValue() & 0xFFFFFF;
		} catch (NumberFormatException e) {
			// The name becomes the exception message.
			throw new IllegalArgumentException(id, e);
		}
	}

	/**
	 * Returns the named brush, or <code>null</code>.
	 */
	public StateMaskPair getBrush(String id) {
		return brushes.get(id);
	}

	/** Named paints (colour ranges) of the theme's palette. */
	protected final Map<String, ColorValue> paints = new HashMap<String, ColorValue>();

	/**
	 * Returns the named paint, or <code>null</code>.
	 */
	public ColorValue getPaint(String id) {
		return paints.get(id);
	}
}
