/*
 * Implements the SunInternals operations by calling JDK-internal Swing, AWT and Java2D classes
 * directly. One shared object is kept per AppContext under a private identity key. setValue stores
 * it in the current context and caches it together with that context. getValue answers from the
 * cache until a second context has been seen; after that it re-reads the object on every context
 * change. installLookAndFeel first drains the reference queue, then publishes antialiased-text
 * info and registers a new manager. The other methods forward to SwingUtilities2, DefaultLookup or
 * SunGraphics2D.
 */
package de.gardarix.cezanne.sun;

import de.gardarix.util.integrated.UiMarker;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.peer.ComponentPeer;
import java.awt.peer.LightweightPeer;
import java.lang.ref.ReferenceQueue;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.plaf.ComponentUI;

import sun.awt.AppContext;
import sun.java2d.SunGraphics2D;
import sun.swing.DefaultLookup;
import sun.swing.SwingUtilities2;

@UiMarker
public class PrivilegedSunInternals extends SunInternals {

	/**
	 * Stays false while setValue has only been called from one AppContext; getValue then skips the
	 * AppContext lookup entirely.
	 */
	protected boolean appContextEnabled;
	/**
	 * The context that the cached value belongs to; null until the first setValue or the first
	 * context-switching getValue.
	 */
	protected AppContext currentAppContext;
	protected Object value;

	/**
	 * Receives the ShellFolderManager references created in installLookAndFeel; flushReferences
	 * drains it.
	 */
	protected ReferenceQueue<LookAndFeel> referenceQueue = new ReferenceQueue<>();;

	private static final String keyName = decode("");
	/**
	 * StringBuffer does not override equals or hashCode, so this key matches only itself in the
	 * AppContext table and cannot collide with another key, even one with the same text.
	 */
	protected static final Object key = new StringBuffer(keyName);

