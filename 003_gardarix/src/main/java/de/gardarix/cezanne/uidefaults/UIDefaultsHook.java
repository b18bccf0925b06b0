package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.jvm.DefaultsLookup;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Hook into the defaults lookup of the Swing basic delegates: a Cezanne delegate's component gets its defaults from
 * its style context; all other lookups fall through to the UI manager.
 */
@CodeGroup("cezanne-core")
public class UIDefaultsHook implements DefaultsLookup {

	@Override
	public Object lookup(JComponent comp, ComponentUI delegate, String property) {
		if (delegate instanceof CezanneUI) {
			CezanneContext<?> context = ((CezanneUI<?>) delegate).getContext();
			if (context != null && !context.isStale()) {
				return context.get(property);
			}
		}
		return null;
	}

}
