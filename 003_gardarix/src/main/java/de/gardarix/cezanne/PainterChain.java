/*
 * Combines the look and feel's painters into one Painter2 that asks each in turn to paint a
 * component, stopping at the first that reports it painted.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneFactory;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

@CodeGroup
( "cezanne-core")
public class PainterChain implements Painter2 {

	// Attributes ========================

	protected List<Painter2> painters;


	// Constructor ========================

	public PainterChain( CezanneLookAndFeel feel) {
		painters = new ArrayList<Painter2>();
		installPainters( feel);
	}


	/**
	 * Install the default painters into the painter list.
	 */
	protected void installPainters( CezanneLookAndFeel feel) {
		CezanneFactory cf = feel.getFactory();
		// Order matters: paint tries ButtonPainter before FieldPainter, so if both accept a
		// component, the button painter wins. Each painter is created through the factory with
		// this chain passed in.
		painters.add( cf.create( this, ButtonPainter.class));
		painters.add( cf.create( this, FieldPainter.class));
	}


	// Implementation of Painter2 ========================

	@Override
	public <T extends JComponent> boolean paint( Graphics2D graphics, ComponentWrapper<T> wrapper, boolean mirror, boolean inner) {
		for ( Painter2 P : painters) {
			if ( P.paint( graphics, wrapper, mirror, inner)) return true;
		}
		// Returning false tells the caller that no painter handled the component.
		return false;
	}


	public static class Factory {

		@PrivateAPI
		public PainterChain create( CezanneLookAndFeel feel) {
			return new PainterChain( feel);
		}
	}

}