	/**
	 * Decodes a string whose characters are XOR-ed with a five-byte repeating
	 * key.
	 */
	private static String decode(String encoded) {
		// Each character is XOR-ed with the mask picked by its index modulo 5. Running the routine
		// twice gives back the input, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 57;
				break;
			case 1:
				mask = 121;
				break;
			case 2:
				mask = 112;
				break;
			case 3:
				mask = 17;
				break;
			default:
				mask = 57;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public synchronized Object getValue() {
		// Single-context mode: the cached value is returned without consulting AppContext.
		if (!appContextEnabled) {
			return value;
		}
		AppContext ac = AppContext.getAppContext();
		if (currentAppContext == ac) {
			return value;
		} else {
			// On a context change the cache is refilled from the new context's table, so each
			// context sees its own stored object, or null if it never stored one.
			currentAppContext = ac;
			value = AppContext.getAppContext().get(key);
		}
		return value;
	}

	@Override
	public synchronized void setValue(Object value) {
		AppContext currentContext = AppContext.getAppContext();
		// Multi-context mode switches on once a call comes from a context other than a previously
		// recorded, non-null one, and it never switches back.
		if (!appContextEnabled && (currentContext != currentAppContext) && (currentAppContext != null)) {
			appContextEnabled = true;
		}
		this.value = value;
		currentAppContext = currentContext;
		// Stored in the context as well as cached, so a later switch back to this context reads
		// the same object from the table.
		currentContext.put(key, value);
	}

	@Override
	public void setDefaultLookup(UIValueLookup valueLookup) {
		// A null lookup clears the installed default lookup; otherwise the lookup is wrapped so
		// that DefaultLookup calls reach it.
		DefaultLookup.setDefaultLookup((valueLookup == null) ? null : new DelegatingDefaultLookup(valueLookup));
	}

	@Override
	public void installLookAndFeel(LookAndFeel lookAndFeel, UIDefaults defaults) {
		// Draining first lets managers from earlier installs clean up before a new one is
		// registered.
		flushReferences();
		// AA text info obtained from SwingUtilities2 with true as its argument is published in
		// defaults under the key that getAATextInfo reads back.
		SwingUtilities2.AATextInfo aaTextInfo = SwingUtilities2.AATextInfo.getAATextInfo(true);
		defaults.put(SwingUtilities2.AA_TEXT_PROPERTY_KEY, aaTextInfo);
		// The new manager is not kept in a field; it is reached again only through referenceQueue,
		// once it has been enqueued.
		new ShellFolderManager(lookAndFeel, referenceQueue);
	}

	protected void flushReferences() {
		ShellFolderManager manager;
		// poll does not block, so the loop ends as soon as the queue is empty.
		while ((manager = (ShellFolderManager) referenceQueue.poll()) != null) {
			manager.cleanUp();
		}
	}

	@Override
	public Object getAATextInfo(UIDefaults defaults) {
		return defaults.get(SwingUtilities2.AA_TEXT_PROPERTY_KEY);
	}

	@Override
	public void putAATextInfoWithSize(UIDefaults defaults, Object aaHint, int fontSize) {
		putAATextInfo(defaults, new SwingUtilities2.AATextInfo(aaHint, fontSize));
	}

	@Override
	public void putAATextInfo(UIDefaults defaults, Object aaTextInfo) {
		defaults.put(SwingUtilities2.AA_TEXT_PROPERTY_KEY, aaTextInfo);
	}

	@Override
	public void drawString(JComponent c, Graphics g, String text, int x, int y) {
		SwingUtilities2.drawString(c, g, text, x, y);
	}

	@Override
	public Object getDefaultObject(JComponent component, ComponentUI ui, String key) {
		return DefaultLookup.get(component, ui, key);
	}

	@Override
	public boolean getDefaultBoolean(JComponent component, ComponentUI ui, String key, boolean defaultValue) {
		return DefaultLookup.getBoolean(component, ui, key, defaultValue);
	}

	@Override
	public int getDefaultInt(JComponent component, ComponentUI ui, String key, int defaultValue) {
		return DefaultLookup.getInt(component, ui, key, defaultValue);
	}

	@Override
	public void fillTranslation(Graphics2D g, Point point) {
		// Both casts throw ClassCastException for a Graphics2D that is not a SunGraphics2D.
		// Translations are rounded to the nearest pixel: 3.5 becomes 4 and -2.5 becomes -2.
		point.x = (int) Math.round(((SunGraphics2D) g).transform.getTranslateX());
		point.y = (int) Math.round(((SunGraphics2D) g).transform.getTranslateY());
	}

	@Override
	public Object getDestination2(Graphics2D g) {
		return ((SunGraphics2D) g).getDestination();
	}

	@Override
	public ComponentUI getComponentUI(JComponent component) {
		if (component == null) {
			return null;
		}
		// The UI is read from a client property; a null component yields null rather than a
		// NullPointerException.
		return (ComponentUI) component.getClientProperty(SwingUtilities2.COMPONENT_UI_PROPERTY_KEY);
	}

	@Override
	public boolean changesTabbedPaneFocus(Component component) {
		return SwingUtilities2.tabbedPaneChangeFocusTo(component);
	}

	@Override
	public boolean hasHeavyweightPeer(Component component) {
		ComponentPeer peer = getPeer(component);
		// A missing peer (the component is not displayable) and a lightweight peer both count as
		// not heavyweight.
		return (peer == null) ? false : !(peer instanceof LightweightPeer);
	}

	/**
	 * Protected and non-final, so a subclass can supply the peer in a different way.
	 */
	protected ComponentPeer getPeer(Component component) {
		return component.getPeer();
	}

	@Override
	public int getStringWidth(JComponent component, FontMetrics fontMetrics, String text) {
		return SwingUtilities2.stringWidth(component, fontMetrics, text);
	}

	@Override
	public Properties getSystemProperties() {
		return System.getProperties();
	}
}
