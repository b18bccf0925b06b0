package de.gardarix.cezanne.devtools.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A label in bold type that heads a row or a section of a developer tool panel.
 */
@CodeGroup("cezanne-tools")
public class CaptionLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	public CaptionLabel(String text) {
		super(text);
		// Derived from the current font, so the family and size of the look and feel stay and only
		// the style becomes bold.
		setFont(getFont().deriveFont(Font.BOLD));
	}
}
