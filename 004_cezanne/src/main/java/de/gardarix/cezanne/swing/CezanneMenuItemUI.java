/*
 * Gives a JMenuItem its look and behaviour through a CezanneContext and a separate accelerator
 * region UI. Both are created in installUI and torn down in uninstallUI after the Swing defaults
 * have been removed. Style flows from updateStyle into installStyle at install and on each
 * property change judged to be a style change; the first install also sets a group of client
 * properties. Painting and preferred size go to the shared menu item renderer. Mouse events pass
 * through a wrapper that lets the context handle presses, releases and clicks first and may
 * rewrite entry events, and clicks finish in doClick, which clears the menu selection path before
 * firing the item.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.properties.CezannePropertiesMenuItem;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.MenuComponent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.MenuSelectionManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * Primary region UI for type {@link JMenuItem}
 * 
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneMenuItemUI extends BasicMenuItemUI implements ContextualUI<JMenuItem>, CezanneStylable<JMenuItem>, CezannePropertiesMenuItem, PropertyChangeListener {
	
	/**
	 * Lives from installUI until the end of uninstallUI; getJComponent reads the component from
	 * it, so the inherited install and uninstall steps depend on it.
	 */
	protected CezanneContext<JMenuItem> context;
	/**
	 * Region UI for the accelerator text, returned by getAcceleratorUI and released in
	 * uninstallUI.
	 */
	protected CezanneMenuElementAcceleratorUI<JMenuItem> acceleratorUI;
	
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneMenuItemUI();
	}

	@Override
	public void installUI(JComponent c) {
		context = CezanneUtil.createContextForComponentUI(this, (JMenuItem)c);
		// Both objects exist before super.installUI, whose installDefaults and installListeners
		// reach the context; the accelerator UI is installed only after the inherited install
		// finishes.
		acceleratorUI = new CezanneMenuElementAcceleratorUI<JMenuItem>(this, CezanneSwingRegions.MENU_ITEM_ACCELERATOR);
		super.installUI(c);
		acceleratorUI.install();
	}

	@Override
	public void uninstallUI(JComponent c) {
		// The inherited uninstall still uses the context, so the properties, the accelerator and
		// the context are released only after it.
		super.uninstallUI(c);
		// Removes these seven client properties from the component while the context is still
		// usable.
		context.uninstallProperties(
				context.getComponent(), 
				strings[14], 
				strings[18], 
				strings[15], 
				strings[17], 
				strings[19], 
				strings[13], 
				strings[16]);
		acceleratorUI.uninstall();
		acceleratorUI = null;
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
	public void installStyle(CezanneContext<JMenuItem> context, boolean initial, boolean onlyScale) {
		JMenuItem menuItem = getJComponent();
		// installProperty replaces only a look-and-feel default, never a gap the application set.
		LookAndFeel.installProperty(menuItem, strings[5], ICON_TEXT_GAP.get(context));
		// A margin set by application code is kept; only a missing margin or a UIResource default
		// takes the style value.
		if (menuItem.getMargin()==null || menuItem.getMargin() instanceof UIResource) {
			menuItem.setMargin(MARGIN.get(context));
		}
		if (!onlyScale) {
			// The inherited installUI installs keyboard actions after installDefaults, so they are
			// rebuilt here only on later, non-initial updates.
			if (!initial) {
				uninstallKeyboardActions();
				installKeyboardActions();
			}
			// Client properties are set once, on the first full style install; later restyles and
			// scale-only updates leave them as they are.
			if (initial) {
				this.context.installProperties(
						menuItem,
						strings[11],
						strings[6],
						strings[12],
						strings[7],
						strings[10],
						strings[9],
						strings[8]);
			}
		}
	}

	@Override
	@UnclarifiedRequirement
	public JMenuItem getJComponent() {
		return this.context.getComponent();
	}
	
	@Override
	public CezanneContext<JMenuItem> getContext() {
		return this.context;
	}

	@Override
	public int getRegionState() {
		// Both branches add 0x10 when the item is selected, so a selected item with a base state
		// of 1 gives 0x11, and with a base state of 0 gives 0x10.
		int state = CezanneState.getComponentState(this);
		JMenuItem menuItem = getJComponent();
		if (state==1) {
			if (menuItem.isSelected()) {
				state |= 0x10;
			}
		} else {
			if (menuItem.isSelected()) {
				state |= 0x10;
			}
		}
		return state;	
	}
	
	@Override
	public CezanneDirection getRegionDirection() {
		return null; // no direction supported
	}
	
	@Override
	public void update(Graphics g, JComponent c) {
		getContext().refresh().paint(g, true, false);
	}	
	
	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paint(g, false, false);
	}	
	
	@Override
	public void paint(CezanneContext<JMenuItem> context, Graphics g) {
		CezanneUtil.getMenuItemRenderer(getJComponent()).paint(this, g);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		if (CezanneUtil.isStyleChange(pce, context)) {
			updateStyle();
		}
	}
	
	@Override
	public boolean isRollover() {
		// For menu items the armed flag serves as rollover.
		return getJComponent().isArmed();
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
	public CezanneMenuElementAcceleratorUI<JMenuItem> getAcceleratorUI() {
		return this.acceleratorUI;
	}
	
	@Override
	protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon, Icon arrowIcon, int defaultTextIconGap) {
		return CezanneUtil.getMenuItemRenderer(getJComponent()).getPreferredSize(this);
	}
	
	@Override
	protected void doClick(MenuSelectionManager msm) {
		
		// Items whose action command matches one of the special commands click without a sound;
		// the sound key is the property prefix plus a fixed suffix.
		if (!isSpecialActionCommand()) {
			getContext().getLookAndFeel().playActionSound(menuItem, getPropertyPrefix() + strings[0]);
		}
		// A null manager falls back to Swing's shared default manager.
		if (msm==null) {
			msm = MenuSelectionManager.defaultManager();
		}
		
		// The current event is captured before the path is cleared so it can be compared
		// afterwards.
		AWTEvent clickEvent = EventQueue.getCurrentEvent();
		msm.clearSelectedPath();
		AWTEvent currentEvent = EventQueue.getCurrentEvent();
		if (currentEvent!=clickEvent) {
			// clearing the selection path changed the current event; dispatch the original one again
			eventSink.dispatchEvent(clickEvent);
		}
		// Fires the item's action with a press time of 0, after the selection path has already
		// been cleared.
		menuItem.doClick(0);
	}
	
	protected boolean isSpecialActionCommand() {
		String command = menuItem.getActionCommand();
		// Compares references, not contents: a command matches only if it is the same instance as
		// one of the interned keys, which holds for equal string literals because those are
		// interned too.
		return command== strings[2] || command== strings[1] || command== strings[4] || command== strings[3];
	}

	@Override
	protected MouseInputListener createMouseInputListener(JComponent c) {
		// The Swing default listener is kept as the delegate, so every event this wrapper does not
		// take over behaves as in BasicMenuItemUI.
		return new MenuItemMouseHandler(this, super.createMouseInputListener(c));
	}
	
	protected boolean handleMouseEvent(MouseEvent e) {
		return getContext().getMouseEventHandler().handle(e);
	}
	
	/**
	 * A static class that holds its UI explicitly; dragged, exited and moved events go straight to
	 * the delegate.
	 */
	protected static class MenuItemMouseHandler implements MouseInputListener {

		protected CezanneMenuItemUI menuItemUI;

		protected MouseInputListener delegate;
		
		public MenuItemMouseHandler(CezanneMenuItemUI menuItemUI, MouseInputListener delegate) {
			this.menuItemUI = menuItemUI;
			this.delegate = delegate;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (!menuItemUI.handleMouseEvent(e)) {
				delegate.mouseClicked(e);
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			delegate.mouseDragged(e);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// strip extended button flags
			if (PlatformUtil.getCurrent().needsMouseModifierCleanup() && (e.getModifiers() & 0x1c)!=0 && e.getClickCount()==1) {
				// This runs only on platforms flagged for cleanup, when the legacy modifiers hold
				// any bit of 0x1c and the click count is 1. Example: extended 0x400 with legacy
				// 0x11 combines to 0x411, and clearing the 0x1d1c bits leaves 0x1.
				int extendedMask = 0x1d1c;
				int modifiers = e.getModifiersEx() | e.getModifiers();
				modifiers &= ~extendedMask;
				// The replacement event keeps the source, id, time, positions and popup flag but
				// has a click count of 0 and no button.
				e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), modifiers , e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen(), 0, e.isPopupTrigger(), 0); 
			}
			delegate.mouseEntered(e);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			delegate.mouseExited(e);
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			delegate.mouseMoved(e);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// The context's handler sees presses, releases and clicks first; the delegate runs
			// only when it returns false.
			if (!menuItemUI.handleMouseEvent(e)) {
				delegate.mousePressed(e);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (!menuItemUI.handleMouseEvent(e)) {
				delegate.mouseReleased(e);
			}
		}
	}
	
	/**
	 * One target shared by all instances, used in doClick to dispatch the captured event again.
	 */
	protected static final MenuComponent eventSink = new MenuComponent() {
		private static final long serialVersionUID = 1L;};

	/**
	 * Twenty keys: index 0 is the action sound suffix, 1 to 4 are the commands checked in
	 * isSpecialActionCommand, 5 is the icon-text gap property, 6 to 12 are installed on the
	 * component and 13 to 19 are removed in uninstallUI.
	 */
	private static final String[] strings;
	static {
		String[] values = new String[20];
		
		int idx = 0;
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");
		values[idx++] = unwrap("");

		strings = values;
	}

	// XOR-decodes a string constant
	private static String unwrap(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			// The key cycles by index modulo 5, so index 5 reuses the case 0 key.
			switch (i % 5) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 11;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// Interning is what lets the reference comparisons in isSpecialActionCommand match equal
		// literal commands.
		return new String(chars).intern();
	}
}
