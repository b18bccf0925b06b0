/*
 * Implements the SunInternals operations mostly through the public API: UI defaults come from
 * UIManager for the component's locale, text is drawn and measured through Graphics and
 * FontMetrics, and the antialiasing hooks do nothing. Component UIs are obtained by reflection:
 * getComponentUI looks up a no-argument method by name on the component's class, caches it per
 * class in methodCache, and falls back to a method declared on this class. Focus handling walks
 * focus cycle roots and traversal policies, and peer access goes through sun.awt.AWTAccessor.
 * Reads and writes of value, and UI lookups, are synchronized on the instance.
 */
package de.gardarix.cezanne.sun;

import de.gardarix.util.integrated.UiMarker;
import unnamed.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.peer.ComponentPeer;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class ReflectiveLookAndFeel extends SunInternals {

	/** Methods chaches for all component classes */
	protected Map<Class<? extends JComponent>, Method> methodCache;
	
	/**
	 * Resolved lazily by findDefaultMethod; it stays null if that lookup fails, and the lookup is
	 * then tried again on the next call.
	 */
	protected Method defaultMethod;
	
	/**
	 * Created empty on first request; nothing here fills it from the system properties.
	 */
	protected Properties properties;

    protected Object value;
    
	@Override
	public synchronized Object getValue() {
		return value;
	}

	@Override
	public synchronized void setValue(Object value) {
		this.value = value;
	}
	
	/**
	 * The given lookup is ignored.
	 */
	@Override
	public void setDefaultLookup(UIValueLookup lookup) {
	}
	
	@Override
	public void installLookAndFeel(LookAndFeel lookAndFeel, UIDefaults defaults) {
		// nothing to install
	}
	
	@Override
	public Object getAATextInfo(UIDefaults table) {
		// return by default no object
		return null;
	}
	
	@Override
	public void putAATextInfoWithSize(UIDefaults table, Object aaTextInfo, int fontSize) {
		// ignore
	}

	@Override
	public void putAATextInfo(UIDefaults table, Object aaTextInfo) {
		// ignore
	}
	
	@Override
	public void drawString(JComponent c, Graphics g, String string, int x, int y) {
		g.drawString(string, x, y);
	}
	
	@Override
	public Object getDefaultObject(final JComponent component, final ComponentUI ui, final String key) {
		// Returns null when the key has no entry; the ui argument is not consulted.
		return UIManager.get(key, component.getLocale());
	}
	
	@Override
	public boolean getDefaultBoolean(final JComponent component, final ComponentUI ui, final String key, final boolean reserve) {
		final Object o = UIManager.get(key, component.getLocale());
		// Any value that is not a Boolean, including null for a missing key, yields reserve.
		if( !(o instanceof Boolean)) {
			return reserve;
		} else {
			return (Boolean) o;
		}
	}
	
	@Override
	public int getDefaultInt(final JComponent component, final ComponentUI ui, final String key, final int reserve) {
		final Object o = UIManager.get(key, component.getLocale());
		// Same rule as getDefaultBoolean: a missing or non-Integer value yields reserve, and the
		// unboxing cannot meet null because the instanceof test has passed.
		if(!(o instanceof Integer) ) {
			return reserve;
		} else {
			return (Integer) o;
		}
	}
	
	@Override
	public void fillTranslation(final Graphics2D g, final Point translation) {
		final AffineTransform tx = g.getTransform();
		// Only the translation part of the transform is kept, rounded to whole pixels, while scale
		// and shear are ignored; for example translateX 12.5 gives 13 and -2.5 gives -2, since
		// Math.round rounds halves up.
		translation.x = (int) Math.round(tx.getTranslateX());
		translation.y = (int) Math.round(tx.getTranslateY());
	}
	
	@Override
	public Object getDestination2(final Graphics2D g2D) {
		return null;
	}
	
	@Override
	public synchronized ComponentUI getComponentUI(final JComponent component) {
		// A null component is rejected before any reflection takes place.
		if( component == null ) {
    		throw new IllegalArgumentException(strings[5]);
    	}
		
		final Class<? extends JComponent> componentClass = component.getClass();
		final Method method = getCreateUIMethod(componentClass);
		try {
			// Any reflection failure, including a null method, which makes invoke throw, is logged
			// and turned into a null result instead of propagating.
			return (ComponentUI) method.invoke(component, (Object[]) null);
		} catch (Exception e) {
			Log.e(null, strings[6] + componentClass.getName() + strings[2], e);
			return null;
		}
	}
	
	/**
	 * Returns the method for an UI object.
	 */
	protected Method getCreateUIMethod(final Class<? extends JComponent> componentClass) {
		// The cache is built on first use and pre-seeded so that JLayeredPane and Box map to the
		// fallback method without a name lookup.
		if( methodCache == null) {
			methodCache = new HashMap<Class<? extends JComponent>, Method>();
			
			// preset JLayeredPane and Box as default
			methodCache.put(JLayeredPane.class, findDefaultMethod());
			methodCache.put(Box.class, findDefaultMethod());
		}
		// The key is the exact runtime class, so a subclass gets its own entry even when it
		// inherits the same method.
		Method method = methodCache.get(componentClass);
		if( method == null ) {
			try {
				// getMethod finds public methods, including inherited ones; if the lookup fails it
				// is logged and the fallback is used instead.
				method = componentClass.getMethod(strings[1], (Class[]) null);
			} catch (Exception e) {
				Log.e(null, strings[0] + componentClass.getName() + strings[2], e);
			}
			// The result is cached, but a null result (fallback also failed) reads back as a miss,
			// so that class is looked up again on the next call.
			if( method == null ) {
				method = findDefaultMethod();
			}
			// store to cache
			methodCache.put(componentClass, method);
		}
		return method;
	}
	
	protected Method findDefaultMethod() {
		// getClass() is used, so on a subclass instance only that subclass's own declared methods
		// are searched.
		if( defaultMethod == null ) {
			try {
				// fallback method declared on this class itself
				defaultMethod = getClass().getDeclaredMethod(strings[4], (Class[]) null);
			} catch (Exception e) {
				Log.e(null, strings[3], e);
			}
		}
		return defaultMethod;
	}
	
	@UiMarker
	public static Object getNull() {
		return null;
	}
	
	@Override
	public boolean changesTabbedPaneFocus(final Component component) {
		// A focus-traversable component counts as changed even if findFocusableComponent gives
		// focus to nothing; any other component counts only if it is a JComponent whose
		// requestDefaultFocus succeeds.
		if( component != null ) {
			if (component.isFocusTraversable()) {
				findFocusableComponent(component);
				return true;
			} else if ((component instanceof JComponent) && ((JComponent) component).requestDefaultFocus()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tries in order: the default component of the container's own focus cycle, then the component
	 * after the container in its root ancestor's cycle if that lies inside the container, then the
	 * component itself if focusable; returns the component asked to take focus, or null.
	 */
	public Component findFocusableComponent(final Component component) {
		if (component instanceof Container) {
			final Container cont = (Container) component;
			if (cont.isFocusCycleRoot()) {
				final FocusTraversalPolicy ftp = cont.getFocusTraversalPolicy();
				final Component comp = ftp.getDefaultComponent(cont);
				if (comp != null) {
					comp.requestFocus();
					return comp;
				}
			}
			final Container rootAncestor = cont.getFocusCycleRootAncestor();
			if (rootAncestor != null) {
				final FocusTraversalPolicy ftp = rootAncestor.getFocusTraversalPolicy();
				final Component comp = ftp.getComponentAfter(rootAncestor, cont);

				// The descendant check keeps focus from moving to a component outside this
				// container.
				if (comp != null && SwingUtilities.isDescendingFrom(comp, cont)) {
					comp.requestFocus();
					return comp;
				}
			}
		}
		// component must not be null here; changesTabbedPaneFocus checks this before calling.
		if (component.isFocusable()) {
			component.requestFocus();
			return component;
		}
		return null;
	}
	
	@Override
	public boolean hasHeavyweightPeer(final Component component) {
		final ComponentPeer peer = peerOf(component);
		// A component with no peer, such as one not yet displayable, reports false; otherwise the
		// answer is whether its peer supports reparenting.
		if( peer == null ) {
			return false;
		} else {
			return peer.isReparentSupported();
		}
	}
	
	protected ComponentPeer peerOf(final Component component) {
		return sun.awt.AWTAccessor.getComponentAccessor().getPeer(component);
	}
	
	/**
	 * Returns the width of the given <code>text</code> at the given <code>fontMetrics</code>.
	 * If <code>text</code> is <code>null</code> or <i>""</i>, the returned value is 0.
	 */
	@Override
	public int getStringWidth(final JComponent component, final FontMetrics fontMetrics, final String text) {
		if( text == null || text.equals("") ) {
			return 0;
		} else {
			return fontMetrics.stringWidth(text);
		}
	}
	
	@Override
	public Properties getSystemProperties() {
		if( properties == null ) {
			properties = new Properties();
		}
		return properties;
	}
	
	/**
	 * Holds the exception text, the log message parts and the reflective method names used above,
	 * indexed from those call sites.
	 */
	private static final String[] strings = new String[7];
	static {
		// Decrypt the strings
		final int keys[] = new int[]{119,104,118,78,126};
		// Each entry's characters are XOR-ed with the key values in rotation (key index =
		// character offset mod 5), and the result is interned.
		for (int countOffset = 0; countOffset < strings.length; countOffset++) {
			final char array[] = "".toCharArray();
			int offset = 0;
			int arrayLength = array.length;
			while (arrayLength > offset) {
				array[offset] ^= keys[offset % keys.length];
				offset++;
			}
			
			final String toIntern = new String(array);
			strings[countOffset] = toIntern.intern();
		}
	}
}
