/*
 * Supplies Swing and Java2D services by reaching into JDK-internal classes such as
 * SwingUtilities2, AppContext, SunGraphics2D and DefaultLookup, and calls the parent's
 * implementation where the internal type is absent. Member names and lookup keys come from the
 * STRINGS table, which is built at class initialization and resolved through SafeType, SafeField,
 * SafeMethod and SafeConstructor wrappers held in static fields. The constructor prepares the
 * reflective invoker, the JComponent UI setter and the window shape helper that later instance
 * methods rely on. The static block picks the key factory by Java version, and text antialiasing
 * defaults also follow one of two paths depending on whether the runtime is Java 9 or later.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.CezanneFactory;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.SafeConstructor;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.cezanne.util.InternedName;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.event.InvocationEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.VolatileImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

import sun.awt.AppContext;
import sun.awt.PeerEvent;
import sun.awt.image.SunVolatileImage;
import sun.font.AttributeValues;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import sun.swing.DefaultLookup;
import sun.swing.MenuItemLayoutHelper;
import sun.swing.SwingUtilities2;

/**
 * Implementation of the jvm internals with access to the JDK's internal classes.
 */
@ReflectionTarget
@CodeGroup("cezanne-jvm")
public class UnrestrictedJVMInternals extends RestrictedJVMInternals {
	/**
	 * Filled once at class initialization, and the static fields below read entries by index. The
	 * array must stay declared above them, because static initializers run in textual order and
	 * any field placed before it would see it as null.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};

	/** Decodes an obfuscated string constant by a rotating xor key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character is XORed with a key picked by its position modulo 5, cycling 99, 85, 102,
		// 71, 45; at index 7, 7 % 5 is 2, so key 102 applies. Running the same pass twice returns
		// the input.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 45;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical instance, so equal results share one String object.
		return new String(chars).intern();
	}

	/**
	 * Each of the two reflective lookups fails on its own: the failure is logged and leaves its
	 * field null, and invokeMethod and setComponentUI check for that before use. The window shape
	 * helper is created last, whatever happened before.
	 */
	public UnrestrictedJVMInternals() {
		try {
			// Looks up a method taking (Method, Object, Object[]) on a class loaded through the
			// project class loader; invokeMethod later calls it with a null receiver.
			reflectiveInvoker = CezanneClassLoader.getClassLoader()
					.loadClass(STRINGS[15])
					.getMethod(STRINGS[11], Method.class, Object.class, Object[].class);
		} catch (Throwable e) {
			logger.warn(this, STRINGS[14], e);
		}
		try {
			// The declared JComponent method taking a ComponentUI is opened with setAccessible so
			// that setComponentUI can invoke it reflectively.
			setUIMethod = JComponent.class.getDeclaredMethod(STRINGS[13], ComponentUI.class);
			setUIMethod.setAccessible(true);
		} catch (Throwable e) {
			logger.warn(this, STRINGS[12], e);
		}
		windowShapeSupport = new WindowShapeSupport();
	}

