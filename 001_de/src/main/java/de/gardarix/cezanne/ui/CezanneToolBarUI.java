/*
 * Styles a JToolBar through a style context that installUI binds to the bar, with this UI
 * registered as its component host. The UI listens for property changes on the bar and hands
 * update and paint to a scheme copy taken from the style context. When a style becomes active,
 * setActive copies its colors into the inherited docking and floating color fields, picks an
 * overflow or plain tool bar layout when no user layout is set, and reinstalls the border.
 * installUI must run first, because every other method reaches the bar through the style context,
 * and uninstallUI clears it.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesToolBar;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * CezanneToolBarUI implementation.
 * 
 */
@UiMarker
public class CezanneToolBarUI extends BasicToolBarUI implements ComponentView<JToolBar>, CezannePropertiesToolBar, PropertyChangeListener {

	/**
	 * Set in installUI and set to null in uninstallUI; getComponent2, copyScheme and
	 * propertyChange dereference it, so they may only be used while the UI is installed.
	 */
	protected ComponentStyle2<JToolBar> styleContext;
	
	/**
	 * Name of one extra property that makes propertyChange register this UI as host again, on top
	 * of the changes CezanneUtils judges relevant.
	 */
	private static final String WATCHED_PROPERTY = decode("");
	
	/* Decodes a string constant: each char is xor'ed with a key depending on its position. */
	private static String decode(String encoded) {
		// The key repeats with a period of five: index 7 gives 7 % 5 = 2 and so takes the case 2
		// key. Xor'ing again with the same key restores the input.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 63;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interned, so the constant equals the JVM's interned copy of the same text by identity as
		// well as by equals.
		return new String(chars).intern();
	}
	
	/**
	 * A new instance is created for each tool bar, so per-bar state such as styleContext is never
	 * shared.
	 */
	public @UiMarker static ComponentUI createUI(JComponent c) {
		return new CezanneToolBarUI();
	}

