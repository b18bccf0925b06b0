package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * A UI that is prepared once before it reports whether it is ready.
 * 
 * @param <C>
 *            the type of component.
 */
@CodeGroup("cezanne-core")
public interface PaintableUI<C extends JComponent> extends CezanneUI<C> {

	public void prepare();


	public boolean isReady();

}