	/**
	 * Internal type whose instances carry an antialiasing value and an Integer contrast. Before
	 * Java 9, putDefaultEntry reads both through the two fields below and builds new instances
	 * with TEXT_HINTS_CONSTRUCTOR.
	 */
	protected static final SafeType TEXT_HINTS_TYPE = new SafeType(STRINGS[18]);
	/**
	 * paintText writes this field to mark a surface color model as OPAQUE and then restores it.
	 */
	protected static final SafeField<Integer> COLOR_MODEL_TRANSPARENCY = new SafeField<Integer>(
			ColorModel.class, STRINGS[24]);
	/**
	 * The three cache key fields read static key objects. setPropertyValue stores values under
	 * those keys in the current AppContext, and flushCaches empties what is stored there; both
	 * skip any key that reads as null.
	 */
	protected static final SafeField<Object> FIRST_CACHE_KEY = new SafeField<Object>(
			new SafeType(STRINGS[19], true), STRINGS[20]);
	protected static final SafeField<Object> SECOND_CACHE_KEY = new SafeField<Object>(
			new SafeType(STRINGS[26], true), STRINGS[32]);
	protected static final SafeField<Object> THIRD_CACHE_KEY = new SafeField<Object>(
			new SafeType(STRINGS[25], true), STRINGS[37]);
	/**
	 * Static key under which getComponentUI reads a component's UI from its client properties when
	 * componentUiFactory is unavailable.
	 */
	protected static final SafeField<Object> COMPONENT_UI_KEY = new SafeField<Object>(
			SwingUtilities2.class, STRINGS[34]);
	/**
	 * Key of the single text antialiasing entry in UIDefaults, used only on runtimes before Java
	 * 9.
	 */
	protected static final SafeField<Object> AA_TEXT_PROPERTY_KEY = new SafeField<Object>(
			SwingUtilities2.class, STRINGS[23]);
	protected static final SafeField<Object> TEXT_HINTS_ANTIALIASING = new SafeField<Object>(
			TEXT_HINTS_TYPE, STRINGS[27]);
	protected static final SafeField<Integer> TEXT_HINTS_CONTRAST = new SafeField<Integer>(
			TEXT_HINTS_TYPE, STRINGS[21]);
	protected static final SafeConstructor.TwoArgConstructor<Object, Object, Integer> TEXT_HINTS_CONSTRUCTOR = new SafeConstructor.TwoArgConstructor<Object, Object, Integer>(
			TEXT_HINTS_TYPE, new SafeType(Object.class), new SafeType(Integer.class), null);
	/**
	 * Static method that putDefaultEntry calls on Java 9 and later with true and an empty map;
	 * afterwards it reads KEY_TEXT_ANTIALIASING and KEY_TEXT_LCD_CONTRAST from that map.
	 */
	protected static final SafeMethod.TwoArgMethod<SwingUtilities2, Void, Boolean, Map<Object, Object>> ANTIALIASING_HINTS_METHOD = new SafeMethod.TwoArgMethod<SwingUtilities2, Void, Boolean, Map<Object, Object>>(
			SwingUtilities2.class, STRINGS[28], boolean.class, Map.class, null);
	/**
	 * Static method that putDefaultEntry calls with true before Java 9; its result is used only if
	 * it is a TEXT_HINTS_TYPE instance.
	 */
	protected static final SafeMethod.OneArg<SwingUtilities2, Void, Boolean> TEXT_HINTS_METHOD = new SafeMethod.OneArg<SwingUtilities2, Void, Boolean>(TEXT_HINTS_TYPE, STRINGS[31], new SafeType(boolean.class), null);
	/**
	 * Yields the font's AttributeValues, whose baseline transform getFontTransform reports.
	 */
	protected static final SafeMethod.NoArgMethod<Font, AttributeValues> FONT_ATTRIBUTE_VALUES = new SafeMethod.NoArgMethod<Font, AttributeValues>(Font.class, STRINGS[30], null);
	/**
	 * JComponent's client property storage. installPopupMenu reads the table inside it through
	 * CLIENT_PROPERTIES_TABLE, and that table may be an Object array or a Hashtable.
	 */
	protected static final SafeField<Object> CLIENT_PROPERTIES_FIELD = new SafeField<Object>(
			JComponent.class, STRINGS[33]);
	protected static final SafeType CLIENT_PROPERTIES_TYPE = new SafeType(STRINGS[36]);
	protected static final SafeField<Object> CLIENT_PROPERTIES_TABLE = new SafeField<Object>(CLIENT_PROPERTIES_TYPE,
			STRINGS[35]);
	/**
	 * Static key under which clearMenuSelection stores a manager in the current AppContext.
	 */
	protected static final SafeField<Object> MENU_SELECTION_MANAGER_KEY = new SafeField<Object>(
			MenuSelectionManager.class, STRINGS[29]);
	protected static final SafeField<Vector<MenuElement>> SELECTION_FIELD = new SafeField<Vector<MenuElement>>(
			MenuSelectionManager.class, STRINGS[22]);
	/**
	 * Assigned once in the static block below; it produces the InternedName keys returned by
	 * createClientPropertiesKeyUIResource.
	 */
	protected static final CezanneFactory.CezanneCreator<InternedName> KEY_CREATOR;
	/**
	 * Null when the constructor lookup failed, in which case invokeMethod defers to the parent.
	 */
	protected Method reflectiveInvoker;
	/**
	 * Set by setLafState together with the DefaultLookup replacement, and returned by getLafState.
	 */
	protected LafState lafState;
	protected Method setUIMethod;
	protected WindowShapeSupport windowShapeSupport;
	static {
		// The creator matching the running version is tried first, then each creator in turn
		// regardless of version, and finally a plain InternedName with a warning, so KEY_CREATOR
		// is never null. A failing creator is swallowed so that the next one can be tried.
		CezanneFactory.CezanneCreator<InternedName> creator = null;
		SafeConstructor.NoArgConstructor<CezanneFactory.CezanneCreator<InternedName>> java7Creator =
				new SafeConstructor.NoArgConstructor<CezanneFactory.CezanneCreator<InternedName>>(
				new SafeType(STRINGS[17]), null);
		SafeConstructor.NoArgConstructor<CezanneFactory.CezanneCreator<InternedName>> java9Creator =
				new SafeConstructor.NoArgConstructor<CezanneFactory.CezanneCreator<InternedName>>(
				new SafeType(STRINGS[16]), null);
		if (null == creator) {
			try {
				// A result of zero or more means 1.9 or later: Java 11 selects java9Creator, while
				// 1.8 selects java7Creator.
				if (0 <= PlatformUtil.getInstance().getJavaVersion().compareTo(1, 9)) {
					creator = java9Creator.newInstance();
				} else {
					creator = java7Creator.newInstance();
				}
			} catch (Throwable ignored) {
			}
		}
		if (null == creator) {
			try {
				creator = java9Creator.newInstance();
			} catch (Throwable ignored) {
			}
		}
		if (null == creator) {
			try {
				creator = java7Creator.newInstance();
			} catch (Throwable ignored) {
			}
		}
		if (null == creator) {
			creator = new InternedName();
			logger.warn(UnrestrictedJVMInternals.class, decode(""));
		}
		KEY_CREATOR = creator;
	}

