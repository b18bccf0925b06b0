package de.gardarix.iconbook;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import de.gardarix.iconbook.model.CompositeIcon;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.OverlaySettings;

/**
 * Reads and writes the overlay settings file of a collection: one element per
 * combination of a base icon and an overlay icon.
 */
public class OverlaySettingsHandler extends XmlElementHandler {

	protected static final String ROOT = "overlays";
	protected static final String OVERLAY = "overlay";

	protected List<OverlaySettings> settings = new ArrayList<OverlaySettings>();

	public Collection<OverlaySettings> getSettings() {
		return settings;
	}

	@Override
	protected void handleStart(String qName, Attributes attributes) throws SAXException {
		if (!OVERLAY.equals(qName))
			return;
		OverlaySettings result = new OverlaySettings();
		result.setBaseIconEntryName(attributes.getValue("base"));
		result.setBaseIconEntrySize(readSize(attributes.getValue("baseSize")));
		result.setOverlayIconEntryName(attributes.getValue("overlay"));
		result.setOverlayIconEntrySize(readSize(attributes.getValue("overlaySize")));
		String alignment = attributes.getValue("alignment");
		if (alignment != null)
			result.setOverlayAlignment(Integer.parseInt(alignment));
		String insets = attributes.getValue("insets");
		if (insets != null)
			result.setOverlayInsets(readInsets(insets));
		result.setActive(!"false".equals(attributes.getValue("active")));
		settings.add(result);
	}

	@Override
	protected void handleEnd(String qName) throws SAXException {
		if (ROOT.equals(qName))
			finished = true;
	}

	protected static Dimension readSize(String text) {
		if (text == null)
			return null;
		int x = text.indexOf('x');
		return new Dimension(Integer.parseInt(text.substring(0, x)), Integer.parseInt(text.substring(x + 1)));
	}

	protected static Insets readInsets(String text) {
		String[] parts = text.split(",");
		return new Insets(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
				Integer.parseInt(parts[3]));
	}

	/** Writes the settings of the given combinations as a whole document. */
	public static void write(XmlWriter writer, Collection<CompositeIcon> icons) throws XMLStreamException {
		XmlWriterFactory.startDocument(writer, ROOT);
		for (CompositeIcon icon : icons) {
			Icon2 base = icon.getBaseIconEntry();
			Icon2 overlay = icon.getOverlayIconEntry();
			writer.writeEmptyElement(OVERLAY);
			writer.writeAttribute("base", base.getName());
			writer.writeAttribute("baseSize", base.getSize().width + "x" + base.getSize().height);
			writer.writeAttribute("overlay", overlay.getName());
			writer.writeAttribute("overlaySize", overlay.getSize().width + "x" + overlay.getSize().height);
			OverlaySettings info = icon.getSettings();
			if (info != null) {
				Insets insets = info.getOverlayInsets();
				writer.writeAttribute("alignment", Integer.toString(info.getOverlayAlignment()));
				writer.writeAttribute("insets", insets.top + "," + insets.left + "," + insets.bottom + ","
						+ insets.right);
				writer.writeAttribute("active", Boolean.toString(info.isActive()));
			}
		}
		writer.writeEndElement();
	}
}
