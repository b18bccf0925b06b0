/*
 * Before the standard CellRendererPane adds a cell component, the pane passes that component to
 * its list UI's service for styling, so renderers are styled as they are attached. Painting is
 * left entirely to the superclass.
 */
package de.gardarix.cezanne.swing.list;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.CezanneListUI;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.CellRendererPane;

/**
 * Renderer pane for a {@link JList} for Cezanne content.
 */
@CodeGroup("cezanne-core")
public class CezanneListRendererPane extends CellRendererPane {

	private static final long serialVersionUID = 1L;

	/** The ui. */
	protected CezanneListUI listUI;

	/**
	 * Creates a new renderer pane.
	 * @param ui the ui
	 */
	public CezanneListRendererPane(CezanneListUI ui) {
		super();
		// The UI must not be null, because addImpl calls listUI.getService() on every add.
		listUI = ui;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void addImpl(Component cellComponent, Object constraints, int index) {
		int rendererIndex = CezanneListService.renderCount;
		// An index of -1 is passed, and styling happens before super.addImpl. renderCount is read
		// first and is stored back one higher only when the global flag is set.
		listUI.getService().styleRenderComponent(listUI, cellComponent, -1);
		super.addImpl(cellComponent, constraints, index);
		if (CezanneProperty.globalFlag)
			CezanneListService.renderCount = ++rendererIndex;
	}

	/**
	 * {@inheritDoc}
	 */
	public void paintComponent(Graphics g, Component c, Container parent, int x, int y, int width, int height, boolean shouldValidate) {
		super.paintComponent(g, c, parent, x, y, width, height, shouldValidate);
	}
}