	@Override
	public LafState getLafState() {
		return lafState;
	}

	@Override
	public void setLafState(DefaultLookup2 lookup) {
		// The cast requires lookup to be a LafState or null. Null removes the custom
		// DefaultLookup; any other state routes lookups through a LafStateDefaultLookup that wraps
		// it.
		LafState state = (LafState) lookup;
		DefaultLookup.setDefaultLookup(state == null ? null : new LafStateDefaultLookup(state));
		lafState = state;
	}

	/**
	 * Reads the current antialiasing value and contrast, computes the defaults for antialiased
	 * text, applies the caller's overrides and writes the result back. It returns true when either
	 * the value or the contrast differs from before; for example, an old null value and a new LCD
	 * hint give true.
	 */
	@Override
	public boolean putDefaultEntry(UIDefaults uiDefaults, Object antialiasedText, Integer lcdTextContrast) {
		Object antialiasedTextKey;
		// From Java 9 on, the hints live in UIDefaults under the RenderingHints keys themselves.
		// Earlier runtimes keep one TEXT_HINTS_TYPE object under a key read from SwingUtilities2.
		boolean useAdvancedTextAntialiasing = 0 <= PlatformUtil.getInstance().getJavaVersion().compareTo(1, 9, 0);
		Object oldAntialiasingValue = null;
		Object oldAntialiasingContrast = null;
		if (useAdvancedTextAntialiasing) {
			oldAntialiasingValue = uiDefaults.get(RenderingHints.KEY_TEXT_ANTIALIASING);
			oldAntialiasingContrast = uiDefaults.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
		} else {
			antialiasedTextKey = AA_TEXT_PROPERTY_KEY.get(null);
			if (null != antialiasedTextKey ) {
				Object target1 = uiDefaults.get(antialiasedTextKey);
				// Entries of any other type leave the old values null.
				if (TEXT_HINTS_TYPE.isInstance(target1)) {
					oldAntialiasingValue = TEXT_HINTS_ANTIALIASING.get(target1);
					oldAntialiasingContrast = TEXT_HINTS_CONTRAST.get(target1);
				}
			}
		}
			
		Object newAntialiasingValue = null;
		Object newAntialiasingContrast = null;
		if (useAdvancedTextAntialiasing) {
			Map<Object, Object> advancedHints1 = new HashMap<Object, Object>();
			ANTIALIASING_HINTS_METHOD.invoke(null, Boolean.TRUE, advancedHints1);
			newAntialiasingValue = advancedHints1.get(RenderingHints.KEY_TEXT_ANTIALIASING);
			newAntialiasingContrast = advancedHints1.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
		} else {
			Object target = TEXT_HINTS_METHOD.invoke(null, Boolean.TRUE);
			if (TEXT_HINTS_TYPE.isInstance(target)) {
				newAntialiasingValue = TEXT_HINTS_ANTIALIASING.get(target);
				newAntialiasingContrast = TEXT_HINTS_CONTRAST.get(target);
			}
		}
		// VALUE_TEXT_ANTIALIAS_DEFAULT, compared by identity, counts as no override and keeps the
		// computed default; a null contrast likewise keeps the computed contrast.
		if (null != antialiasedText && antialiasedText != RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT) {
			newAntialiasingValue = antialiasedText;
		}
		if (null != lcdTextContrast) {
			newAntialiasingContrast = lcdTextContrast;
		}
		if (useAdvancedTextAntialiasing ) {
			// A null result leaves the existing entry in place rather than removing it.
			if (null != newAntialiasingValue) {
				uiDefaults.put(RenderingHints.KEY_TEXT_ANTIALIASING, newAntialiasingValue);
			}
			if (null != newAntialiasingContrast) {
				uiDefaults.put(RenderingHints.KEY_TEXT_LCD_CONTRAST, newAntialiasingContrast);
			}
		} else {
			antialiasedTextKey = AA_TEXT_PROPERTY_KEY.get(null);
			if (null != antialiasedTextKey ) {
				Object value = null;
				// A hints object is built only for a non-null value other than OFF, and only when
				// the contrast is null or an Integer. In every other case null is stored, which
				// removes the entry from UIDefaults.
				if (null != newAntialiasingValue
						&& newAntialiasingValue != RenderingHints.VALUE_TEXT_ANTIALIAS_OFF) {
					if (null == newAntialiasingContrast || newAntialiasingContrast instanceof Integer) {
						value = TEXT_HINTS_CONSTRUCTOR.newInstance(newAntialiasingValue, (Integer) newAntialiasingContrast);
					}
				} else {
					// Clearing the new values makes the return value compare the old entry against
					// nothing, which matches the removed entry.
					newAntialiasingValue = null;
					newAntialiasingContrast = null;
				} 
				uiDefaults.put(antialiasedTextKey, value);
			}
		}
		return !CezanneJavaUtil.equals(oldAntialiasingValue, newAntialiasingValue) || !CezanneJavaUtil.equals(oldAntialiasingContrast, newAntialiasingContrast);
	}

