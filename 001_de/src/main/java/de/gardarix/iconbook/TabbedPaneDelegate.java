/*
 * Reads one overlay element into a fresh OverlaySettings on its start tag and marks itself
 * finished at its end tag. writeItem emits the same attributes, so a written element reads back
 * into matching settings. Sizes travel as widthxheight and insets as top,left,bottom,right.
 */
package de.gardarix.iconbook;

import java.awt.Dimension;
import java.awt.Insets;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import de.gardarix.iconbook.model.OverlayInfo;
import de.gardarix.iconbook.model.OverlaySettings;

/**
 * Reads and writes one element of an {@link ItemListParser2} list: the
 * overlay settings of a combination of a base icon and an overlay icon, held
 * in its attributes.
 */
public class TabbedPaneDelegate extends XmlElementHandler {

	protected static final String ITEM = "overlay";

	protected OverlaySettings item;

	public OverlaySettings getItem() {
		return item;
	}

	@Override
	protected void handleStart(String qName, Attributes attributes) throws SAXException {
		item = new OverlaySettings();
		item.setBaseIconEntryName(attributes.getValue("base"));
		item.setBaseIconEntrySize(readSize(attributes.getValue("baseSize")));
		item.setOverlayIconEntryName(attributes.getValue("overlay"));
		item.setOverlayIconEntrySize(readSize(attributes.getValue("overlaySize")));
		String alignment = attributes.getValue("alignment");
		// Without the attribute the settings keep their default alignment.
		if (alignment != null)
			item.setOverlayAlignment(Integer.parseInt(alignment));
		String insets = attributes.getValue("insets");
		if (insets != null)
			item.setOverlayInsets(readInsets(insets));
		// Any value other than exactly "false", including a missing attribute, leaves the
		// combination active.
		item.setActive(!"false".equals(attributes.getValue("active")));
	}

	@Override
	protected void handleEnd(String qName) throws SAXException {
		// The element carries everything in attributes, so its end tag completes it.
		finished = true;
	}

	/**
	 * Splits at the first 'x': "32x16" gives width 32 and height 16. A missing attribute gives
	 * null, and text without an 'x' throws.
	 */
	protected static Dimension readSize(String text) {
		if (text == null)
			return null;
		int x = text.indexOf('x');
		return new Dimension(Integer.parseInt(text.substring(0, x)), Integer.parseInt(text.substring(x + 1)));
	}

	/**
	 * Expects four comma-separated integers in Insets order, e.g. "2,0,2,0" gives top 2, left 0,
	 * bottom 2, right 0. Fewer parts or spaces make parsing throw.
	 */
	protected static Insets readInsets(String text) {
		String[] parts = text.split(",");
		return new Insets(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
				Integer.parseInt(parts[3]));
	}

	/** Writes the settings of one combination as an element. */
	public static void writeItem(XMLStreamWriter out, OverlayInfo bean) throws XMLStreamException {
		Dimension baseSize = bean.getBaseIconEntrySize();
		Dimension overlaySize = bean.getOverlayIconEntrySize();
		Insets insets = bean.getOverlayInsets();
		out.writeEmptyElement(ITEM);
		out.writeAttribute("base", bean.getBaseIconEntryName());
		out.writeAttribute("baseSize", baseSize.width + "x" + baseSize.height);
		out.writeAttribute("overlay", bean.getOverlayIconEntryName());
		out.writeAttribute("overlaySize", overlaySize.width + "x" + overlaySize.height);
		out.writeAttribute("alignment", Integer.toString(bean.getOverlayAlignment()));
		out.writeAttribute("insets", insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right);
		out.writeAttribute("active", Boolean.toString(bean.isActive()));
	}
}
