/*
 * Curve preview of the bound function whose preferred size is a square, with its side equal to the
 * form's preferred height.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.binding.BeanModel;
import de.gardarix.cezanne.function.FloatFunction;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Square panel whose side matches the preferred height of the given form.
 */
class SquareFormPanel extends CurvePreview {

	private static final long serialVersionUID = 1L;

	final FloatFunctionEditor owner;

	final JComponent form;

	SquareFormPanel(final FloatFunctionEditor owner, final BeanModel<FloatFunction> function,
		final JComponent formComp) {
		super(function);
		this.owner = owner;
		form = formComp;
	}

	@Override
	public Dimension getPreferredSize() {

		// Read on each layout pass, so a form 120 pixels tall yields a 120 by 120 preview.
		final int vh = form.getPreferredSize().height;

		return new Dimension(vh, vh);
	}
}
