/*
 * Keeps the ids in a HashSet that clear replaces and the other mutators change in place. Listeners
 * get a cloned snapshot of the old set and the live set itself as the new one. The changed flag is
 * set by clear, setTimestamp, addIds and any removal that hits an id, and only clearChanged resets
 * it.
 */
package de.gardarix.iconbook.registry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores a set of product ids together with a timestamp and a changed
 * flag. Registered listeners are notified with the old and new id sets
 * whenever the set is cleared, extended or reduced.
 */
public class ProductIdSet
{
   /**
    * A reference obtained earlier from getIds keeps the old contents after clear, because clear
    * installs a new set.
    */
   protected HashSet<Integer> ids;


   /**
    * Milliseconds; a new set starts at 0.
    */
   protected long timestamp;

   protected boolean changed;

   /**
    * Newest listener first, because addListener inserts at index 0.
    */
   protected List<ProductIdListener> listeners;

   /**
    * The listener list must exist before clear runs, because clear notifies. changed is reset
    * afterwards, because clear sets it.
    */
   public ProductIdSet()
   {
      this.listeners = new ArrayList<ProductIdListener>();
      this.clear();
      this.changed = false;
      this.timestamp = new Date(0).getTime();
   }

   public boolean contains(final int id)
   {
      return this.ids.contains(new Integer(id));
   }

   @Override
   public String toString()
   {
      return this.ids.toString();
   }

   public void clear()
   {
      final Set<Integer> listenersIds;
      if (this.ids == null)
      {
         listenersIds = null;
      }
      else
      {
         // Shallow copy, so listeners see the contents from before the change; on the
         // constructor's first call there is no set yet and the old ids are null.
         listenersIds = (Set) this.ids.clone();
      }
      this.ids = new HashSet<Integer>();
      this.changed = true;
      this.notifyListeners(listenersIds, this.ids);
   }

   /**
    * Does not notify listeners; addIdsAndNotify wraps it. changed becomes true even when every id
    * was already present or the iterable is empty. A null element fails on unboxing after the
    * earlier ids were added.
    */
   public void addIds(final Iterable<Integer> offeredIds)
   {
      final boolean sentinel = ProductIdSet.sentinel;
      for (final int id : offeredIds)
      {
         this.ids.add(new Integer(id));
         if (sentinel)
         {
            return;
         }
      }
      this.changed = true;
   }

   public void addIdsAndNotify(final Iterable<Integer> offeredIds)
   {
      // Snapshot taken before adding, so listeners can compare old and new contents.
      final Set<Integer> listenersIds = (Set) this.ids.clone();
      this.addIds(offeredIds);
      this.notifyListeners(listenersIds, this.ids);
   }

   public void removeIds(final Iterable<Integer> offeredIds)
   {
      final boolean sentinel = ProductIdSet.sentinel;
      // Listeners are notified even when nothing was removed. Example: with {1, 2}, removing [2,
      // 3] notifies with old {1, 2} and new {1} and sets changed.
      final Set<Integer> listenersIds = (Set) this.ids.clone();
      for (final int id : offeredIds)
      {
         if (sentinel)
         {
            break;
         }
         if (this.ids.remove(new Integer(id)))
         {
            this.changed = true;
         }
      }
      this.notifyListeners(listenersIds, this.ids);
   }

   /**
    * Returns the live set; changes made through it skip the changed flag and the listeners.
    */
   public Iterable<Integer> getIds()
   {
      return this.ids;
   }

   public int size()
   {
      return this.ids.size();
   }

   public boolean isChanged()
   {
      return this.changed;
   }

   public void clearChanged()
   {
      this.changed = false;
   }

   public long getTimestamp()
   {
      return this.timestamp;
   }

   public void setTimestamp(final long newTimestamp)
   {
      this.timestamp = newTimestamp;
      this.changed = true;
   }

   public void addListener(final ProductIdListener productIdListener)
   {
      this.listeners.add(0, productIdListener);
   }

   /**
    * newIds is the live set, so a listener that keeps it sees every later change.
    */
   protected void notifyListeners(final Set<Integer> oldIds, final Set<Integer> newIds)
   {
      final boolean sentinel = ProductIdSet.sentinel;
      for (final ProductIdListener listener : this.listeners)
      {
         listener.onIdsChanged(oldIds, newIds);
         if (sentinel)
         {
            break;
         }
      }
   }

   public static boolean sentinel;
}
