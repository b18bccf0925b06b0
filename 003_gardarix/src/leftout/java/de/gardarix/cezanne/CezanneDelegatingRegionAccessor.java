package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * Implementation of {@link CezanneRegionAccessor} that delegates all calls to a delegate instance.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneDelegatingRegionAccessor implements CezanneRegionAccessor {

	/**
	 * Initializes a new instance of this class, which uses the specified original to delegate to.
	 * 
	 * @param delegate instance to delegate to (initialization parameter)
	 */
	public CezanneDelegatingRegionAccessor(CezanneRegionAccessor delegate) {
		this.delegate = delegate;
	}

	@Override
	public Rectangle getBounds(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getBounds(laf, component, ui);
	}

	@Override
	public String getCustomStyleBindingValue(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getCustomStyleBindingValue(laf, component, ui);
	}

	@Override
	public CezanneDirection getDirection(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getDirection(laf, component, ui);
	}

	@Override
	public String getName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getName(laf, component, ui);
	}

	@Override
	public CezanneOrientation getOrientation(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getOrientation(laf, component, ui);
	}

	@Override
	public CezanneRegion getRegion(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getRegion(laf, component, ui);
	}

	@Override
	public int getState(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getState(laf, component, ui);
	}

	@Override
	public String getTag(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getTag(laf, component, ui);
	}

	@Override
	public String getStyleName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return delegate.getStyleName(laf, component, ui);
	}

	/**
	 * Underlying/original accessor instance to delegate to
	 */
	@PrivateAPI
	protected CezanneRegionAccessor delegate;

}
