/*
 * Callback that receives a product id set's contents before and after a change.
 */
package de.gardarix.iconbook.registry;

import java.util.Set;

public interface ProductIdListener
{
   public void onIdsChanged(final Set<Integer> oldIds, final Set<Integer> newIds);
}
