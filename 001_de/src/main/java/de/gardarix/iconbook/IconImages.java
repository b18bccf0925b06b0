/*
 * Static helpers that group icons into lists keyed by name and composite a base icon with an
 * overlay icon. paintOverlay draws the base image at the base insets, then places the overlay by
 * an alignment code using the overlay insets and entry sizes from OverlayInfo. drawIcon does the
 * same on a BufferedImage's own Graphics and then disposes it. The public static bypass flag is
 * read by both and alters their control flow when set.
 */
package de.gardarix.iconbook;

import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.OverlayInfo;
import de.gardarix.iconbook.view.TitleComparator;
import de.gardarix.iconbook.view.ViewState;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class IconImages {

    public static boolean bypass;

    /**
     * Each list is re-sorted with TitleComparator after every insertion, so every list is in that
     * comparator's order when the loop ends. Icons with a null name share the list stored under
     * the null key.
     */
    public static HashMap<String, List<Icon2>> groupByName(List<Icon2> list) {

	HashMap<String, List<Icon2>> map = new HashMap<>();

	for (Icon2 icon : list) {

	    String name = icon.getName();

	    if (bypass) {
		return map;
	    }

	    List<Icon2> iconList = map.get(name);

	    if (iconList == null) {

		iconList = new ArrayList<>();
		map.put(name, iconList);
	    }

	    iconList.add(icon);

	    Collections.sort(iconList, TitleComparator.instance);

	    if (bypass) {
		break;
	    }
	}

	return map;
    }

    public static void drawIcon(BufferedImage image, OverlayInfo i, Image bi1, Image bi2) {

	Graphics g = image.getGraphics();

	paintOverlay(g, i, bi1, bi2);
	// This releases the Graphics obtained above. paintOverlay does not dispose the Graphics it is
	// given, so callers that pass their own must dispose it themselves.
	g.dispose();
    }

    public static void paintOverlay(Graphics g, OverlayInfo i, Image bi1, Image bi2) {

	Insets baseInsets = i.getBaseInsets();
	Insets overlayInsets = i.getOverlayInsets();

	int ix = baseInsets.left;
	int iy = baseInsets.top;

	int x = 0;
	int y = 0;

	int paddingX = (int) i.getBaseIconEntrySize().getWidth();
	int paddingY = (int) i.getBaseIconEntrySize().getHeight();

	g.drawImage(bi1, ix, iy, null);

	int w1 = (int) i.getOverlayIconEntrySize().getSize().getWidth();
	int h1 = (int) i.getOverlayIconEntrySize().getSize().getHeight();

	int overlayAlignment = i.getOverlayAlignment();

	// Horizontal position; alignments not listed keep x at 0.
	switch (overlayAlignment) {

	case 6:
	case 7:
	case 8:
	    x = overlayInsets.left;

	    if (!bypass) {
		break;
	    }

	    ViewState.counter++;

	case 2:
	case 3:
	case 4:

	    // Right-aligned placement. With entry width 48, overlay width 16 and right inset 2, x = 48
	    // - (16 + 2) = 30.
	    x = paddingX - (w1 + overlayInsets.right);

	    if (!bypass) {
		break;
	    }

	case 0:
	    // Centered placement. With width 48, overlay 16 and left and right insets of 2, x = (48 -
	    // 20) / 2 = 14. Integer division drops an odd remainder.
	    x = (paddingX - (w1 + (overlayInsets.left + overlayInsets.right))) / 2;

	    break;
	}

	// Vertical position; alignments not listed keep y at 0.
	switch (overlayAlignment) {
	case 0:
	    y = (paddingY - (h1 + (overlayInsets.top + overlayInsets.bottom))) / 2;
	    break;

	case 1:
	case 2:
	case 8:
	    y = overlayInsets.top;

	    if (!bypass) {
		break;
	    }

	case 4:
	case 5:
	case 6:
	    y = paddingY - (h1 + overlayInsets.bottom);

	    if (!bypass) {
		break;
	    }

	    y = (paddingY - (h1 + (overlayInsets.top + overlayInsets.bottom))) / 2;
	}

	int ix1 = x;
	int iy1 = y;

	// The overlay position is not offset by the base insets used when drawing the base image.
	g.drawImage(bi2, ix1, iy1, null);
    }
}
