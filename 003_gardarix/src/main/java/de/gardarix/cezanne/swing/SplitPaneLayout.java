package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * A default look and feel independent layout used when the
 * one touch expandable feature is on.
 * The buttons are placed using the offset and fixed size
 * provided by the divider's UI.
 */
@CodeGroup("cezanne-core")
public class SplitPaneLayout extends AbstractSplitPaneLayout {

	protected CezanneSplitDivider splitPane;
	
	/**
	 * Initializes a new instance of the
	 * {@link SplitPaneLayout} class.
	 * @param splitPane The owning divider.
	 */
	public SplitPaneLayout(CezanneSplitDivider splitPane) {
		this.splitPane = splitPane;
	}

	
	/**
 	 * @see de.gardarix.cezanne.swing.AbstractSplitPaneLayout#getFirstComponent()
	 */
	@Override
	protected JComponent getFirstComponent() {
		return this.splitPane.getFirstButton();
	}

	/**
	 * @see de.gardarix.cezanne.swing.AbstractSplitPaneLayout#getSecondComponent()
	 */
	@Override
	protected JComponent getSecondComponent() {
		return this.splitPane.getSecondButton();
	}
	
	/**
	 * @see de.gardarix.cezanne.swing.AbstractSplitPaneLayout#isOneTouchExpandable2()
	 */
	@Override
	protected boolean isOneTouchExpandable2() {
		return this.splitPane.getSplitPane().isOneTouchExpandable();
	}
	
	/**
	 * @see de.gardarix.cezanne.swing.AbstractSplitPaneLayout#getStartOffset()
	 */
	@Override
	protected int getStartOffset() {
		return this.splitPane.getDividerUI().getButtonSettings().getButtonOffset();
	}
	
	/**
	 * @see de.gardarix.cezanne.swing.AbstractSplitPaneLayout#getFixedSize()
	 */
	@Override
	protected Integer getFixedSize() {
		return this.splitPane.getDividerUI().getButtonSettings().getButtonSize();
	}

	/**
	 * @see de.gardarix.cezanne.swing.AbstractSplitPaneLayout#isVertical()
	 */
	@Override
	protected boolean isVertical() {
		return this.splitPane.getDividerUI().isVerticalDivider();
	}
}
