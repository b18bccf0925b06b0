package de.gardarix.cezanne;

import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.CezanneFactory;
import de.gardarix.cezanne.util.Copyable;
import de.gardarix.util.integrated.API;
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

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * The context is responsible for handling a single {@link JComponent} instance.
 * 
 * @param <T>
 *            The component handled by this context.
 */
@API
@CodeGroup("cezanne-core")
public interface CezanneContext<T extends JComponent> extends Copyable {

	/**
	 * @return The factory instance.
	 */
	@PrivateAPI
	CezanneFactory getFactory();

	/**
	 * @return The ui delegate this context belongs to.
	 */
	@PrivateAPI
	CezanneUI<T> getUI();

	/**
	 * @return The region accessor.
	 */
	@PrivateAPI
	CezanneRegionAccessor getRegionAccessor();

	/**
	 * @param accessor
	 *            the accessor to set
	 */
	@PrivateAPI
	void setRegionAccessor(CezanneRegionAccessor accessor);

	/**
	 * Adjust the given insets according to this context.
	 * 
	 * @param insets
	 *            The insets to adjust.
	 * @return The adjusted insets instance.
	 */
	Insets adjustInsets(Insets insets);

	/**
	 * Install the context.
	 */
	void install();

	/**
	 * @return <code>true</code> if this context represents a selected region.
	 */
	boolean isSelected();

	void setSelected(boolean selected);

	/**
	 * Update the style.
	 * 
	 * @return <code>true</code> if the style was updated.
	 */
	@PrivateAPI
	boolean updateStyle();

	/**
	 * Paint the background of the current region.
	 * 
	 * @param g
	 *            The graphics object to paint in.
	 * @param update
	 *            Whether this call is made during an update.
	 * @param allowAnimation
	 *            Whether animation is allowed.
	 */
	void paintBackground(Graphics g, boolean update, boolean allowAnimation);

	/**
	 * Paint the background of the current region in the given bounds.
	 * 
	 * @param g
	 *            The graphics object to paint in.
	 * @param x
	 *            The x coordinate to paint at.
	 * @param y
	 *            The y coordinate to paint at.
	 * @param w
	 *            The width of the background.
	 * @param h
	 *            The height of the background.
	 * @deprecated Use {@link #paintBackground(Graphics, boolean, boolean)} instead.
	 */
	@Deprecated
	void paintBackgroundBounds(Graphics g, int x, int y, int w, int h);

	/**
	 * @return The component handled by this context.
	 */
	@API
	T getComponent();

	/**
	 * Update the context if necessary.
	 * 
	 * @return The instance to use for this component, either <code>this</code> or another
	 *         context.
	 */
	@PrivateAPI
	CezanneContext<T> refresh();

	/**
	 * @return The L&F instance of the current context.
	 */
	@PrivateAPI
	CezanneLookAndFeel getLookAndFeel();

	/**
	 * @return The scaling implementation.
	 */
	@PrivateAPI
	CezanneScaling getScaling();

	/**
	 * @return The config instance for this context.
	 */
	CezanneConfig getConfig();

	/**
	 * @return The currently active region.
	 */
	@PrivateAPI
	CezanneRegion getRegion();

	/**
	 * @return The style of this context.
	 */
	@PrivateAPI
	CezanneStyle getStyle();

	/**
	 * @param style
	 *            the style to set
	 */
	@PrivateAPI
	void setStyle(CezanneStyle style);

	/**
	 * @return The current region state.
	 */
	@PrivateAPI
	int getRegionState();

	/**
	 * @param state
	 *            The region state to set.
	 */
	@PrivateAPI
	void setRegionState(int state);

	/**
	 * Release the resources held by this context.
	 */
	@PrivateAPI
	void dispose();

	/**
	 * @return <code>true</code> if the context is stale.
	 */
	boolean isStale();

	/**
	 * Paint the specified <code>layer</code>.
	 * 
	 * @param layer
	 *            The layer to paint.
	 * @param g
	 *            The graphics object to paint in.
	 * @param x
	 *            The x coordinate to paint at.
	 * @param y
	 *            The y coordinate to paint at.
	 * @param w
	 *            The width to paint.
	 * @param h
	 *            The height to paint.
	 */
	@PrivateAPI
	void paintLayer(PaintLayer layer, Graphics g, int x, int y, int w, int h);

	/**
	 * @return The {@link ObjectHolder} given by <code>key</code>.
	 */
	@PrivateAPI
	ObjectHolder getHolder(String key);

	/**
	 * @return The object stored for <code>key</code>.
	 */
	@API
	Object get(String key);

	/**
	 * @return The object stored for <code>key</code> or the given <code>defaultValue</code>.
	 */
	@API
	<U> U get(String key, U defaultValue);

	/**
	 * Returns the color stored with the given <code>key</code> or <code>defaultValue</code>.
	 * 
	 * @param key
	 *            The color key.
	 * @param defaultValue
	 *            The default value.
	 * @return The color belonging to the key.
	 */
	@PrivateAPI
	Color getColor(String key, Color defaultValue);

