/*
 * Styles and paints a JIDE split pane divider through a Cezanne context whose auto refresh is
 * turned off, so style updates and refreshes are made explicitly. installUI installs a
 * DividerLayout that places the one-touch buttons, but only over a null or UIResource layout;
 * uninstallUI removes it before the superclass is uninstalled. A mouse listener sets a pressed
 * client property, and getRegionState turns that property into the PRESSED state. installStyle
 * pushes the styled divider size and gripper flag to the owning JideSplitPane.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.PaintLayer;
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

@CodeGroup("cezanne-jide-common")
@SuppressWarnings("restriction")
public class JideSplitPaneDividerUI extends CezannePanelUI implements CezannePropertiesSplitPaneDivider {
	
	/**
	 * Kept so that uninstallListeners can remove the same listener instance.
	 */
	@SuppressWarnings({ "hiding" })
	protected PressStateListener mouseHandler;
	
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		
		super.propertyChange(evt);
		
		String name = evt.getPropertyName();
		
		// Auto refresh is off, so the style must be updated explicitly before the layout is
		// re-checked; a null new value is ignored.
		if (CezanneStrings.equals(keys[2], name) && (evt.getNewValue() != null)) {
			context.updateStyle();
			
			installDividerLayout();
		}
		
	}
	
	@Override
	public void installUI(final JComponent c) {
		super.installUI(c);
		
		installDividerLayout();
		
	}
	
	@Override
	protected void installListeners() {
		super.installListeners();
		
		JideSplitPaneDivider divider = getJComponent();
		mouseHandler = new PressStateListener(divider);
		divider.addMouseListener(mouseHandler);
	}
	
	@Override
	protected void uninstallListeners() {
		JideSplitPaneDivider divider = getJComponent();
		divider.removeMouseListener(mouseHandler);
		mouseHandler = null;
		
		super.uninstallListeners();
	}
	
	protected void installDividerLayout() {
		
		JideSplitPaneDivider divider = getJComponent();
		LayoutManager layout = divider.getLayout();
		// A layout set by the application (not a UIResource) is kept, and an existing
		// DividerLayout is not replaced.
		if (!(layout instanceof DividerLayout) && ((layout == null) || (layout instanceof UIResource))) {
			divider.setLayout(new DividerLayout(this));
		}
		
	}
	
	@Override
	public void uninstallUI(final JComponent c) {
		removeDividerLayout();
		
		super.uninstallUI(c);
	}
	
	protected void removeDividerLayout() {
		JideSplitPaneDivider divider = getJComponent();
		// DividerLayout is a UIResource, so it is removed here while a custom layout stays.
		if (divider.getLayout() instanceof UIResource) {
			divider.setLayout(null);
		}
	}
	
	@Override
	public void installContext(final JPanel jComponent) {
		super.installContext(jComponent);
		
		// With auto refresh off, paintDivider calls refresh and propertyChange calls updateStyle
		// themselves.
		context.setAutoRefresh(false);
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return keys[1];
	}
	
	@Override
	public JideSplitPaneDivider getJComponent() {
		// Throws ClassCastException if the panel is not a JideSplitPaneDivider.
		return (JideSplitPaneDivider) super.getJComponent();
	}
	
	@Override
	public CezanneDirection getRegionDirection() {
		JideSplitPane mainPane = getJComponent().getJideSplitPane();
		if (mainPane == null) {
			return null;
		}
		// A horizontal split puts its panes side by side, so the divider runs vertically; a
		// vertical split gives HORIZONTAL, and a detached divider gives null.
		return mainPane.getOrientation() == JideSplitPane.HORIZONTAL_SPLIT ? CezanneDirection.VERTICAL : CezanneDirection.HORIZONTAL;
	}
	
	@Override
	public int getRegionState() {
		int state = super.getRegionState();
		
		// Only a Boolean TRUE adds PRESSED; a missing value or any other type leaves the base
		// state unchanged.
		Object pressed = getJComponent().getClientProperty(keys[0]);
		if (pressed instanceof Boolean) {
			if ((Boolean) pressed) {
				// pressed state flag
				state |= CezanneState.PRESSED;
			}
		}
		return state;
	}
	
	@Override
	public void installStyle(final CezanneContext<JPanel> context, final boolean styleChanged, final boolean orientationChanged) {
		
		super.installStyle(context, styleChanged, orientationChanged);
		
		setStyleApplied(true);
		
		JideSplitPaneDivider divider = getJComponent();
		JideSplitPane mainPane = divider.getJideSplitPane();
		if (mainPane != null) {
			
			LayoutManager visualDividerLAyout = divider.getLayout();
			
			// The styled size is pushed only when this UI controls the layout and the pane uses
			// SplitPaneUI; a custom divider layout keeps the pane's own size.
			if ((visualDividerLAyout == null) || (visualDividerLAyout instanceof DividerLayout)) {
				
				PanelUI paneUI = mainPane.getUI();
				if (paneUI instanceof SplitPaneUI) {
					
					((SplitPaneUI) paneUI).setDividerSize2(DIVIDER_SIZE.get(getContext())
						.intValue());
				}
			}
			
			// The gripper flag is set whenever the divider belongs to a pane, whatever its layout.
			mainPane.setShowGripper(SHOW_GRIPPER.get(getContext())
				.booleanValue());
			
		}
		
	}
	
	// visual rendering
	
	@Override
	public void paint(final Graphics gr, final JComponent c) {
		// paint skips the background layers, which only update draws.
		paintDivider(gr, false);
	}
	
	@Override
	public void update(final Graphics gr, final JComponent c) {
		// update fills the background and paints the BACKGROUND layer before the common painting.
		paintDivider(gr, true);
	}
	
	public void paintDivider(final Graphics gr, final boolean paintBackground) {
		
		// paint background
		
		CezanneContext<JPanel> context = getContext().refresh();
		
		Rectangle bounds = context.getRegionAccessor()
			.getBounds(context.getLookAndFeel(), context.getComponent(), this);
		
		if (paintBackground) {
			context.fillBackground(gr, bounds.x, bounds.y, bounds.width, bounds.height);
			context.paintLayer(PaintLayer.BACKGROUND, gr, bounds.x, bounds.y, bounds.width, bounds.height);
		}
		
		paint(context, gr);
		
		// paint foreground
		
		JideSplitPane mainPane = getJComponent().getJideSplitPane();
		// The FOREGROUND layer is painted when the pane hides no gripper, or when the divider is
		// not in a pane at all.
		if ((mainPane == null) || mainPane.isShowGripper()) {
			context.paintLayer(PaintLayer.FOREGROUND, gr, bounds.x, bounds.y, bounds.width, bounds.height);
		}
		
	}
	
	/**
	 * Marked as UIResource so that installDividerLayout and removeDividerLayout treat it as owned
	 * by the UI.
	 */
	protected static class DividerLayout extends de.gardarix.cezanne.swing.OneTouchButtonsUI implements UIResource {
		
		protected JideSplitPaneDividerUI owner;
		
		public DividerLayout(final JideSplitPaneDividerUI owner) {
			super();
			this.owner = owner;
		}
		
		@Override
		protected JComponent getFirstButton() {
			return getButton(0);
		}
		
		@Override
		protected JComponent getSecondButton() {
			return getButton(1);
		}
		
		// returns the one-touch button at the given position among the divider's buttons
		protected JComponent getButton(final int order) {
			// Counts only one-touch buttons; with children [panel, btnA, label, btnB], order 1
			// skips btnA at count 0 and returns btnB at count 1, and null is returned when there
			// are fewer buttons.
			int buttonIndex = -1;
			
			Component[] children = owner.getJComponent()
				.getComponents();
			for (Component child : children) {
				if (CezanneCoreJideUtil.isOneTouchButton(child)) {
					
					++buttonIndex;
					
					if (buttonIndex == order) {
						return (JButton) child;
					}
				}
				
			}
			return null;
		}
		
		protected JideSplitPane getSplitPane() {
			return owner.getJComponent()
				.getJideSplitPane();
		}
		
		@Override
		protected boolean isOneTouchExpandable() {
			// Without a pane the divider is treated as not one-touch expandable.
			JideSplitPane mainPane = getSplitPane();
			if (mainPane == null) {
				return false;
			} else {
				return mainPane.isOneTouchExpandable();
			}
		}
		
		@Override
		protected int getButtonSize() {
			return BUTTON_SIZE.get(owner.getContext())
				.intValue();
		}
		
		@Override
		protected Integer getButtonOffset() {
			return BUTTON_OFFSET.get(owner.getContext());
		}
		
		@Override
		protected boolean isVertical() {
			// Without a pane the layout assumes a vertical divider.
			JideSplitPane mainPane = getSplitPane();
			if (mainPane == null) {
				return true;
			} else {
				return mainPane.getOrientation() == JideSplitPane.HORIZONTAL_SPLIT;
			}
		}
		
	}
	
	/**
	 * Records the press in a client property and repaints, since the new value only shows once
	 * getRegionState is read during painting.
	 */
	protected class PressStateListener extends MouseAdapter {
		
		protected JideSplitPaneDivider divider;
		
		public PressStateListener(final JideSplitPaneDivider divider) {
			super();
			this.divider = divider;
		}
		
		@Override
		public void mousePressed(final MouseEvent e) {
			divider.putClientProperty(keys[0], Boolean.TRUE);
			divider.repaint();
		}
		
		@Override
		public void mouseReleased(final MouseEvent e) {
			divider.putClientProperty(keys[1], Boolean.FALSE);
			divider.repaint();
		}
		
		private static final String[] keys;
		
		// decodes the lookup keys when the class is loaded
		static {
			// Two passes fill slot 0 and then slot 1 of this class's own key array.
			String[] decoded = new String[2];
			String[] target = decoded;
			int slot = 0;
			String encoded = "";
			int next = -1;
			outer: while (true) {
				int current = next;
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int position = 0;
				int limit = length;
				char[] buffer = chars;
				int state;
				if (length == 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state == 0) {
						char[] work = buffer;
						int index = position;
						while (index < work.length) {
							char ch = work[index];
							int mask;
							switch (position % 5) {
								case 0:
									mask = 101;
									break;
								case 1:
									mask = 70;
									break;
								case 2:
									mask = 62;
									break;
								case 3:
									mask = 11;
									break;
								default:
									mask = 16;
									break;
							}
							work[index] = (char) (ch ^ mask);
							position++;
							if ((limit = limit) != 0) {
								break;
							}
							work = buffer;
							index = limit;
						}
						state = 1;
						continue;
					}
					if ((limit = limit) <= position) {
						String value = new String(buffer).intern();
						int end = limit;
						switch (current) {
							case 0:
								target[slot] = value;
								keys = decoded;
								break outer;
							default:
								target[slot] = value;
								target = decoded;
								slot = 1;
								encoded = "";
								next = 0;
								continue outer;
						}
					}
					state = 0;
				}
			}
		}
		
	}
	
	private static final String[] keys;
	
	// decodes the lookup keys when the class is loaded
	static {
		// Three passes fill slots 0, 1 and 2 in order; case 1 stores the last value and publishes
		// the array.
		String[] decoded = new String[3];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = position;
					while (index < work.length) {
						char ch = work[index];
						int mask;
						switch (position % 5) {
							case 0:
								mask = 11;
								break;
							case 1:
								mask = 22;
								break;
							case 2:
								mask = 111;
								break;
							case 3:
								mask = 111;
								break;
							default:
								mask = 57;
								break;
						}
						work[index] = (char) (ch ^ mask);
						position++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= position) {
					String value = new String(buffer).intern();
					int end = limit;
					switch (current) {
						case 0:
							target[slot] = value;
							target = decoded;
							slot = 2;
							encoded = "";
							next = 1;
							continue outer;
						case 1:
							target[slot] = value;
							keys = decoded;
							break outer;
						default:
							target[slot] = value;
							target = decoded;
							slot = 1;
							encoded = "";
							next = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
	}
	
}
