package de.gardarix.cezanne.jide.ui;

import com.jidesoft.pane.CollapsiblePane;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneBody;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;

import javax.swing.JComponent;

@CodeGroup("cezanne-jide-components")
public class CollapsiblePaneBodyUI extends CezannePanelUI 
	implements CezannePropertiesCollapsiblePaneBody {
	/**
	 * Retrieves the delegate of the enclosing collapsible pane.
	 *
	 * @return
	 *        The collapsible pane's delegate, or {@code null} if there is none
	 */
	protected CezanneJideCollapsiblePaneAUI getPaneUI() {
		CezanneUI ui = CezanneUtil.getParentUI(this);
		if (!(ui instanceof CezanneJideCollapsiblePaneAUI))
			return null;
		return (CezanneJideCollapsiblePaneAUI) ui;
	}

	@Override
	public String getCustomStyleBindingValue() {
		CezanneJideCollapsiblePaneAUI paneUI = getPaneUI();
		return paneUI == null ? null : paneUI.getCustomStyleBindingValue();
	}
	
	@Override
	public int getRegionState() {
		int state = super.getRegionState();
		CezanneJideCollapsiblePaneAUI paneUI = getPaneUI();
		if (paneUI == null)
			return state;
		
		CollapsiblePane pane = paneUI.getJComponent();
		if (pane == null)
			return state;

		// customize focused state
		if (pane.isFocusOwner())
			state |= 8;
			
		if (!pane.isShowTitleBar())
			state |= 0x20;
		
		// add emphasized state
		if (pane.isEmphasized())
			state |= 0x40;
		
		return state;
	}
	
	@Override
	public CezanneDirection getRegionDirection() {
		CezanneJideCollapsiblePaneAUI paneUI = getPaneUI();
		return paneUI == null ? null : paneUI.getRegionDirection();
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		if (hasContent())
			super.paint(g, c);
	}

	@Override
	public void update(Graphics g, JComponent c) {
		if (hasContent())
			super.update(g, c);
	}

	/**
	 * Indicates whether the content area of the pane is filled.
	 *
	 * @return	True if the content area should be painted, false otherwise.
	 */
	protected boolean hasContent() {
		CezanneJideCollapsiblePaneAUI paneUI = getPaneUI();
		if (paneUI == null)
			return false;
		CollapsiblePane pane = paneUI.getJComponent();
		if (pane == null)
			return false;
		return pane.isContentAreaFilled();
	}
}
