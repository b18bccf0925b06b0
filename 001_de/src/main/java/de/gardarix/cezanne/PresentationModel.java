package de.gardarix.cezanne;

import javax.swing.JComponent;

/**
 * A component style that presents a component; the base of the renderers that blend
 * between the states of the component.
 */
public class PresentationModel<T extends JComponent> extends ComponentStyle<T> {

	/**
	 * Both constructors only pass their arguments on; this class adds nothing to ComponentStyle.
	 */
	public PresentationModel(CezanneLookAndFeel laf, BindingSettings binding) {
		super(laf, binding);
	}

	public PresentationModel(T component, BindingSettings binding) {
		super(component, binding);
	}
}
