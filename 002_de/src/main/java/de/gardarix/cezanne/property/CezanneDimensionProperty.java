package de.gardarix.cezanne.property;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;

/**
 * A size property whose default may depend on the context (e.g. on the component's orientation).
 */
@CodeGroup("cezanne-core")
public class CezanneDimensionProperty extends CezanneProperty<Dimension> {

	public CezanneDimensionProperty(String name, Dimension defaultValue) {
		super(name, defaultValue);
	}

	/**
	 * Returns the default size for the given context.
	 */
	public Dimension getDefaultValue(CezanneContext<?> ctx) {
		// Subclasses may derive the default from the context; this one ignores it.
		return getDefaultValue();
	}

	@Override
	public Dimension get(Object context) {
		// An explicitly set value wins over every context.
		if (set) {
			return value;
		}
		if (context instanceof CezanneContext) {
			CezanneContext<?> ctx = (CezanneContext<?>) context;
			Object v = ctx.get(name);
			// A context entry of another type is ignored, and the context default is used instead.
			if (v instanceof Dimension) {
				return (Dimension) v;
			}
			return getDefaultValue(ctx);
		}
		return getDefaultValue();
	}
}
