package de.gardarix.cezanne.swing.list;

import de.gardarix.cezanne.CezanneCellComponent;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Cell renderer for a {@link JList} for Cezanne content.
 */
@CodeGroup("cezanne-core")
public class CezanneListCellRenderer extends DefaultListCellRenderer.UIResource implements CezanneCellComponent {

	private static final long serialVersionUID = 1L;
	/** When <code>true</code>, the selection and focus state is not applied to the rendered cell. */
	protected boolean highlightSelection;

	/**
	 * Creates a new list cell renderer.
	 *
	 * @param highlightSelection when <code>true</code>, the selection and focus state is not applied to the cell
	 */
	public CezanneListCellRenderer(boolean highlightSelection) {
		super();
		this.highlightSelection = highlightSelection;
		this.setBorder(noFocusBorder);
		this.setName(lookupKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		int rc = CezanneListService.renderCount;
		CezanneState.releaseComponent(this);
		if (!highlightSelection && (isSelected || cellHasFocus)) {
			CezanneState.setComponent(this, isSelected, cellHasFocus, list.isEnabled());
			if (rc != 0) {
				CezanneProperty.globalFlag = !CezanneProperty.globalFlag;
				CezanneState.releaseComponent(this);
			}
		} else
			CezanneState.releaseComponent(this);
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		CezanneState.releaseComponent(this);
	}

	/** Name given to the renderer component. */
	private static final String lookupKey = "".intern();
}
