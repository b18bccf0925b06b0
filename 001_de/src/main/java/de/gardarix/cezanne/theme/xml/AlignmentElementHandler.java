/*
 * Turns an alignment element into an IntFlagEntry carrying the SwingConstants value its handler
 * was built with; the three shared instances cover left, centre and right.
 */
package de.gardarix.cezanne.theme.xml;

import java.util.List;
import javax.swing.SwingConstants;

/**
 * The alignment elements (left, center, right): each gives the alignment flag its
 * {@link SwingConstants} value.
 */
public class AlignmentElementHandler extends ElementHandler<IntFlagEntry> {
	public static final AlignmentElementHandler LEFT = new AlignmentElementHandler("", SwingConstants.LEFT);
	public static final AlignmentElementHandler CENTER = new AlignmentElementHandler("", SwingConstants.CENTER);
	public static final AlignmentElementHandler RIGHT = new AlignmentElementHandler("", SwingConstants.RIGHT);

	protected final int alignment;

	public AlignmentElementHandler(String tagName, int alignment) {
		super(tagName, true, false, false);
		this.alignment = alignment;
	}

	@Override
	public IntFlagEntry parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, IntFlagEntry value, List<AttributeEntry> attributes) throws ThemeException {
		// Any attribute is an error and the first one is reported, so the element must carry no
		// attributes.
		if (attributes.size() > 0) {
			throw illegalContent(attributes.get(0));
		}
		// The incoming value is ignored, and a new entry is built on each parse.
		return new IntFlagEntry("", alignment);
	}

	@Override
	protected IntFlagEntry applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, IntFlagEntry value, List<Object> children) throws ThemeException {
		// Child elements leave the parsed entry unchanged.
		return value;
	}
}
