package de.gardarix.cezanne.util;

import de.gardarix.cezanne.CezanneComponentInfo;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.CezanneRolloverHandler;
import de.gardarix.cezanne.CezanneStyleBindingAnalysis;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.DefaultCezanneContext;
import de.gardarix.cezanne.PainterTransform;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.platform.CoordinateMapper;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.CezanneMenuItemRenderer;
import de.gardarix.cezanne.swing.CezannePopupMenuPainter;
import de.gardarix.cezanne.swing.CezannePopupMenuUI;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.ThemeDesign;
import de.gardarix.cezanne.theme.ThemeLoader2;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.JTextComponent;

/**
 * Static helpers of the Cezanne core around components, their Cezanne UIs, attached UIs and the client properties
 * that select their styles.
 */
@CodeGroup("cezanne-core")
public final class CezanneUtil {

	/**
	 * These shared instances are mutable; a caller that changes one changes it for every user.
	 */
	public static final Dimension EMPTY_SIZE = new Dimension(0, 0);
	public static final Dimension EMPTY_DIMENSION = EMPTY_SIZE;
	public static final Rectangle EMPTY_RECTANGLE = new Rectangle(0, 0, 0, 0);
	public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);
	public static final Insets defaultInsets = new InsetsUIResource(0, 0, 0, 0);
	public static final Color DEFAULT_BACKGROUND = new ColorUIResource(Color.WHITE);
	public static final Color defaultBackground = DEFAULT_BACKGROUND;

	/** Turns text by 90 degrees counter-clockwise. */
	public static final AffineTransform VERTICAL_TEXT_TRANSFORM = AffineTransform.getQuadrantRotateInstance(3);

	/**
	 * The English locale fixes the symbols regardless of the default locale, so DECIMAL_FORMAT
	 * always writes "." as the decimal separator ("1.50"). Format objects are not synchronized;
	 * share them only from one thread at a time.
	 */
	public static final NumberFormat NUMBER_FORMAT = NumberFormat.getIntegerInstance(Locale.ENGLISH);
	public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

	/** Client property keys used by this class. */
	public static final String CLIENT_PROPERTIES_TAG = CezanneUtil.class.getName() + ".tag";
	public static final String STYLE_NAME = CezanneUtil.class.getName() + ".styleName";
	public static final String STYLE_CLASS = CezanneUtil.class.getName() + ".styleClass";
	public static final String STYLES = CezanneUtil.class.getName() + ".styles";
	public static final String ATTACHED_UI = CezanneUtil.class.getName() + ".attachedUI";
	public static final String DECORATOR = CezanneUtil.class.getName() + ".decorator";
	public static final String COMPONENT_INFO = CezanneUtil.class.getName() + ".componentInfo";
	public static final String STYLING_PARENT = CezanneUtil.class.getName() + ".stylingParent";
	public static final String AUTO_UPDATE = CezanneUtil.class.getName() + ".autoUpdate";
	public static final String VALIDATION_STATE = CezanneUtil.class.getName() + ".validationState";
	public static final String ATTRIBUTE_OVERRIDE = CezanneUtil.class.getName() + ".attributeOverride";

	/** Property names whose change requires a new style. */
	protected static final Set<String> STYLE_PROPERTIES = new LinkedHashSet<String>(Arrays.asList(CLIENT_PROPERTIES_TAG,
			STYLE_NAME, STYLE_CLASS, STYLES, STYLING_PARENT, VALIDATION_STATE, ATTRIBUTE_OVERRIDE));

	/** The registered live contexts. */
	protected static final Map<CezanneContext<?>, Boolean> contexts = Collections
			.synchronizedMap(new WeakHashMap<CezanneContext<?>, Boolean>());

	private CezanneUtil() {
	}

	// --- look and feel and UIs

	/**
	 * Returns the installed Cezanne look and feel, or <code>null</code>. The component is not used yet: all
	 * components share the look and feel of the UIManager.
	 */
	public static CezanneLookAndFeel getCezanneLookAndFeel(Component c) {
		LookAndFeel laf = UIManager.getLookAndFeel();
		return laf instanceof CezanneLookAndFeel ? (CezanneLookAndFeel) laf : null;
	}

	public static ComponentUI getComponentUI(JComponent c) {
		return c == null ? null : c.getUI();
	}

	public static ComponentUI getUi(JComponent c) {
		return getComponentUI(c);
	}

	public static ComponentUI getInstalledUI(JComponent c) {
		return getComponentUI(c);
	}

	/**
	 * Returns the Cezanne UI of the component: its installed UI or its attached UI, if one of them is a
	 * {@link CezanneUI}.
	 */
	public static CezanneUI<?> getCezanneUI(Component c) {
		if (!(c instanceof JComponent)) {
			return null;
		}
		JComponent jc = (JComponent) c;
		// The installed UI takes precedence; the attached UI is used only when the installed one
		// is not a CezanneUI.
		ComponentUI ui = jc.getUI();
		if (ui instanceof CezanneUI) {
			return (CezanneUI<?>) ui;
		}
		Object attached = jc.getClientProperty(ATTACHED_UI);
		return attached instanceof CezanneUI ? (CezanneUI<?>) attached : null;
	}

	/**
	 * Returns the Cezanne UI of the nearest ancestor of the UI's component that has one.
	 */
	public static CezanneUI<?> getParentUI(CezanneUI<?> ui) {
		return ui == null ? null : getParentUI(ui.getJComponent());
	}

	/**
	 * Returns the Cezanne UI of the nearest ancestor that has one.
	 */
	public static CezanneUI<?> getParentUI(Component c) {
		// Starts at the parent, so the component's own UI is never returned.
		for (Component p = c == null ? null : c.getParent(); p != null; p = p.getParent()) {
			CezanneUI<?> ui = getCezanneUI(p);
			if (ui != null) {
				return ui;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends JComponent> CezanneContext<T> getContext(Component c) {
		CezanneUI<?> ui = getCezanneUI(c);
		// The type parameter is not checked; a wrong T only fails later at the caller's use.
		return ui == null ? null : (CezanneContext<T>) ui.getContext();
	}

	public static boolean updateStyle(Component c) {
		CezanneUI<?> ui = getCezanneUI(c);
		return ui != null && ui.updateStyle();
	}

	public static void refreshContext(Component c) {
		CezanneContext<?> context = getContext(c);
		if (context != null) {
			context.refresh();
		}
		// Runs even without a context, so plain components are still invalidated and repainted.
		refreshComponent(c);
	}

	public static void refreshComponent(Component c) {
		if (c == null) {
			return;
		}
		updateStyle(c);
		c.invalidate();
		c.repaint();
	}

	public static void refresh(Component c) {
		refreshComponent(c);
	}

	/**
	 * Updates the styles of the container and all its descendants.
	 */
	public static void updateContainer(Component c) {
		if (c == null) {
			return;
		}
		// Each container is restyled before its children and revalidated only after all of them,
		// so the layout sees the new styles.
		updateStyle(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				updateContainer(child);
			}
		}
		c.revalidate();
		c.repaint();
	}

	public static void updateComponentTree(Component c) {
		if (c != null) {
			SwingUtilities.updateComponentTreeUI(c);
		}
	}

	public static void updateAllUIs() {
		for (Window window : Window.getWindows()) {
			SwingUtilities.updateComponentTreeUI(window);
		}
	}

	/**
	 * Creates the Swing UI of the given class for the component by its static <code>createUI(JComponent)</code>.
	 */
	public static ComponentUI createSwingUI(JComponent c, String uiClassName) {
		try {
			Class<?> uiClass = CezanneClassLoader.forName(uiClassName, CezanneUtil.class.getClassLoader());
			// The UI class must have a public static createUI(JComponent); invoking with a null
			// target calls it statically.
			Method create = uiClass.getMethod("createUI", JComponent.class);
			return (ComponentUI) create.invoke(null, c);
		} catch (Exception e) {
			// A missing class, a missing method and an exception thrown inside createUI all
			// surface as IllegalStateException with the class name as message.
			throw new IllegalStateException(uiClassName, e);
		}
	}

	/**
	 * Creates the Swing UI of the given class for the component and attaches the Cezanne UI (if any) to it.
	 */
	@SuppressWarnings("rawtypes")
	public static ComponentUI createUI(JComponent c, CezanneAttachedUI attachedUI, String uiClassName) {
		ComponentUI ui = createSwingUI(c, uiClassName);
		if (attachedUI != null) {
			// The attached UI is installed after the Swing UI has been created; any previously
			// attached UI is uninstalled first.
			attachUI(c, attachedUI);
		}
		return ui;
	}

	// --- attached UIs

	@SuppressWarnings("rawtypes")
	public static CezanneAttachedUI getAttachedUI(JComponent c) {
		Object ui = c == null ? null : c.getClientProperty(ATTACHED_UI);
		return ui instanceof CezanneAttachedUI ? (CezanneAttachedUI) ui : null;
	}

	public static boolean hasAttachedUI(JComponent c) {
		return getAttachedUI(c) != null;
	}

	@SuppressWarnings("rawtypes")
	public static void setAttachedUI(JComponent c, CezanneAttachedUI ui) {
		c.putClientProperty(ATTACHED_UI, ui);
	}

	/**
	 * Replaces the attached UI of the component: uninstalls the previous one and installs the new one.
	 */
	@SuppressWarnings("rawtypes")
	public static void installAttachedUI(JComponent c, CezanneAttachedUI ui) {
		// The old attached UI is uninstalled while it is still registered. The new one is
		// registered before its installUI runs, so getAttachedUI already finds it there. A null ui
		// only removes the current one.
		uninstallAttachedUI(c);
		setAttachedUI(c, ui);
		if (ui != null) {
			ui.installUI(c);
		}
	}

	@SuppressWarnings("rawtypes")
	public static void attachUI(JComponent c, CezanneAttachedUI ui) {
		installAttachedUI(c, ui);
	}

	@SuppressWarnings("rawtypes")
	public static void uninstallAttachedUI(JComponent c) {
		CezanneAttachedUI previous = getAttachedUI(c);
		if (previous != null) {
			// uninstallUI runs while the client property still holds the UI; the property is
			// cleared afterwards.
			previous.uninstallUI(c);
			setAttachedUI(c, null);
		}
	}

	/**
	 * Attaches a decorator object to the component.
	 */
	public static void attach(JComponent c, Object decorator) {
		c.putClientProperty(DECORATOR, decorator);
	}

	public static Object getDecorator(JComponent c) {
		return c == null ? null : c.getClientProperty(DECORATOR);
	}

	/**
	 * Returns the record of the colors and fonts installed on the component, creating it on first use.
	 */
	public static CezanneComponentInfo getComponentInfo(JComponent c) {
		// The component must not be null. A value of another type under the key is replaced by a
		// new record.
		Object info = c.getClientProperty(COMPONENT_INFO);
		if (!(info instanceof CezanneComponentInfo)) {
			info = new CezanneComponentInfo();
			c.putClientProperty(COMPONENT_INFO, info);
		}
		return (CezanneComponentInfo) info;
	}

	// --- contexts

	public static void registerContext(CezanneContext<?> context) {
		if (context != null) {
			contexts.put(context, Boolean.TRUE);
		}
	}

	public static void unregisterContext(CezanneContext<?> context) {
		if (context != null) {
			contexts.remove(context);
		}
	}

	public static void installContext(CezanneContext<?> context) {
		if (context != null) {
			// Registered only after install, so the registry never holds a context that has not
			// been installed.
			context.install();
			registerContext(context);
		}
	}

	public static void uninstallContext(CezanneContext<?> context) {
		if (context != null) {
			// Unregistered before dispose, so the registry never holds a disposed context.
			unregisterContext(context);
			context.dispose();
		}
	}


	/**
	 * Returns the regions declared as public static fields of the given class.
	 */
	public static List<CezanneRegion> getRegions(Class<?> holder) {
		List<CezanneRegion> regions = new ArrayList<CezanneRegion>();
		// getFields yields public fields, inherited ones included, in no guaranteed order;
		// instance fields and null values are skipped.
		for (Field field : holder.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && CezanneRegion.class.isAssignableFrom(field.getType())) {
				try {
					CezanneRegion region = (CezanneRegion) field.get(null);
					if (region != null) {
						regions.add(region);
					}
				} catch (IllegalAccessException e) {
					// public fields only
				}
			}
		}
		return regions;
	}

	// --- context creation

	/**
	 * Creates the context of a component for its Cezanne UI in the region of its UI class.
	 */
	public static <T extends JComponent> CezanneContext<T> createContext(Object ui, T c) {
		return createContext(ui, c, null);
	}

	/**
	 * Creates the context of a component for its Cezanne UI in the given region (<code>null</code>: the region
	 * the look and feel registers for the component). <code>ui</code> is the Cezanne UI, or the look and feel for
	 * contexts without a component.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends JComponent> CezanneContext<T> createContext(Object ui, T c, CezanneRegion region) {
		// If ui is neither a look and feel nor a CezanneUI, the look and feel comes from the
		// UIManager and the context has no UI; the component may be null.
		CezanneLookAndFeel laf = ui instanceof CezanneLookAndFeel ? (CezanneLookAndFeel) ui : getCezanneLookAndFeel(c);
		CezanneUI<T> cezanneUI = ui instanceof CezanneUI ? (CezanneUI<T>) ui : null;
		return new DefaultCezanneContext<T>(laf, cezanneUI, c, region);
	}

	/**
	 * Creates the context of a region of the component that is styled within the given parent context.
	 */
	public static <T extends JComponent> CezanneContext<T> createContext(Object ui, T c, CezanneContext<?> parent,
			CezanneRegion region) {
		CezanneContext<T> context = createContext(ui, c, region);
		context.setParent(parent);
		return context;
	}

	/**
	 * Creates the UI of a region that the owner paints inside the component; its context is a child of the parent
	 * context (if any).
	 */
	public static <T extends JComponent> CezanneRegionUI<T> createRegionUI(CezanneUI<T> owner, T c,
			CezanneContext<?> parent, CezanneRegion region) {
		return new CezanneRegionUI<T>(owner, c, parent, region);
	}

	public static <T extends JComponent> CezanneContext<T> createContextForComponentUI(Object ui, T c) {
		return createContext(ui, c, null);
	}

	public static <T extends JComponent> CezanneContext<T> createContextForAttachedUI(Object ui, T c, Object binding) {
		CezanneContext<T> context = createContext(ui, c, binding instanceof CezanneRegion ? (CezanneRegion) binding : null);
		context.setAttached(true);
		return context;
	}

	public static <T extends JComponent> CezanneContext<T> createSubRegionContext(Object ui, T c,
			CezanneContext<?> parent, CezanneRegion region) {
		CezanneContext<T> context = createContext(ui, c, region);
		context.setParent(parent);
		return context;
	}

	public static CezanneContext<?> createContextForRegion(CezanneLookAndFeel laf, CezanneRegion region) {
		return createContext(laf, null, region);
	}

	public static CezanneContext<?> createContextForLookAndFeel(CezanneLookAndFeel laf) {
		return createContext(laf, null, null);
	}

	/**
	 * Returns the given context while it is valid, otherwise the current context of the component; the latter is
	 * only remembered by the caller if <code>cache</code> is set.
	 */
	public static CezanneContext<?> resolveContext(CezanneContext<?> context, Component c, boolean cache) {
		// With cache set, the component's current context is returned even if it is null. Without
		// cache, a stale context is kept as fallback when the component has none.
		if (context != null && !context.isStale()) {
			return context;
		}
		CezanneContext<?> current = getContext(c);
		return cache ? current : (current != null ? current : context);
	}

	/**
	 * Returns the style properties declared as public static fields of the named class.
	 */
	public static Map<String, CezanneProperty<?>> loadProperties(String className) {
		Map<String, CezanneProperty<?>> properties = new java.util.LinkedHashMap<String, CezanneProperty<?>>();
		try {
			Class<?> holder = CezanneClassLoader.forName(className, CezanneUtil.class.getClassLoader());
			for (Field field : holder.getFields()) {
				if (Modifier.isStatic(field.getModifiers()) && CezanneProperty.class.isAssignableFrom(field.getType())) {
					// A later field whose property has the same name replaces the earlier entry.
					CezanneProperty<?> property = (CezanneProperty<?>) field.get(null);
					if (property != null) {
						properties.put(property.getName(), property);
					}
				}
			}
		} catch (Exception e) {
			// Any failure (class not found, field access) discards what was collected so far and
			// yields an empty, immutable map.
			return Collections.emptyMap();
		}
		return properties;
	}

	/**
	 * Throws an {@link IllegalArgumentException} with the message if the value is <code>null</code>.
	 */
	public static void check(String message, Object value) {
		if (value == null) {
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Returns the first descendant of the given type (depth first), or <code>null</code>.
	 */
	public static <C> C findChildOfType(Container parent, Class<C> type) {
		if (parent == null) {
			return null;
		}
		for (Component child : parent.getComponents()) {
			// Depth first, pre-order: a child is tested before its descendants; the parent itself
			// is never tested.
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				C found = findChildOfType((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Checks that an icon painted in the context has a usable size.
	 */
	public static void validateIcon(Icon icon, CezanneContext<?> context) {
		// The context is not used. Zero width or height is accepted; only negative sizes are
		// rejected.
		if (icon != null && (icon.getIconWidth() < 0 || icon.getIconHeight() < 0)) {
			throw new IllegalArgumentException(String.valueOf(icon));
		}
	}

	// --- style-relevant changes

	/**
	 * Tells whether the event reports a change of a property that selects the style of a component.
	 */
	public static boolean isStyleChange(PropertyChangeEvent event) {
		return event != null && STYLE_PROPERTIES.contains(event.getPropertyName());
	}

	/**
	 * All of the overloads below ignore the context and answer the same as isStyleChange(event).
	 */
	public static boolean isStyleChange(PropertyChangeEvent event, CezanneContext<?> context) {
		return isStyleChange(event);
	}

	public static boolean requiresStyleUpdate(PropertyChangeEvent event, CezanneContext<?> context) {
		return isStyleChange(event);
	}

	public static boolean isStyleRelevant(PropertyChangeEvent event, CezanneContext<?> context) {
		return isStyleChange(event);
	}

	public static boolean isStyleRelevantChange(PropertyChangeEvent event, CezanneContext<?> context) {
		return isStyleChange(event);
	}

	public static boolean isRelevantChange(PropertyChangeEvent event, CezanneContext<?> context) {
		return isStyleChange(event);
	}

	public static boolean affectsStyle(PropertyChangeEvent event, CezanneContext<?> context) {
		return isStyleChange(event);
	}

	public static boolean isStyleProperty(PropertyChangeEvent event) {
		return isStyleChange(event);
	}

	public static boolean isStyleProperty(PropertyChangeEvent event, CezanneContext<?> context) {
		return isStyleChange(event);
	}

	public static boolean isStylePropertyChange(PropertyChangeEvent event) {
		return isStyleChange(event);
	}

	public static boolean isStylePropertyChange(PropertyChangeEvent event, CezanneContext<?> context) {
		return isStyleChange(event);
	}

	public static boolean isPropertiesChange(PropertyChangeEvent event, CezanneContext<?> context) {
		return isStyleChange(event);
	}

	public static boolean isClientPropertiesChange(PropertyChangeEvent event, CezanneContext<?> context) {
		return isStyleChange(event);
	}

	public static boolean requiresRestyle(PropertyChangeEvent event) {
		return isStyleChange(event);
	}

	public static boolean isStyleEvent(PropertyChangeEvent event) {
		return isStyleChange(event);
	}

	// --- client properties selecting the style

	public static String getClientPropertiesTag(Component c) {
		return getStringProperty(c, CLIENT_PROPERTIES_TAG);
	}

	public static void setClientPropertiesTag(Component c, String tag) {
		setProperty(c, CLIENT_PROPERTIES_TAG, tag);
	}

	/**
	 * Sets the tag on the component and all its descendants.
	 */
	public static void applyClientPropertiesTag(Component c, String tag) {
		// Descends through every child; setProperty skips non-JComponents, but their children are
		// still visited.
		setClientPropertiesTag(c, tag);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				applyClientPropertiesTag(child, tag);
			}
		}
	}

	public static void applyClientProperties(Component c, String tag) {
		applyClientPropertiesTag(c, tag);
	}

	public static String getClientPropertiesStyleName(Component c) {
		return getStringProperty(c, STYLE_NAME);
	}

	public static void setClientPropertiesStyleName(Component c, String styleName) {
		setProperty(c, STYLE_NAME, styleName);
	}

	public static void setStyleClass(Component c, String styleClass) {
		setProperty(c, STYLE_CLASS, styleClass);
	}

	/**
	 * Adds a style name to the space-separated list of styles of the component.
	 */
	public static void addStyle(Component c, String style) {
		// Styles are split on whitespace, keep their order and hold no duplicates. Adding "c" to
		// "a  b" stores "a b c"; adding "b" changes nothing and fires no event. A null style is
		// ignored.
		Set<String> styles = getStyles(c);
		if (style != null && styles.add(style)) {
			setProperty(c, STYLES, join(styles));
		}
	}

	public static void removeStyle(Component c, String style) {
		Set<String> styles = getStyles(c);
		if (styles.remove(style)) {
			// Removing the last style clears the property instead of storing "". Removing "a" from
			// "a b" stores "b".
			setProperty(c, STYLES, styles.isEmpty() ? null : join(styles));
		}
	}

	protected static Set<String> getStyles(Component c) {
		Set<String> styles = new LinkedHashSet<String>();
		String value = getStringProperty(c, STYLES);
		if (value != null) {
			for (String s : value.trim().split("\\s+")) {
				if (s.length() > 0) {
					styles.add(s);
				}
			}
		}
		return styles;
	}

	protected static String join(Set<String> styles) {
		StringBuilder sb = new StringBuilder();
		for (String s : styles) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Lets the component take its style from the given parent instead of its container.
	 */
	public static void setDedicatedStylingParent(Component c, Component parent) {
		setProperty(c, STYLING_PARENT, parent);
	}

	public static void setAutoUpdate(Component c, boolean autoUpdate) {
		// Only FALSE is stored; true clears the key, so an absent property means auto-update is
		// on.
		setProperty(c, AUTO_UPDATE, autoUpdate ? null : Boolean.FALSE);
	}

	public static void setValidationState(Component c, Object state) {
		setProperty(c, VALIDATION_STATE, state);
	}

	public static de.gardarix.cezanne.ComponentAttributeOverride getAttributeOverride(Component c) {
		Object override = c instanceof JComponent ? ((JComponent) c).getClientProperty(ATTRIBUTE_OVERRIDE) : null;
		return override instanceof de.gardarix.cezanne.ComponentAttributeOverride
				? (de.gardarix.cezanne.ComponentAttributeOverride) override : null;
	}

	public static void setAttributeOverride(Component c, Object override) {
		setProperty(c, ATTRIBUTE_OVERRIDE, override);
	}

	public static void removeAttributeOverride(Component c) {
		setProperty(c, ATTRIBUTE_OVERRIDE, null);
	}

	protected static String getStringProperty(Component c, String key) {
		if (!(c instanceof JComponent)) {
			return null;
		}
		Object value = ((JComponent) c).getClientProperty(key);
		// Values of other types are turned into strings with toString.
		return value == null ? null : value.toString();
	}

	protected static void setProperty(Component c, String key, Object value) {
		// Components that are not JComponents are ignored without notice.
		if (c instanceof JComponent) {
			((JComponent) c).putClientProperty(key, value);
		}
	}

	// --- text, fonts, resources

	public static String getString(String key, Locale locale) {
		return UIManager.getString(key, locale);
	}

	public static int getMnemonic(String key, Locale locale) {
		return CezanneJavaUtil.getMnemonic(key, locale);
	}

	public static boolean isFontAvailable(String family) {
		// In a headless environment this is always false, even if the font is installed. Family
		// names are compared ignoring case.
		if (family == null || GraphicsEnvironment.isHeadless()) {
			return false;
		}
		for (String name : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
			if (name.equalsIgnoreCase(family)) {
				return true;
			}
		}
		return false;
	}

	public static AffineTransform getFontTransform(Font font) {
		// A null font yields a fresh identity transform.
		return font == null ? new AffineTransform() : font.getTransform();
	}

	/**
	 * Returns the rotation angle (radians) of the font's transform.
	 */
	public static double getFontRotation(Font font) {
		AffineTransform t = getFontTransform(font);
		// For a font rotated by 90 degrees, shearY is 1 and scaleX is 0, giving pi/2; an unrotated
		// font gives 0. A shear in the transform also changes the result.
		return Math.atan2(t.getShearY(), t.getScaleX());
	}

	/**
	 * Tells whether the components are shown in a GUI designer.
	 */
	public static boolean isJFormDesignerRunning() {
		return Beans.isDesignTime();
	}

	// --- menu timing

	public static int getMenuDelay(CezanneContext<?> context) {
		// The context is not used. UIManager.getInt returns 0 when "Menu.delay" is not set.
		return UIManager.getInt("Menu.delay");
	}

	// --- geometry

	public static boolean equals(Object a, Object b) {
		return CezanneJavaUtil.equals(a, b);
	}

	public static boolean isLeftToRight(Component c) {
		return CezanneJavaUtil.isLeftToRight(c);
	}

	public static void addInsets(Dimension size, Insets insets) {
		CezanneJavaUtil.addInsets(size, insets);
	}

	public static void addInsets(Rectangle bounds, Insets insets) {
		CezanneJavaUtil.addInsets(bounds, insets);
	}

	public static void addInsets(Insets target, Insets insets) {
		CezanneJavaUtil.addInsets(target, insets);
	}

	public static void subtractInsets(Rectangle bounds, Insets insets) {
		CezanneJavaUtil.subtractInsets(bounds, insets);
	}

	public static void subtractInsets(Dimension size, Insets insets) {
		CezanneJavaUtil.subtractInsets(size, insets);
	}

	public static void removeInsets(Rectangle bounds, Insets insets) {
		CezanneJavaUtil.subtractInsets(bounds, insets);
	}

	public static void applyInsets(Rectangle bounds, Insets insets) {
		CezanneJavaUtil.subtractInsets(bounds, insets);
	}

	public static int toAbsoluteAlignment(int alignment, ComponentOrientation orientation) {
		return CezanneJavaUtil.resolveHorizontal(alignment, orientation);
	}

	/**
	 * Places a rectangle of the given size within the bounds at the side the direction names; CENTER centers it,
	 * HORIZONTAL and VERTICAL stretch it along that axis, MAXIMIZED fills the bounds.
	 */
	public static Rectangle alignBounds(Rectangle bounds, Dimension size, CezanneDirection direction) {
		// The size is clipped to the bounds first, so the result never extends past them.
		Rectangle r = new Rectangle(bounds.x, bounds.y, Math.min(size.width, bounds.width),
				Math.min(size.height, bounds.height));
		if (direction == CezanneDirection.MAXIMIZED) {
			// A copy, so callers may change the result without touching the bounds.
			return new Rectangle(bounds);
		}
		if (direction == CezanneDirection.HORIZONTAL) {
			r.width = bounds.width;
		}
		if (direction == CezanneDirection.VERTICAL) {
			r.height = bounds.height;
		}
		boolean north = direction == CezanneDirection.NORTH || direction == CezanneDirection.NORTH_WEST
				|| direction == CezanneDirection.NORTH_EAST;
		boolean south = direction == CezanneDirection.SOUTH || direction == CezanneDirection.SOUTH_WEST
				|| direction == CezanneDirection.SOUTH_EAST;
		boolean west = direction != null && direction.isWest();
		boolean east = direction != null && direction.isEast();
		// Without a west or east side the rectangle is centered, rounding down. Bounds
		// (0,0,100,50), size 30x20 and a null direction give (35,15,30,20); a width of 31 gives x
		// 34.
		r.x = west ? bounds.x : east ? bounds.x + bounds.width - r.width : bounds.x + (bounds.width - r.width) / 2;
		r.y = north ? bounds.y : south ? bounds.y + bounds.height - r.height : bounds.y + (bounds.height - r.height) / 2;
		return r;
	}

	public static Rectangle alignRectangle(Rectangle bounds, Dimension size, CezanneDirection direction) {
		return alignBounds(bounds, size, direction);
	}

	/**
	 * Aligns within the inner area (bounds less insets) of the container.
	 */
	public static Rectangle alignRectangle(Container container, Dimension size, CezanneDirection direction) {
		// Starts at 0,0, so the result is in the container's own coordinates.
		Rectangle bounds = new Rectangle(0, 0, container.getWidth(), container.getHeight());
		CezanneJavaUtil.subtractInsets(bounds, container.getInsets());
		return alignBounds(bounds, size, direction);
	}

	/**
	 * Returns the border of the bounds (as direction) that the point lies on, or <code>null</code> if the point is
	 * farther than <code>border</code> from every edge.
	 */
	/**
	 * Like {@link #getBorderDirection(Rectangle, int, int, int)} with a border width of its own for each edge.
	 */
	public static CezanneDirection getBorderDirection(Rectangle bounds, Insets border, int x, int y) {
		boolean west = x < bounds.x + border.left;
		boolean east = x >= bounds.x + bounds.width - border.right;
		boolean north = y < bounds.y + border.top;
		boolean south = y >= bounds.y + bounds.height - border.bottom;
		// North and south are tested first, so a point in a corner square gets the diagonal
		// direction. West is x < left edge + width; east is x >= right edge - width.
		if (north) {
			return west ? CezanneDirection.NORTH_WEST : east ? CezanneDirection.NORTH_EAST : CezanneDirection.NORTH;
		}
		if (south) {
			return west ? CezanneDirection.SOUTH_WEST : east ? CezanneDirection.SOUTH_EAST : CezanneDirection.SOUTH;
		}
		return west ? CezanneDirection.WEST : east ? CezanneDirection.EAST : null;
	}

	public static CezanneDirection getBorderDirection(Rectangle bounds, int border, int x, int y) {
		boolean west = x < bounds.x + border;
		boolean east = x >= bounds.x + bounds.width - border;
		boolean north = y < bounds.y + border;
		boolean south = y >= bounds.y + bounds.height - border;
		// Bounds (0,0,100,100) with border 5: (2,2) gives NORTH_WEST, (95,50) EAST, (94,50) null.
		// Points outside the bounds also count, so (-3,50) gives WEST.
		if (north) {
			return west ? CezanneDirection.NORTH_WEST : east ? CezanneDirection.NORTH_EAST : CezanneDirection.NORTH;
		}
		if (south) {
			return west ? CezanneDirection.SOUTH_WEST : east ? CezanneDirection.SOUTH_EAST : CezanneDirection.SOUTH;
		}
		return west ? CezanneDirection.WEST : east ? CezanneDirection.EAST : null;
	}

	/**
	 * Tells whether the window shows a Cezanne-styled root pane.
	 */
	public static boolean isCezanneWindow(Window window) {
		return window instanceof javax.swing.RootPaneContainer
				&& getCezanneUI(((javax.swing.RootPaneContainer) window).getRootPane()) != null;
	}

	// --- renderers and painters of menus

	public static CezanneMenuItemRenderer getMenuItemRenderer(JMenuItem item) {
		// The item is not used; all items share one renderer.
		return CezanneMenuItemRenderer.INSTANCE;
	}

	public static CezannePopupMenuPainter getPainter(JPopupMenu menu) {
		// The menu is not used; all popup menus share one painter.
		return CezannePopupMenuPainter.INSTANCE;
	}

	/**
	 * Returns the Cezanne UI of the popup menu, or <code>null</code> if it has none.
	 */
	public static CezannePopupMenuUI getUI(JPopupMenu menu) {
		ComponentUI ui = menu == null ? null : menu.getUI();
		return ui instanceof CezannePopupMenuUI ? (CezannePopupMenuUI) ui : null;
	}

	public static int getPopupCloseDelay(CezanneConfig config) {
		// The config is not used; the delay comes from the platform.
		return PlatformUtil.getInstance().getSubmenuCloseDelay();
	}

	public static int getMenuSelectionTimerDelay(CezanneConfig config) {
		return PlatformUtil.getInstance().getSubmenuOpenDelay();
	}

	// --- text

	/**
	 * Paints the text of a text component (everything but the background, which the context paints).
	 */
	public static void paintText(BasicTextUI ui, CezanneContext<? extends JTextComponent> context, Graphics g) {
		// Nothing is painted when there is no context or the context has no component.
		JTextComponent c = context != null ? context.getComponent() : null;
		if (c != null) {
			ui.paint(g, c);
		}
	}

	// --- images and icons

	public static CezanneImageCache getImageCache(CezanneContext<?> context) {
		// The context's own cache comes first, then the default cache of the look and feel;
		// without an installed Cezanne look and feel the result is null.
		if (context != null && context.getImageCache() != null) {
			return context.getImageCache();
		}
		CezanneLookAndFeel laf = getCezanneLookAndFeel(null);
		return laf == null ? null : laf.getDefaultImageCache();
	}

	/**
	 * Applies the transform to the insets held by the holders (the holders are child copies).
	 */
	public static void transformHolders(Map<String, ObjectHolder> holders, PainterTransform transform) {
		// A null or identity transform leaves the holders unchanged.
		if (holders == null || transform == null || transform.isIdentity()) {
			return;
		}
		for (Map.Entry<String, ObjectHolder> entry : holders.entrySet()) {
			ObjectHolder holder = entry.getValue();
			Object value = holder.getHeldValue(null, entry.getKey());
			if (value instanceof Insets) {
				// The held Insets are copied before transforming, so the object held before is not
				// changed in place.
				Insets insets = (Insets) ((Insets) value).clone();
				transform.apply(null, null, insets, null);
				holder.setHeldValue(null, entry.getKey(), insets);
			}
		}
	}

	/**
	 * Lets an image icon painted on the tool bar repaint the tool bar when its image changes.
	 */
	public static void prepareIcon(Icon icon, JToolBar toolBar) {
		// An observer that is already set is kept.
		if (icon instanceof ImageIcon && ((ImageIcon) icon).getImageObserver() == null) {
			((ImageIcon) icon).setImageObserver(toolBar);
		}
	}

	/**
	 * Adjusts a button that serves as a table cell (renderer or editor): centered, without border, opaque only if
	 * asked.
	 */
	public static void adjustForTable(JComponent button, boolean opaque) {
		if (button instanceof AbstractButton) {
			AbstractButton b = (AbstractButton) button;
			b.setHorizontalAlignment(SwingConstants.CENTER);
			b.setBorderPainted(false);
		}
		// Components that are not buttons only have their opacity set.
		button.setOpaque(opaque);
	}

	/**
	 * Styles a custom table cell renderer component like the default renderer: colors of the table (selection
	 * colors if selected), its font and the focus border.
	 */
	public static void styleTableCellRenderComponent(Component renderer, JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if (renderer == null || table == null) {
			return;
		}
		// Selection colors always overwrite. Otherwise only colors that are null or UIResource are
		// replaced, so colors the application set explicitly survive; the font follows the same
		// rule.
		if (isSelected) {
			renderer.setForeground(table.getSelectionForeground());
			renderer.setBackground(table.getSelectionBackground());
		} else {
			if (renderer.getForeground() == null || renderer.getForeground() instanceof UIResource) {
				renderer.setForeground(table.getForeground());
			}
			if (renderer.getBackground() == null || renderer.getBackground() instanceof UIResource) {
				renderer.setBackground(table.getBackground());
			}
		}
		if (renderer.getFont() == null || renderer.getFont() instanceof UIResource) {
			renderer.setFont(table.getFont());
		}
		if (renderer instanceof JComponent) {
			JComponent jc = (JComponent) renderer;
			jc.setOpaque(true);
			Border border = hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null;
			// Without a focus border (no focus, or the key is missing) the no-focus border is
			// used; if that key is missing too, the border becomes null.
			if (border == null) {
				border = UIManager.getBorder("Table.cellNoFocusBorder");
			}
			jc.setBorder(border);
		}
	}

	// --- rollover, windows

	/** Client property holding a {@link CezanneRolloverHandler} of a component. */
	public static final String ROLLOVER_HANDLER = CezanneUtil.class.getName() + ".rolloverHandler";

	/**
	 * Returns the handler to tell about rollover changes of the component: the component itself, its Cezanne UI
	 * or the handler set as client property; <code>null</code> if there is none.
	 */
	public static CezanneRolloverHandler getRolloverHandler(Component c) {
		// Precedence: the component itself, then its Cezanne UI, then the client property.
		if (c instanceof CezanneRolloverHandler) {
			return (CezanneRolloverHandler) c;
		}
		CezanneUI<?> ui = getCezanneUI(c);
		if (ui instanceof CezanneRolloverHandler) {
			return (CezanneRolloverHandler) ui;
		}
		Object handler = c instanceof JComponent ? ((JComponent) c).getClientProperty(ROLLOVER_HANDLER) : null;
		return handler instanceof CezanneRolloverHandler ? (CezanneRolloverHandler) handler : null;
	}

	public static CoordinateMapper getCoordinateMapper(Window window) {
		// A new mapper on every call.
		return new CoordinateMapper(window);
	}

	/**
	 * Gives the window the opaque background color of the style of its root pane.
	 */
	public static void installWindowStyle(Window window, CezanneContext<?> context) {
		if (window == null || context == null) {
			return;
		}
		Color background = context.getColor(ColorUsage.BACKGROUND);
		// A background with alpha below 255 asks AWT for a translucent window, which it rejects
		// for decorated windows; only fully opaque colors are applied.
		if (background != null && background.getAlpha() == 255) {
			window.setBackground(background);
		}
	}

	// --- developer tools

	/**
	 * Returns the analysis of how the style of the context was found in the theme, or <code>null</code> without
	 * a theme.
	 */
	public static CezanneStyleBindingAnalysis getStyleBindingAnalysis(CezanneContext<?> context) {
		CezanneLookAndFeel laf = context == null ? null : context.getLookAndFeel();
		CezanneTheme theme = laf == null ? null : laf.getTheme();
		if (theme == null || theme.getStyleStore() == null) {
			return null;
		}
		return theme.getStyleStore().analyze(context);
	}

	/**
	 * Describes the component under the mouse pointer and its style, or returns <code>null</code> if there is none.
	 */
	public static String createClipboardText() {
		// MouseInfo.getPointerInfo throws HeadlessException in a headless environment; it returns
		// null when there is no mouse.
		if (GraphicsEnvironment.isHeadless()) {
			return null;
		}
		PointerInfo pointer = MouseInfo.getPointerInfo();
		if (pointer == null) {
			return null;
		}
		// Windows are visited in the order Window.getWindows returns them, not by stacking; the
		// first showing window containing the pointer wins.
		for (Window window : Window.getWindows()) {
			if (!window.isShowing()) {
				continue;
			}
			Point p = new Point(pointer.getLocation());
			SwingUtilities.convertPointFromScreen(p, window);
			if (!window.contains(p)) {
				continue;
			}
			Component c = SwingUtilities.getDeepestComponentAt(window, p.x, p.y);
			if (c == null) {
				continue;
			}
			StringBuilder sb = new StringBuilder();
			sb.append(c.getClass().getName());
			if (c.getName() != null) {
				sb.append(" \"").append(c.getName()).append('"');
			}
			CezanneContext<?> context = getContext(c);
			if (context != null) {
				sb.append(" region=").append(context.getRegion());
				sb.append(" style=").append(context.getStyle() == null ? null : context.getStyle().getName());
				sb.append(" state=").append(context.getRegionState());
			}
			return sb.toString();
		}
		return null;
	}

	// --- theme designs and style overrides

	/** Previous values of the defaults changed by the loaded theme designs, by defaults. */
	protected static final Map<UIDefaults, Map<Object, Object>> themeDesignBackups = new java.util.IdentityHashMap<UIDefaults, Map<Object, Object>>();

	/** Style names overriding the default style of component types (region names or UI class IDs). */
	protected static final Map<String, String> defaultStyleOverrides = Collections
			.synchronizedMap(new java.util.HashMap<String, String>());

	/**
	 * Loads the theme design at the URL and applies it to the defaults; {@link #removeThemeDesign(UIDefaults)}
	 * takes its values back out.
	 */
	public static void loadThemeDesign(UIDefaults defaults, URL url) throws IOException {
		ThemeLoader2 loader = new ThemeLoader2();
		// The design is loaded before anything changes, so an IOException leaves the current
		// design applied.
		ThemeDesign design = loader.load(url);
		// The previous design is taken out first, so the snapshot and backup hold values without
		// it.
		removeThemeDesign(defaults);
		Map<Object, Object> before = new java.util.HashMap<Object, Object>(defaults);
		loader.apply(defaults, design);
		Map<Object, Object> backup = new java.util.HashMap<Object, Object>();
		for (Object key : new ArrayList<Object>(defaults.keySet())) {
			Object old = before.get(key);
			// A key that did not exist before is backed up with null. UIDefaults cannot hold null
			// values, so null in the backup always means "absent" and removeThemeDesign removes
			// such keys.
			if (!CezanneJavaUtil.equals(old, defaults.get(key)) || !before.containsKey(key)) {
				backup.put(key, old);
			}
		}
		themeDesignBackups.put(defaults, backup);
		// All windows are updated so that components pick up the changed defaults.
		updateAllUIs();
	}

	public static void removeThemeDesign(UIDefaults defaults) {
		Map<Object, Object> backup = themeDesignBackups.remove(defaults);
		if (backup == null) {
			return;
		}
		for (Map.Entry<Object, Object> entry : backup.entrySet()) {
			// Null marks a key added by the design; it is removed instead of restored.
			if (entry.getValue() == null) {
				defaults.remove(entry.getKey());
			} else {
				defaults.put(entry.getKey(), entry.getValue());
			}
		}
		updateAllUIs();
	}

	/**
	 * Lets components of the given type (region name or UI class ID) take the named style instead of their default
	 * style; <code>null</code> removes the override.
	 */
	public static void overrideDefaultStyle(String componentTypeName, String overridingStyleName) {
		if (componentTypeName == null) {
			return;
		}
		// The override map is changed before all windows are restyled, so the new styles see it.
		if (overridingStyleName == null) {
			defaultStyleOverrides.remove(componentTypeName);
		} else {
			defaultStyleOverrides.put(componentTypeName, overridingStyleName);
		}
		for (Window window : Window.getWindows()) {
			updateContainer(window);
		}
	}

	/**
	 * Returns the name of the style overriding the default style of the region, or <code>null</code>.
	 */
	public static String getDefaultStyleOverride(CezanneRegion region) {
		// Short-circuits the common case without any override.
		if (region == null || defaultStyleOverrides.isEmpty()) {
			return null;
		}
		// The region name is looked up first; the UI class ID only if the name has no override.
		String name = defaultStyleOverrides.get(region.getName());
		if (name == null && region.getUiClassId() != null) {
			name = defaultStyleOverrides.get(region.getUiClassId());
		}
		return name;
	}


	/** The factory of the UI delegates, created on first use. */
	private static de.gardarix.cezanne.UIFactory uiFactory;

	/**
	 * Returns the factory that creates the UI delegates of the look and feel.
	 */
	public static synchronized de.gardarix.cezanne.UIFactory getUIFactory() {
		// Synchronized lazy creation, so at most one factory is ever created.
		if (uiFactory == null) {
			uiFactory = new de.gardarix.cezanne.UIFactory();
		}
		return uiFactory;
	}
}
