package de.gardarix.iconbook.model;

import java.util.Comparator;

/**
 * Sorts smaller icons in front.
 */
class SizeComparator implements Comparator<Icon2>
{

   /**
    * Create a new icon size comparator for an icon collection.
    */
   SizeComparator(final DefaultIconCollection newSeries)
   {
      super();
      this.owner = newSeries;
   }

   @Override
   public int compare(final Icon2 o1, final Icon2 o2)
   {
      if (o1.getSize().equals(o2.getSize()))
      {
         return 0;
      }
      if (o1.getSize().getWidth() < o2.getSize().getWidth()
            || o1.getSize().getWidth() == o2.getSize().getWidth()
            && o1.getSize().getHeight() < o2.getSize().getHeight())
      {
         return -1;
      }
      return 1;
   }

   final DefaultIconCollection owner;
}
