/*
 * Holds two independent ProductIdSet instances, primary and secondary, and forwards each call to
 * the matching one. Adds go through addIdsAndNotify, and clear and remove notify inside
 * ProductIdSet, so each mutation here reaches that set's listeners.
 */
package de.gardarix.iconbook.registry;

public class ProductRegistry implements MutableProductRegistry
{
   protected ProductIdSet primary;

   protected ProductIdSet secondary;

   /**
    * Both sets start empty, with timestamp 0 and changed false.
    */
   public ProductRegistry()
   {
      this.primary = new ProductIdSet();
      this.secondary = new ProductIdSet();
   }

   @Override
   public void addPrimary(final Iterable<Integer> ids)
   {
      this.primary.addIdsAndNotify(ids);
   }

   @Override
   public void addSecondary(final Iterable<Integer> ids)
   {
      this.secondary.addIdsAndNotify(ids);
   }

   @Override
   public void removeSecondary(final Iterable<Integer> ids)
   {
      this.secondary.removeIds(ids);
   }

   @Override
   public void clearPrimary()
   {
      this.primary.clear();
   }

   @Override
   public void clearSecondary()
   {
      this.secondary.clear();
   }

   @Override
   public boolean containsInPrimary(final int id)
   {
      return this.primary.contains(id);
   }

   @Override
   public boolean containsInSecondary(final int id)
   {
      return this.secondary.contains(id);
   }

   /**
    * Returns the live set, so listeners can be registered on it directly.
    */
   @Override
   public ProductIdSet getSecondary()
   {
      return this.secondary;
   }

   @Override
   public ProductIdSet getPrimary()
   {
      return this.primary;
   }
}
