/*
 * Builds label text from the entry's value with one of three Formats. A selected entry uses the
 * emphasis format, or the alternate one while updating an editable entry. An unselected editable
 * entry uses the alternate format, and any other entry the default. The single-argument
 * constructor uses one format for all three cases.
 */
package de.gardarix.iconbook.view;

import java.text.Format;

/**
 * Label text formatted with one of three formats, chosen by the state of the entry.
 * 
 */
public class FormattedRenderer extends LabelBinding {
	
	private Format defaultFormat;
	private Format altFormat;
	private Format emphasisFormat;
	
	public FormattedRenderer(final Format theFormat) {
		this(theFormat, theFormat, theFormat);
	}
	public FormattedRenderer(final Format theFormat, final Format theAlternateFormat, final Format theEmphasisFormat) {
		defaultFormat = theFormat;
		altFormat = theAlternateFormat;
		emphasisFormat = theEmphasisFormat;
	}
	
	@Override
	protected String computeText() {
		Format format = defaultFormat; 
		if (getEntry().isSelected()) {
			format = emphasisFormat;
			if (updating && getEntry().isEditable())
				format = altFormat;
		} else if (getEntry().isEditable()) {
			format = altFormat;
		}
		try {
			return format.format(getEntry().getValue());
		} catch (RuntimeException e) {
			return String.valueOf(getEntry().getValue());
		}
	}
}
