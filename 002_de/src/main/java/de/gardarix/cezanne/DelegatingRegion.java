/*
 * Forwards the registration and lookup calls it overrides unchanged to the RegionRegistry given to
 * the constructor, so a subclass can override single calls while the rest still reach the wrapped
 * registry.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Collection;

import javax.swing.JComponent;

/**
 * Ein Wrapper, der alle Aufrufe an eine andere RegionRegistry weiterreicht
 */
@CodeGroup("cezanne-core")
public class DelegatingRegion extends RegionRegistry {
	/** The delegate */
	protected RegionRegistry delegate;

	/**
	 * The delegate is stored without a null check, so a null delegate fails only at the first
	 * forwarded call.
	 */
	public DelegatingRegion(RegionRegistry delegate) {
		this.delegate = delegate;
	}

	/**
	 * @see RegionRegistry#register(CezanneRegion)
	 */
	@Override
	public void register(CezanneRegion region) {
		delegate.register(region);
	}

	@Override
	public void registerAll(Collection<CezanneRegion> regions) {
		delegate.registerAll(regions);
	}

	@Override
	public CezanneRegion findByComponent(JComponent comp) {
		return delegate.findByComponent(comp);
	}

	@Override
	public CezanneRegion findByName(String name) {
		return delegate.findByName(name);
	}

}
