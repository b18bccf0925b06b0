package de.gardarix.iconbook.model;

import de.gardarix.util.integrated.UiMarker;

import java.awt.Dimension;

public interface IconEntryInfo
{
   /**
    * Returns the entry name of the icon to use on the background.
    */
   @UiMarker
   public String getBaseIconEntryName();

   @UiMarker
   public Dimension getBaseIconEntrySize();

   /**
    * Returns the entry name of the icon to use as an overlay.
    */
   @UiMarker
   public String getOverlayIconEntryName();

   @UiMarker
   public Dimension getOverlayIconEntrySize();
}
