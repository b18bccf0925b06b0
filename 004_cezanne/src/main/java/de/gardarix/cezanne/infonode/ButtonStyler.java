package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.swing.CezanneArrowButton;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

import net.infonode.docking.properties.WindowTabButtonProperties;
import net.infonode.gui.button.ButtonFactory;
import net.infonode.properties.gui.util.ButtonProperties;
import net.infonode.properties.gui.util.ComponentProperties;
import net.infonode.properties.gui.util.ShapedPanelProperties;
import net.infonode.util.Direction;

/**
 * Applies Cezanne styles to InfoNode component, panel and button properties.
 */
@CodeGroup("cezanne-infonode")
final class ButtonStyler {

	/**
	 * Holds static helpers only and is never instantiated.
	 */
	private ButtonStyler() {
	}

	/**
	 * Lets the context paint the panel and supply font and foreground.
	 *
	 * @param reloadOnly <code>true</code> if the painter is installed already and only the values are updated
	 */
	static void applyComponentStyle(ComponentProperties componentProperties, ShapedPanelProperties shapedPanelProperties,
	                                boolean reloadOnly, CezanneContext<?> context) {
		// Border, background, opacity and painter are set only on first install. A reload
		// refreshes font and foreground but keeps the installed painter.
		if (!reloadOnly) {
			// No border, no background and not opaque, because the painter draws the background,
			// foreground and border layers itself.
			componentProperties.setBorder(null);
			componentProperties.setBackgroundColor(null);
			shapedPanelProperties.setOpaque(false);
			shapedPanelProperties.setComponentPainter(
				new InfoNodeComponentPainter(context, PaintLayer.BACKGROUND, PaintLayer.FOREGROUND, PaintLayer.BORDER));
		}
		componentProperties.setFont(context.getFont());
		componentProperties.setForegroundColor(context.getColor(ColorUsage.FOREGROUND));
	}

	static void applyStyle(ComponentProperties componentProperties, ShapedPanelProperties shapedPanelProperties,
	                       boolean reloadOnly, CezanneContext<?> context) {
		// Does exactly what applyComponentStyle does.
		applyComponentStyle(componentProperties, shapedPanelProperties, reloadOnly, context);
	}

	static void applyButtonStyle(WindowTabButtonProperties properties, CezanneDirection direction, String name, String style) {
		properties.setFactory(createFactory(direction, name, style));
	}

	static void applyButtonStyle(ButtonProperties properties, CezanneDirection direction, String name, String style) {
		properties.setFactory(createFactory(direction, name, style));
	}

	/**
	 * Does exactly what applyButtonStyle does for ButtonProperties.
	 */
	static void styleButton(ButtonProperties properties, CezanneDirection direction, String name, String style) {
		applyButtonStyle(properties, direction, name, style);
	}

	/** Creates buttons that are styled by their name and the style binding value. */
	static ButtonFactory createFactory(CezanneDirection direction, String name, String style) {
		// The factory ignores its argument. Every button it makes gets the same name, style and
		// direction.
		return object -> new CezanneArrowButton(name, style, direction);
	}

	/** @return <code>true</code> if the component asks for a custom style, by a tag in its client properties. */
	static boolean isCustomStyle(JComponent component) {
		// Any tag counts, whatever its value.
		return CezanneUtil.getClientPropertiesTag(component) != null;
	}

	/** @return The Cezanne direction of the InfoNode direction; NORTH for <code>null</code>. */
	static CezanneDirection toDirection(Direction direction) {
		return InfoNodeUtil.toCezanneDirection(direction);
	}
}
