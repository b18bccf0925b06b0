/*
 * Holds the shared border and color resources for the look and feel, plus a helper that narrows a
 * component to a plain Swing component. Every border is built as a UIResource, so Swing can tell
 * these borders apart from borders set by application code and replace them when the look changes.
 */
package de.gardarix.bizlaf;

import de.gardarix.cezanne.CezanneCellComponent;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;

public class BorderConstants {

	private static final long serialVersionUID = 1L;

	public static final Color accentColor = new ColorUIResource(0x7cb3ff);

	public static final Border emptyBorder = new BorderUIResource.EmptyBorderUIResource(2, 4, 2, 4);

	/**
	 * A one-pixel line in the accent color, with one pixel of padding inside it on the left and
	 * right only.
	 */
	protected static final Border framedBorder = new BorderUIResource.CompoundBorderUIResource(
			new LineBorder(accentColor, 1),
			new EmptyBorder(0, 1, 0, 1));

	protected static final Border smallBorder = new BorderUIResource.EmptyBorderUIResource(2, 2, 2, 2);

	protected static final Border wideBorder = new BorderUIResource.EmptyBorderUIResource(2, 5, 2, 5);

	protected static final Border altFramedBorder = new BorderUIResource.CompoundBorderUIResource(
			new LineBorder(accentColor, 1),
			new EmptyBorder(0, 1, 0, 1));

	//returns c as a JComponent, or null if it is none or a cell component

	public static JComponent asJComponent(final Component c) {
		// The cell component test comes first, so a cell component that is also a JComponent still
		// yields null.
		if (c instanceof CezanneCellComponent)
			return null;
		if (!(c instanceof JComponent))
			return null;

		return (JComponent) c;
	}

}
