/*
 * Queries membership in, and exposes, the primary and secondary product id sets.
 */
package de.gardarix.iconbook.registry;

public interface ProductRegistryView
{
   public boolean containsInPrimary(final int id);

   public boolean containsInSecondary(final int id);

   public ProductIdSet getSecondary();

   public ProductIdSet getPrimary();
}
