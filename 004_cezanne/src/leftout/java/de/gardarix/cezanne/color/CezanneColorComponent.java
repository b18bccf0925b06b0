/*
 * Resolves a color from the Swing component held by the rendering context. setCustom parses the
 * custom string into a ColorUsage once, and each getResolvedColor call then reads that component's
 * current background or foreground.
 */
package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * The class for colors based on component colors. Possible sources are the component background or the component foreground.
 * 
 *
 */
@ReflectionTarget
@CodeGroup(value="cezanne-core")
public class CezanneColorComponent extends CezanneColor {
	protected ColorUsage usage2;

	private static final String colorId = "".intern();
		
	@Override
	public String getID() {
		return colorId;
	}

	@Override
	protected void setCustom(String custom) {
		this.usage2 = ColorUsage.parse(custom);
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> context) {
		final JComponent component = context.getComponent();
		if (component==null) return null;
		// Only BACKGROUND and FOREGROUND map to component colors; any other usage, like a missing
		// component, yields null.
		switch (usage2) {
			case BACKGROUND:return component.getBackground();
			case FOREGROUND:return component.getForeground();
			default: return null;
		}
	}
}
