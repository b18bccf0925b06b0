/*
 * Forwards each overridden region store operation unchanged to the wrapped store and keeps no
 * regions of its own, so adds and lookups act only on the delegate.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Collection;

import javax.swing.JComponent;

/**
 * Basic <code>RegionStore</code> implementation delegating to another implementation.
 */
@CodeGroup("cezanne-core")
public class RegionStoreDelegate extends CezanneRegionStore {

	/**
	 * The <code>RegionStore</code> implementation the calls to this delegate are forwarded to.
	 */
  protected CezanneRegionStore delegate;

  /**
   * The delegate is not checked here; a null store only fails with a NullPointerException at the
   * first forwarded call.
   */
  public RegionStoreDelegate(CezanneRegionStore delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public void add(CezanneRegion region) {
    delegate.add(region);
  }

  @Override
  public void addAll(Collection<CezanneRegion> regions) {
    delegate.addAll(regions);
  }
  
  @Override
  public void putByUiClassId(String classId, CezanneRegion region) {
    delegate.putByUiClassId(classId, region);
  }

  /**
   * Returns the delegate's collection as is, with no copy made here.
   */
  @Override
  public Collection<CezanneRegion> getRegions() {
    return delegate.getRegions();
  }

  @Override
  public CezanneRegion getRegionFor(JComponent component) {
    return delegate.getRegionFor(component);
  }

  @Override
  public CezanneRegion getRegionByName(String name) {
    return delegate.getRegionByName(name);
  }

}
