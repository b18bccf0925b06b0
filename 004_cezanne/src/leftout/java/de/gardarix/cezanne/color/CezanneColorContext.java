package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

/**
 * This subclass relies on colors directly provided by the context, such as table selection color.
 * 
 *
 */
@ReflectionTarget
@CodeGroup(value="cezanne-core")
public class CezanneColorContext extends CezanneColor {
	protected ColorUsage usage3;

	private static final String colorId = "".intern();
		
	@Override
	public String getID() {
		return colorId;
	}
	
	@Override
	protected void setCustom(String usage) {
		usage3 = ColorUsage.parse(usage);
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> context) {
		return context.getColor(usage3);
	}

}
