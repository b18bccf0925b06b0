/*
 * Adds an active flag, an alignment and insets for base and overlay to the entry names and sizes
 * of a base icon and its overlay.
 */
package de.gardarix.iconbook.model;

import de.gardarix.util.integrated.UiMarker;

import java.awt.Insets;

public interface OverlayInfo extends IconEntryInfo
{
   @UiMarker
   public boolean isActive();

   @UiMarker
   public void setActive(final boolean activeValue);

   @UiMarker
   public int getOverlayAlignment();

   @UiMarker
   public Insets getBaseInsets();

   @UiMarker
   public Insets getOverlayInsets();
}
