package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * A link from a colour to the object it is taken from, with the key the colour is resolved by.
 *
 * @param <T> the type of the linked object
 */
@CodeGroup("cezanne-core")
public class ColorLink<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final T source;
	protected final String key;

	/**
	 * The link only carries the key; resolving it is left to whoever reads the link.
	 */
	public ColorLink(T source, String key) {
		this.source = source;
		this.key = key;
	}

	public T getSource() {
		return source;
	}

	public String getKey() {
		return key;
	}
}
