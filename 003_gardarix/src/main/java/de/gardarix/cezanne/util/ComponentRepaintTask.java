package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * {@link ComponentRepaintTask} schedules repaint tasks such that they are invoked after all
 * pending events are processed.
 *
 * @see SwingUtilities#invokeLater(Runnable)
 */
@CodeGroup("cezanne-core")
public class ComponentRepaintTask implements Runnable {

	/**
	 * {@link Component} to repaint.
	 */
	protected Component component;


	/**
	 * Creates a {@link ComponentRepaintTask} for the given {@link Component}.
	 *
	 * @param pComponent {@link Component} to repaint
	 */
	public ComponentRepaintTask(final Component pComponent) {
		super();

		this.component = pComponent;
	}


	/**
	 * Causes a repaint to be scheduled for {@link #component}.
	 */
	public void scheduleRepaint() {
		if (this.component != null) {
			SwingUtilities.invokeLater(this);
		}
	}


	@Override
	public void run() {
		this.component.repaint();
	}
}
