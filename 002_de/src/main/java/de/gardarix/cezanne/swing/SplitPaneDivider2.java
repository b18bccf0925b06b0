/*
 * Paints the divider of a split pane styled by CezanneSplitPaneUI as a region. paintDivider stores
 * whether interaction states apply, sets the region bounds and paints. getRegionState reads the
 * flag left by the latest paintDivider call. installStyle copies two settings onto the split pane
 * and the divider component as client properties. Size and margin are read from the context on
 * every call.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSplitPaneDivider;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;

import javax.swing.JSplitPane;
import javax.swing.LookAndFeel;

/**
 * <code>SplitPaneDivider2</code> is responsible for painting the divider 
 * in an instance of <code>CezanneSplitPaneUI</code>.
 */
@CodeGroup("cezanne-core")
public class SplitPaneDivider2
		extends 
			RegionUI<CezanneSplitPaneUI,JSplitPane>
		implements
			CezannePropertiesSplitPaneDivider {
	
	/**
	 * Whether rollover, pressed and drag states are added to the region state.
	 */
	protected boolean rolloverActive;

	public SplitPaneDivider2( CezanneSplitPaneUI c) {
		super(c, CezanneSwingRegions.SPLIT_PANE_DIVIDER);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		// A horizontal split places the children side by side, so the divider between them runs
		// vertically.
		return ( regionUi.getSplitOrientation() == JSplitPane.HORIZONTAL_SPLIT)
				? CezanneDirection.VERTICAL
				: CezanneDirection.HORIZONTAL;
	}

	@Override
	public int getRegionState() {
		// Starts from the split pane's own state and ORs in interaction bits only while active.
		// Any drag position other than -1 adds both rollover and pressed, even when the divider
		// itself is not under the pointer.
		int state = regionUi.getRegionState();
		if (rolloverActive) {
			if (isRollover()) {
				state |= CezanneState.ROLLOVER;
			}
			if (regionUi.getDivider().isPressed()) {
				state |= CezanneState.PRESSED;
			}
			if (regionUi.getDragPosition() != -1) {
				state |= CezanneState.ROLLOVER | CezanneState.PRESSED;
			}
		}
		return state;
	}

	@Override
	public void installStyle( CezanneContext<JSplitPane> context, boolean forceUpdate) {
		// keys[1] is set on the split pane from this region's own context, and keys[0] on this
		// region's component from the context passed in. installProperty leaves alone any value
		// the application has set explicitly.
		LookAndFeel.installProperty( regionUi.getJComponent(), keys[1],
				SPLIT_PANE_SETTING.get(getContext()));
		LookAndFeel.installProperty( getJComponent(), keys[0],
				DIVIDER_SETTING.get( context));
	}

	/**
	 * Returns the divider's size.
	 */
	public int getDividerSize() {
		// Read from the context on every call, so a changed style takes effect without
		// reinstalling.
		return SIZE.get( getContext()).intValue();
	}

	/**
	 * Returns the size of the divider's margin.
	 */
	public int getDividerMargin() {
		return MARGIN.get( getContext()).intValue();
	}

	/**
	 * Paints the divider.
	 */
	public void paintDivider(Graphics g, int x, int y, int width, int height, boolean active) {
		// The flag stays set after painting, so later state queries use the value of the last
		// paint.
		rolloverActive = active;
		setRegionBounds( x, y, width, height);
		paintRegion( g);
	}

	@Override
	public boolean isRollover() {
		return regionUi.getDivider().isRollover();
	}

	@Override
	public void setRollover( boolean rollover) {
		// Rollover belongs to the split pane's divider and is read through isRollover, so setting
		// it here throws.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Both keys are built once at class initialization and used as property names in installStyle.
	 */
	private final static String[] keys;
	static {
		String[] values = new String[2];
		values[0] = decode( "");
		values[1] = decode( "");
		keys = values;
	}

	/**
	 * Decodes a protected string constant.
	 */
	private static String decode( String value) {
		// Each character is XORed with the mask for its position modulo 5; for example, index 6
		// uses case 1. The result is interned.
		char[] ca = value.toCharArray();
		for( int i = 0; i < ca.length; i++) {
			int mask;
			switch( i % 5) {
				case 0: mask = 0x45; break;
				case 1: mask = 0x7a; break;
				case 2: mask = 0x02; break;
				case 3: mask = 0x5e; break;
				default: mask = 0x12; break;
			}
			ca[i] = (char)( ca[i] ^ mask);
		}
		return new String( ca).intern();
	}
}
