/*
 * Implements the internals hooks with public JDK API. Defaults lookups go to UIManager, and the
 * typed lookups fall back to the given default when the value has the wrong type. The UI is read
 * and written through reflection on the component's public getUI and setUI methods. Text drawing
 * and width go through BasicGraphicsUtils, and the antialiasing settings are stored in the given
 * UIDefaults under RenderingHints keys. Several hooks have empty bodies, and the state snapshot is
 * simply the provider last passed to restoreState.
 */
package de.gardarix.cezanne.sun;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * The internals used when the JDK internals are not accessible: everything is done through public API,
 * and what only the internals can do is left out.
 */
@CodeGroup("cezanne-sun")
public class DefaultSunInternals extends CezanneSunInternals {

	/**
	 * Null until restoreState is called; getStateSnapshot hands back whatever was stored last.
	 */
	protected DefaultLookupProvider stateSnapshot;

	@Override
	public Properties getSystemProperties() {
		// Returns the live system properties object, not a copy, so changes to it affect the whole
		// JVM.
		return System.getProperties();
	}

	@Override
	public DefaultLookupProvider getStateSnapshot() {
		return stateSnapshot;
	}

	@Override
	public void restoreState(DefaultLookupProvider defaultLookupProvider) {
		stateSnapshot = defaultLookupProvider;
	}

	@Override
	public void installLookAndFeel(LookAndFeel lookAndFeel, UIDefaults uiDefaults) {
		// the public API installs the defaults through UIManager.setLookAndFeel
	}

	@Override
	public void clearCaches() {
		// no internal caches to clear
	}

	@Override
	public Object getAATextProperty(UIDefaults defaultLafData) {
		// Reads the key that both setAATextProperty overloads write; the result is null if nothing
		// was put there.
		return defaultLafData.get(RenderingHints.KEY_TEXT_ANTIALIASING);
	}

	@Override
	public void drawString(JComponent component, Graphics graphics, String message, int x, int y) {
		if (graphics instanceof Graphics2D) {
			// BasicGraphicsUtils needs a Graphics2D; any other Graphics falls back to plain
			// drawString.
			BasicGraphicsUtils.drawString(component, (Graphics2D) graphics, message, x, y);
		} else {
			graphics.drawString(message, x, y);
		}
	}

	@Override
	public void setAATextProperty(UIDefaults defaultLafData, Object newValue, int priority) {
		defaultLafData.put(RenderingHints.KEY_TEXT_ANTIALIASING, newValue);
		// The priority is stored as the LCD contrast hint. For example, a priority of 140 ends up
		// as Integer 140 under KEY_TEXT_LCD_CONTRAST.
		defaultLafData.put(RenderingHints.KEY_TEXT_LCD_CONTRAST, Integer.valueOf(priority));
	}

	@Override
	public void setAATextProperty(UIDefaults defaultLafData, Object newValue) {
		defaultLafData.put(RenderingHints.KEY_TEXT_ANTIALIASING, newValue);
	}

	@Override
	public Object getDefaultLookupObject(JComponent component, ComponentUI cezUI, String key) {
		// Without a component, the lookup uses UIManager's default locale; with one, the
		// component's locale selects locale-specific entries.
		return component == null ? UIManager.get(key) : UIManager.get(key, component.getLocale());
	}

	@Override
	public boolean getDefaultLookupBoolean(JComponent component, ComponentUI cezUI, String key, boolean defaultValue) {
		Object value = getDefaultLookupObject(component, cezUI, key);
		// A missing key or any non-Boolean value yields defaultValue. For example, the string
		// "true" gives the default.
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
	}

	@Override
	public int getDefaultLookupInt(JComponent component, ComponentUI cezUI, String key, int defaultValue) {
		Object value = getDefaultLookupObject(component, cezUI, key);
		// Any Number is accepted and truncated by intValue, so a Double of 2.7 gives 2.
		return value instanceof Number ? ((Number) value).intValue() : defaultValue;
	}

	@Override
	public Color getDefaultLookupColor(JComponent component, ComponentUI cezUI, String key, Color defaultValue) {
		Object value = getDefaultLookupObject(component, cezUI, key);
		return value instanceof Color ? (Color) value : defaultValue;
	}

	@Override
	public Border getDefaultLookupBorder(JComponent component, ComponentUI cezUI, String key, Border defaultValue) {
		Object value = getDefaultLookupObject(component, cezUI, key);
		return value instanceof Border ? (Border) value : defaultValue;
	}

	@Override
	public void paintOffset(Graphics2D g, Point offset) {
		// the paint offset is internal to the JDK's graphics
	}

	@Override
	public Object getRenderHints(Graphics2D g) {
		return g.getRenderingHints();
	}

	/**
	 * Returns the UI through the component's public <code>getUI()</code>, if it has one.
	 */
	@Override
	public ComponentUI getComponentUI(JComponent component) {
		try {
			// getMethod finds public methods only, inherited ones included. Any exception, such as
			// NoSuchMethodException for a component without getUI, makes the result null.
			Object ui = component.getClass().getMethod("getUI").invoke(component);
			return ui instanceof ComponentUI ? (ComponentUI) ui : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sets the UI through the component's public <code>setUI(...)</code>, if it has one that accepts it.
	 */
	@Override
	public void setComponentUI(JComponent component, ComponentUI ui) {
		// getMethods returns the methods in no particular order, so if several one-argument setUI
		// overloads accept ui, which one runs is not fixed. The loop returns after the first
		// match, even if the invoke failed.
		for (Method m : component.getClass().getMethods()) {
			// A null ui passes the type check of any overload, because null can be passed to any
			// reference parameter.
			if ("setUI".equals(m.getName()) && m.getParameterCount() == 1
					&& (ui == null || m.getParameterTypes()[0].isInstance(ui))) {
				try {
					m.invoke(component, ui);
				} catch (Exception e) {
					// leave the UI as it is
				}
				return;
			}
		}
	}

	@Override
	public boolean isOpaqueComponent(Component component) {
		return component.isOpaque();
	}

	@Override
	public Component unwrapComponent(Component component) {
		return component;
	}

	@Override
	public boolean isNativeComponent(Component component) {
		// Heavyweight AWT components count as native; lightweight ones, Swing components included,
		// do not.
		return !component.isLightweight();
	}

	@Override
	public int stringWidth(JComponent c, FontMetrics metrics, String string) {
		// getStringWidth returns a float, and Math.round takes the nearest int, so 12.5 becomes
		// 13. A null string measures 0.
		return string == null ? 0 : Math.round(BasicGraphicsUtils.getStringWidth(c, metrics, string));
	}

	@Override
	public Object invokeMethod(Method method, Object object, Object[] params)
			throws InvocationTargetException, IllegalAccessException {
		// An exception thrown by the invoked method arrives wrapped in InvocationTargetException.
		return method.invoke(object, params);
	}

	@Override
	public int measureText(JComponent component, FontMetrics metrics, String string) {
		// Gives the same result as stringWidth for the same arguments.
		return stringWidth(component, metrics, string);
	}
}