	/**
	 * Paints through textPainter, or through DefaultTextPainter when it is null. Work happens when
	 * the text is non-empty or a painter is given; a null or empty text with no painter does
	 * nothing.
	 */
	@Override
	public void paintText(JComponent onComponent, Graphics usingGraphics, String text, int x, int y, TextPainter textPainter) {
		if (null != text && 0 < text.length() || null != textPainter) {
			boolean allowTranslucency = true;
			ColorModel changedColorModel = null;
			int oldTransparency = -1;
			PlatformUtil util = PlatformUtil.getInstance();
			Window ancestor;
			// When translucency is limited and not forced, the window ancestor decides; a
			// component without a window ancestor keeps translucency allowed.
			if (util.hasLimitedTranslucency() && !util.isTranslucencyForced()
					&& null != (ancestor = SwingUtilities.getWindowAncestor(onComponent))) {
				allowTranslucency = util.isTranslucencyAllowed(ancestor);
			}
			if (allowTranslucency && usingGraphics instanceof SunGraphics2D) {
				SunGraphics2D sunGraphics2D = (SunGraphics2D) usingGraphics;
				SurfaceData surfaceData = sunGraphics2D.getSurfaceData();
				if (null != surfaceData) {
					changedColorModel = surfaceData.getColorModel();
					if (null != changedColorModel) {
						// the color model is made opaque while painting and restored afterwards
						oldTransparency = changedColorModel.getTransparency();
						// -1 means nothing was changed and nothing must be restored, which also
						// covers a model that was already opaque.
						if (oldTransparency == Transparency.OPAQUE) {
							oldTransparency = -1;
						} else {
							COLOR_MODEL_TRANSPARENCY.set(changedColorModel, Transparency.OPAQUE);
						}
					}
				}
			}
			if (null == textPainter) {
				textPainter = DefaultTextPainter.instance;
			}
			textPainter.paint2(this, onComponent, usingGraphics, text, x, y);
			// Puts back the saved value; a TRANSLUCENT model, for instance, becomes TRANSLUCENT
			// again after being painted as OPAQUE.
			if (null != changedColorModel && -1 != oldTransparency) {
				COLOR_MODEL_TRANSPARENCY.set(changedColorModel, oldTransparency);
			}
		}
	}

