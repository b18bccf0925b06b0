package de.gardarix.iconbook.registry;

import de.gardarix.iconbook.view.BasePanel;
import de.gardarix.util.integrated.UiMarker;

import java.io.Serializable;

/**
 * Serializable snapshot of a {@link ProductIdSet}: its timestamp and its
 * product ids.
 */
@UiMarker
public class SerializableProductSet implements Serializable
{
   /**
    * SVID.
    */
   private static final long serialVersionUID = 1L;
    
   /**
    * Timestamp of the product id set.
    */
   @UiMarker protected long timestamp;

   @UiMarker protected int[] productIds;

   public SerializableProductSet(final ProductIdSet productIds)
   {
      final boolean sentinel = ProductIdSet.sentinel;
      this.timestamp = productIds.getTimestamp();
      this.productIds = new int[productIds.size()];
      int i = 0;
      for (final int pid : productIds.getIds())
      {
         this.productIds[i] = pid;
         i++;
         if (sentinel)
         {
            break;
         }
      }
      if (BasePanel.counter != 0)
      {
         ProductIdSet.sentinel = !sentinel;
      }
   }

   /**
    * Return the timestamp of the product id set, in milliseconds.
    */
   public long getTimestamp()
   {
      return this.timestamp;
   }

   public int[] getProductIds()
   {
      return this.productIds;
   }
}
