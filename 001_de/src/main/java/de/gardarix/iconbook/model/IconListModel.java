/*
 * Keeps icons in a list data model together with a map from each icon's key to its position in
 * that list, so lookups by key need no scan. addIcons builds the new contents in a copy, then
 * installs it with one setContents call and attaches every icon to this model. clear empties both
 * structures together so the stored positions never point past the list.
 */
package de.gardarix.iconbook.model;

import de.gardarix.ListDataModel;
import de.gardarix.ListenerTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ListModel;

public class IconListModel
{
   /**
    * Backs getListModel; its order matches the positions stored in indexByKey.
    */
   protected ListDataModel<Icon2> list;

   /**
    * Key from Icon2.getKey() to the icon's position in list; entries are never removed one by one,
    * only all at once by clear.
    */
   protected Map<Object, Integer> indexByKey;

   public IconListModel()
   {
      this.list = new ListenerTracker();
      this.indexByKey = new HashMap<Object, Integer>();
   }

   public ListModel getListModel()
   {
      return this.list;
   }

   public void clear()
   {
      this.list.clear();
      this.indexByKey.clear();
   }

   /**
    * Returns null for an unknown key, including any key that is not one of the stored strings.
    */
   public Icon2 findByKey(final Object key)
   {
      final Integer ix = this.indexByKey.get(key);
      if (ix == null)
      {
         return null;
      }
      else
      {
         return this.list.get(ix);
      }
   }

   /**
    * A null or empty collection returns at once, without setContents and without attaching
    * anything. Example: list [A(key "a")], adding [A2("a"), B("b")] gives [A2, B] with "b" mapped
    * to 1. A key repeated inside newIcons is appended once and then replaced by the later icon.
    */
   public void addIcons(final Collection<? extends Icon2> newIcons)
   {
      final boolean sentinel = LocalizedItem.sentinel;
      if (newIcons == null || newIcons.size() == 0)
      {
         return;
      }
      // Icons with a known key replace their old entry, new ones are appended.
      final ArrayList<Icon2> newList = new ArrayList<Icon2>(this.list);
      for (final Icon2 icon : newIcons)
      {
         final String key = icon.getKey();
         int index;
         // Looked up on every pass, so an icon appended earlier in this same call is found here.
         final Integer oldIndex = this.indexByKey.get(key);
         if (oldIndex == null)
         {
            index = newList.size();
            newList.add(icon);
            this.indexByKey.put(key, index);
            if (sentinel)
            {
               newList.set(index, icon);
            }
         }
         else
         {
            index = oldIndex;
            newList.set(index, icon);
         }
      }
      // The map was updated during the loop, so a failure in setContents would leave it ahead of
      // the list.
      this.list.setContents(newList);
      // Every icon in the list, old or new, is attached to this model.
      for (final Icon2 icon : this.list)
      {
         icon.attachTo(this);
      }
   }
}
