/*
 * Paints and sizes a Swing menu item through a per-component styling context, and filters its
 * mouse input. installUI creates the context and an accelerator helper before the base class
 * installs, so installDefaults (which calls updateStyle) and installListeners already find them.
 * uninstallUI tears down in reverse order and nulls both fields. Painting and preferred size go to
 * the menu item renderer looked up for the component, and property changes that the context
 * reports as style changes re-run updateStyle. A click clears the menu selection path before
 * firing the item, and every mouse event passes through a wrapper that may drop presses, releases
 * and clicks.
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
import java.awt.event.InputEvent;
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

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneMenuItemUI extends BasicMenuItemUI implements CezanneStylable<JMenuItem>, CezannePropertiesMenuItem,
		PropertyChangeListener {

	/**
	 * MenuComponent is abstract, so an empty anonymous subclass is needed to get an instance; it
	 * is shared by all instances of this UI and serves only as the dispatch target in doClick.
	 */
	protected static final MenuComponent eventTarget = new MenuComponent() {
		private static final long serialVersionUID = 1L;
	};

	/**
	 * Set in installUI and null again after uninstallUI; getJComponent, getContext and most
	 * methods dereference it, so they work only between those two calls.
	 */
	protected CezanneContext<JMenuItem> context;

	protected CezanneMenuElementAcceleratorUI<JMenuItem> acceleratorUI;

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneMenuItemUI();
	}

	@Override
	public void installUI(JComponent c) {
		// The context must exist before super.installUI, because the base installation calls
		// installDefaults and installListeners, which reach the component through the context.
		context = CezanneUtil.createContextForComponentUI(this, (JMenuItem) c);
		acceleratorUI = new CezanneMenuElementAcceleratorUI<JMenuItem>(this, CezanneSwingRegions.MENU_ITEM_ACCELERATOR);
		super.installUI(c);
		// The accelerator helper is installed only after the base installation has set up the menu
		// item.
		acceleratorUI.install();
	}

	@Override
	public void uninstallUI(JComponent c) {
		// The base uninstall runs first so uninstallDefaults and uninstallListeners still see a
		// live context; only then are styles removed, the helper dropped and the context disposed.
		super.uninstallUI(c);
		context.removeStyles(context.getComponent(), keys[13], keys[12], keys[11], keys[10], keys[15], keys[9], keys[14]);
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
		getContext().reset();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		// This UI is its own listener; propertyChange forwards only the events the context
		// classifies as style changes.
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
		// LookAndFeel.installProperty leaves the property alone if the client set it explicitly;
		// likewise the margin is replaced only when it is null or a UIResource, so an
		// application-set margin survives restyling.
		LookAndFeel.installProperty(menuItem, keys[6], ICON_TEXT_GAP.get(context));
		if (menuItem.getMargin() == null || (menuItem.getMargin() instanceof UIResource)) {
			menuItem.setMargin(MARGIN.get(context));
		}
		// With onlyScale only the gap and margin are recomputed. Keyboard actions already come
		// from the base installation on the first call, so they are reinstalled only on later
		// restyles. The style list is applied only on the first call.
		if (!onlyScale) {
			if (!initial) {
				uninstallKeyboardActions();
				installKeyboardActions();
			}

			if (initial) {
				this.context.applyStyles(menuItem, keys[8],
						keys[1], keys[5], keys[2],
						keys[4], keys[3], keys[7]);
			}
		}
	}

	@Override
	@UnclarifiedRequirement
	public JMenuItem getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<JMenuItem> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		// A selected item gets bit 0x10 added to the state computed for the component; for
		// example, state 2 while selected becomes 0x12.
		int state = CezanneState.getComponentState(this);
		JMenuItem menuItem = getJComponent();
		if (state != 1) {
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
		return null;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		// Both update and paint refresh the context before painting; they differ only in the first
		// flag, which is true here and false in paint.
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
	public void propertyChange(PropertyChangeEvent e) {
		if (CezanneUtil.isStyleChange(e, context)) {
			updateStyle();
		}
	}

	@Override
	public boolean isRollover() {
		// For a menu item, rollover is reported from the armed state, not from the model's
		// rollover flag.
		return getJComponent().isArmed();
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		return getContext().containsPoint(x, y);
	}

	/**
	 * No custom and looked up style bindings supported.
	 */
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
		// The baseline computed by BasicMenuItemUI is passed through adjustBaseline for this
		// component.
		return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
	}

	// --- custom methods ---

	@Override
	public CezanneMenuElementAcceleratorUI<JMenuItem> getAcceleratorUI() {
		return acceleratorUI;
	}

	@Override
	protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon,
			Icon arrowIcon, int defaultIconTextGap) {
		// The icon and gap arguments are ignored; the renderer derives the size from this UI
		// alone.
		return CezanneUtil.getMenuItemRenderer(getJComponent()).getPreferredSize(this);
	}

	@Override
	protected void doClick(MenuSelectionManager msm) {
		// A sound is played unless the action command is one of the special ones; its key is the
		// property prefix followed by a table entry.
		if (!isSpecialActionCommand()) {
			getContext().getLookAndFeel().playSound(menuItem, getPropertyPrefix() + keys[0]);
		}

		if (msm == null) {
			msm = MenuSelectionManager.defaultManager();
		}
		// The current event is captured before clearSelectedPath, so a change caused by clearing
		// the path can be detected by comparing references.
		AWTEvent eventToPost = EventQueue.getCurrentEvent();
		msm.clearSelectedPath();
		// if clearing the path changed the current event, hand the original one to a dummy target
		if (EventQueue.getCurrentEvent() != eventToPost) {
			eventTarget.dispatchEvent(eventToPost);
		}
		// The item fires with a zero press time, after the menus have been closed.
		menuItem.doClick(0);
	}

	// action commands for which no sound is played on click
	protected boolean isSpecialActionCommand() {
		// The comparison is by reference, so a command matches only if it is the identical String
		// instance; the intern() in the static initializer makes table entries identical to equal
		// literals and other interned strings.
		String cmd = menuItem.getActionCommand();
		return cmd == keys[16] || cmd == keys[19]
				|| cmd == keys[17] || cmd == keys[18];
	}

	@Override
	protected MouseInputListener createMouseInputListener(JComponent c) {
		// The base listener is kept and wrapped rather than replaced.
		return new MouseListenerWrapper(this, super.createMouseInputListener(c));
	}

	protected boolean consumesEvent(MouseEvent e) {
		return getContext().getMouseEventFilter().consumes(e);
	}

	/**
	 * Press, release and click are forwarded only when consumesEvent says no; drag, exit and move
	 * are always forwarded; enter may be rewritten first.
	 */
	protected static class MouseListenerWrapper implements MouseInputListener {

		protected CezanneMenuItemUI owner;

		protected MouseInputListener delegate;

		public MouseListenerWrapper(CezanneMenuItemUI owner, MouseInputListener delegate) {
			this.owner = owner;
			this.delegate = delegate;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (!owner.consumesEvent(e)) {
				delegate.mouseClicked(e);
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			delegate.mouseDragged(e);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			if (PlatformUtil.getInstance().requiresMouseEnteredWorkaround()) {
				int modifiers = e.getModifiers();
				// The rewrite happens only when the platform asks for it, at least one of buttons
				// 1 to 3 is set in the old-style modifiers and the click count is 1. The copy
				// keeps the position and popup flag but gets click count 0 and NOBUTTON.
				if ((modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK)) != 0 && e.getClickCount() == 1) {
					// at least one button is pressed -> fake modifiers of mouse entered events
					int modifiersEx = e.getModifiersEx() | modifiers;
					// strip the button flags and the meta flag
					modifiersEx = modifiersEx & (~0x1d1c);
					// create a copy of the event without button and the stripped modifier flags
					e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), modifiersEx, 
							e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen(), 0, e.isPopupTrigger(), MouseEvent.NOBUTTON);
				}
			}
			// The delegate receives either the original event or the rewritten copy.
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
			if (!owner.consumesEvent(e)) {
				delegate.mousePressed(e);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (!owner.consumesEvent(e)) {
				delegate.mouseReleased(e);
			}
		}

	}

	/**
	 * Filled once in the static initializer; the string comparisons in isSpecialActionCommand
	 * depend on its entries being interned.
	 */
	private static final String[] keys;
	static {
		// string table, each entry XOR-masked with the repeating key 54, 53, 30, 58, 100
		String[] encoded = { "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask cycles with the position, so position 7 gives 7 % 5 = 2 and uses mask
				// 30.
				switch (pos % 5) {
					case 0:
						mask = 54;
						break;
					case 1:
						mask = 53;
						break;
					case 2:
						mask = 30;
						break;
					case 3:
						mask = 58;
						break;
					default:
						mask = 100;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
				pos++;
			} while (pos < chars.length);
			// intern returns the canonical instance, so the == checks in isSpecialActionCommand
			// can match it.
			decoded[index] = new String(chars).intern();
		}
		keys = decoded;
	}

}
