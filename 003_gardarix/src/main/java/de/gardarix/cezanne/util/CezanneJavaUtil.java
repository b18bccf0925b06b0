/*
 * Static helpers for the Cezanne core with no shared state apart from the logger. They fall into a
 * few groups: coercing loose values (strings, numbers, booleans) with defaults, copying
 * collections and enumerations, reading URLs and streams into bytes or files, working out relative
 * URL paths, and checking stack traces. The rest handle AWT geometry (insets, mirroring, screen
 * bounds), alignment and mnemonic lookup, ancestor search, font creation, and checks on whether a
 * window can take a custom shape. Each method works only on its arguments and the AWT or Swing
 * globals it queries, so the methods can be called in any order.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.ListCellRenderer;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * General Java and AWT helpers of the Cezanne core.
 */
@CodeGroup("cezanne-util")
public final class CezanneJavaUtil {

	/**
	 * Used only by debugDuration, which checks the debug level before building any text.
	 */
	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneJavaUtil.class);

	private CezanneJavaUtil() {
	}

	// --- objects

	/**
	 * Null-safe equality; arrays are compared element by element.
	 */
	public static boolean equals(Object a, Object b) {
		// The identity test also covers the case where both arguments are null.
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		// Wrapping each array in a one-element array lets deepEquals compare arrays of any
		// component type, primitive or nested, by content. For example, two separate int[]{1, 2}
		// compare equal here, though int[].equals compares identity. If only one side is an array,
		// a.equals(b) decides.
		if (a.getClass().isArray() && b.getClass().isArray()) {
			return Arrays.deepEquals(new Object[] { a }, new Object[] { b });
		}
		return a.equals(b);
	}

	public static <T> T valueOrDefault(T value, T defaultValue) {
		return value != null ? value : defaultValue;
	}

	public static Object defaultIfNull(Object value, Object defaultValue) {
		return value != null ? value : defaultValue;
	}

	public static void validateArgument(String name, Object value) {
		if (value == null) {
			throw new IllegalArgumentException(name);
		}
	}

	public static void checkNotNull(String name, Object value) {
		if (value == null) {
			throw new NullPointerException(name);
		}
	}

	/**
	 * Returns a copy of the given object made by its public <code>clone()</code> method, or the object itself if it
	 * cannot be cloned.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T object) {
		// Objects that are not Cloneable come back as the same instance. getMethod finds only a
		// public clone(), so a Cloneable class that keeps Object's protected clone ends in the
		// wrapped exception.
		if (!(object instanceof Cloneable)) {
			return object;
		}
		try {
			Method clone = object.getClass().getMethod("clone");
			return (T) clone.invoke(object);
		} catch (Exception e) {
			throw new CloneRuntimeException(object, e);
		}
	}

	/**
	 * Theme objects are their own service: returns the given provider.
	 */
	public static <T> T findService(T provider) {
		return provider;
	}

	public static Boolean parseTriStateBoolean(String text) {
		// Trims the text and ignores case: " TRUE " gives TRUE, "yes" or null give null, so a
		// missing value stays distinct from false.
		if (text == null) {
			return null;
		}
		String value = text.trim();
		if (Boolean.TRUE.toString().equalsIgnoreCase(value)) {
			return Boolean.TRUE;
		}
		if (Boolean.FALSE.toString().equalsIgnoreCase(value)) {
			return Boolean.FALSE;
		}
		return null;
	}

	public static Float toFloat(Object value, Float defaultValue) {
		// Numbers go through floatValue; anything else is parsed from its trimmed toString. For
		// example, "1.5 " gives 1.5f, while "abc" gives defaultValue.
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		if (value != null) {
			try {
				return Float.valueOf(value.toString().trim());
			} catch (NumberFormatException e) {
				// fall through
			}
		}
		return defaultValue;
	}

	public static Float convert(Object value, Float defaultValue) {
		return toFloat(value, defaultValue);
	}

	public static Float asFloat(Object value, Float defaultValue) {
		return toFloat(value, defaultValue);
	}

	public static Integer asInteger(Object value, Integer defaultValue) {
		// intValue truncates, so 2.9 gives 2. The string "2.9" fails Integer.valueOf and gives
		// defaultValue instead.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				return Integer.valueOf(value.toString().trim());
			} catch (NumberFormatException e) {
				// fall through
			}
		}
		return defaultValue;
	}

	public static Boolean asBoolean(Object value, Boolean defaultValue) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Non-Boolean values go through parseTriStateBoolean, so "false" gives FALSE but "0" or
		// "no" give defaultValue.
		if (value != null) {
			Boolean parsed = parseTriStateBoolean(value.toString());
			if (parsed != null) {
				return parsed;
			}
		}
		return defaultValue;
	}

	public static String asString(Object value, String defaultValue) {
		return value != null ? value.toString() : defaultValue;
	}

	public static String formatFloat(float value) {
		// Whole finite values print without a fraction: 3.0f gives "3", 2.5f gives "2.5". The
		// infinity check keeps Infinity out of the long cast. NaN fails the rint comparison and
		// prints as "NaN".
		if (value == Math.rint(value) && !Float.isInfinite(value)) {
			return String.valueOf((long) value);
		}
		return String.valueOf(value);
	}

	public static void debugDuration(String message, double seconds) {
		// Formats with the English locale so the decimal separator is always a dot: 1.23456
		// seconds gives "1.235s".
		if (logger.isDebugEnabled(CezanneJavaUtil.class)) {
			logger.debug(CezanneJavaUtil.class, message + " " + String.format(Locale.ENGLISH, "%.3f", seconds) + "s");
		}
	}

	// --- collections

	public static <T> List<T> snapshot(Collection<T> collection) {
		if (collection == null) {
			return Collections.emptyList();
		}
		// Locks the collection itself, the same monitor the Collections.synchronized wrappers use,
		// while copying into an independent list. A null collection gives an immutable empty list.
		synchronized (collection) {
			return new ArrayList<T>(collection);
		}
	}

	public static <T> Iterable<T> toIterable(final Enumeration<T> enumeration) {
		return new Iterable<T>() {
			@Override
			public Iterator<T> iterator() {
				// Collections.list drains the enumeration on the first iterator() call, so later
				// iterators find it exhausted and yield nothing.
				return Collections.list(enumeration).iterator();
			}
		};
	}

	public static <T> Iterable<T> emptyIterable() {
		return Collections.emptyList();
	}

	// --- bytes and streams

	public static boolean startsWith(byte[] data, byte[] prefix) {
		// Null arrays or data shorter than the prefix give false. An empty prefix matches any
		// non-null data.
		if (data == null || prefix == null || data.length < prefix.length) {
			return false;
		}
		for (int i = 0; i < prefix.length; i++) {
			if (data[i] != prefix[i]) {
				return false;
			}
		}
		return true;
	}

	public static boolean arraysEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static boolean bytesEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	/**
	 * Builds a signature from the name and the version text.
	 */
	public static byte[] createSignature(String name, String version) {
		// String.valueOf turns a null part into the text "null": name "A" with version null
		// encodes "Anull".
		return getBytes(String.valueOf(name) + String.valueOf(version), StandardCharsets.UTF_8.name());
	}

	/**
	 * Returns the text encoded in the given charset (UTF-8 if the charset is unknown).
	 */
	public static byte[] getBytes(String text, String charsetName) {
		Charset charset;
		try {
			// Charset.forName throws for null, illegal or unsupported names; every such case falls
			// back to UTF-8.
			charset = Charset.forName(charsetName);
		} catch (Exception e) {
			charset = StandardCharsets.UTF_8;
		}
		return text.getBytes(charset);
	}

	/**
	 * Reads the whole content of the URL.
	 */
	public static byte[] getBytes(URL url) throws IOException {
		// A null URL is reported as an IOException rather than a NullPointerException, so callers
		// need only one catch.
		if (url == null) {
			throw new IOException();
		}
		InputStream in = url.openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			// Copies in 8 KiB chunks until read returns -1. The finally block closes the stream on
			// success and on failure.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Fills the buffer completely from the stream.
	 */
	public static void readFully(InputStream in, byte[] buffer) throws IOException {
		int offset = 0;
		// read may deliver fewer bytes than asked, so the loop continues until the buffer is full.
		// An end of stream before that throws EOFException. An empty buffer returns at once.
		while (offset < buffer.length) {
			int read = in.read(buffer, offset, buffer.length - offset);
			if (read < 0) {
				throw new EOFException();
			}
			offset += read;
		}
	}

	public static void copyToFile(URL url, File file) throws IOException {
		InputStream in = url.openStream();
		try {
			// The nested try/finally blocks close the input even when the output file cannot be
			// opened, and close the output before the input.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			// Only IOException is swallowed; runtime exceptions from close still propagate.
			closeable.close();
		} catch (IOException e) {
			// ignored
		}
	}

	/**
	 * Returns the path of <code>url</code> relative to the folder of <code>base</code>.
	 */
	public static String getRelativePath(URL url, URL base) throws Exception {
		// Both URIs are normalized so that "." and ".." segments do not prevent a match. For
		// example, base file:/a/b/theme.xml and url file:/a/b/img/x.png give folder file:/a/b/ and
		// the result "img/x.png".
		URI target = url.toURI().normalize();
		URI baseUri = base.toURI().normalize();
		String basePath = baseUri.getPath();
		// A URI without a path uses its scheme-specific part as the base path.
		if (basePath == null) {
			basePath = baseUri.getSchemeSpecificPart();
		}
		int slash = basePath.lastIndexOf('/');
		URI folder = new URI(baseUri.getScheme(), baseUri.getAuthority(), basePath.substring(0, slash + 1), null, null);
		URI relative = folder.relativize(target);
		// relativize returns the target unchanged when it lies outside the folder. For example,
		// file:/a/c/x.png against file:/a/b/ stays absolute and is rejected.
		if (relative.isAbsolute()) {
			throw new IllegalArgumentException(url.toString());
		}
		return relative.toString();
	}

	// --- threads

	public static Thread startThread(Runnable runnable) {
		// The thread is a daemon, so it does not keep the JVM running. It is named after the
		// runnable's simple class name, which is empty for anonymous classes.
		Thread thread = new Thread(runnable, runnable.getClass().getSimpleName());
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/**
	 * Tells whether the given class (and method, if not <code>null</code>) appears within the first <code>depth</code>
	 * frames of the stack trace.
	 */
	public static boolean isInStackTrace(String className, String methodName, Throwable throwable, int depth) {
		StackTraceElement[] trace = throwable.getStackTrace();
		// Frames are checked from index 0, the point where the throwable was created, up to depth.
		// A depth beyond the trace length is clamped, and a depth of zero or less gives false.
		int max = Math.min(depth, trace.length);
		for (int i = 0; i < max; i++) {
			StackTraceElement element = trace[i];
			if (element.getClassName().equals(className)
					&& (methodName == null || element.getMethodName().equals(methodName))) {
				return true;
			}
		}
		return false;
	}

	// --- geometry

	public static void addInsets(Dimension size, Insets insets) {
		if (insets != null) {
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;
		}
	}

	public static void addInsets(Rectangle bounds, Insets insets) {
		if (insets != null) {
			// The origin moves up and left by the insets while the size grows, so the rectangle
			// encloses them: (10,10,50,20) with insets of 2 on all sides becomes (8,8,54,24). A
			// null insets is a no-op here and in the other inset helpers.
			bounds.x -= insets.left;
			bounds.y -= insets.top;
			bounds.width += insets.left + insets.right;
			bounds.height += insets.top + insets.bottom;
		}
	}

	public static void addInsets(Insets target, Insets insets) {
		if (insets != null) {
			target.top += insets.top;
			target.left += insets.left;
			target.bottom += insets.bottom;
			target.right += insets.right;
		}
	}

	public static void subtractInsets(Dimension size, Insets insets) {
		if (insets != null) {
			size.width -= insets.left + insets.right;
			size.height -= insets.top + insets.bottom;
		}
	}

	public static void subtractInsets(Rectangle bounds, Insets insets) {
		if (insets != null) {
			// This is the inverse of addInsets for rectangles: (8,8,54,24) with insets of 2 gives
			// back (10,10,50,20).
			bounds.x += insets.left;
			bounds.y += insets.top;
			bounds.width -= insets.left + insets.right;
			bounds.height -= insets.top + insets.bottom;
		}
	}

	public static boolean contains(Rectangle bounds, int x, int y, int width, int height) {
		return bounds.contains(x, y, width, height);
	}

	/**
	 * Mirrors <code>r</code> within <code>container</code> horizontally and/or vertically.
	 */
	public static void mirror(Rectangle container, Rectangle r, boolean horizontal, boolean vertical) {
		if (horizontal) {
			// Reflects the offset from the container's left edge onto the right edge. With
			// container x 0 and width 100, r.x 10 and width 20, the result is 70, leaving a gap of
			// 10 on the right.
			r.x = container.x + container.width - (r.x - container.x) - r.width;
		}
		if (vertical) {
			r.y = container.y + container.height - (r.y - container.y) - r.height;
		}
	}

	/**
	 * Returns the space between the bounds of <code>inner</code> and those of its ancestor <code>outer</code>.
	 */
	public static Insets getInsetsBetween(Container outer, Component inner) {
		if (outer == null || inner == null) {
			return new Insets(0, 0, 0, 0);
		}
		// Inner's bounds are in its parent's coordinates, so they are converted into outer's. For
		// example, outer 200x100 with inner at (5,10) sized 150x60 gives top 10, left 5, bottom
		// 30, right 45.
		Rectangle r = SwingUtilities.convertRectangle(inner.getParent(), inner.getBounds(), outer);
		return new Insets(r.y, r.x, outer.getHeight() - r.y - r.height, outer.getWidth() - r.x - r.width);
	}

	/**
	 * Returns the usable bounds of the screen that contains the given point, or <code>null</code>.
	 */
	public static Rectangle getScreenBounds(int x, int y) {
		if (GraphicsEnvironment.isHeadless()) {
			return null;
		}
		// The first screen whose bounds contain the point wins. Its toolkit screen insets, such as
		// a task bar, are removed. A point off every screen gives null.
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			GraphicsConfiguration gc = device.getDefaultConfiguration();
			Rectangle bounds = gc.getBounds();
			if (bounds.contains(x, y)) {
				Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
				subtractInsets(bounds, insets);
				return bounds;
			}
		}
		return null;
	}

	// --- components

	public static boolean isLeftToRight(Component c) {
		// A null component counts as left-to-right.
		return c == null || c.getComponentOrientation().isLeftToRight();
	}

	/**
	 * Resolves LEADING and TRAILING to LEFT or RIGHT.
	 */
	public static int resolveHorizontal(int alignment, ComponentOrientation orientation) {
		// A null orientation counts as left-to-right. LEADING in a right-to-left orientation gives
		// RIGHT; LEFT, RIGHT, CENTER and other values pass through unchanged.
		boolean ltr = orientation == null || orientation.isLeftToRight();
		switch (alignment) {
		case SwingConstants.LEADING:
			return ltr ? SwingConstants.LEFT : SwingConstants.RIGHT;
		case SwingConstants.TRAILING:
			return ltr ? SwingConstants.RIGHT : SwingConstants.LEFT;
		default:
			return alignment;
		}
	}

	public static int resolveAlignment(int alignment, ComponentOrientation orientation) {
		return resolveHorizontal(alignment, orientation);
	}

	public static int getTextAlignment(int alignment, ComponentOrientation orientation) {
		return resolveHorizontal(alignment, orientation);
	}

	/**
	 * Returns the baseline unchanged unless it is negative, in which case -1 (no baseline) is returned.
	 */
	public static int adjustBaseline(int baseline, JComponent c) {
		// Any negative baseline is normalized to -1.
		return baseline < 0 ? -1 : baseline;
	}

	/**
	 * Returns the mnemonic registered in the UI defaults under the key.
	 */
	public static int getMnemonic(String key, Locale locale) {
		// An Integer is used directly. A string is first parsed as a number ("65" gives 65);
		// otherwise its first character is mapped to its extended key code. A missing or blank
		// value gives 0.
		Object value = UIManager.get(key, locale);
		if (value instanceof Integer) {
			return ((Integer) value).intValue();
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			try {
				return Integer.parseInt(s);
			} catch (NumberFormatException e) {
				if (s.length() > 0) {
					return KeyEvent.getExtendedKeyCodeForChar(s.charAt(0));
				}
			}
		}
		return 0;
	}

	public static JRootPane getRootPane(Window window) {
		if (window instanceof RootPaneContainer) {
			return ((RootPaneContainer) window).getRootPane();
		}
		return null;
	}

	public static boolean isTopLevel(Component c) {
		return c instanceof Window || c instanceof java.applet.Applet;
	}

	/**
	 * Returns the nearest ancestor of the given type, looking at most <code>maxDepth</code> levels up.
	 */
	public static <T> T findAncestor(Component c, Class<T> type, int maxDepth) {
		// The search starts at the parent, so c itself is never returned. maxDepth counts the
		// ancestors examined: 1 checks only the direct parent, and 0 or less gives null.
		Component current = c == null ? null : c.getParent();
		for (int i = 0; current != null && i < maxDepth; i++) {
			if (type.isInstance(current)) {
				return type.cast(current);
			}
			current = current.getParent();
		}
		return null;
	}

	public static <T> T getAncestorOfClass(Component c, Class<T> type, int maxDepth) {
		return findAncestor(c, type, maxDepth);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Component getRendererComponent(JList list, ListCellRenderer renderer, Object value, int index,
			boolean selected, boolean focused) {
		return renderer.getListCellRendererComponent(list, value, index, selected, focused);
	}

	@SuppressWarnings("rawtypes")
	public static Component getCellRendererComponent(JList list, ListCellRenderer renderer, Object value, int index,
			boolean selected, boolean focused) {
		return getRendererComponent(list, renderer, value, index, selected, focused);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setCellRenderer(JList list, ListCellRenderer renderer) {
		list.setCellRenderer(renderer);
	}

	public static FontMetrics getFontMetrics(Font font) {
		// A throwaway component provides font metrics without any displayed component.
		return new JComponent() {
			private static final long serialVersionUID = 1L;
		}.getFontMetrics(font);
	}

	public static Font createFont(String family, int style, int size, AffineTransform transform, boolean uiResource) {
		Font font = new Font(family, style, size);
		// An identity transform is skipped so the plain font is kept. A FontUIResource marks the
		// font as installed by the look and feel, so Swing replaces it when defaults are
		// reinstalled.
		if (transform != null && !transform.isIdentity()) {
			font = font.deriveFont(transform);
		}
		return uiResource ? new FontUIResource(font) : font;
	}

	// --- windows

	public static boolean isSupportedWindow(Window window) {
		return window instanceof RootPaneContainer;
	}

	public static boolean isWindowShapeSupported(Window window) {
		if (window == null || GraphicsEnvironment.isHeadless()) {
			return false;
		}
		// Uses the window's own screen device, or the default screen before the window has a
		// configuration. Shaping needs per-pixel transparent windows on that device.
		GraphicsConfiguration gc = window.getGraphicsConfiguration();
		GraphicsDevice device = gc != null ? gc.getDevice()
				: GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		if (!device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT)) {
			return false;
		}
		// Frames and dialogs can only take a shape when undecorated; other window types pass once
		// the device supports it.
		if (window instanceof Frame) {
			return ((Frame) window).isUndecorated();
		}
		if (window instanceof java.awt.Dialog) {
			return ((java.awt.Dialog) window).isUndecorated();
		}
		return true;
	}

	public static boolean isShapeable(Window window) {
		return isWindowShapeSupported(window);
	}

	/**
	 * A maximized frame keeps its rectangular shape.
	 */
	public static boolean isWindowShapeSuppressed(Window window) {
		// The mask test requires both maximized bits, so a frame maximized in only one direction
		// still counts as not maximized.
		return window instanceof Frame
				&& (((Frame) window).getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
	}

	public static boolean hasDefaultShape(Window window) {
		// A null shape means the window keeps its default rectangular form.
		return window.getShape() == null;
	}
}