	/**
	 * Fallback painter that draws plain text through SwingUtilities2; callers share its single
	 * static instance.
	 */
	protected static class DefaultTextPainter implements TextPainter {
		@Override
		public void paint2(CezanneJVMInternals internals, JComponent onComponent, Graphics usingGraphics, String text, int x, int y) {
			SwingUtilities2.drawString(onComponent, usingGraphics, text, x, y);
		}

		protected static final DefaultTextPainter instance = new DefaultTextPainter();
	}

	@Override
	public Object getDefaultLookupObject(JComponent c, ComponentUI ui, String id) {
		return DefaultLookup.get(c, ui, id);
	}

	@Override
	public boolean getDefaultLookupBoolean(JComponent c, ComponentUI ui, String id, boolean init) {
		return DefaultLookup.getBoolean(c, ui, id, init);
	}

	@Override
	public int getDefaultLookupInt(JComponent c, ComponentUI ui, String id, int init) {
		return DefaultLookup.getInt(c, ui, id, init);
	}

	@Override
	public Color getDefaultLookupColor(JComponent c, ComponentUI ui, String id, Color init) {
		return DefaultLookup.getColor(c, ui, id, init);
	}

	@Override
	public Border getDefaultLookupBorder(JComponent c, ComponentUI ui, String id, Border init) {
		Object result = DefaultLookup.get(c, ui, id);
		// Any non-Border result, including null, yields init.
		return result instanceof Border ? (Border) result : init;
	}

	@Override
	public void drawAtPoint(Graphics2D graphics, Point point) {
		// Recovers the untransformed origin by dividing the translation by the scale: a
		// translation of 30 at scale 2 gives 15. Other Graphics2D types go to the parent.
		if (graphics instanceof SunGraphics2D) {
			SunGraphics2D sunGraphics2D = (SunGraphics2D) graphics;
			AffineTransform transform = sunGraphics2D.transform;
			point.x = (int) Math.round(transform.getTranslateX() / transform.getScaleX());
			point.y = (int) Math.round(transform.getTranslateY() / transform.getScaleY());
		} else {
			super.drawAtPoint(graphics, point);
		}
	}

	@Override
	public Object getRenderingHints(Graphics2D pDefault) {
		// Returns the destination of a SunGraphics2D, and the parent's result for other types.
		return pDefault instanceof SunGraphics2D
			? ((SunGraphics2D) pDefault).getDestination() :  super.getRenderingHints(pDefault);
	}

	@Override
	public ComponentUI getComponentUI(JComponent component) {
		if (component == null) {
			throw new IllegalArgumentException(STRINGS[10]);
		}
		// componentUiFactory comes from the parent. When it is unavailable, the UI is read from
		// the client property under the SwingUtilities2 key, and a null key yields null.
		if (componentUiFactory.isAvailable()) {
			return componentUiFactory.invoke(component);
		}
		Object uiKey = COMPONENT_UI_KEY.get(null);
		return uiKey == null
				? null
				: (ComponentUI) component.getClientProperty(uiKey);
	}

	@Override
	public void setComponentUI(JComponent component, ComponentUI ui) {
		// Stays null when the setter was never found, so the warning then carries no cause.
		Exception exception = null;
		if (setUIMethod != null) {
			try {
				setUIMethod.invoke(component, ui);
				return;
			} catch (Exception e) {
				exception = e;
			}
		}
		logger.warn(RestrictedJVMInternals.class, STRINGS[0] + ui + STRINGS[1] + component + STRINGS[2], exception);
	}

	@Override
	public boolean isLightweight(Component component) {
		return SwingUtilities2.tabbedPaneChangeFocusTo(component);
	}

	@Override
	public Component getNativeComponent(Component lightweightComponent) {
		return SwingUtilities2.compositeRequestFocus(lightweightComponent);
	}

