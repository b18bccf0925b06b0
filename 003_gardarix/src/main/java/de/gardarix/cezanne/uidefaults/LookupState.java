package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The state of one lookup along a path of keys through nested {@link DefaultsTable}s. A path is a key whose parts are
 * separated by {@link #PATH_SEPARATOR}; a key may end with {@link #HOLDER_SEPARATOR} and the name of a sub-value of an
 * {@link ObjectHolder}.
 */
@CodeGroup("cezanne-core")
public class LookupState {

	public static final char PATH_SEPARATOR = '.';
	public static final char HOLDER_SEPARATOR = '#';

	protected final UIDefaultsResolver resolver;
	protected final List<String> segments;
	protected int position;

	public LookupState(UIDefaultsResolver resolver, String path) {
		this.resolver = resolver;
		this.segments = new ArrayList<String>();
		if (path != null) {
			// The limit -1 keeps empty parts, so "a..b" gives three segments and a trailing dot
			// adds an empty last one.
			segments.addAll(Arrays.asList(path.split("\\" + PATH_SEPARATOR, -1)));
		}
	}

	/**
	 * Splits a key into the path and the name of a held sub-value (or <code>null</code>).
	 */
	public static String[] splitKey(String key) {
		// The last '#' splits the key, so "a#b#c" gives path "a#b" and sub-value "c". A key
		// without '#' gives null.
		int index = key.lastIndexOf(HOLDER_SEPARATOR);
		if (index < 0) {
			return new String[] { key, null };
		}
		return new String[] { key.substring(0, index), key.substring(index + 1) };
	}

	public CezanneContext<?> getContext() {
		return resolver == null ? null : resolver.context;
	}

	/**
	 * @return The part of the path the lookup is at, or <code>null</code> at its end.
	 */
	public String getCurrentKey() {
		return position < segments.size() ? segments.get(position) : null;
	}

	public void advance() {
		position++;
	}

	/**
	 * @return The rest of the path from the current part on (the lookup has already advanced past the part that gave
	 *         the holder): the name of a sub-value of a holder, or <code>null</code>.
	 */
	public String getHolderKey() {
		if (position >= segments.size()) {
			return null;
		}
		return join(position, segments.size());
	}

	/**
	 * @return The whole path, or <code>null</code> for an empty path.
	 */
	public String getPath() {
		// Only a null path gives null; "" splits into one empty segment and comes back as "".
		return segments.isEmpty() ? null : join(0, segments.size());
	}

	/**
	 * @return A state for the path extended by <code>key</code>, positioned at that key.
	 */
	public LookupState child(String key) {
		LookupState child = new LookupState(resolver, null);
		// Copies the segments, so the child can advance or be released without touching this
		// state.
		child.segments.addAll(segments);
		child.segments.add(key);
		child.position = child.segments.size() - 1;
		return child;
	}

	/** Ends the use of this state. */
	public void release() {
		// After release, getCurrentKey and getPath return null.
		segments.clear();
		position = 0;
	}

	protected String join(int from, int to) {
		StringBuilder builder = new StringBuilder();
		for (int i = from; i < to; i++) {
			if (i > from) {
				builder.append(PATH_SEPARATOR);
			}
			builder.append(segments.get(i));
		}
		return builder.toString();
	}
}
