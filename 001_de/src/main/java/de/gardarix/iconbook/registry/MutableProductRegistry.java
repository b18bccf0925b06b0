/*
 * Write side of the product registry: clears and adds ids in both sets, removes ids only from the
 * secondary set.
 */
package de.gardarix.iconbook.registry;

public interface MutableProductRegistry extends ProductRegistryView
{
   public void clearPrimary();

   public void clearSecondary();

   public void addPrimary(final Iterable<Integer> ids);

   public void addSecondary(final Iterable<Integer> ids);

   public void removeSecondary(final Iterable<Integer> ids);
}