	@Override
	public int stringWidth(JComponent c, FontMetrics fontMetrics, String string) {
		// Adds the left overhang from getStringWidth to the advance width, so a string whose left
		// side bearing is -3 grows by 3. A null or empty string measures 0.
		if (string == null || string.isEmpty()) {
			return 0;
		} else {
			return SwingUtilities2.stringWidth(c, fontMetrics, string) +
					this.getStringWidth(c, fontMetrics, string);
		}
	}

	@Override
	public int getStringWidth(JComponent c, FontMetrics fontMetrics, String string) {
		if (string == null || string.isEmpty()) {
			return 0;
		} else {
			// Only a negative bearing, where glyphs start left of the origin, adds width; a zero
			// or positive bearing counts as 0.
			int lsb = SwingUtilities2.getLeftSideBearing(c, fontMetrics, string);
			return lsb < 0 ? -lsb : 0;
		}
	}

	@Override
	public Properties getProperties() {
		return System.getProperties();
	}

	@Override
	public String getSystemProperty(String propertyName, String defaultValue) {
		return System.getProperty(propertyName, defaultValue);
	}

	@Override
	public String getLocalizedString(String key, String defaultValue) {
		// The key is looked up among environment variables, and defaultValue is used when the
		// variable is unset.
		String candidate = System.getenv(key);
		if (null == candidate) {
			candidate = defaultValue;
		}
		return candidate;
	}

	@Override
	public Object invokeMethod(Method method, Object instance, Object[] parameters)
			throws InvocationTargetException, IllegalAccessException {
		// The invoker is called with a null receiver and is handed the target method, the instance
		// and the arguments.
		return reflectiveInvoker != null
				? reflectiveInvoker.invoke(null, method, instance, parameters)
				: super.invokeMethod(method, instance, parameters);
	}

	@Override
	public Object createClientPropertiesKeyUIResource(String instanceName) {
		// The key comes from the creator chosen in the static block and is given instanceName
		// before it is returned.
		InternedName key = KEY_CREATOR.create(this, InternedName.class);
		key.setName(instanceName);
		return key;
	}

	@Override
	public void setPropertyValue(Object keyboardUnmodified, Object keyboardDiffAlt, Object useShapedWindow) {
		// Each value is stored in the current AppContext under the key read from its field; a null
		// key skips only that one value.
		Object currentKey = FIRST_CACHE_KEY.get(null);
		if (null != currentKey
				) {
			AppContext.getAppContext().put(currentKey, keyboardUnmodified);
		}
		currentKey = SECOND_CACHE_KEY.get(null);
		if (null != currentKey
				) {
			AppContext.getAppContext().put(currentKey, keyboardDiffAlt);
		}
		currentKey = THIRD_CACHE_KEY.get(null);
		if (null != currentKey
				) {
			AppContext.getAppContext().put(currentKey, useShapedWindow);
		}
	}

	@Override
	public void flushCaches() {
		for (Object propertyName : new Object[] {
			FIRST_CACHE_KEY, SECOND_CACHE_KEY, THIRD_CACHE_KEY
		}) {
			// The loop variable is reused: it first holds the SafeField and is then replaced by
			// the key that field reads.
			propertyName = ((SafeField<?>)propertyName).get(null);
			if (null == propertyName) {
				continue;
			}
			Object appContextObject = AppContext.getAppContext().get(propertyName);
			// Only Map and List values are emptied, and the emptied object stays under its key;
			// values of any other type are left alone.
			if (appContextObject instanceof Map<?, ?>) {
				((Map<?, ?>) appContextObject).clear();
			} else if (appContextObject instanceof List<?>) {
				((List<?>) appContextObject).clear();
			}
		}
	}

	@Override
	public boolean isActive() {
		// Per-pixel translucency is required unless the platform prefers uniform translucency, in
		// which case whole-window translucency is enough.
		WindowShapeSupport.Translucency minimal = WindowShapeSupport.Translucency.PERPIXEL_TRANSLUCENT;
		if (PlatformUtil.getInstance().prefersUniformTranslucency()) {
			minimal = WindowShapeSupport.Translucency.TRANSLUCENT;
		}
		return this.windowShapeSupport.isSupported(minimal);
	}

