/*
 * Wraps another CezanneRegionAccessor and answers every lookup by passing the same look-and-feel,
 * component and UI arguments to it and returning its result unchanged. Subclasses can override a
 * single method to change one answer while the rest still go through the wrapped accessor, which
 * they reach through the protected delegate field.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Rectangle;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneDelegatingRegionAccessor implements CezanneRegionAccessor {

	/**
	 * Assigned only in the constructor and never checked for null, so a null delegate makes every
	 * forwarding call throw NullPointerException.
	 */
	@PrivateAPI
	protected CezanneRegionAccessor delegate;

	/**
	 * Keeps the given accessor as is. The wrapper adds no state of its own, so two wrappers around
	 * one delegate answer identically.
	 */
	public CezanneDelegatingRegionAccessor(CezanneRegionAccessor delegate) {
		this.delegate = delegate;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.gardarix.cezanne.CezanneRegionAccessor#getRegion(de.gardarix.
	 * cezanne.CezanneLookAndFeel, java.awt.Component,
	 * de.gardarix.cezanne.CezanneUI)
	 */
	@Override
	public CezanneRegion getRegion(CezanneLookAndFeel laf, Component component,
			CezanneUI<?> ui) {
		// Returns exactly what the delegate returns, including null. Nothing is cached, so each
		// call reaches the delegate again.
		return this.delegate.getRegion(laf, component, ui);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.gardarix.cezanne.CezanneRegionAccessor#getName(de.gardarix.cezanne
	 * .CezanneLookAndFeel, java.awt.Component,
	 * de.gardarix.cezanne.CezanneUI)
	 */
	@Override
	public String getName(CezanneLookAndFeel laf, Component component,
			CezanneUI<?> ui) {
		return this.delegate.getName(laf, component, ui);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.gardarix.cezanne.CezanneRegionAccessor#getTag(de.gardarix.cezanne
	 * .CezanneLookAndFeel, java.awt.Component,
	 * de.gardarix.cezanne.CezanneUI)
	 */
	@Override
	public String getTag(CezanneLookAndFeel laf, Component component,
			CezanneUI<?> ui) {
		return this.delegate.getTag(laf, component, ui);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.gardarix.cezanne.CezanneRegionAccessor#getOrientation(de.gardarix
	 * .cezanne.CezanneLookAndFeel, java.awt.Component,
	 * de.gardarix.cezanne.CezanneUI)
	 */
	@Override
	public CezanneOrientation getOrientation(CezanneLookAndFeel laf,
			Component component, CezanneUI<?> ui) {
		return this.delegate.getOrientation(laf, component, ui);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.gardarix.cezanne.CezanneRegionAccessor#getDirection(de.gardarix
	 * .cezanne.CezanneLookAndFeel, java.awt.Component,
	 * de.gardarix.cezanne.CezanneUI)
	 */
	@Override
	public CezanneDirection getDirection(CezanneLookAndFeel laf,
			Component component, CezanneUI<?> ui) {
		return this.delegate.getDirection(laf, component, ui);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.gardarix.cezanne.CezanneRegionAccessor#getCustomStyleBindingValue(
	 * de.gardarix.cezanne.CezanneLookAndFeel, java.awt.Component,
	 * de.gardarix.cezanne.CezanneUI)
	 */
	@Override
	public String getCustomStyleBindingValue(CezanneLookAndFeel laf,
			Component component, CezanneUI<?> ui) {
		return this.delegate.getCustomStyleBindingValue(laf, component, ui);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.gardarix.cezanne.CezanneRegionAccessor#getBounds(de.gardarix.cezanne
	 * .CezanneLookAndFeel, java.awt.Component,
	 * de.gardarix.cezanne.CezanneUI)
	 */
	@Override
	public Rectangle getBounds(CezanneLookAndFeel laf, Component component,
			CezanneUI<?> ui) {
		return this.delegate.getBounds(laf, component, ui);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.gardarix.cezanne.CezanneRegionAccessor#getState(de.gardarix.cezanne
	 * .CezanneLookAndFeel, java.awt.Component,
	 * de.gardarix.cezanne.CezanneUI)
	 */
	@Override
	public int getState(CezanneLookAndFeel laf, Component component,
			CezanneUI<?> ui) {
		// The int passes through untouched, so whatever encoding of state the delegate uses
		// reaches the caller as is.
		return this.delegate.getState(laf, component, ui);
	}

	@Override
	public String getStyleName(CezanneLookAndFeel laf, Component component,
			CezanneUI<?> ui) {
		// getStyleName forwards to the delegate in the same way as the other lookups.
		return this.delegate.getStyleName(laf, component, ui);
	}

}
