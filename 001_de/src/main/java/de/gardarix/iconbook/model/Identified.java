/*
 * Something with an integer ordinal and a string code.
 */
package de.gardarix.iconbook.model;

public interface Identified
{
   public int getOrdinal();

   public String getCode();
}
