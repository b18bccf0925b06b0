/*
 * Paints and sizes a Swing JMenu through a per-component styling context, in the same way as menu
 * items but with its own mouse handler. installUI creates the context before super.installUI so
 * installDefaults and installListeners can use it; uninstallUI runs the base uninstall and then
 * disposes the context. Style installation sets the icon gap, margin, a menu property and the
 * popup delay, and property changes flagged as style changes re-run updateStyle. The inner
 * MouseHandler skips entry while the left button is held, tracks rollover itself, and passes on
 * press, release and click only when the context's filter does not consume them.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.swing.properties.CezannePropertiesMenu;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.RepaintHelper;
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

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneMenuUI extends BasicMenuUI implements CezanneStylable<JMenu>, CezannePropertiesMenu,
		PropertyChangeListener {

	protected CezanneContext<JMenu> context;

	/**
	 * The class is inner, not static, so its handlers can call the enclosing UI's consumesEvent.
	 */
	protected class MouseHandler extends BasicMenuUI.MouseInputHandler {

		protected MouseHandler() {
			super();
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// entering with the left mouse button held is ignored
			if (SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			// After the base handling, rollover is set and the menu repainted only if rollover is
			// enabled on it.
			super.mouseEntered(e);
			JMenu item = (JMenu)e.getSource();
			ButtonModel buttonModel = item.getModel();
			if (item.isRolloverEnabled()) {
				buttonModel.setRollover(true);
				RepaintHelper.repaint(item);
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			// Exit has no left-button check, so rollover is cleared even when the matching entry
			// was skipped.
			super.mouseExited(e);
			JMenu item = (JMenu)e.getSource();
			ButtonModel buttonModel = item.getModel();
			if (item.isRolloverEnabled()) {
				buttonModel.setRollover(false);
				RepaintHelper.repaint(item);
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (!consumesEvent(e)) {
				super.mousePressed(e);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (!consumesEvent(e)) {
				super.mouseReleased(e);
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (!consumesEvent(e)) {
				super.mouseClicked(e);
			}
		}
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneMenuUI();
	}

	@Override
	public void installUI(JComponent c) {
		// The context must exist before the base installation calls installDefaults and
		// installListeners.
		context = CezanneUtil.createContextForComponentUI(this, (JMenu) c);
		super.installUI(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		// Disposed only after the base uninstall, which still calls uninstallDefaults and
		// uninstallListeners through the context.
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
		LookAndFeel.installProperty(menuItem, keys[1], ICON_TEXT_GAP.get(context));
		// The margin is replaced only when it is null or a UIResource, so a margin set by the
		// application is kept.
		if (menuItem.getMargin() == null || (menuItem.getMargin() instanceof UIResource)) {
			menuItem.setMargin(MARGIN.get(context));
		}
		if (!onlyScale) {
			// Skipped when only scaling: the menu property and the popup delay from getMenuDelay
			// are set, and keyboard actions are reinstalled only after the first install.
			LookAndFeel.installProperty(menuItem, keys[0], MENU_PROPERTY.get(context));
			getJComponent().setDelay(CezanneUtil.getMenuDelay(context));
			if (!initial) {
				uninstallKeyboardActions();
				installKeyboardActions();
			}
		}
	}

	@Override
	@UnclarifiedRequirement
	public JMenu getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<JMenu> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		int state = CezanneState.getComponentState(this);
		// Bit 0x10 is added when the menu is armed or selected, except when the state is exactly
		// 1; for example, a selected menu in state 1 still reports 1.
		if (state != 1) {
			ButtonModel buttonModel = getJComponent().getModel();
			if (buttonModel.isArmed() || buttonModel.isSelected()) {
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
		getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paint(g, false, false);
	}

	@Override
	public void paint(CezanneContext<JMenu> context, Graphics g) {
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
		ButtonModel model = getJComponent().getModel();
		// Rollover counts only when the menu is neither armed nor selected; armed with rollover
		// gives false, so the armed or selected look takes precedence.
		return !model.isArmed() && !model.isSelected() && model.isRollover();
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
		return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
	}

	// --- custom methods ---

	@Override
	public CezanneMenuElementAcceleratorUI<JMenu> getAcceleratorUI() {
		// Menus have no accelerator helper, so callers get null.
		return null;
	}

	@Override
	protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon,
			Icon arrowIcon, int defaultIconTextGap) {
		// The icon and gap arguments are ignored; the renderer sizes the menu from this UI.
		return CezanneUtil.getMenuItemRenderer(getJComponent()).getPreferredSize(this);
	}

	@Override
	protected MouseInputListener createMouseInputListener(JComponent c) {
		// The base listener is replaced entirely by MouseHandler rather than wrapped.
		return new MouseHandler();
	}

	protected boolean consumesEvent(MouseEvent e) {
		return getContext().getMouseEventFilter().consumes(e);
	}

	/**
	 * Filled once in the static initializer, with each entry interned.
	 */
	private static final String[] keys;
	static {
		// string table, each entry XOR-masked with the repeating key 48, 43, 10, 39, 43
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int mask;
				// The mask cycles with the position, so position 6 gives 6 % 5 = 1 and uses mask
				// 43; positions at index 1 and index 4 share the same mask.
				switch (pos % 5) {
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 43;
						break;
					case 2:
						mask = 10;
						break;
					case 3:
						mask = 39;
						break;
					default:
						mask = 43;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
				pos++;
			}
			decoded[index] = new String(chars).intern();
		}
		keys = decoded;
	}

}
