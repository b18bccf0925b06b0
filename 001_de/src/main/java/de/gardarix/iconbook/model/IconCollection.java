package de.gardarix.iconbook.model;

import java.awt.Dimension;
import java.util.List;

/**
 * A collection of {@link Icon2} elements in different sizes.
 */
public interface IconCollection
{
   public List<Icon2> getIcons();

   public boolean addIcon(final Icon2 icon);

   public Icon2 findScaledIcon(final Icon2 baseIcon);

   /**
    * Finds an icon by its size.
    */
   public Icon2 findIconBySize(final Dimension size);
}
