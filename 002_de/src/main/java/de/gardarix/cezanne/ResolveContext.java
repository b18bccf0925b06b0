package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The state of resolving a dotted property path through the property tree: the path, the segment reached so far
 * and the look and feel the values are evaluated for.
 */
@CodeGroup("cezanne-core")
public class ResolveContext {

	protected static final char SEPARATOR = '.';

	protected CezanneLookAndFeel lookAndFeel;
	protected String path;
	protected String[] segments;
	protected int index;

	public ResolveContext(CezanneLookAndFeel lookAndFeel, String path) {
		this(lookAndFeel, path, 0);
	}

	protected ResolveContext(CezanneLookAndFeel lookAndFeel, String path, int index) {
		this.lookAndFeel = lookAndFeel;
		this.path = path;
		// The separator is escaped because split takes a regex. Limit -1 keeps trailing empty
		// segments, so "a.b." gives three segments with an empty last one. A null path gives no
		// segments, so currentSegment() returns null at once.
		this.segments = path == null ? new String[0] : path.split("\\" + SEPARATOR, -1);
		this.index = index;
	}

	/**
	 * Splits a path after its first segment.
	 *
	 * @return the first segment and the rest of the path (null if there is none)
	 */
	public static String[] splitPath(String path) {
		// The path must not be null. For example, "a.b.c" splits into "a" and "b.c".
		int i = path.indexOf(SEPARATOR);
		if (i < 0) {
			return new String[] { path, null };
		}
		return new String[] { path.substring(0, i), path.substring(i + 1) };
	}

	public String getPath() {
		return path;
	}

	/**
	 * Returns the segment to resolve next, or null if the whole path is resolved.
	 */
	public String currentSegment() {
		return index < segments.length ? segments[index] : null;
	}

	public void advance() {
		index++;
	}

	/**
	 * Returns the segments not resolved yet, or null if there are none.
	 */
	public String getRemainingPath() {
		if (index >= segments.length) {
			return null;
		}
		// This joins the unresolved segments again. For example, "a.b.c" at index 1 gives "b.c".
		StringBuilder sb = new StringBuilder(segments[index]);
		for (int i = index + 1; i < segments.length; i++) {
			sb.append(SEPARATOR).append(segments[i]);
		}
		return sb.toString();
	}

	/**
	 * Returns the object that properties are evaluated for.
	 */
	public Object getStyleContext() {
		return lookAndFeel;
	}

	public CezanneLookAndFeel getLookAndFeel() {
		return lookAndFeel;
	}

	/**
	 * Creates the context of a child node: the path extended by the key, at the same position.
	 */
	public ResolveContext createChild(String key) {
		// The child keeps the current index, so the key is added after the segments still to
		// resolve.
		String childPath = path == null ? key : path + SEPARATOR + key;
		return new ResolveContext(lookAndFeel, childPath, index);
	}

	/**
	 * Drops the references held by this context; it must not be used afterwards.
	 */
	public void release() {
		lookAndFeel = null;
		// The path is kept, but with no segments currentSegment() and getRemainingPath() return
		// null from now on.
		segments = new String[0];
		index = 0;
	}
}
