package de.gardarix.cezanne.cache;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Interface for caches that can be cleared and described.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneCache
{
	@PrivateAPI
	public void clear();
	
	/**
	 * @return A human readable description of the cache
	 */
	public String describe(); 
}
