package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * This subclass to uses a client property to determine the color to use.
 * 
 *
 */
@ReflectionTarget
@CodeGroup(value="cezanne-core")
public class CezanneColorClientProperty extends CezanneColor {
	protected String clientPropertyName;

	private static final String colorId = "".intern();
		
	@Override
	public String getID() {
		return colorId;
	}

	@Override
	protected void setCustom(String custom) {
		this.clientPropertyName = custom;
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> context) {
		// get the current component
		final JComponent component;
		if (context==null) {
			return null;
		} else {
			component = context.getComponent();
		}
		if (component==null) return null;
		// get the client property
		Object obj = component.getClientProperty(clientPropertyName);
		if (obj instanceof Color) {
			return (Color)obj;
		} else {
			return null;
		}
	}

}
