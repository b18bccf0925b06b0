/*
 * Plain holder for the overlay settings: every getter returns its field and every setter stores
 * its argument with no checks or notification. The constructor sets usable defaults for the flag,
 * the alignment and both insets. Entry names and sizes stay null until a caller sets them.
 */
package de.gardarix.iconbook.model;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.SwingConstants;

/**
 * Stores the entry names, sizes, alignment and insets of a base icon and
 * its overlay.
 */
public class OverlaySettings implements OverlayInfo
{
   @Override
   public String getBaseIconEntryName()
   {
      return this.baseIconEntryName;
   }

   @Override
   public int getOverlayAlignment()
   {
      return this.overlayAlignment;
   }

   @Override
   public String getOverlayIconEntryName()
   {
      return this.overlayIconEntryName;
   }

   @Override
   public Insets getOverlayInsets()
   {
      return this.overlayInsets;
   }

   @Override
   public boolean isActive()
   {
      return this.active;
   }

   @Override
   public void setActive(final boolean activeValue)
   {
      this.active = activeValue;
   }

   /**
    * Stores the caller's Insets object itself, so changing that object later also changes what
    * getOverlayInsets returns.
    */
   public void setOverlayInsets(final Insets newOverlayInsets)
   {
      this.overlayInsets = newOverlayInsets;
   }

   public void setOverlayIconEntryName(final String overlayIconEntry)
   {
      this.overlayIconEntryName = overlayIconEntry;
   }

   /**
    * Any int is accepted; nothing checks it against the SwingConstants values.
    */
   public void setOverlayAlignment(final int newOverlayAlignment)
   {
      this.overlayAlignment = newOverlayAlignment;
   }

   public void setBaseIconEntryName(final String newBaseIconEntryName)
   {
      this.baseIconEntryName = newBaseIconEntryName;
   }

   @Override
   public Dimension getBaseIconEntrySize()
   {
      return this.baseIconEntrySize;
   }

   @Override
   public Dimension getOverlayIconEntrySize()
   {
      return this.overlayIconEntrySize;
   }

   public void setBaseIconEntrySize(final Dimension newBaseIconEntrySize)
   {
      this.baseIconEntrySize = newBaseIconEntrySize;
   }

   public void setOverlayIconEntrySize(final Dimension newOverlayIconEntrySize)
   {
      this.overlayIconEntrySize = newOverlayIconEntrySize;
   }

   /**
    * Defaults: active, overlay in the south-east corner, zero insets on both sides. Each call
    * creates new Insets objects, so instances do not share them.
    */
   public OverlaySettings()
   {
      this.setActive(true);
      this.setOverlayAlignment(SwingConstants.SOUTH_EAST);
      this.setBaseInsets(new Insets(0, 0, 0, 0));
      this.setOverlayInsets(new Insets(0, 0, 0, 0));
   }

   @Override
   public Insets getBaseInsets()
   {
      return this.baseInsets;
   }

   public void setBaseInsets(final Insets newInsets)
   {
      this.baseInsets = newInsets;
   }

   /**
    * True from the constructor on until setActive(false).
    */
   private boolean active;

   private Insets overlayInsets;

   private String overlayIconEntryName;

   /**
    * A SwingConstants position; SOUTH_EAST unless set.
    */
   private int overlayAlignment;

   private String baseIconEntryName;

   /**
    * Null until setBaseIconEntrySize; the same holds for the overlay size below.
    */
   private Dimension baseIconEntrySize;

   private Dimension overlayIconEntrySize;

   private Insets baseInsets;
}
