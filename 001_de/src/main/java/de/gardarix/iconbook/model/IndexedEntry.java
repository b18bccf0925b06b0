/*
 * Entry that exposes a position index, a count and a text label.
 */
package de.gardarix.iconbook.model;

public interface IndexedEntry
{
   public int getIndex();

   public int getCount();

   public String getLabel();
}