	/*----------------------------------------------------------------------------------------------------
	 * UI methods
	 *----------------------------------------------------------------------------------------------------*/
	@Override
	public void installUI(JComponent c) {
		// The bind must come before super.installUI, because BasicToolBarUI.installUI calls
		// installDefaults and installListeners, which reach the bar through styleContext.
		styleContext = CezanneUtils.<JToolBar>bind((JToolBar) c);
		
		super.installUI(c);
		
		// Invalidated only after the defaults have registered the host, and the border is
		// installed last so that it wraps the bound style.
		styleContext.invalidate();
		installBorder(styleContext, (JToolBar) c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		// super.uninstallUI calls uninstallDefaults and uninstallListeners, which still use
		// styleContext, so the dispose and the null assignment must come after it.
		super.uninstallUI(c);
		styleContext.dispose();
		styleContext = null;
	}

	/**
	 * Install defaults for this ui.
	 */
	@Override
	protected void installDefaults() {
		// No super call, so BasicToolBarUI's own defaults are not installed; colors, layout and
		// border come from the style instead.
		styleContext.setComponentHost(this);
	}

	@Override
	protected void uninstallDefaults() {
		copyScheme().release();
		// An overflow layout releases its button before it is detached. After that, any layout
		// marked as a UIResource is also removed, while a layout set by the application stays in
		// place.
		if (getComponent2().getLayout() instanceof ToolBarOverflowLayout) {
			((ToolBarOverflowLayout) getComponent2().getLayout()).releaseButton();
			getComponent2().setLayout(null);
		}
		if (getComponent2().getLayout() instanceof UIResource) {
			getComponent2().setLayout(null);
		}
	}
	

	/**
	 * Install all property change listeners.
	 */
	@Override
	protected void installListeners() {
		super.installListeners();
		// Registered after the basic listeners; uninstallListeners removes them in the reverse
		// order.
		getComponent2().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners() {
		getComponent2().removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	@Override
	public void setActive(ComponentStyle2<JToolBar> style, boolean force) {
		JToolBar c = getComponent2();
		// Fills the inherited color fields from the style each time it becomes active, so a style
		// change also updates the docking and floating colors.
		dockingBorderColor = activeToolBarStyle.getColor(style);
		floatingBorderColor = floatingBorderColorProperty.getColor(style);
		dockingColor = dockingColorProperty.getColor(style);
		floatingColor = floatingColorProperty.getColor(style);

		// The layout is only replaced when none is set or the current one is a UIResource, which
		// keeps an application's layout in place. The instanceof checks avoid building a new
		// layout of the same kind on every activation.
		if (c.getLayout() == null || c.getLayout() instanceof UIResource) {
			if (CellHandler.isActive(style)) {
				if (!(c.getLayout() instanceof ToolBarOverflowLayout)) {
					c.setLayout(new ToolBarOverflowLayout(this));
				}
			} else if (!(c.getLayout() instanceof ToolBarLayout)) {
				c.setLayout(new ToolBarLayout(c));
			}
		}

		/* Reinstall the keyboard actions */
		if (! force) {
			uninstallKeyboardActions();
			installKeyboardActions();
		}
		
		/* Enforce changed border */
		installBorder(style, c);
	}
	
	/**
	 * Only a missing border or a UIResource border is replaced, so a border the application set
	 * survives both installUI and setActive.
	 */
	protected void installBorder(ComponentStyle2<JToolBar> style, JToolBar toolbar) {
		Border border = toolbar.getBorder();
		if (border == null || border instanceof UIResource) {
			toolbar.setBorder(new ToolBarBorder(style));
		}
	}
	
	/*----------------------------------------------------------------------------------------------------
	 * Style helper methods
	 *----------------------------------------------------------------------------------------------------*/
	
	@Override
	public JToolBar getComponent2() {
		return styleContext.getComponent();
	}
	
	@Override
	public ComponentStyle2<JToolBar> copyScheme() {
		return styleContext.forComponent(this);
	}
	
	@Override
	public int getFlags() {
		return ComponentStateCache.getState(getComponent2());
	}
	
	@Override
	public Orientation getBorder2() {
		// Any orientation other than JToolBar.HORIZONTAL maps to VERTICAL.
		return getComponent2().getOrientation() == JToolBar.HORIZONTAL ? Orientation.HORIZONTAL : Orientation.VERTICAL;
	}
	
	/*----------------------------------------------------------------------------------------------------
	 * View methods
	 *----------------------------------------------------------------------------------------------------*/

	@Override
	public void update(Graphics g, JComponent c) {
		// update passes true and paint passes false, and the scheme does all the painting through
		// this view.
		copyScheme().paint(this, g, true);
	}
	
	@Override
	public void paint(Graphics g, JComponent c) {
		copyScheme().paint(this, g, false);
	}
	
	@Override
	public void paint2(ComponentStyle2<JToolBar> style, Graphics g) {}

	/*----------------------------------------------------------------------------------------------------
	 * Event dispatching
	 *----------------------------------------------------------------------------------------------------*/

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A relevant change or a change of the watched property registers this UI as host again,
		// so the style context sees the new state.
		boolean relevant = CezanneUtils.isRelevantChange(evt);
		if (relevant || WATCHED_PROPERTY.equals(evt.getPropertyName())) {
			styleContext.setComponentHost(this);
		}
	}
	
	/*----------------------------------------------------------------------------------------------------
	 * Decision for bounds and flags
	 *----------------------------------------------------------------------------------------------------*/
	
	/* The borders of the tool bar's components are left unchanged. */
	@Override
	protected void setBorderToRollover(Component c) {}
	
	@Override
	protected void setBorderToNonRollover(Component c) {}

	@Override
	protected void setBorderToNormal(Component c) {}
	
	/**
	 * NORTH and SOUTH step backward and forward in both orientations; WEST and EAST flip with the
	 * component orientation.
	 */
	@Override
	protected void navigateFocusedComp(int direction) {
		
		boolean leftToRight = getComponent2().getComponentOrientation().isLeftToRight();

		int increment = 0;

		switch(direction) {
			case NORTH:
				// for both orientations, the navigation is the same,
				//  decrement the focusedComponentIndex...
				increment = -1;
				break;
			case SOUTH:
				// for both orientations, the navigation is the same,
				//  increment the focusedComponentIndex...
				increment = 1;
				break;
			case WEST:
				increment = leftToRight ? -1 : 1;
				break;
			case EAST:
				increment = leftToRight ? 1 : -1;
				break;
			default:
				// none of the above, just return don't do anything
				return;
		}

		int nComps = getComponent2().getComponentCount();
		// The scan starts next to focusedCompIndex and stops at either end without wrapping. For
		// example, index 2 with EAST in right-to-left gives increment -1, so index 1 and then
		// index 0 are tried before giving up.
		int j = focusedCompIndex + increment;
		while (j >= 0 && j < nComps) {
			Component comp = getComponent2().getComponentAtIndex(j);
			if(comp != null) {
				// Focus goes to the first component that is focusable, visible, enabled and has a
				// positive width and height; all other components are skipped.
				if (comp.isFocusable() && (comp.getWidth() > 0) &&
						(comp.getHeight() > 0) && comp.isVisible() &&
						comp.isEnabled()) {
					comp.requestFocus();
					return;
				}
			}

			j = j + (increment);
		}
	}
}
