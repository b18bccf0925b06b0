/*
 * Reads and writes one icon as an XML element with two optional attributes and child elements for
 * title, overlay title, keywords, series name, collection id and product id. During parsing,
 * handleStart captures the icon element's attributes and handleEnd copies each finished child's
 * text into the Icon2 given to the constructor. writeIcon emits the same structure from an Icon2.
 * Both directions look names up in xmlNames by the same index for each field, so the array's order
 * must stay in step with both methods.
 */
package de.gardarix.iconbook;

import de.gardarix.iconbook.model.Icon2;

import javax.xml.stream.XMLStreamException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IconXmlHandler extends XmlElementHandler {

    protected Icon2 icon;
    protected String firstAttribute;
    protected String secondAttribute;

    /**
     * Filled once at class load. Indexes 9 and 10 are used only to frame the error message for an
     * unknown element.
     */
    private static final String[] xmlNames = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
	    decode(""), decode(""), decode(""), decode(""), decode("") };

    // Reverses the XOR encoding of the string constants.
    private static String decode(String text) {

	char[] chars = text.toCharArray();

	for (int index = 0; index < chars.length; index++) {

	    int key;

	    switch (index % 5) {
	    case 0:
		key = 104;
		break;
	    case 1:
		key = 60;
		break;
	    case 2:
		key = 5;
		break;
	    case 3:
		key = 69;
		break;
	    default:
		key = 50;
		break;
	    }

	    chars[index] = (char) (chars[index] ^ key);
	}

	return new String(chars).intern();
    }

    public IconXmlHandler(Icon2 icon) {
	this.icon = icon;
    }

    public Icon2 getIcon() {
	return icon;
    }

    public String getFirstAttribute() {
	return firstAttribute;
    }

    public String getSecondAttribute() {
	return secondAttribute;
    }

    @Override
    protected void handleStart(String localName, Attributes attributes) throws SAXException {

	// Either attribute is null when absent, and writeIcon omits an attribute it receives as null.
	if (xmlNames[8].equals(localName)) {

	    firstAttribute = attributes.getValue(xmlNames[4]);
	    secondAttribute = attributes.getValue(xmlNames[6]);
	}
    }

    @Override
    protected void handleEnd(String localName) throws SAXException {

	int mode = XmlElementHandler.mode;

	if (xmlNames[8].equals(localName)) {

	    finished = true;

	    // In mode 0, each matched element returns at once. An end tag that matches no known name
	    // falls through to the exception below.
	    if (mode == 0) {
		return;
	    }
	}

	if (xmlNames[0].equals(localName)) {

	    icon.setTitle(getText());

	    if (mode == 0) {
		return;
	    }
	}

	if (xmlNames[3].equals(localName)) {

	    icon.setOverlayTitle(getText());

	    if (mode == 0) {
		return;
	    }
	}

	if (xmlNames[7].equals(localName)) {

	    icon.setKeywords(getText());

	    if (mode == 0) {
		return;
	    }
	}

	if (xmlNames[2].equals(localName)) {

	    icon.setSeriesName(getText());

	    if (mode == 0) {
		return;
	    }
	}

	if (xmlNames[5].equals(localName)) {

	    icon.setCollectionId(getText());

	    if (mode == 0) {
		return;
	    }
	}

	if (xmlNames[1].equals(localName)) {

	    // Non-numeric text makes the Integer constructor throw NumberFormatException.
	    icon.setProductId(new Integer(getText()));

	    if (mode == 0) {
		return;
	    }
	}

	throw new SAXException(xmlNames[9] + localName + xmlNames[10]);
    }

    public static void writeIcon(XmlWriter dtoFactory, Icon2 icon, String firstAttribute, String secondAttribute) throws XMLStreamException {

	dtoFactory.writeStartElement(xmlNames[8]);

	if (firstAttribute != null) {
	    dtoFactory.writeAttribute(xmlNames[4], firstAttribute);
	}

	if (secondAttribute != null) {
	    dtoFactory.writeAttribute(xmlNames[6], secondAttribute);
	}

	String title = icon.getTitle();
	// Title, keywords, series name, collection id and product id are always written. Only the
	// overlay title is skipped, and only when it is null.
	XmlUtil.writeElement(dtoFactory, xmlNames[0], title);

	String overlayTitle = icon.getOverlayTitle();

	if (overlayTitle != null) {
	    XmlUtil.writeElement(dtoFactory, xmlNames[3], overlayTitle);
	}

	String keywords = icon.getKeywords();
	XmlUtil.writeElement(dtoFactory, xmlNames[7], keywords);

	String suffix = icon.getSeriesName();
	XmlUtil.writeElement(dtoFactory, xmlNames[2], suffix);

	String collectionId = icon.getCollectionId();
	XmlUtil.writeElement(dtoFactory, xmlNames[5], collectionId);

	String productId = Integer.toString(icon.getProductId());
	XmlUtil.writeElement(dtoFactory, xmlNames[1], productId);

	dtoFactory.writeEndElement();
    }
}
