/*
 * Styles a JIDE split pane divider. When installed it puts a OneTouchButtonLayout on the divider
 * and adds a mouse listener. The layout places the divider's one-touch buttons. The listener
 * writes press and release flags into client properties and repaints. getRegionState adds bit 4
 * when the client property named by STRINGS[0] is true, and paintRegion draws from that state.
 * installStyle pushes the styled divider size to the pane's SplitPaneUI and the styled gripper
 * flag to the pane, so it must run while the divider is attached to a JideSplitPane for either to
 * take effect.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.swing.AbstractSplitPaneLayout;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSplitPaneDivider;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.UIResource;

/**
 * UI Delegate for {@link JideSplitPaneDivider}.
 */
@CodeGroup("cezanne-jide-common")
public class SplitPaneDividerUI extends CezannePanelUI implements CezannePropertiesSplitPaneDivider {

	private static final String[] STRINGS;

	// Decodes the XOR-masked string constants.
	static {
		String[] decoded = new String[3];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (at < work.length) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 99;
								break;
							case 1:
								key = 20;
								break;
							case 2:
								key = 14;
								break;
							case 3:
								key = 1;
								break;
							default:
								key = 123;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int end = limit;
					switch (current) {
						case 0:
							target[slot] = value;
							target = decoded;
							slot = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[slot] = value;
							STRINGS = decoded;
							break decode;
						default:
							target[slot] = value;
							target = decoded;
							slot = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				phase = 0;
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The base class handles the event first, so the restyle below builds on its updated
		// state.
		super.propertyChange(event);
		String propertyName = event.getPropertyName();
		// Only a non-null new value for the property named by STRINGS[2] triggers the restyle; a
		// change to null is ignored.
		if (CezanneStrings.equals(STRINGS[2], propertyName) && event.getNewValue() != null) {
			context.updateStyle();
			// The style is refreshed before the layout check, and the layout is only reinstalled
			// if the current one is null or a UIResource.
			installLayout();
		}
	}

	@Override
	public String getCustomStyleBindingValue() {
		return STRINGS[1];
	}

	@Override
	public void installContext(JPanel panel) {
		super.installContext(panel);
		// Clears the selected flag right after the base class builds the context.
		context.setSelected(false);
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		// Runs after super.installUI, so the component that getJComponent returns is already
		// bound.
		installLayout();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		JideSplitPaneDivider divider = getJComponent();
		// A new listener is made on each install; uninstallListeners removes exactly this
		// instance, so installs and uninstalls must stay paired.
		listener = new DividerPressListener(divider);
		divider.addMouseListener(listener);
	}

	@Override
	protected void uninstallListeners() {
		getJComponent().removeMouseListener(listener);
		// Dropping the reference keeps a later uninstall from removing a stale listener.
		listener = null;
		super.uninstallListeners();
	}

	protected void installLayout() {
		JideSplitPaneDivider divider = getJComponent();
		LayoutManager layout = divider.getLayout();
		// An existing OneTouchButtonLayout is kept as it is, and a layout that is not a UIResource
		// is left in place. Only a null or UIResource layout is replaced.
		if (!(layout instanceof OneTouchButtonLayout)) {
			if (layout == null || layout instanceof UIResource) {
				divider.setLayout(new OneTouchButtonLayout(this));
			}
		}
	}

	@Override
	public void uninstallUI(JComponent c) {
		uninstallLayout();
		super.uninstallUI(c);
	}

	protected void uninstallLayout() {
		JideSplitPaneDivider divider = getJComponent();
		// OneTouchButtonLayout implements UIResource, so this removes it along with any other
		// UI-installed layout; layouts that are not UIResource stay.
		if (divider.getLayout() instanceof UIResource) {
			divider.setLayout(null);
		}
	}

	@Override
	public JideSplitPaneDivider getJComponent() {
		return (JideSplitPaneDivider) super.getJComponent();
	}

	@Override
	public CezanneDirection getRegionDirection() {
		JideSplitPane pane = getJComponent().getJideSplitPane();
		// A divider not yet inside a JideSplitPane has no direction.
		if (pane == null) {
			return null;
		}
		// The direction is the opposite of the pane's: a horizontal split puts the panes side by
		// side, so its divider runs vertically, and vice versa.
		return pane.getOrientation() == JideSplitPane.HORIZONTAL_SPLIT ? CezanneDirection.VERTICAL : CezanneDirection.HORIZONTAL;
	}

	@Override
	public int getRegionState() {
		int state = super.getRegionState();
		Object pressed = getJComponent().getClientProperty(STRINGS[0]);
		// Only a Boolean TRUE adds the bit; a missing value or FALSE leaves the state unchanged.
		// For example, a base state of 1 becomes 5 while the flag is true.
		if (pressed instanceof Boolean && (Boolean) pressed) {
			state |= 4;
		}
		return state;
	}

	/** Whether the style was installed at least once. */
	protected boolean styleInstalled;


	protected void setStyleInstalled(boolean styleInstalled) {
		this.styleInstalled = styleInstalled;
	}

	@Override
	public void installStyle(CezanneContext<JPanel> context, boolean force, boolean paintInitiated) {
		super.installStyle(context, force, paintInitiated);

		// The flag is set even when no pane is attached yet.
		setStyleInstalled(true);

		final JideSplitPaneDivider divider = getJComponent();
		final JideSplitPane pane = divider.getJideSplitPane();

		if (pane != null) {

			final PanelUI ui;

			LayoutManager layout = divider.getLayout();
			// The styled size is only forwarded when the divider uses no layout or a
			// OneTouchButtonLayout; with a custom layout ui stays null and the instanceof check
			// below fails.
			if (layout != null && !(layout instanceof OneTouchButtonLayout))
				ui = null;
			else {
				ui = pane.getUI();
			}

			if (ui instanceof SplitPaneUI) {
				((SplitPaneUI) ui).setDividerSize2(DIVIDER_SIZE.get(getContext()));
			}

			// Gripper visibility follows the style whenever a pane is attached, whatever the
			// layout.
			pane.setShowGripper(SHOW_GRIPPER.get(getContext()));
		}
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		// paint skips the background; only update, with paint set to true, fills the background
		// bounds and the background layer first.
		paintRegion(g, false);
	}

	@Override
	public void update(Graphics g, JComponent c) {
		paintRegion(g, true);
	}

	public void paintRegion(Graphics g, boolean paint) {

		// The context is refreshed before its bounds are read, so bounds and layers reflect the
		// current state, including the pressed bit.
		CezanneContext context = getContext().refresh();
		Rectangle bounds = context.getRegionAccessor().getBounds(context.getLookAndFeel(), context.getComponent(), this);
		if (paint) {
			context.paintBackgroundBounds(g, bounds.x, bounds.y, bounds.width, bounds.height);
			context.paintLayer(PaintLayer.BACKGROUND, g, bounds.x, bounds.y, bounds.width, bounds.height);
		}

		// The content is drawn between the background and foreground layers.
		paint(context, g);

		JideSplitPane pane = getJComponent().getJideSplitPane();
		// The foreground layer is drawn when no pane is attached or the pane shows its gripper, so
		// hiding the gripper hides this layer.
		if (pane == null || pane.isShowGripper()) {
			context.paintLayer(PaintLayer.FOREGROUND, g, bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}

	/**
	 * Set by installListeners and cleared by uninstallListeners; it is null while the UI is not
	 * installed.
	 */
	protected DividerPressListener listener;

	/**
	 * Records mouse press and release on the divider as Boolean client properties and repaints, so
	 * that state-dependent painting can update.
	 */
	protected class DividerPressListener extends MouseAdapter {

		private static final String[] KEYS;

		// Decodes the XOR-masked string constants.
		static {
			String[] decoded = new String[2];
			String[] target = decoded;
			int slot = 0;
			String encoded = "";
			int next = -1;
			decode: while (true) {
				int current = next;
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int pos = 0;
				int limit = length;
				char[] buffer = chars;
				int phase;
				if (length <= 1) {
					phase = 0;
				} else {
					phase = 1;
				}
				while (true) {
					if (phase == 0) {
						char[] work = buffer;
						int at = pos;
						while (at < work.length) {
							char ch = work[at];
							int key;
							switch (pos % 5) {
								case 0:
									key = 4;
									break;
								case 1:
									key = 92;
									break;
								case 2:
									key = 98;
									break;
								case 3:
									key = 64;
									break;
								default:
									key = 112;
									break;
							}
							work[at] = (char) (ch ^ key);
							pos++;
							if ((limit = limit) != 0) {
								break;
							}
							work = buffer;
							at = limit;
						}
						phase = 1;
						continue;
					}
					if ((limit = limit) <= pos) {
						String value = new String(buffer).intern();
						int end = limit;
						switch (current) {
							case 0:
								target[slot] = value;
								KEYS = decoded;
								break decode;
							default:
								target[slot] = value;
								target = decoded;
								slot = 1;
								encoded = "";
								next = 0;
								continue decode;
						}
					}
					phase = 0;
				}
			}
		}

		protected JideSplitPaneDivider divider;

		public DividerPressListener(JideSplitPaneDivider divider) {
			this.divider = divider;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// The repaint after setting the flag lets the pressed state show straight away.
			divider.putClientProperty(KEYS[0], Boolean.TRUE);
			divider.repaint();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// Release stores FALSE under KEYS[1] rather than removing the property.
			divider.putClientProperty(KEYS[1], Boolean.FALSE);
			divider.repaint();
		}
	}

	/**
	 * Feeds AbstractSplitPaneLayout the divider's first and second one-touch buttons, the
	 * orientation, the expandable flag, and a start offset and fixed size read from the owner's
	 * style context. Because it is a UIResource, uninstallLayout removes it.
	 */
	protected static class OneTouchButtonLayout extends AbstractSplitPaneLayout implements UIResource {

		protected SplitPaneDividerUI owner;

		public OneTouchButtonLayout(SplitPaneDividerUI owner) {
			this.owner = owner;
		}

		@Override
		protected JComponent getFirstComponent() {
			return getOneTouchButton(0);
		}

		@Override
		protected JComponent getSecondComponent() {
			return getOneTouchButton(1);
		}

		/**
		 * Walks the divider's children in order and counts only one-touch buttons, so i is an
		 * index among those buttons alone. For children [x, a, b], where only a and b are
		 * one-touch buttons, i=0 returns a and i=1 returns b. Any other i returns null.
		 */
		protected JComponent getOneTouchButton(int i) {
			int count = -1;
			for (Component component : owner.getJComponent().getComponents()) {
				if (CezanneCoreJideUtil.isOneTouchButton(component)) {
					count++;
					if (count == i)
						return (JButton) component;
				}
			}
			return null;
		}

		protected JideSplitPane getSplitPane() {
			return owner.getJComponent().getJideSplitPane();
		}

		@Override
		protected boolean isOneTouchExpandable2() {
			JideSplitPane pane = getSplitPane();
			// Without a pane there are no one-touch buttons to lay out.
			if (pane == null)
				return false;
			return pane.isOneTouchExpandable();
		}

		@Override
		protected int getStartOffset() {
			return CezannePropertiesSplitPaneDivider.START_OFFSET.get(owner.getContext());
		}

		@Override
		protected Integer getFixedSize() {
			return CezannePropertiesSplitPaneDivider.FIXED_SIZE.get(owner.getContext());
		}

		@Override
		protected boolean isVertical() {
			JideSplitPane pane = getSplitPane();
			// Without a pane the layout treats the divider as vertical, matching the default of a
			// horizontal split.
			if (pane == null)
				return true;
			return pane.getOrientation() == JideSplitPane.HORIZONTAL_SPLIT;
		}
	}
}
