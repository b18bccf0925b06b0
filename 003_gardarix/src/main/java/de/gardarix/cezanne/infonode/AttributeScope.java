package de.gardarix.cezanne.infonode;

import de.gardarix.util.integrated.CodeGroup;

import net.infonode.tabbedpanel.TabbedPanelProperties;
import net.infonode.tabbedpanel.titledtab.TitledTabProperties;

/**
 * The InfoNode properties that the Cezanne UI of a tabbed panel puts under the panel's own properties (as super
 * objects): properties the application sets still win, the rest come from the look and feel.
 */
@CodeGroup("cezanne-infonode")
public class AttributeScope {

	/**
	 * The UI this scope belongs to.
	 */
	protected final TabbedPanelUI ui;
	/**
	 * Both property objects are final and created once per scope, so the getters always return the
	 * same instances and changes to them stay visible.
	 */
	protected final TabbedPanelProperties tabbedPanelProperties = new TabbedPanelProperties();
	protected final TitledTabProperties titledTabProperties = new TitledTabProperties();

	public AttributeScope(TabbedPanelUI ui) {
		this.ui = ui;
	}

	public TabbedPanelUI getUI() {
		return ui;
	}

	/** @return The properties put under the tabbed panel's properties. */
	public TabbedPanelProperties getTabbedPanelProperties() {
		return tabbedPanelProperties;
	}

	/** @return The properties put under the properties of each titled tab of the panel. */
	public TitledTabProperties getTitledTabProperties() {
		return titledTabProperties;
	}

}
