package de.gardarix.cezanne.cache;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Interface representing an object size estimator.
 * 
 */
@CodeGroup("cezanne-core")
public interface SizeEstimator<T> {

	public long sizeOf(T object);
}
