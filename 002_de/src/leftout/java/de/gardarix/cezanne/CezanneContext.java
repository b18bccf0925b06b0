/*
 * Declares what a styling context offers for one Swing component of type T: its UI delegate,
 * region, style, region state and scaler, painting of borders, backgrounds and layers, typed
 * lookups of style properties, and paired install and uninstall steps for colors, font and border.
 * The interface fixes only signatures, so what each getter returns depends on the implementing
 * class.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.cache.ImageCache;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.util.ContextBase;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JComponent;

@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneContext<T extends JComponent> extends ContextBase
{
	@PrivateAPI CezanneUI<T> getUI();
	@PrivateAPI CezanneRegionAccessor getRegionAccessor();
	@PrivateAPI void setRegionAccessor(CezanneRegionAccessor regionAccessor);
	Insets computeInsets(Insets insets);
	void invalidate();
	boolean isEnabled();
	void setEnabled(boolean enabled);
	@PrivateAPI boolean updateStyle();
	void paint(Graphics g, boolean borders, boolean background);
	@Deprecated void paintArea(Graphics g, int x, int y, int width, int height);
	@PrivateAPI T getComponent();
	@PrivateAPI CezanneContext<T> refresh();
	@PrivateAPI CezanneLookAndFeel getLookAndFeel();
	UIScaler getScaler();
	ContextData getContextData();
	@PrivateAPI CezanneRegion getRegion();
	@PrivateAPI CezanneStyle getStyle();
	void setStyle(CezanneStyle style);
	int getRegionState();
	@PrivateAPI void setRegionState(int state);
	@PrivateAPI void dispose();
	@PrivateAPI void paintLayer(PaintLayer layer, Graphics g, int x, int y, int width, int height);
	@PrivateAPI Object get(String property);
	/**
	 * The type U is inferred from the second argument, so a caller gets a typed value without a
	 * cast. The typed getters below keep the same shape of a key plus a value of the returned
	 * type.
	 */
	@PrivateAPI <U> U get(String property, U resolveDynamics);
	@PrivateAPI Color getColor(String property, Color resolveDynamics);
	CezanneColor getCezanneColor(String key, CezanneColor resolveDynamics);
	@PrivateAPI Insets getInsets(String property, Insets resolveDynamics);
	@PrivateAPI int getLength(String property, int resolveDynamics);
	/**
	 * Takes and returns a boxed Integer, so null can be passed and returned, which the primitive
	 * getLength form cannot carry.
	 */
	Integer getNullableLength(String key, Integer defaultValue);
	@PrivateAPI int getInt(String property, int resolveDynamics);
	Integer getNullableInt(String key, Integer defaultValue);
	@PrivateAPI Dimension getDimension(String property, Dimension resolveDynamics);
	@PrivateAPI Point getPoint(String property, Point resolveDynamics);
	@PrivateAPI Font getFont(String property, Font resolveDynamics);
	@PrivateAPI boolean getBoolean(String property, boolean resolveDynamics);
	Boolean getNullableBoolean(String key, Boolean defaultValue);
	@PrivateAPI String getString(String property, String resolveDynamics);
	@PrivateAPI Icon getIcon(String property);
	TextRenderHelper getTextRenderHelper();
	@PrivateAPI boolean isOpaque();
	void setOpaque(boolean opaque);
	void setComponentOpaque(boolean opaque);
	@PrivateAPI Font getFont();
	FontMetrics getFontMetrics();
	Font getComponentFont();
	/**
	 * There are three lookups by ColorUsage: getColor and getComponentColor return AWT colors,
	 * while getUsageColor returns a CezanneColor.
	 */
	@PrivateAPI Color getColor(ColorUsage usage);
	Color getComponentColor(ColorUsage color);
	CezanneColor getUsageColor(ColorUsage usage);
	/**
	 * Install and uninstall come in matched pairs for colors, font and border.
	 */
	void installColors();
	void uninstallColors();
	@PrivateAPI Insets getInsets(Insets insets);
	void installFont();
	void uninstallFont();
	void installBorder();
	void uninstallBorder();
	CezanneImageUtil getImageUtil();
	boolean contains(int x, int y);
	boolean containsContent(int i, int j);
	/**
	 * copy keeps the component type parameter, so the result can be used wherever the original
	 * context is typed.
	 */
	CezanneContext<T> copy();
	ImageCache getImageCache();
}
