package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneDelegatingRegionAccessor;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneRegionAccessor;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

/**
 * A region accessor that gives its regions a fixed tag and leaves everything
 * else to another accessor.
 */
@CodeGroup("cezanne-netbeans")
public class TagRegionAccessor extends CezanneDelegatingRegionAccessor {
	protected final String tag;

	public TagRegionAccessor(CezanneRegionAccessor delegate, String tag) {
		super(delegate);
		this.tag = tag;
	}

	@Override
	public String getTag(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		// Returns the same tag for every component, ignoring laf, component and ui. All other
		// queries go to the delegate.
		return tag;
	}
}