	@Override
	public void setWindowOpaque(Window window, boolean opaque) {
		this.windowShapeSupport.setOpaque(window, opaque);
	}
	
	@Override
	public boolean isWindowOpaque(Window window) {
		return this.windowShapeSupport.isOpaque(window);
	}
	
	@Override
	public Shape getWindowShape(Window window) {
		return this.windowShapeSupport.getShape(window);
	}
	
	@Override
	public void setWindowShape(Window window, Shape shape) {
		this.windowShapeSupport.setShape(window, shape);
	}

	@Override
	public FileChooserUI2 resolveDelegate(FileChooserUI2.FileChooserParts parts) {
		return new ChooserPanel(parts);
	}

	@Override
	public int getListIndexAt(JList<?> list, Point location) {
		return SwingUtilities2.loc2IndexFileList(list, location);
	}

	@Override
	public GraphicsConfiguration getVolatileImageConfiguration(VolatileImage img) {
		// Uses the SunVolatileImage's own graphics configuration when the image has that type, and
		// the parent's answer otherwise.
		return img instanceof SunVolatileImage
			? ((SunVolatileImage) img).getGraphicsConfig()
			: super.getVolatileImageConfiguration(img);
	}

	@Override
	public void installPopupMenu(JPopupMenu popupMenu) {
		try {
			// The MenuItemLayoutHelper call is preferred. When that class cannot be loaded, the
			// fallback below removes seven listed client properties by hand, and any Throwable it
			// raises is swallowed.
			MenuItemLayoutHelper.clearUsedClientProperties(popupMenu);
			return;
		} catch (NoClassDefFoundError e) {
		}
		try {
			Object listTable = CLIENT_PROPERTIES_FIELD.get(popupMenu);
			if (null != listTable) {
				List<Object> keys = null;
				Object popupMenuClientProperties = CLIENT_PROPERTIES_TABLE.get(listTable);
				if (popupMenuClientProperties instanceof Object[]) {
					// the array holds alternating keys and values
					keys = new ArrayList<Object>();
					// Stepping by 2 from index 0 collects only keys: an array of length 6 yields
					// indexes 0, 2 and 4.
					for (int i = 0; i < ((Object[]) popupMenuClientProperties).length; i += 2) {
						keys.add(((Object[]) popupMenuClientProperties)[i]);
					}
				} else if (popupMenuClientProperties instanceof Hashtable<?, ?>) {
					keys = new ArrayList<Object>();
					keys.addAll(((Hashtable<?, ?>)popupMenuClientProperties).keySet());
				}
				if (null != keys) {
					// Iterates over a snapshot, because putClientProperty with null removes the
					// entry and would change the table being walked.
					for (Object key : keys.toArray()) {
						// Keys are matched by their string form, so a non-String key whose
						// toString equals a listed name is removed as well.
						String keyString = String.valueOf(key);
						if (STRINGS[6].equals(keyString)
								|| STRINGS[8].equals(keyString)
								|| STRINGS[5].equals(keyString)
								|| STRINGS[9].equals(keyString)
								|| STRINGS[3].equals(keyString)
								|| STRINGS[4].equals(keyString)
								|| STRINGS[7].equals(keyString)) {
							popupMenu.putClientProperty(key, null);
						}
					}
				}
			}
		} catch (Throwable ignored) {
		}
	}

	@Override
	public AffineTransform getFontTransform(Font font) {
		AttributeValues values = FONT_ATTRIBUTE_VALUES.invoke(
				font);
		// A null AttributeValues falls back to the parent's transform.
		if (values != null) {
			return values.getBaselineTransform();
		}
		return super.getFontTransform(font);
	}

	@Override
	public InvocationEvent createInvocationEvent(Toolkit source, Runnable task) {
		return new PeerEvent(source, task, 2L);
	}

	@Override
	public void clearMenuSelection(MenuSelectionManager menuSelectionManager) {
		// Stores the given manager in the current AppContext under the internal key read from
		// MenuSelectionManager.
		AppContext.getAppContext().put(MENU_SELECTION_MANAGER_KEY.get(null), menuSelectionManager);
	}

	@Override
	public Vector<MenuElement> getSelectedPath(MenuSelectionManager manager) {
		// Returns the manager's selection vector as read from its field.
		return SELECTION_FIELD.get(manager);
	}
}
