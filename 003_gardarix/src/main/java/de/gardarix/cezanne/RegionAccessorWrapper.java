/*
 * Wraps another region accessor and forwards each query to it, except the style name, which always
 * comes from the wrapper itself. With a null delegate every forwarded query yields null, or 0 for
 * the state, so the wrapper then contributes only its style name.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * A region accessor that answers as another one, except that it gives its components a style name of its own.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class RegionAccessorWrapper implements CezanneRegionAccessor {

	/**
	 * May be null; each forwarding method checks it on every call instead of the constructor
	 * rejecting it.
	 */
	protected final CezanneRegionAccessor delegate;
	/**
	 * Returned as is by getStyleName for any component or look and feel; the constructor accepts
	 * null here too.
	 */
	protected final String styleName;

	public RegionAccessorWrapper(CezanneRegionAccessor delegate, String styleName) {
		this.delegate = delegate;
		this.styleName = styleName;
	}

	public CezanneRegionAccessor getDelegate() {
		return delegate;
	}

	@Override
	public CezanneRegion getRegion(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate == null ? null : delegate.getRegion(laf, component, ui);
	}

	@Override
	public String getName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate == null ? null : delegate.getName(laf, component, ui);
	}

	@Override
	public String getTag(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		return delegate == null ? null : delegate.getTag(lookAndFeel, component, ui);
	}

	@Override
	public CezanneOrientation getOrientation(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate == null ? null : delegate.getOrientation(laf, component, ui);
	}

	@Override
	public CezanneDirection getDirection(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate == null ? null : delegate.getDirection(laf, component, ui);
	}

	@Override
	public String getCustomStyleBindingValue(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		return delegate == null ? null : delegate.getCustomStyleBindingValue(lookAndFeel, component, ui);
	}

	@Override
	public Rectangle getBounds(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate == null ? null : delegate.getBounds(laf, component, ui);
	}

	@Override
	public int getState(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		// Falls back to 0 rather than null because the state is a primitive int.
		return delegate == null ? 0 : delegate.getState(laf, component, ui);
	}

	/** @return The style name of the wrapper. */
	@Override
	public String getStyleName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		// The arguments are ignored and the delegate is never asked, so the delegate's own style
		// name stays hidden.
		return styleName;
	}

}
