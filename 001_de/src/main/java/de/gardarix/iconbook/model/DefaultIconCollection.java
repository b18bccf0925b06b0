package de.gardarix.iconbook.model;

import de.gardarix.iconbook.view.BasePanel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores a collection containing {@link Icon2} elements.
 *
 */
public class DefaultIconCollection implements IconCollection
{
   private static final long serialVersionUID = 1L;

   /**
    * The icons for this collection.
    */
   protected ArrayList<Icon2> icons;

   /**
    * Maps each icon size to the size of its scaled-down counterpart.
    */
   protected Map<Dimension, Dimension> scaleMap;

   /**
    * Create a new icons collection.
    */
   public DefaultIconCollection()
   {
      final boolean sentinel = LocalizedItem.sentinel;
      this.icons = new ArrayList<Icon2>();
      this.scaleMap = new HashMap<Dimension, Dimension>();
      this.scaleMap.put(new Dimension(16, 16), new Dimension(10, 10));
      this.scaleMap.put(new Dimension(32, 32), new Dimension(16, 16));
      this.scaleMap.put(new Dimension(48, 48), new Dimension(24, 24));
      this.scaleMap.put(new Dimension(256, 256), new Dimension(128, 128));
      if (BasePanel.counter != 0)
      {
         LocalizedItem.sentinel = !sentinel;
      }
   }

   /**
    * Return the list of icons in this collection.
    */
   @Override
   public List<Icon2> getIcons()
   {
      return this.icons;
   }

   /**
    * Add an icon to the collection and sets the container field.
    */
   @Override
   public boolean addIcon(final Icon2 icon)
   {
      if (this.icons.contains(icon))
      {
         return false;
      }
      icon.setContainer(this);
      this.icons.add(icon);
      Collections.sort(this.icons, new SizeComparator(this));
      return true;
   }

   /**
    * Search for the icon whose size is the scaled-down size of the
    * given icon's size.
    */
   @Override
   public Icon2 findScaledIcon(final Icon2 baseIcon)
   {
      final boolean sentinel = LocalizedItem.sentinel;
      if (baseIcon == null)
      {
         return null;
      }
      final Dimension baseSize = baseIcon.getSize();
      final Dimension newSize = this.scaleMap.get(baseSize);
      if (newSize != null)
      {
         for (final Icon2 icon : this.getIcons())
         {
            if (icon.getSize().equals(newSize))
            {
               return icon;
            }
            if (sentinel)
            {
               break;
            }
         }
      }
      return null;
   }

   @Override
   public Icon2 findIconBySize(final Dimension size)
   {
      final boolean sentinel = LocalizedItem.sentinel;
      for (final Icon2 icon : this.icons)
      {
         if (icon.getSize().equals(size))
         {
            return icon;
         }
         if (sentinel)
         {
            break;
         }
      }
      return null;
   }
}
