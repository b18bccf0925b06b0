package de.gardarix.iconbook.model;

import com.jgoodies.binding.beans.Observable;

import de.gardarix.util.integrated.UiMarker;

import java.awt.Dimension;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * An {@link ImageIcon} together with its meta information, contained in an
 * {@link IconCollection}.
 */
public interface Icon2 extends Observable, Cloneable
{
   public Icon2 copy();

   @UiMarker
   public String getOverlayTitle();

   @UiMarker
   public void setOverlayTitle(final String newOverlayTitle);

   public String getKey();

   @UiMarker
   public String getName();

   @UiMarker
   public void setName(final String newName);

   @UiMarker
   public String getTitle();

   @UiMarker
   public void setTitle(final String newTitle);

   @UiMarker
   public String getRelativePathname();

   @UiMarker
   public void setRelativePathname(final String newRelativePathname);

   @UiMarker
   public long getRevision();

   @UiMarker
   public void setRevision(final long newRevision);

   @UiMarker
   public String getLastAuthorName();

   @UiMarker
   public void setLastAuthorName(final String newLastAuthorName);

   @UiMarker
   public Dimension getSize();

   @UiMarker
   public void setSize(final Dimension newSize);

   @UiMarker
   public String getStatusName();

   @UiMarker
   public void setStatusName(final String newStatusName);

   /**
    * Set the icon description.
    */
   @UiMarker
   public void setDescription(final String newDescription);

   /**
    * Return the icon description.
    */
   @UiMarker
   public String getDescription();

   /**
    * Set the style description for this icon.
    */
   @UiMarker
   public void setStyleDescription(final String newStyleDescription);

   /**
    * Return the style description for this icon.
    */
   @UiMarker
   public String getStyleDescription();

   /**
    * Set the color scheme this icon belongs to.
    */
   @UiMarker
   public void setColorScheme(final String newColorScheme);

   /**
    * Return the color scheme of the current icon.
    */
   @UiMarker
   public String getColorScheme();

   /**
    * Set the ranking order among alternative versions of the icon.
    */
   @UiMarker
   public void setOptionRank(final int newOptionRank);

   /**
    * Returns the option ranking for the current icon.
    */
   @UiMarker
   public int getOptionRank();

   /**
    * Set a short description of the operating system this icon is
    * intended for.
    */
   @UiMarker
   public void setPreferredOS(final String newPreferredOS);

   /**
    * Return a short description of the operating system this icon is
    * intended for.
    */
   @UiMarker
   public String getPreferredOS();

   /**
    * Set a short description of where this icon is intended to be
    * used.
    */
   @UiMarker
   public void setUsageSite(final String authorName);

   /**
    * Return a short description of where this icon is intended to be
    * used.
    */
   @UiMarker
   public String getUsageSite();

   /**
    * Set the series this icon belongs to.
    */
   @UiMarker
   public void setSeriesName(final String newSeriesName);

   /**
    * Return the series this icon belongs to.
    */
   @UiMarker
   public String getSeriesName();

   /**
    * Set the collection this icon belongs to.
    */
   @UiMarker
   public void setCollectionName(final String newCollectionName);

   /**
    * Return the collection this icon belongs to.
    */
   @UiMarker
   public String getCollectionName();

   /**
    * Set whether this icon is intended to be used as an overlay
    * icon rather than as a primary image.
    */
   @UiMarker
   public void setOverlay(final boolean newOverlay);

   /**
    * Return true if this icon is intended to be used as an overlay
    * icon, false if it is intended to be used a primary image, not as
    * an overlay.
    */
   @UiMarker
   public boolean isOverlay();

   /**
    * Set a list of keywords describing this icon for interactive search.
    */
   @UiMarker
   public void setKeywords(final String newCommaSeparatedKeywords);

   /**
    * Return a list of keywords describing this icon for interactive
    * search.
    */
   @UiMarker
   public String getKeywords();

   @UiMarker
   public void setContainer(final IconCollection newContainer);

   @UiMarker
   public IconCollection getContainer();

   @UiMarker
   public ImageIcon getIcon();

   @UiMarker
   public void setIcon(final ImageIcon newIcon);

   @UiMarker
   public int getProductId();

   @UiMarker
   public void setProductId(final int productId);

   @UiMarker
   public Locale getLocale();

   @UiMarker
   public void setLocale(final Locale locale);

   /**
    * Returns an alphanumeric string identifying the collection.
    */
   @UiMarker
   public String getCollectionId();

   @UiMarker
   public void setCollectionId(final String collectionIdValue);

   public void attachTo(final IconListModel newList);
}
