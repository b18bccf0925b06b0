/*
 * Gives a JMenu its look and behaviour through a CezanneContext that is created in installUI and
 * disposed in uninstallUI. Nearly every method reads the component and its style through that
 * context, so the context must exist for the whole time Swing has the UI installed. Style arrives
 * through updateStyle, which runs at install and again whenever a property change counts as a
 * style change, and ends up in installStyle. Painting and preferred size go to the shared menu
 * item renderer. Mouse presses, releases and clicks go to the context's mouse handler before the
 * Swing defaults.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.swing.properties.CezannePropertiesMenu;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.RolloverUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuUI;

/**
 * Primary region UI for {@link JMenu}
 * 
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneMenuUI extends BasicMenuUI implements ContextualUI<JMenu>, CezannePropertiesMenu, PropertyChangeListener {
	
	/**
	 * Set in installUI before super.installUI runs and cleared at the end of uninstallUI;
	 * getJComponent reads the component from it, so calls outside that span throw
	 * NullPointerException.
	 */
	protected CezanneContext<JMenu> context;
	
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneMenuUI();
	}

	@Override
	public void installUI(JComponent c) {
		// Created before super.installUI because the inherited install calls installDefaults and
		// installListeners, and both of these reach the context.
		context = CezanneUtil.createContextForComponentUI(this, (JMenu)c);
		super.installUI(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		// The superclass runs uninstallDefaults and uninstallListeners, which still need the
		// context, so the context is disposed only afterwards.
		super.uninstallUI(c);
		context.dispose();
		context = null;
	}
	
	@Override
	protected void installDefaults() {
		updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		getContext().uninstallStyle();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		getJComponent().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners() {
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}
	
	@Override
	public void installStyle(CezanneContext<JMenu> context, boolean initial, boolean onlyScale) {
		JMenuItem menuItem = getJComponent();
		// installProperty replaces only a look-and-feel default and leaves a value the application
		// set explicitly.
		LookAndFeel.installProperty(menuItem, strings[0], TextStyle.get(context));
		// A margin set by application code is kept; only a missing margin or a UIResource default
		// takes the style value.
		if (menuItem.getMargin()==null || menuItem.getMargin() instanceof UIResource) {
			menuItem.setMargin(Margin.get(context));
		}
		if (!onlyScale) {
			LookAndFeel.installProperty(menuItem, strings[1], MenuProperty.get(context));
			getJComponent().setDelay(CezanneUtil.getMenuDelay(context));
			// On the first install the inherited installUI installs keyboard actions itself after
			// installDefaults, so they are rebuilt here only on later updates.
			if (!initial) {
				uninstallKeyboardActions();
				installKeyboardActions();
			}
		}
	}

	@Override
	@UnclarifiedRequirement
	public JMenu getJComponent() {
		return this.context.getComponent();
	}
	
	@Override
	public CezanneContext<JMenu> getContext() {
		return this.context;
	}

	@Override
	public int getRegionState() {
		// Example: a base state of 0 with the model armed gives 0x10; a base state of exactly 1 is
		// returned without looking at the model.
		int state = CezanneState.getComponentState(this);
		if (state==1) {
			return state;
		}
		ButtonModel model = getJComponent().getModel();
		if (model.isArmed() || model.isSelected()) {
			state |= 0x10;
		}
		return state;
	}
	
	@Override
	public CezanneDirection getRegionDirection() {
		return null; // no direction supported
	}
	
	@Override
	public void update(Graphics g, JComponent c) {
		// Both painting paths refresh the context first; update passes true as the first flag and
		// paint passes false.
		getContext().refresh().paint(g, true, false);
	}	
	
	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paint(g, false, false);
	}	
	
	@Override
	public void paint(CezanneContext<JMenu> context, Graphics g) {
		// Drawing is handed to the menu item renderer chosen for this component, the same renderer
		// that sizes it in getPreferredMenuItemSize.
		CezanneUtil.getMenuItemRenderer(getJComponent()).paint(this, g);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// Only property changes that the context classes as style changes restyle the menu; all
		// others are ignored here.
		if (CezanneUtil.isStyleChange(pce, context)) {
			updateStyle();
		}
	}
	
	@Override
	public boolean isRollover() {
		ButtonModel model = getJComponent().getModel();
		// Rollover counts only while the menu is neither armed nor selected, so an open or
		// selected menu is not also reported as rolled over.
		return !model.isArmed() && !model.isSelected() && model.isRollover();
	}	
	
	@Override
	public boolean contains(JComponent c, int x, int y) {
		return getContext().contains(x, y);
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}	
	
	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}	
	
	@Override
	public int getBaseline(JComponent c, int width, int height) {
		return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
	}
	
	@Override
	public CezanneMenuElementAcceleratorUI<JMenu> getAcceleratorUI() {
		// Menus have no accelerator region, so callers must handle null.
		return null;
	}
	
	@Override
	protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon, Icon arrowIcon, int defaultTextIconGap) {
		// The check icon, arrow icon and gap arguments are ignored; the renderer computes the size
		// from this UI alone.
		return CezanneUtil.getMenuItemRenderer(getJComponent()).getPreferredSize(this);
	}
	
	@Override
	protected MouseInputListener createMouseInputListener(JComponent c) {
		return new MenuMouseHandler();
	}
	
	protected boolean handleMouseEvent(MouseEvent e) {
		// Returns true when the context's handler has consumed the event, and in that case the
		// Swing default handling is skipped.
		return getContext().getMouseEventHandler().handle(e);
	}
	
	protected class MenuMouseHandler extends MouseInputHandler {

		@Override
		public void mouseEntered(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				// no rollover while the left button is held
				return;
			}
			super.mouseEntered(e);
			JMenu menu = (JMenu)e.getSource();
			ButtonModel model = menu.getModel();
			// The rollover flag is set on the model and RolloverUtil is notified only when the
			// menu has rollover enabled; mouseExited clears the flag the same way.
			if (menu.isRolloverEnabled()) {
				model.setRollover(true);
				RolloverUtil.updateRollover(menu);
			}
		}
		
		@Override
		public void mouseExited(MouseEvent e) {
			super.mouseExited(e);
			JMenu menu = (JMenu)e.getSource();
			ButtonModel model = menu.getModel();
			if (menu.isRolloverEnabled()) {
				model.setRollover(false);
				RolloverUtil.updateRollover(menu);
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {	
			// The context's handler sees presses, releases and clicks first; the inherited handler
			// runs only when it returns false.
			if (!handleMouseEvent(e)) {
				super.mousePressed(e);
			}
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {	
			if (!handleMouseEvent(e)) {
				super.mouseReleased(e);
			}
		}
		
		@Override
		public void mouseClicked(MouseEvent e){
			if (!handleMouseEvent(e)) {
				super.mouseClicked(e);
			}
		}

	}
	
	/**
	 * Two property names used by installStyle: index 0 for the text style and index 1 for the menu
	 * property.
	 */
	private static final String[] strings;
	static {
		String[] values = new String[2];
		
		int idx = 0;
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");

		strings = values;
	}

	// XOR-decodes a string constant
	private static String unwrap(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			// The key repeats every five characters by index, so character 7 uses the case 2 key.
			switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		// The result is interned, so equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
