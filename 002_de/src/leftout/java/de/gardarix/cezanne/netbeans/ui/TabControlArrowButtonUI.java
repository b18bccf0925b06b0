/*
 * Styles a NetBeans TabControlButton used as an arrow, reading its numeric state from the
 * ControlButtonStateProvider given at construction. refreshStateName maps that state to one of the
 * strings entries and stores it as the component name. It runs on every paint and update, and
 * refreshes the context style only when the name actually changes. The region direction is kept
 * here too, and changing it also refreshes the style.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.CezanneButtonUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesArrowButton;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.netbeans.swing.tabcontrol.plaf.TabControlButton;

@CodeGroup("cezanne-netbeans")
public class TabControlArrowButtonUI extends CezanneButtonUI {

	protected ControlButtonStateProvider stateResolver;

	protected CezanneDirection direction;

	public TabControlArrowButtonUI(ControlButtonStateProvider stateResolver) {
		this.stateResolver = stateResolver;
	}

	@Override
	protected void installContext(AbstractButton b) {
		context = CezanneUtil.createContext(this, b, CezanneSwingRegions.ARROW_BUTTON);
	}

	@Override
	protected void installDefaults(AbstractButton b) {
		b.setFocusable(false);
		b.setRolloverEnabled(true);
		b.setContentAreaFilled(true);
		b.setBorderPainted(true);
		setRegionDirection(CezanneDirection.NORTH);
		// Passes false because the superclass installDefaults still runs after it.
		refreshStateName(false);
		super.installDefaults(b);
	}

	protected void refreshStateName(boolean refresh) {
		String stateName = null;
		// States 5 to 7 share a name, as do 9 and 10; any other value leaves the name null.
		switch (getButtonState()) {
			case 1:
				stateName = strings[5];
				break;

			case 2:
				stateName = strings[4];
				break;

			case 3:
				stateName = strings[3];
				break;

			case 4:
				stateName = strings[0];
				break;

			case 5:
			case 6:
			case 7:
				stateName = strings[2];
				break;

			case 8:
				stateName = strings[1];
				break;

			case 9:
			case 10:
				stateName = strings[6];
				break;
		}
		// Returning early on an unchanged name avoids restyling on every repaint.
		if (CezanneStrings.isEqual(getJComponent().getName(), stateName))
			return;
		getJComponent().setName(stateName);
		if (refresh) {
			getContext().updateStyle();
		}
	}

	@Override
	public void installStyle(CezanneContext<AbstractButton> context,
			boolean includeNonVolatile) {
		super.installStyle(context, includeNonVolatile);
		// Preferred size is read from the context after the superclass has installed the style, so
		// it follows the current style.
		getJComponent().setPreferredSize(
				CezannePropertiesArrowButton.PREFERRED_SIZE.get(context));
	}

	@Override
	public TabControlButton getJComponent() {
		return (TabControlButton) super.getJComponent();
	}

	/**
	 * States 9 and 10 share a component name, so only these checks tell them apart.
	 */
	public boolean isFirstState() {
		return getButtonState() == 9;
	}

	public boolean isLastState() {
		return getButtonState() == 10;
	}

	protected int getButtonState() {
		return stateResolver.getControlButtonState(getJComponent());
	}

	public void setRegionDirection(CezanneDirection direction) {
		// An unchanged direction skips the style refresh.
		if (this.direction == direction)
			return;
		this.direction = direction;
		getContext().updateStyle();
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return direction;
	}

	@Override
	public String getCustomStyleBindingValue() {
		return strings[7];
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		refreshStateName(true);
		super.paint(g, c);
	}

	@Override
	public void update(Graphics g, JComponent c) {
		refreshStateName(true);
		super.update(g, c);
	}

	private static final String[] strings = {
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"" };

}
