package de.gardarix.cezanne;

import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.color.CezanneColorRegular;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.CezanneFactory;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * The standard style context of a component: it finds the component's {@link CezanneStyle} in the theme of the look
 * and feel through the region, reads values from the style (state infos first, then the style and its parents), the
 * UI defaults and the defaults given by the caller, and paints the layers of the style with its painters.
 *
 * @param <T> The component handled by this context.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class DefaultCezanneContext<T extends JComponent> implements CezanneContext<T> {

	/**
	 * Shared by all contexts of this class; used only to log a style that could not be fully
	 * installed.
	 */
	protected static final de.gardarix.cezanne.util.log.CezanneLogger logger = de.gardarix.cezanne.util.log.CezanneLogger
			.getLogger(DefaultCezanneContext.class);

	protected CezanneLookAndFeel lookAndFeel;
	protected CezanneUI<T> ui;
	protected T component;
	protected CezanneRegion region;
	protected CezanneRegionAccessor regionAccessor;
	protected CezanneStyle style;
	protected CezanneContext<?> parent;

	/** Region state set from outside, or -1 to ask the UI. */
	protected int regionState = -1;

	/**
	 * Starts true, so the first refresh() looks the style up. Any change that can change the found
	 * style sets it again.
	 */
	protected boolean stale = true;
	/**
	 * While false, the next updateStyle() installs the style on the UI even if the found style
	 * equals the current one.
	 */
	protected boolean initialized;
	protected boolean selected;
	protected boolean pressed;
	protected boolean armed;
	protected boolean focused;
	protected boolean rollover;
	protected boolean hovered;
	protected boolean busy;
	protected boolean enabled = true;
	protected boolean attached;
	protected boolean refreshRequired;
	protected boolean updateRequired;
	protected boolean repaintPending;
	protected boolean useStyleFont = true;
	/**
	 * Set only while getFont() asks the component for its font, so a component whose getFont()
	 * calls back into this context does not recurse.
	 */
	protected boolean resolvingFont;
	protected boolean useStyleForeground = true;

	/** Opacity set for this context, or <code>null</code> to take it from the style and the component. */
	protected Boolean opaque;

	/** Name of the style set for this context, or <code>null</code> to find it in the theme. */
	protected String customStyle;

	/** Client properties this context put on components, by component. */
	protected Map<JComponent, List<String>> registeredKeys;

	/**
	 * The look and feel and the region may be null here. getLookAndFeel() and getRegion() find
	 * them on first use.
	 */
	public DefaultCezanneContext(CezanneLookAndFeel lookAndFeel, CezanneUI<T> ui, T component, CezanneRegion region) {
		this.lookAndFeel = lookAndFeel;
		this.ui = ui;
		this.component = component;
		this.region = region;
	}

	// --- identity

	@Override
	public CezanneFactory getFactory() {
		return lookAndFeel == null ? null : lookAndFeel.getFactory();
	}

	@Override
	public CezanneUI<T> getUI() {
		return ui;
	}

	@Override
	public CezanneRegionAccessor getRegionAccessor() {
		// Null, set at the start or by setRegionAccessor(null), means the shared standard
		// accessor.
		if (regionAccessor == null) {
			regionAccessor = CezanneStandardRegionAccessor.INSTANCE;
		}
		return regionAccessor;
	}

	@Override
	public void setRegionAccessor(CezanneRegionAccessor accessor) {
		this.regionAccessor = accessor;
		this.stale = true;
	}

	@Override
	public T getComponent() {
		return component;
	}

	@Override
	public CezanneLookAndFeel getLookAndFeel() {
		// Cached once found. A null result is looked up again on the next call.
		if (lookAndFeel == null) {
			lookAndFeel = CezanneUtil.getCezanneLookAndFeel(component);
		}
		return lookAndFeel;
	}

	@Override
	public CezanneScaling getScaling() {
		CezanneLookAndFeel laf = getLookAndFeel();
		CezanneScaling scaling = laf == null ? null : laf.getScaling();
		// Never null: falls back to CezanneScaling.DEFAULT when no look and feel or scaling is
		// found.
		return scaling == null ? CezanneScaling.DEFAULT : scaling;
	}

	@Override
	public CezanneConfig getConfig() {
		CezanneLookAndFeel laf = getLookAndFeel();
		return laf == null ? null : laf.getConfig();
	}

	@Override
	public CezanneRegion getRegion() {
		// Looked up once and cached. Falls back to the theme's default region when there is no
		// look and feel, component or region store.
		if (region == null) {
			CezanneLookAndFeel laf = getLookAndFeel();
			if (laf != null && component != null && laf.getRegionStore() != null) {
				region = laf.getRegionStore().getRegionFor(component);
			}
			if (region == null) {
				region = CezanneTheme.defaultRegion;
			}
		}
		return region;
	}

	@Override
	public CezanneStyle getStyle() {
		return style;
	}

	@Override
	public void setStyle(CezanneStyle style) {
		this.style = style;
	}

	@Override
	public CezanneImageUtil getImageUtil() {
		CezanneLookAndFeel laf = getLookAndFeel();
		return laf == null ? null : laf.getImageUtil();
	}

	/**
	 * Returns the image util that renders images for this context (never <code>null</code>).
	 */
	public CezanneImageUtil getRenderer() {
		return CezanneImageUtil.get(this);
	}

	public CezanneImageUtil getImageFactory() {
		return CezanneImageUtil.get(this);
	}

	@Override
	public CezanneImageCache getImageCache() {
		CezanneLookAndFeel laf = getLookAndFeel();
		return laf == null ? null : laf.getDefaultImageCache();
	}

	@Override
	public CezanneGraphicsUtils getGraphicsUtils() {
		CezanneGraphicsUtils utils = style == null ? null : style.getGraphicsUtils();
		return utils == null ? CezanneGraphicsUtils.getShared() : utils;
	}

	@Override
	public GraphicsConfiguration getGraphicsConfig() {
		return component == null ? null : component.getGraphicsConfiguration();
	}

	/**
	 * Returns the context that styles the window: the topmost parent context.
	 */
	public CezanneContext<?> getWindowContext() {
		// Follows the parent chain to its end, so that chain must not loop. Without a parent this
		// context is the window context.
		return parent == null ? this : parent.getWindowContext();
	}

	@Override
	public void setParent(CezanneContext<?> parent) {
		this.parent = parent;
	}

	@Override
	public CezanneContext<?> getParent() {
		return parent;
	}

	// --- life cycle

	@Override
	public void install() {
		updateStyle();
		initialized = true;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Finds the style of the component in the theme; if it changed, the UI installs it.
	 */
	@Override
	public boolean updateStyle() {
		CezanneStyle newStyle = findStyle();
		// Must be read before initialized is set below. It tells installStyle() this is the first
		// install and forces an install even when the found style has not changed.
		boolean initial = !initialized;
		// Cleared even when nothing changed, so refresh() does not look again until something
		// marks the context stale.
		stale = false;
		if (newStyle == style && !initial) {
			return false;
		}
		style = newStyle;
		initialized = true;
		if (ui != null && component != null) {
			// A failing property is logged, not thrown. The font step below still runs.
			try {
				ui.installStyle(this, initial, false);
			} catch (IllegalArgumentException e) {
				// a UI property whose name is not known to Swing (e.g. an empty name) cannot be installed
				logger.debug(this, "style not fully installed on " + component.getClass().getName(), e);
			}
			// Only for a component that has a UI but no font. The FontUIResource wrapper marks the
			// font as a UI default, so Swing replaces it on the next look-and-feel change.
			if (component.getUI() != null && component.getFont() == null) {
				// a UI that installs no defaults of its own (text fields) takes the font of the style
				component.setFont(new javax.swing.plaf.FontUIResource(getFont()));
			}
		}
		return true;
	}

	protected CezanneStyle findStyle() {
		CezanneLookAndFeel laf = getLookAndFeel();
		CezanneTheme theme = laf == null ? null : laf.getTheme();
		// Without a theme or style store the current style is kept, and updateStyle() then reports
		// a change only on the first install.
		if (theme == null || theme.getStyleStore() == null) {
			return style;
		}
		// A name set by setCustomStyle() wins over the region's default override.
		String override = customStyle != null ? customStyle : CezanneUtil.getDefaultStyleOverride(getRegion());
		if (override != null) {
			// The first style with that name in the store's iteration order is taken. If no name
			// matches, the theme's own lookup decides.
			for (CezanneStyle s : theme.getStyleStore().getRulesByStyle().keySet()) {
				if (override.equals(s.getName())) {
					return s;
				}
			}
		}
		return theme.getStyleStore().findStyle(this);
	}

	@Override
	public CezanneContext<T> refresh() {
		if (stale || refreshRequired || updateRequired) {
			// All three flags are cleared before the update; updateStyle() clears stale itself.
			refreshRequired = false;
			updateRequired = false;
			updateStyle();
		}
		return this;
	}

	@Override
	public boolean isStale() {
		return stale;
	}

	@Override
	public void setStale(boolean value) {
		this.stale = value;
	}

	public void setRefreshRequired(boolean value) {
		this.refreshRequired = value;
	}

	public void setUpdateRequired(boolean value) {
		this.updateRequired = value;
	}

	public void setRepaintPending(boolean value) {
		this.repaintPending = value;
	}

	public void setAttached(boolean value) {
		this.attached = value;
	}

	public boolean isAttached() {
		return attached;
	}

	/**
	 * Marks the style as to be looked up again and the component as to be laid out again.
	 */
	public void invalidate() {
		stale = true;
		if (component != null) {
			component.revalidate();
			component.repaint();
		}
	}

	public void repaint() {
		repaintPending = false;
		if (component != null) {
			component.repaint();
		}
	}

	@Override
	public void reset() {
		// enabled is kept. Setting regionState to -1 makes the base state come from the UI again.
		selected = false;
		pressed = false;
		armed = false;
		focused = false;
		rollover = false;
		hovered = false;
		busy = false;
		regionState = -1;
	}

	/**
	 * Drops the style so that it is looked up again when the context is used next.
	 */
	public void clearStyle() {
		style = null;
		stale = true;
		initialized = false;
	}

	public void uninstallStyle() {
		if (registeredKeys != null) {
			// Iterates over a copy because unregisterComponentKeys() removes a component's entry
			// once its list is empty.
			for (Map.Entry<JComponent, List<String>> entry : new ArrayList<Map.Entry<JComponent, List<String>>>(
					registeredKeys.entrySet())) {
				// The keys are passed as an array copy, since unregisterComponentKeys() removes
				// them from this very list while it loops.
				unregisterComponentKeys(entry.getKey(), entry.getValue().toArray(new String[0]));
			}
		}
		// Also clears initialized, so the next updateStyle() installs on the UI again.
		clearStyle();
	}

	public void releaseStyle() {
		uninstallStyle();
	}

	public void uninstall() {
		uninstallStyle();
	}

	public void release() {
		dispose();
	}

	@Override
	public void dispose() {
		// Client properties put on components stay. Only uninstallStyle() takes them off before
		// the record of them is dropped here.
		CezanneUtil.unregisterContext(this);
		style = null;
		parent = null;
		registeredKeys = null;
		stale = true;
		initialized = false;
	}

	@Override
	public void discard() {
		dispose();
	}

	@Override
	public void flush() {
		stale = true;
	}

	// --- state

	@Override
	public int getRegionState() {
		int state;
		// The base state is, in order: the state set from outside, the UI's state, or the enabled
		// flag. The flags below are OR-ed onto any of them.
		if (regionState >= 0) {
			state = regionState;
		} else if (ui != null && component != null) {
			state = ui.getRegionState();
		} else {
			state = enabled ? CezanneState.ENABLED : CezanneState.DISABLED;
		}
		if (selected) {
			state |= CezanneState.SELECTED;
		}
		if (pressed) {
			state |= CezanneState.PRESSED;
		}
		// armed, rollover and hovered all show as ROLLOVER.
		if (armed || rollover || hovered) {
			state |= CezanneState.ROLLOVER;
		}
		if (focused) {
			state |= CezanneState.FOCUSED;
		}
		return state;
	}

	@Override
	public void setRegionState(int state) {
		this.regionState = state;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void setPressed(boolean mode) {
		this.pressed = mode;
	}

	@Override
	public void setArmed(boolean mode) {
		this.armed = mode;
	}

	@Override
	public void setFlags(boolean armed, boolean pressed) {
		this.armed = armed;
		this.pressed = pressed;
	}

	@Override
	public void setFocused(boolean value) {
		this.focused = value;
	}

	@Override
	public void setRollover(boolean value) {
		this.rollover = value;
	}

	@Override
	public void setHovered(boolean value) {
		this.hovered = value;
	}

	@Override
	public void setBusy(boolean value) {
		this.busy = value;
	}

	@Override
	public boolean updateEnabled(boolean enabled) {
		// Returns true only on a change. enabled decides the state only when there is no UI or
		// component.
		if (this.enabled == enabled) {
			return false;
		}
		this.enabled = enabled;
		stale = true;
		return true;
	}

	public void setUseStyleFont(boolean value) {
		this.useStyleFont = value;
	}

	public void setUseStyleForeground(boolean value) {
		this.useStyleForeground = value;
	}

	// --- values

	/**
	 * Returns the infos to read values from: the state info for the current state and those of the parent styles,
	 * then the style chain.
	 */
	protected List<CezanneBaseInfo> getInfos() {
		if (style == null) {
			// Without a style every lookup falls through to the UI defaults.
			return Collections.emptyList();
		}
		return style.collectStyles(style.resolveStateInfo(getRegionState()));
	}

	@Override
	public ObjectHolder getHolder(String key) {
		for (CezanneBaseInfo info : getInfos()) {
			ObjectHolder holder = info.getHolder(key);
			// The first info holding the key wins. If its value is null, get() goes on to the UI
			// defaults, not to later infos.
			if (holder != null) {
				return holder;
			}
		}
		return null;
	}

	@Override
	public Object get(String key) {
		return get(key, (Object) null);
	}

	/**
	 * Looks the value up in the style, then in the UI defaults under the region key and the plain key.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <U> U get(String key, U defaultValue) {
		if (key == null) {
			return defaultValue;
		}
		ObjectHolder holder = getHolder(key);
		if (holder != null) {
			Object value = holder.getHeldValue(this, key);
			if (value != null) {
				return (U) value;
			}
		}
		Object value = null;
		CezanneRegion r = getRegion();
		if (r != null) {
			// The region key is prefixed as it is, with no separator added between it and the key.
			value = UIManager.get(r.getKey() + key);
		}
		if (value == null) {
			value = UIManager.get(key);
		}
		if (value == null) {
			return defaultValue;
		}
		// A UI default of another type than a non-null default gives the default. A style value is
		// returned unchecked, so a wrong type fails with ClassCastException at the caller.
		if (defaultValue != null && !defaultValue.getClass().isInstance(value)) {
			return defaultValue;
		}
		return (U) value;
	}

	@Override
	public Color getColor(String key, Color defaultValue) {
		// A CezanneColor is resolved against this context. If it resolves to null, the default is
		// used.
		Object value = get(key);
		if (value instanceof CezanneColor) {
			Color c = ((CezanneColor) value).getColor(this);
			return c == null ? defaultValue : c;
		}
		return value instanceof Color ? (Color) value : defaultValue;
	}

	@Override
	public CezanneColor getCezanneColor2(String key, CezanneColor defaultValue) {
		Object value = get(key);
		return value instanceof CezanneColor ? (CezanneColor) value : defaultValue;
	}

	@Override
	public Insets getInsets(String key, int unit, Insets defaultValue) {
		Object value = get(key);
		Insets insets = value instanceof Insets ? (Insets) value : defaultValue;
		// The default is scaled like a found value, so defaults are given unscaled. A null default
		// gives null.
		return insets == null ? null : getScaling().scaleInsets(insets, unit, true);
	}

	@Override
	public int getLength(String key, int unit, int defaultValue) {
		Object value = get(key);
		// Non-integer numbers are truncated before scaling, e.g. 2.7 becomes 2.
		int length = value instanceof Number ? ((Number) value).intValue() : defaultValue;
		return getScaling().scaleValue(length, unit);
	}

	@Override
	public Integer getInteger(String key, int unit, Integer defaultValue) {
		Object value = get(key);
		Integer length = value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : defaultValue;
		// A null default stays null and is not scaled.
		return length == null ? null : Integer.valueOf(getScaling().scaleValue(length.intValue(), unit));
	}

	@Override
	public int getInt(String key, int defaultValue) {
		Object value = get(key);
		// Not scaled, unlike getLength().
		return value instanceof Number ? ((Number) value).intValue() : defaultValue;
	}

	@Override
	public Integer getBoxedInteger(String key, Integer d) {
		Object value = get(key);
		return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : d;
	}

	@Override
	public long getLong(String key, long defaultValue) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).longValue() : defaultValue;
	}

	@Override
	public Long getBoxedLong(String key, Long fallback) {
		Object value = get(key);
		return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : fallback;
	}

	@Override
	public Dimension getDimension(String key, int unit, Dimension defaultValue) {
		Object value = get(key);
		Dimension d = value instanceof Dimension ? (Dimension) value : defaultValue;
		if (d == null) {
			return null;
		}
		CezanneScaling scaling = getScaling();
		// Returns a new Dimension, so the stored value is never changed by scaling.
		return new Dimension(scaling.scaleValue(d.width, unit), scaling.scaleValue(d.height, unit));
	}

	@Override
	public Point getPoint(String key, int unit, Point defaultValue) {
		Object value = get(key);
		Point p = value instanceof Point ? (Point) value : defaultValue;
		if (p == null) {
			return null;
		}
		CezanneScaling scaling = getScaling();
		return new Point(scaling.scaleValue(p.x, unit), scaling.scaleValue(p.y, unit));
	}

	@Override
	public Font getFont(String key, Font defaultValue) {
		Object value = get(key);
		return value instanceof Font ? (Font) value : defaultValue;
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		Object value = get(key);
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
	}

	@Override
	public Boolean getBoxedBoolean(String key, Boolean defaultValue) {
		Object value = get(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	@Override
	public String getString(String key, String defaultValue) {
		Object value = get(key);
		// Any non-null value is turned into text with toString().
		return value == null ? defaultValue : value.toString();
	}

	@Override
	public Icon getIcon(String key) {
		Object value = get(key);
		return value instanceof Icon ? (Icon) value : null;
	}

	// --- fonts and colors

	@Override
	public Font getFont() {
		if (useStyleFont) {
			// Takes the first info whose font resolves to family, style and size all set. A
			// partial font spec is skipped.
			for (CezanneBaseInfo info : getInfos()) {
				CezanneFont font = info.getFont();
				CezanneFont.FontSpec spec = font == null ? null : font.resolve();
				if (spec != null && spec.getFamily() != null && spec.getStyle() != null && spec.getSize() != null) {
					return font.getFont();
				}
			}
		}
		// a component may ask its context for its font (NetBeans' tab renderer): then the default font
		if (component != null && !resolvingFont) {
			// A component whose getFont() asks this context again gets the default font from the
			// inner call. The finally block clears the guard even if getFont() throws.
			resolvingFont = true;
			try {
				Font font = component.getFont();
				if (font != null) {
					return font;
				}
			} finally {
				resolvingFont = false;
			}
		}
		return getDefaultFont();
	}

	@Override
	public FontMetrics getFontMetrics() {
		Font font = getFont();
		if (component != null && font != null) {
			return component.getFontMetrics(font);
		}
		return null;
	}

	@Override
	public Font getDefaultFont() {
		Font font = UIManager.getFont("Label.font");
		// Last resort when the UI defaults have no Label.font: Dialog, plain, 12 points.
		return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
	}

	@Override
	public CezanneColor getCezanneColor(ColorUsage usage) {
		for (CezanneBaseInfo info : getInfos()) {
			CezanneColor color = info.getColor(usage);
			if (color != null) {
				return color;
			}
		}
		// no style gives the color (no theme): the component's own color
		return new CezanneColorRegular(getUsageColor(usage));
	}

	public CezanneColor getColorValue(ColorUsage usage) {
		return getCezanneColor(usage);
	}

	@Override
	public Color getColor(ColorUsage usage) {
		return getColor(usage, false);
	}

	/**
	 * Returns the style's color for the usage, or the component's own color; with
	 * <code>isBackground10FltrOff</code> the style's color is used even where the component has a color of its own.
	 */
	@Override
	public Color getColor(ColorUsage usage, boolean isBackground10FltrOff) {
		// The foreground comes from the style only while useStyleForeground is set. Other usages
		// always try the style.
		boolean fromStyle = usage != ColorUsage.FOREGROUND || useStyleForeground;
		if (fromStyle) {
			CezanneColor color = getCezanneColor(usage);
			Color c = color == null ? null : color.getColor(this);
			if (c != null) {
				if (isBackground10FltrOff || component == null) {
					return c;
				}
				Color own = usage == ColorUsage.BACKGROUND ? component.getBackground() : component.getForeground();
				// A color the component was given explicitly wins over the style. Only null or
				// UIResource colors (look-and-feel defaults) give way. With the flag set, or
				// without a component, the style always wins.
				return own == null || own instanceof UIResource ? c : own;
			}
		}
		return getUsageColor(usage);
	}

	/**
	 * Returns the color of the component itself for the usage.
	 */
	@Override
	public Color getUsageColor(ColorUsage usage) {
		if (component == null) {
			return usage == ColorUsage.BACKGROUND ? UIManager.getColor("control") : UIManager.getColor("controlText");
		}
		// Every usage other than BACKGROUND maps to the foreground.
		switch (usage) {
		case BACKGROUND:
			return component.getBackground();
		default:
			return component.getForeground();
		}
	}

	// --- geometry

	@Override
	public Insets adjustInsets(Insets insets) {
		Insets padding = getPadding();
		// Changes and returns the given instance. Null insets come back as null.
		if (padding != null && insets != null) {
			insets.top += padding.top;
			insets.left += padding.left;
			insets.bottom += padding.bottom;
			insets.right += padding.right;
		}
		return insets;
	}

	protected Insets getPadding() {
		// The nearest style up the parent chain with a padding gives it.
		for (CezanneStyle s = style; s != null; s = s.getParent()) {
			if (s.getPadding() != null) {
				return getScaling().scaleInsets(s.getPadding(), 0, true);
			}
		}
		return null;
	}

	public boolean hasCustomInsets() {
		return getPadding() != null;
	}

	/**
	 * Returns the insets of the style (its padding), stored in <code>parent</code> if given.
	 */
	@Override
	public Insets getInsets(Insets parent) {
		// The given instance is reset to zero and reused, so callers must not pass insets they
		// still need.
		Insets insets = parent == null ? new Insets(0, 0, 0, 0) : parent;
		insets.set(0, 0, 0, 0);
		return adjustInsets(insets);
	}

	/**
	 * Overrides the opacity of the style and the component for this context.
	 */
	public void setOpaque(boolean opaque) {
		this.opaque = Boolean.valueOf(opaque);
	}

	@Override
	public boolean isOpaque() {
		// Order: the value set on this context, then the first info that gives an opacity, then
		// the component.
		if (opaque != null) {
			return opaque.booleanValue();
		}
		for (CezanneBaseInfo info : getInfos()) {
			if (info.getOpaque() != null) {
				return info.getOpaque().booleanValue();
			}
		}
		return component != null && component.isOpaque();
	}

	protected Rectangle getBounds() {
		Rectangle bounds = null;
		// Order: the UI's region bounds, the region accessor, then the component's size at the
		// origin. Never null; empty without a component.
		if (ui instanceof BaseRegionUI) {
			bounds = ((BaseRegionUI<?>) ui).getRegionBounds();
		}
		if (bounds == null && component != null) {
			bounds = getRegionAccessor().getBounds(getLookAndFeel(), component, ui);
		}
		if (bounds == null) {
			bounds = component == null ? new Rectangle() : new Rectangle(0, 0, component.getWidth(),
					component.getHeight());
		}
		return bounds;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		Rectangle bounds = getBounds();
		if (!bounds.contains(x, y)) {
			return false;
		}
		List<CezanneBaseInfo> infos = getInfos();
		// Only the first info's shape decides. Without a style, the whole bounds count as hit.
		return infos.isEmpty() || infos.get(0).contains(this, bounds, x, y);
	}

	public boolean contains(int x, int y) {
		return containsPoint(x, y);
	}

	@Override
	public boolean isHit(int x, int y) {
		return containsPoint(x, y);
	}

	// --- painting

	@Override
	public Graphics prepareGraphics(Graphics graphics) {
		return graphics;
	}

	protected CezannePainter getPainter(PaintLayer layer) {
		return style == null ? null : style.getPainter(this, layer);
	}

	@Override
	public void paintLayer(PaintLayer layer, Graphics g, int x, int y, int w, int h) {
		CezannePainter painter = getPainter(layer);
		// An empty or negative area paints nothing.
		if (painter != null && w > 0 && h > 0) {
			painter.paint(this, g, x, y, w, h);
		}
	}

	/**
	 * Paints the region: the background (only if <code>update</code> is set, the call then comes from
	 * <code>update()</code>), the content by the UI, then the foreground layer.
	 */
	public void paint(Graphics g, boolean update, boolean allowAnimation) {
		// Background first, then the UI's content, then the foreground layer over the whole
		// region, so the foreground lies on top.
		if (update) {
			paintBackgroundLayer(g, true);
		}
		if (ui != null) {
			ui.paint(this, g);
		}
		Rectangle bounds = getBounds();
		paintLayer(PaintLayer.FOREGROUND, g, bounds.x, bounds.y, bounds.width, bounds.height);
	}

	public void paintRegion(Graphics g, boolean update, boolean allowAnimation) {
		paint(g, update, allowAnimation);
	}

	public void paintComponent(Graphics g, boolean update, boolean allowAnimation) {
		paint(g, update, allowAnimation);
	}

	public void paintStyled(Graphics g, boolean update, boolean allowAnimation) {
		paint(g, update, allowAnimation);
	}

	public void render(Graphics g, boolean update, boolean allowAnimation) {
		paint(g, update, allowAnimation);
	}

	/**
	 * Paints the background layer of the style over the bounds of the region; during <code>update</code> (the UIs
	 * whose <code>update()</code> only calls this method) the UI then paints its content, as in
	 * <code>ComponentUI.update()</code>.
	 */
	@Override
	public void paintBackground(Graphics g, boolean update, boolean allowAnimation) {
		paintBackgroundLayer(g, update);
		// Outside update only the background layer is painted.
		if (update && ui != null) {
			ui.paint(this, g);
		}
	}

	/**
	 * Paints the background layer of the style over the bounds of the region; without a background painter an
	 * opaque region is filled with its background color when <code>update</code> is set.
	 */
	protected void paintBackgroundLayer(Graphics g, boolean update) {
		Rectangle bounds = getBounds();
		// The color fill below is the fallback only when no background painter exists, during
		// update, for an opaque region with a component.
		if (getPainter(PaintLayer.BACKGROUND) != null) {
			paintLayer(PaintLayer.BACKGROUND, g, bounds.x, bounds.y, bounds.width, bounds.height);
		} else if (update && isOpaque() && component != null) {
			Color background = getColor(ColorUsage.BACKGROUND);
			if (background != null) {
				g.setColor(background);
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			}
		}
	}

	/**
	 * Paints the border layer over the bounds of the region (and the background first if asked).
	 */
	public void paintBorder(Graphics g, boolean background, boolean allowAnimation) {
		Rectangle bounds = getBounds();
		if (background) {
			// Only a background painter is used here; there is no color fill fallback.
			paintLayer(PaintLayer.BACKGROUND, g, bounds.x, bounds.y, bounds.width, bounds.height);
		}
		paintLayer(PaintLayer.BORDER, g, bounds.x, bounds.y, bounds.width, bounds.height);
	}

	@Override
	@Deprecated
	public void paintBackgroundBounds(Graphics g, int x, int y, int w, int h) {
		paintLayer(PaintLayer.BACKGROUND, g, x, y, w, h);
	}

	public void fillBackground(Graphics g, int x, int y, int w, int h) {
		paintLayer(PaintLayer.BACKGROUND, g, x, y, w, h);
	}

	/**
	 * Paints the background layer of the parent context (if any) in the given bounds.
	 */
	public void paintParentBackground(Graphics g, int x, int y, int w, int h) {
		if (parent != null) {
			parent.paintLayer(PaintLayer.BACKGROUND, g, x, y, w, h);
		}
	}

	/**
	 * Brings the style up to date before painting.
	 */
	public void preparePaint() {
		refresh();
	}

	/**
	 * Prepares the graphics to paint a part of the region at the given bounds.
	 */
	public Graphics prepareRegion(Graphics g, int x, int y, int w, int h) {
		return prepareGraphics(g);
	}

	// --- component keys

	/**
	 * Puts the style's values of the given keys on the component as client properties (and remembers them, so
	 * that {@link #unregisterComponentKeys(JComponent, String...)} can take them off again).
	 */
	public void registerComponentKeys(JComponent comp, String... keys) {
		if (comp == null || keys == null) {
			return;
		}
		if (registeredKeys == null) {
			registeredKeys = new LinkedHashMap<JComponent, List<String>>();
		}
		List<String> list = registeredKeys.get(comp);
		if (list == null) {
			list = new ArrayList<String>();
			registeredKeys.put(comp, list);
		}
		for (String key : keys) {
			if (key == null) {
				continue;
			}
			Object value = get(key);
			// A key is put only if the component has no property of that name. This leaves
			// properties set elsewhere untouched and keeps each key at most once in the list, as
			// long as only this context clears them.
			if (value != null && comp.getClientProperty(key) == null) {
				comp.putClientProperty(key, value);
				list.add(key);
			}
		}
	}

	public void unregisterComponentKeys(JComponent comp, String... keys) {
		if (comp == null || keys == null || registeredKeys == null) {
			return;
		}
		List<String> list = registeredKeys.get(comp);
		if (list == null) {
			return;
		}
		for (String key : keys) {
			// Only keys this context put are cleared. Others on the component are left as they
			// are.
			if (list.remove(key)) {
				comp.putClientProperty(key, null);
			}
		}
		// Dropping the empty list keeps registeredKeys limited to components that still carry
		// properties from this context.
		if (list.isEmpty()) {
			registeredKeys.remove(comp);
		}
	}

	public void installProperties(JComponent comp, String... keys) {
		registerComponentKeys(comp, keys);
	}

	public void uninstallProperties(JComponent comp, String... keys) {
		unregisterComponentKeys(comp, keys);
	}

	public void attachProperties(JComponent comp, String... keys) {
		registerComponentKeys(comp, keys);
	}

	public void detachProperties(JComponent comp, String... keys) {
		unregisterComponentKeys(comp, keys);
	}

	// --- styles on other components

	@Override
	public void applyStyles(JComponent component, String... styles) {
		for (String s : styles) {
			CezanneUtil.addStyle(component, s);
		}
		// The component's style is updated once, after all names are added.
		CezanneUtil.updateStyle(component);
	}

	@Override
	public void removeStyles(JComponent component, String... styles) {
		for (String s : styles) {
			CezanneUtil.removeStyle(component, s);
		}
		CezanneUtil.updateStyle(component);
	}

	// --- copies

	@Override
	public CezanneContext<T> createChild() {
		// The child shares style, UI, component and state flags with this context, but keeps no
		// record of registered keys.
		DefaultCezanneContext<T> child = copy();
		child.setParent(this);
		return child;
	}

	@SuppressWarnings("unchecked")
	public DefaultCezanneContext<T> copy() {
		return (DefaultCezanneContext<T>) clone();
	}

	@Override
	public Object clone() {
		try {
			DefaultCezanneContext<?> copy = (DefaultCezanneContext<?>) super.clone();
			// The clone is shallow. The record is cleared so a copy never takes off properties the
			// original put on.
			copy.registeredKeys = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new CloneRuntimeException(this, e);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + region + ", " + (style == null ? null : style.getName()) + "]";
	}

	// --- helpers of the UIs

	/**
	 * Sets the name of the style to use instead of the one the theme binds; <code>null</code> goes back to the theme.
	 */
	public void setCustomStyle(String styleName) {
		this.customStyle = styleName;
		// Marked stale so the next refresh() finds the named style.
		this.stale = true;
	}

	public CezanneLinePainter getLinePainter() {
		return CezanneLinePainter.DEFAULT;
	}

	public CezanneMouseEventFilter getMouseEventFilter() {
		return CezanneMouseEventFilter.DEFAULT;
	}

	public CezanneMouseEventFilter getMouseEventHandler() {
		return CezanneMouseEventFilter.DEFAULT;
	}

	public TextRenderHelper getTextRenderHelper() {
		return TextRenderHelper.DEFAULT;
	}

	public TextRenderHelper getTextRenderer() {
		return TextRenderHelper.DEFAULT;
	}

	public CezanneContextProperties getProperties() {
		return new CezanneContextProperties(this);
	}
}
