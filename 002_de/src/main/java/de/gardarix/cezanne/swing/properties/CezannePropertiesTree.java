/*
 * Declares the style properties of a tree, each pairing a style name with a default. They cover
 * the tree service, the expanded and collapsed icons, the child indents, leg painting, row offset
 * and content insets, switches for the renderer and the editor, the line colours, and three
 * untyped properties.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.tree.CezanneTreeService;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.plaf.InsetsUIResource;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesTree extends CezannePropertiesComponent {

	/**
	 * A single CezanneTreeService is created when the interface is initialised and is held as this
	 * property's default.
	 */
	CezanneProperty<CezanneTreeService> TREE_SERVICE = new CezanneProperty<CezanneTreeService>("treeService", new CezanneTreeService());
	CezanneProperty<Icon> EXPANDED_ICON = new CezanneProperty<Icon>("expandedIcon", null);
	CezanneProperty<Icon> COLLAPSED_ICON = new CezanneProperty<Icon>("collapsedIcon", null);
	/**
	 * The left child indent defaults to 7, and the right child indent to 13.
	 */
	CezanneProperty<Integer> LEFT_CHILD_INDENT = new CezanneProperty<Integer>("leftChildIndent", Integer.valueOf(7));
	CezanneProperty<Integer> RIGHT_CHILD_INDENT = new CezanneProperty<Integer>("rightChildIndent", Integer.valueOf(13));
	/**
	 * Horizontal and vertical legs are painted by default, and the horizontal leg buffer defaults
	 * to 0.
	 */
	CezanneProperty<Boolean> PAINT_HORIZONTAL_LEGS = new CezanneProperty<Boolean>("paintHorizontalLegs", Boolean.TRUE);
	CezanneProperty<Boolean> PAINT_VERTICAL_LEGS = new CezanneProperty<Boolean>("paintVerticalLegs", Boolean.TRUE);
	CezanneProperty<Integer> HORIZONTAL_LEG_BUFFER = new CezanneProperty<Integer>("horizontalLegBuffer", Integer.valueOf(0));
	/**
	 * Focus repaint is off by default.
	 */
	CezanneProperty<Boolean> FOCUS_REPAINT = new CezanneProperty<Boolean>("focusRepaint", Boolean.FALSE);
	CezanneProperty<Integer> ROW_X_OFFSET = new CezanneProperty<Integer>("rowXOffset", Integer.valueOf(0));
	/**
	 * Zero insets on all sides by default.
	 */
	CezanneProperty<Insets> CONTENT_INSETS = new CezanneProperty<Insets>("contentInsets", new InsetsUIResource(0, 0, 0, 0));
	/**
	 * The alternative renderer and the context editor are off by default; the styled renderer is
	 * on.
	 */
	CezanneProperty<Boolean> USE_ALT_RENDERER = new CezanneProperty<Boolean>("useAltRenderer", Boolean.FALSE);
	/** Values of three tree properties installed by the UI (their names are kept by the UI). */
	CezanneProperty<Object> FIRST_TREE_PROPERTY = new CezanneProperty<Object>("firstTreeProperty", null);
	CezanneProperty<Object> SECOND_TREE_PROPERTY = new CezanneProperty<Object>("secondTreeProperty", null);
	/**
	 * All three untyped properties default to null.
	 */
	CezanneProperty<Object> THIRD_TREE_PROPERTY = new CezanneProperty<Object>("thirdTreeProperty", null);
	CezanneProperty<Boolean> USE_CONTEXT_EDITOR = new CezanneProperty<Boolean>("useContextEditor", Boolean.FALSE);
	CezanneProperty<Boolean> USE_STYLED_RENDERER = new CezanneProperty<Boolean>("useStyledRenderer", Boolean.TRUE);
	/**
	 * Both line colours default to null.
	 */
	CezanneProperty<Color> LINE_COLOR = new CezanneProperty<Color>("lineColor", null);
	CezanneProperty<Color> DROP_LINE_COLOR = new CezanneProperty<Color>("dropLineColor", null);
}