	CezanneColor getCezanneColor2(String key, CezanneColor defaultValue);

	/**
	 * Returns the insets stored with the given <code>key</code> in the given <code>unit</code> or
	 * <code>defaultValue</code>.
	 * 
	 * @param key
	 *            The inset key.
	 * @param unit
	 *            The unit for the returned value.
	 * @param defaultValue
	 *            The default value.
	 * @return The insets belonging to the key.
	 */
	@PrivateAPI
	Insets getInsets(String key, int unit, Insets defaultValue);

	/**
	 * Returns the length stored with the given <code>key</code> in the given <code>unit</code> or
	 * <code>defaultValue</code>.
	 * 
	 * @param key
	 *            The length key.
	 * @param unit
	 *            The unit for the returned value.
	 * @param defaultValue
	 *            The default value.
	 * @return The value belonging to the key.
	 */
	@PrivateAPI
	int getLength(String key, int unit, int defaultValue);

	Integer getInteger(String key, int unit, Integer defaultValue);

	/**
	 * Returns the <code>int</code> stored with the given <code>key</code> or
	 * <code>defaultValue</code>.
	 * 
	 * @param key
	 *            The integer key.
	 * @param defaultValue
	 *            The default value.
	 * @return The value belonging to the key.
	 */
	@PrivateAPI
	int getInt(String key, int defaultValue);

	Integer getBoxedInteger(String key, Integer d);

	/**
	 * Returns the <code>long</code> stored with the given <code>key</code> or
	 * <code>defaultValue</code>.
	 * 
	 * @param key
	 *            The long key.
	 * @param defaultValue
	 *            The default value.
	 * @return The value belonging to the key.
	 */
	@PrivateAPI
	long getLong(String key, long defaultValue);

	Long getBoxedLong(String key, Long fallback);

	/**
	 * Returns the {@link Dimension} stored with the given <code>key</code> or
	 * <code>defaultValue</code>.
	 * 
	 * @param key
	 *            The dimension key.
	 * @param unit
	 *            The unit for the returned value.
	 * @param defaultValue
	 *            The default value.
	 * @return The instance belonging to the key.
	 */
	@PrivateAPI
	Dimension getDimension(String key, int unit, Dimension defaultValue);

	/**
	 * Returns the {@link Point} stored with the given <code>key</code> or
	 * <code>defaultValue</code>.
	 * 
	 * @param key
	 *            The point key.
	 * @param unit
	 *            The unit for the returned value.
	 * @param defaultValue
	 *            The default value.
	 * @return The instance belonging to the key.
	 */
	@PrivateAPI
	Point getPoint(String key, int unit, Point defaultValue);

	/**
	 * @return The font stored with the given <code>key</code> or <code>defaultValue</code>.
	 */
	@PrivateAPI
	Font getFont(String key, Font defaultValue);

	/**
	 * @return The boolean stored with the given <code>key</code> or <code>defaultValue</code>.
	 */
	@PrivateAPI
	boolean getBoolean(String key, boolean defaultValue);

	Boolean getBoxedBoolean(String key, Boolean defaultValue);

	/**
	 * @return The string stored with the given <code>key</code> or <code>defaultValue</code>.
	 */
	@PrivateAPI
	String getString(String key, String defaultValue);

	/**
	 * @return The icon stored with the given <code>key</code>.
	 */
	@PrivateAPI
	Icon getIcon(String key);

	/**
	 * @return The <code>CezanneGraphicsUtils</code> for this context.
	 */
	CezanneGraphicsUtils getGraphicsUtils();

	/**
	 * @return <code>true</code> if this context represents an opaque component.
	 */
	@PrivateAPI
	boolean isOpaque();

	boolean isInitialized();

	/**
	 * @param mode
	 *            The new pressed state.
	 */
	void setPressed(boolean mode);

	/**
	 * @param mode
	 *            The new armed state.
	 */
	void setArmed(boolean mode);

	@PrivateAPI
	Font getFont();

	FontMetrics getFontMetrics();

	Font getDefaultFont();

	/**
	 * @param usage
	 *            The color usage.
	 * @return The color for the given usage.
	 */
	@PrivateAPI
	Color getColor(ColorUsage usage);

	@PrivateAPI
	Color getColor(ColorUsage usage, boolean isBackground10FltrOff);

	/**
	 * @param usage
	 *            The usage for the color.
	 * @return A color for the given usage.
	 */
	Color getUsageColor(ColorUsage usage);

	@PrivateAPI
	CezanneColor getCezanneColor(ColorUsage usage);

	/**
	 * @param armed
	 *            The armed flag.
	 * @param pressed
	 *            The pressed flag.
	 */
	void setFlags(boolean armed, boolean pressed);

	void reset();

	/**
	 * @param parent
	 *            The insets object to modify.
	 * @return The insets.
	 */
	@PrivateAPI
	Insets getInsets(Insets parent);

	/**
	 * @param value
	 *            The new focused state.
	 */
	void setFocused(boolean value);

