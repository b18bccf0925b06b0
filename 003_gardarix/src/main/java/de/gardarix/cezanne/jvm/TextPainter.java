package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A helper interface for custom text painting.
 */
@CodeGroup("cezanne-util")
public interface TextPainter
{
	/**
	 * Paint the specified text.
	 */
	void paint2(CezanneJVMInternals jvm, JComponent comp, Graphics graphics,
		String text, int x, int y);
}
