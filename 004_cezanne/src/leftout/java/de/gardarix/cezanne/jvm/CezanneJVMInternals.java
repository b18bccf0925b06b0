/*
 * Defines an abstract access point to JVM and Swing internals that is shared process-wide as one
 * lazily created instance. get() builds the concrete class name from this class's package name and
 * a decoded string, loads it through this class's own class loader and instantiates it
 * reflectively. A service-locator registration then replaces that instance, and the chosen class
 * is logged. set() writes the same static field, and both methods synchronize on the class so
 * creation and replacement do not interleave. The abstract methods cover defaults lookup, text
 * painting and measuring, UI delegates, peers, window shapes, AWT listeners, popup menus,
 * properties and reflective calls.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.InvocationEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

@PrivateAPI
@CodeGroup("cezanne-util")
public abstract class CezanneJVMInternals {
	/**
	 * Shared with subclasses; get() uses it to report which implementation class was selected.
	 */
	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneJVMInternals.class);
	/**
	 * Een instantie van {@link CezanneJVMInternals CezanneJVMInternals}.<br>
	 * Aanvankelijk <code>null</code>, door {@link #get() get} ge&iuml;nitialiseerd.
	 * @see #get()
	 */
	protected static CezanneJVMInternals instance = null;
	/** Tekenreeksen, bij het laden van de klasse ontsleuteld. */
	private static final String[] strings = new String[] {
		decode(""),
		decode(""),
		decode("")
	};

	/** XOR-ontsleuteling met een sleutel die per vijf tekens herhaalt. */
	private static String decode(final String encoded) {
		// Works on a copy of the characters, so the input string is left untouched.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// The key cycles with the character position, so position 6 uses the same key as
			// position 1 (6 % 5 = 1), namely 83.
			switch (i % 5) {
				case 0:
					key = 52;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 6;
					break;
			}
			// XOR is its own inverse, so applying decode twice to a string returns the original
			// characters; every key is below 128, so only the low seven bits can change.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	@PrivateAPI
	public static synchronized CezanneJVMInternals get() {
		if (instance == null) {
			try {
				// The subclass must be visible to this class's loader, and its name must be the
				// package name directly followed by the suffix.
				final Class<?> jvmInfo = CezanneJVMInternals.class.getClassLoader().loadClass(CezanneJVMInternals.class.getPackage().getName() + strings[1]);
				// Class.newInstance needs an accessible no-argument constructor; the cast fails if
				// the loaded class does not extend this one.
				final CezanneJVMInternals newInstance = (CezanneJVMInternals) jvmInfo.newInstance();
				// The field is assigned only after loading and casting succeed, so a failed call
				// leaves it null and the next get() tries again.
				instance = newInstance;
			} catch (Throwable e) {
				// Catching Throwable also wraps linkage and initialization errors, keeping the
				// original as the cause.
				throw new Error(strings[0], e);
			}
			// Een via de service-locator geregistreerde implementatie heeft voorrang.
			final CezanneJVMInternals currentInstance = CezanneServiceLocator.lookup(CezanneJVMInternals.class);
			// The reflectively created instance is still built first and is simply dropped when a
			// registered one exists.
			if (currentInstance != null) {
				instance = currentInstance;
			}
			// instance cannot be null here, because the reflective path either assigned it or
			// threw.
			logger.info(CezanneJVMInternals.class, strings[2], instance.getClass().getSimpleName());
		}
		return instance;
	}
	@PrivateAPI
	public static synchronized void set(CezanneJVMInternals instance) {
		CezanneJVMInternals.instance = instance;
	}

	/**
	 * These are implemented by whichever class get() selects; callers reach them through that
	 * returned instance.
	 */
	public abstract PageSnapshot getSnapshot();
	public abstract void setSnapshot(PageSnapshot snapshot);
	public abstract boolean applyDefault(final UIDefaults defaults, final Object key, Integer lowPriority);
	@PrivateAPI
	public abstract void paintText(final JComponent b, final Graphics g, final String text, final int x, final int y, final TextPainter painter);
	@PrivateAPI
	public abstract Object getDefaultLookupObject(final JComponent c, final ComponentUI ui, final String key);
	@PrivateAPI
	public abstract boolean getDefaultLookupBoolean(final JComponent c, final ComponentUI ui, final String key, final boolean defaultValue);
	@PrivateAPI
	public abstract int getDefaultLookupInt(final JComponent c, final ComponentUI ui, final String key, final int defaultValue);
	@PrivateAPI
	public abstract Color getDefaultLookupColor(final JComponent c, final ComponentUI ui, final String key, final Color defaultValue);
	@PrivateAPI
	public abstract Border getDefaultLookupBorder(final JComponent c, final ComponentUI ui, final String key, final Border defaultValue);
	@PrivateAPI
	public abstract Icon getDefaultLookupIcon(final JComponent c, final ComponentUI ui, final String key, final Icon defaultValue);
	public abstract void applyOrigin(Graphics2D g, Point origin);
	public abstract Object saveGraphicsState(Graphics2D g);
	public abstract ComponentUI getComponentUI(final JComponent c);
	public abstract void setComponentUI(final JComponent c, final ComponentUI ui);
	public abstract boolean isLightweight(Component component);
	public abstract Component getNativeParent(final Component component);
	public abstract ComponentPeer getPeer2(final Component component);
	@PrivateAPI
	public abstract int stringWidth(final JComponent c, final FontMetrics fm, final String string);
	public abstract int measureStringWidth(final JComponent c, final FontMetrics fm, final String string);
	public abstract void flush();
	@PrivateAPI
	public abstract Object createClientPropertiesKeyUIResource(String name);
	public abstract Point getPointerLocation();
	public abstract void setClientProperty(Object c, Object key, Object value);
	public abstract boolean isAvailable();
	public abstract void setWindowEnabled(final Window window, final boolean opacity);
	public abstract boolean isWindowShaped(final Window window);
	public abstract Shape getWindowShape(final Window window);
	public abstract void setWindowShape(final Window window, final Shape shape);
	public abstract ChooserView getDispatcher(ChooserView.PeerConfig config);
	public abstract int locationToIndex(JList<?> list, Point p);
	public abstract GraphicsConfiguration getGraphicsConfig2(VolatileImage image);
	public abstract void layoutPopupMenu(JPopupMenu popupMenu);
	public abstract AffineTransform getFontTransform(Font font);
	public abstract void clearCaches();
	public abstract boolean addAwtListener(AWTEventListener listener, long eventMask);
	public abstract boolean removeAwtListener(AWTEventListener listener);
	public abstract InvocationEvent createInvocationEvent(Toolkit toolkit, Runnable runnable);
	public abstract Properties getProperties();
	@PrivateAPI
	public abstract String getSystemProperty(String key, String def);
	public abstract String lookupString(String key, String defaultValue);
	/**
	 * Declares the same checked exceptions as Method.invoke, so callers handle failures of the
	 * invoked method themselves.
	 */
	public abstract Object invokeMethod(Method method, Object object, Object[] args) throws InvocationTargetException, IllegalAccessException;
	public abstract void resetSelection(MenuSelectionManager pm);
	public abstract Vector<MenuElement> getSelectedPath(MenuSelectionManager pm);
}