	/**
	 * @param value
	 *            The new rollover state.
	 */
	void setRollover(boolean value);

	/**
	 * @param value
	 *            The stale flag.
	 */
	void setStale(boolean value);

	/**
	 * @param value
	 *            The new hovered state.
	 */
	void setHovered(boolean value);

	/**
	 * @return The image util instance for this context.
	 */
	@PrivateAPI
	CezanneImageUtil getImageUtil();

	/**
	 * @param x
	 *            The x coordinate of the point to check.
	 * @param y
	 *            The y coordinate of the point to check.
	 * @return <code>true</code> if the point (x, y) is contained in this context.
	 */
	boolean containsPoint(int x, int y);

	/**
	 * @param x
	 *            The x coordinate of the point to check.
	 * @param y
	 *            The y coordinate of the point to check.
	 * @return <code>true</code> if the point (x, y) hits this context.
	 */
	boolean isHit(int x, int y);

	/**
	 * @return The child.
	 */
	CezanneContext<T> createChild();

	/**
	 * @return The image cache used by this context.
	 */
	CezanneImageCache getImageCache();

	/**
	 * Apply the given <code>styles</code> to the given <code>component</code>.
	 * 
	 * @param component
	 *            The component the styles should be applied to.
	 * @param styles
	 *            The styles to apply.
	 */
	void applyStyles(JComponent component, String... styles);

	/**
	 * Remove the given <code>styles</code> from the given <code>component</code>.
	 * 
	 * @param component
	 *            The component the styles should be removed from.
	 * @param styles
	 *            The styles to remove.
	 */
	void removeStyles(JComponent component, String... styles);

	/**
	 * @param value
	 *            <code>true</code> if this component should be considered busy.
	 */
	void setBusy(boolean value);

	/**
	 * @param enabled
	 *            The enabled state to apply.
	 * @return <code>true</code> if the enabled state has changed.
	 */
	boolean updateEnabled(boolean enabled);

	/**
	 * @param parent
	 *            The parent context.
	 */
	void setParent(CezanneContext<?> parent);

	CezanneContext<?> getParent();

	void discard();

	void flush();

	/**
	 * @return the {@link GraphicsConfiguration} for the component handled by this context.
	 */
	GraphicsConfiguration getGraphicsConfig();

	/**
	 * Prepare the given <code>graphics</code> for painting.
	 * 
	 * @param graphics
	 *            The graphics instance to adjust.
	 * @return The graphics to pass back to this method afterwards.
	 */
	Graphics prepareGraphics(Graphics graphics);

	// Members the UI delegates call besides the above.

	/**
	 * Paint the region: the background layers if <code>update</code> is set, the content, then the foreground.
	 */
	void paint(Graphics g, boolean update, boolean allowAnimation);

	void paintRegion(Graphics g, boolean update, boolean allowAnimation);

	void paintComponent(Graphics g, boolean update, boolean allowAnimation);

	void paintStyled(Graphics g, boolean update, boolean allowAnimation);

	void render(Graphics g, boolean update, boolean allowAnimation);

	void paintBorder(Graphics g, boolean background, boolean allowAnimation);

	void fillBackground(Graphics g, int x, int y, int w, int h);

	void paintParentBackground(Graphics g, int x, int y, int w, int h);

	void preparePaint();

	Graphics prepareRegion(Graphics g, int x, int y, int w, int h);

	boolean contains(int x, int y);

	boolean hasCustomInsets();

	CezanneColor getColorValue(ColorUsage usage);

	void clearStyle();

	void uninstallStyle();

	void releaseStyle();

	void uninstall();

	void release();

	void invalidate();

	void repaint();

	void setAttached(boolean value);

	void setRefreshRequired(boolean value);

	void setUpdateRequired(boolean value);

	void setRepaintPending(boolean value);

	void setUseStyleFont(boolean value);

	void setUseStyleForeground(boolean value);

	void registerComponentKeys(JComponent comp, String... keys);

	void unregisterComponentKeys(JComponent comp, String... keys);

	void installProperties(JComponent comp, String... keys);

	void uninstallProperties(JComponent comp, String... keys);

	void attachProperties(JComponent comp, String... keys);

	void detachProperties(JComponent comp, String... keys);

	CezanneContext<T> copy();

	CezanneContext<?> getWindowContext();

	/**
	 * Returns the helper that measures and draws text for this context's component.
	 */
	default TextRenderHelper getTextRenderHelper() {
		return TextRenderHelper.DEFAULT;
	}

	void setCustomStyle(String styleName);

	CezanneLinePainter getLinePainter();

	CezanneMouseEventFilter getMouseEventFilter();

	CezanneMouseEventFilter getMouseEventHandler();

	TextRenderHelper getTextRenderer();

	CezanneContextProperties getProperties();

	void setOpaque(boolean opaque);
	/**
	 * Switches whether the context refreshes itself when its style is next read.
	 */
	default void setAutoRefresh(boolean value) {
		setRefreshRequired(value);
	}

	CezanneImageUtil getRenderer();

	CezanneImageUtil getImageFactory();
}
