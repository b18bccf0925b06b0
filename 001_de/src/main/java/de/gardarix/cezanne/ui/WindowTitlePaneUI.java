/*
 * Builds and maintains a window title bar. On install it resolves the enclosing Window, creates
 * the close, minimize, maximize and restore actions, and sets a BorderedLayout. Each setActive
 * call reads style values, then tears down and rebuilds the children: the menu button with its
 * system popup, the title label, two fillers and whichever window buttons the style enables. The
 * window field is shared by most methods. Window and property listeners follow it when the
 * ancestor property changes, while updateButtons keeps the actions and the maximize button in step
 * with the frame's extended state.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentUIBase;
import de.gardarix.cezanne.IconPainter;
import de.gardarix.cezanne.IconScaler;
import de.gardarix.cezanne.MultiSizeImage;
import de.gardarix.cezanne.property.region.CezannePropertiesWindowTitlePane;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.cezanne.util.log.AbstractLogger;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class WindowTitlePaneUI extends ComponentUIBase<CezanneComponent> implements CezannePropertiesWindowTitlePane, TitleBarAccess, EnablementModel {
	protected static final AbstractLogger log = AbstractLogger.getLogger(WindowTitlePaneUI.class);

	protected JLabel titleLabel;

	protected AbstractButton menuButton;
	protected JComponent leftFiller;
	protected JComponent centerPanel;

	/**
	 * A value of -1 means no known state; setFrameState compares against this cached value so
	 * updateButtons runs only on a change.
	 */
	protected int frameState = -1;

	protected Action closeAction;
	protected Action minimizeAction;
	protected Action maximizeAction;
	protected Action restoreAction;
	protected AbstractButton closeButton;
	protected AbstractButton minimizeButton;
	protected AbstractButton maximizeButton;

	protected PropertyChangeListener windowPropertyListener;
	protected WindowListener windowListener;
	protected IconPainter iconSetter;
	protected JPopupMenu systemMenu;
	/**
	 * Reset to -1 on install and compared by togglePopupMenu against the current time.
	 */
	protected long lastPopupTime;
	protected Window window;
	/**
	 * Pairs installDefaults with uninstallDefaults so children are added once per install and
	 * removed only when present.
	 */
	protected boolean installed;
	protected Dimension minimumSize;
	protected Point menuOffset;
	public static boolean loopGuard;
	protected boolean resizable;
	protected JMenuBar menuBar;

	public static ComponentUI createUI(final JComponent c) {
		return new WindowTitlePaneUI();
	}

	@Override
	protected void installHandler() {
		// The window is resolved first so window listeners have a target; a pane not yet inside a
		// window leaves it null. Actions are created before super.installHandler so they exist
		// when installDefaults wires them into buttons and the system menu.
		window = (Window) SwingUtilities.getAncestorOfClass(Window.class, getComponent2());
		if (log.isDebugEnabled(this)) log.debug(this, log.describe(this) + strings[25]);
		initActions();
		super.installHandler();
		getComponent2().setLayout(createLayout());
	}

	@Override
	protected void uninstallHandler() {
		if (log.isDebugEnabled(this)) log.debug(this, log.describe(this) + strings[19]);
		// Only a layout implementing UIResource is cleared, so a layout set by application code is
		// kept.
		if (getComponent2().getLayout() instanceof UIResource) getComponent2().setLayout(null);
		super.uninstallHandler();
		clearActions();
	}

	@Override
	protected void addListeners() {
		if (log.isDebugEnabled(this)) log.debug(this, log.describe(this) + strings[26]);
		super.addListeners();
		// Window listeners are added after the base listeners and removed before them, in mirrored
		// order.
		installWindowListeners();
	}

	@Override
	protected void removeListeners() {
		if (log.isDebugEnabled(this)) log.debug(this, log.describe(this) + strings[23]);
		uninstallWindowListeners();
		super.removeListeners();
	}

	@Override
	public void setActive(ComponentStyle2<CezanneComponent> style, final boolean active) {
		if (log.isDebugEnabled(this)) log.debug(this, log.describe(this) + strings[22]);

		// These style values are read before the rebuild because createCenterPanel uses
		// minimumSize and showPopupMenu uses menuOffset.
		minimumSize = CezanneSplitPaneDivider2.readMinimumSize(style);
		menuOffset = CezanneTreeComponentListener.get(style);
		resizable = CezannePanelMouseHandler.get(style);

		super.setActive(style, active);

		// Uninstalling and then installing rebuilds every child, so button presence follows the
		// new style; the installed flag makes the pair harmless on the first call.
		uninstallDefaults();
		installDefaults();

		if (!active) {
			uninstallKeyboard();
			installKeyboard();
		}
	}

	@Override
	public int getFlags() {
		int flags = super.getFlags();
		// Adds 0x200 only while a window is known and active; with no window, the base flags pass
		// through unchanged.
		if (window != null && window.isActive()) {
			flags |= 0x200;
		}
		return flags;
	}

	@Override
	public void update(final Graphics g, final JComponent c) {
		// The extended state is read on every paint, but setFrameState ignores an unchanged value,
		// so buttons are updated only after a real change, for example from 0 to MAXIMIZED_BOTH
		// (6).
		final Frame frame = getFrame();
		if (frame != null) {
			setFrameState(frame.getExtendedState());
		}
		super.update(g, c);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		boolean traceDebug = WindowTitlePaneUI.loopGuard;
		super.propertyChange(e);
		// Only the property whose name is held in strings[7] is handled; a null new value detaches
		// the listeners and forgets the window.
		if (strings[7].equals(e.getPropertyName())) {
			if (log.isDebugEnabled(this)) log.debug(this, log.describe(this) + strings[8]);
			if (e.getNewValue() == null) {
				uninstallWindowListeners();
				window = null;
				if (!traceDebug) return;
			}
			// The window is looked up from the hierarchy rather than from the event, and nothing
			// happens when it is unchanged, so repeated events for one window cost nothing.
			final Window newWindow = (Window) SwingUtilities.getAncestorOfClass(Window.class, getComponent2());
			if (newWindow != window) {
				uninstallWindowListeners();
				window = newWindow;
				// A window that is not a Frame gets state -1, and updateButtons then disables all
				// three window actions because getFrame returns null.
				Frame frame = getFrame();
				if (frame != null) {
					setFrameState(frame.getExtendedState());
					if (traceDebug) setFrameState(-1);
				} else {
					setFrameState(-1);
				}
				// Listeners move to the new window before the icon, buttons and root pane are
				// refreshed from it.
				installWindowListeners();
				updateIcon();
				updateButtons();
				repaintRootPane();
			}
		}
	}

	@Override
	public boolean isResizable() {
		return resizable;
	}

	@Override
	public JMenuBar getMenuBar() {
		return menuBar;
	}

	@Override
	public void setMenuBar(final JMenuBar menu) {
		final CezanneComponent pane = getComponent2();
		// The old bar is removed before the new one is added, so the pane holds at most one menu
		// bar child; passing null only removes.
		if (this.menuBar != null) pane.remove(this.menuBar);
		this.menuBar = menu;
		if (this.menuBar != null) pane.add(this.menuBar);
	}

	protected LayoutManager createLayout() {
		return new BorderedLayout(this);
	}

	protected void installWindowListeners() {
		// Each listener is created once and reused, so the same instances can later be removed
		// from this window; a null window makes the call a no-op.
		if (window != null) {
			if (log.isDebugEnabled(this)) log.debug(this, log.describe(this) + strings[2] + log.describe(window) + "");
			if (windowListener == null) {
				windowListener = createWindowListener();
			}
			window.addWindowListener(windowListener);
			if (windowPropertyListener == null) {
				windowPropertyListener = createPropertyListener();
			}
			window.addPropertyChangeListener(windowPropertyListener);
		}
	}

	protected void uninstallWindowListeners() {
		if (window != null) {
			if (log.isDebugEnabled(this)) log.debug(this, log.describe(this) + strings[24] + log.describe(window) + "");
			// This does not clear the window field; callers replace or null it afterwards.
			window.removeWindowListener(windowListener);
			window.removePropertyChangeListener(windowPropertyListener);
		}
	}

	protected void initActions() {
		closeAction = createCloseAction();
		minimizeAction = createMinimizeAction();
		maximizeAction = createMaximizeAction();
		restoreAction = createRestoreAction();
	}

	protected Action createCloseAction() {
		return new CloseWindowAction(this);
	}

	protected Action createMinimizeAction() {
		return new IconifyAction(this);
	}

	protected Action createMaximizeAction() {
		return new MaximizeAction(this);
	}

	protected Action createRestoreAction() {
		return new RestoreAction(this);
	}

	protected void clearActions() {
		closeAction = null;
		minimizeAction = null;
		maximizeAction = null;
		restoreAction = null;
	}

	@Override
	protected void installDefaults() {
		boolean traceDebug = WindowTitlePaneUI.loopGuard;
		// Returning early when installed keeps repeated calls from adding the children twice.
		if (installed) return;
		if (log.isDebugEnabled(this)) log.debug(this, log.describe(this) + strings[16]);

		super.installDefaults();

		// A fresh system menu is built on each install from the current actions, so initActions
		// must already have run.
		systemMenu = new JPopupMenu();
		populateSystemMenu(systemMenu);
		systemMenu.addPropertyChangeListener(new LastChangeTimeListener(this));
		// A value of -1 makes the first toggle pass the 200 ms check, since the current time minus
		// -1 is far larger than 200.
		lastPopupTime = -1L;

		menuButton = createMenuButton();
		updateIcon();
		menuButton.addMouseListener(new ArrowButtonMouseListener(this));
		CezanneUtils.setComponentKey(menuButton, strings[15]);
		// Children are added in creation order: menu button, title label, left filler, center
		// panel, then the window buttons.
		addComponent(menuButton);

		titleLabel = createTitleLabel();
		CezanneUtils.setComponentKey(titleLabel, strings[17]);
		addComponent(titleLabel);

		leftFiller = createLeftFiller();
		CezanneUtils.setComponentKey(leftFiller, strings[14]);
		addComponent(leftFiller);

		centerPanel = createCenterPanel();
		CezanneUtils.setComponentKey(centerPanel, strings[12]);
		addComponent(centerPanel);

		final ComponentStyle2 scheme = copyScheme();

		// The close button is shown unless the style explicitly sets CLOSE_BUTTON to false; a
		// missing value still shows it, because only Boolean.FALSE hides it.
		if (!Boolean.FALSE.equals(CLOSE_BUTTON.getValue(scheme))) {
			closeButton = createCloseButton();
			closeButton.setAction(closeAction);
			CezanneUtils.setComponentKey(closeButton, strings[11]);
			addComponent(closeButton);
			if (traceDebug) closeButton = null;
		} else {
			closeButton = null;
		}

		// The minimize and maximize buttons appear only when their style lookups return true;
		// otherwise their fields stay null, which the has*Button methods report.
		if (AcceleratorFormatter.get(scheme)) {
			minimizeButton = createMinimizeButton();
			minimizeButton.setAction(minimizeAction);
			CezanneUtils.setComponentKey(minimizeButton, strings[13]);
			addComponent(minimizeButton);
			if (traceDebug) minimizeButton = null;
		} else {
			minimizeButton = null;
		}

		if (CezanneSplitPaneDivider.get(scheme)) {
			maximizeButton = createMaximizeButton();
			maximizeButton.setAction(maximizeAction);
			CezanneUtils.setComponentKey(maximizeButton, strings[10]);
			addComponent(maximizeButton);
			if (traceDebug) maximizeButton = null;
		} else {
			maximizeButton = null;
		}

		// uninstallDefaults removes the menu bar with every other child but keeps the field, so
		// the bar is re-added here.
		if (menuBar != null) getComponent2().add(menuBar);

		// Runs after all buttons exist so the title text and the maximize or restore action match
		// the current frame state.
		updateButtons();

		installed = true;
	}

	@Override
	protected void uninstallDefaults() {
		if (!installed) return;
		if (log.isDebugEnabled(this)) log.debug(this, log.describe(this) + strings[0]);

		// The system menu and the actions survive this call; only the child components and their
		// fields are dropped.
		getComponent2().removeAll();

		menuButton = null;
		titleLabel = null;
		leftFiller = null;
		centerPanel = null;
		closeButton = null;
		minimizeButton = null;
		maximizeButton = null;

		installed = false;
	}

	protected void updateIcon() {
		// The icon may be null when no window in the owner chain has icon images.
		getIconSetter().paint(getWindowIcon(), menuButton);
	}

	protected void hidePopupMenu() {
		if (systemMenu != null) systemMenu.setVisible(false);
	}

	protected void showPopupMenu() {
		// Places the menu below the button, shifted by menuOffset. For right-to-left orientation,
		// x is mirrored so the menu's right edge lines up with the button; for example, a button
		// width of 20, a menu width of 120 and an offset x of 2 give x = 20 - 120 - 2 = -102.
		int x = menuOffset.x;
		int y = menuButton.getHeight() + menuOffset.y;
		if (!systemMenu.getComponentOrientation().isLeftToRight()) {
			x = menuButton.getWidth() - systemMenu.getPreferredSize().width - x;
		}
		systemMenu.show(menuButton, x, y);
	}

	protected boolean isPopupMenuShowing() {
		return systemMenu != null && systemMenu.isShowing();
	}

	protected void togglePopupMenu() {
		// Ignores a toggle within 200 ms of lastPopupTime; for example, a click 150 ms after that
		// time does nothing.
		if (System.currentTimeMillis() - lastPopupTime < 200L) return;
		if (isPopupMenuShowing()) {
			hidePopupMenu();
			if (!WindowTitlePaneUI.loopGuard) return;
		}
		showPopupMenu();
	}

	protected void populateSystemMenu(JPopupMenu menu) {
		// Each item takes its mnemonic from UIManager, and a result of -1 leaves the item without
		// one.
		JMenuItem mi = menu.add(restoreAction);
		int mnemonic = getMnemonic(strings[5]);
		if (mnemonic != -1) mi.setMnemonic(mnemonic);

		mi = menu.add(minimizeAction);
		mnemonic = getMnemonic(strings[6]);
		if (mnemonic != -1) mi.setMnemonic(mnemonic);

		// 6 is Frame.MAXIMIZED_BOTH, so the maximize item is added only when the toolkit supports
		// full maximizing; close is always last, after a separator.
		if (Toolkit.getDefaultToolkit().isFrameStateSupported(6)) {
			mi = menu.add(maximizeAction);
			mnemonic = getMnemonic(strings[4]);
			if (mnemonic != -1) mi.setMnemonic(mnemonic);
		}

		menu.addSeparator();
		mi = menu.add(closeAction);
		mnemonic = getMnemonic(strings[3]);
		if (mnemonic != -1) mi.setMnemonic(mnemonic);
	}

	protected int getMnemonic(final String key) {
		// The key is looked up for the root pane's locale. An Integer is used directly and a
		// numeric String is parsed, so "77" gives 77; any other value, a missing key or an
		// unparsable string yields -1.
		final Object value = UIManager.get(key, getRootLocale());
		if (value instanceof Integer) {
			return ((Integer) value).intValue();
		} else if (value instanceof String) {
			try {
				return Integer.parseInt((String) value);
			} catch (final NumberFormatException ignored) {
			}
		}
		return -1;
	}

	protected void addComponent(JComponent c) {
		if (c != null) {
			getComponent2().add(c);
		}
	}

	protected AbstractButton createMenuButton() {
		// All window buttons come from createWindowButton, so overriding that one method changes
		// every one of them.
		final AbstractButton menuButton = createWindowButton();
		menuButton.getAccessibleContext().setAccessibleName(strings[9]);
		return menuButton;
	}

	protected JLabel createTitleLabel() {
		return new ToggleLabel(this);
	}

	protected JComponent createLeftFiller() {
		return new ActionLabel(this);
	}

	protected JComponent createCenterPanel() {
		final ModelLabel center = new ModelLabel(this);
		center.setMinimumSize(minimumSize);
		return center;
	}

	protected AbstractButton createCloseButton() {
		final AbstractButton closeButton = createWindowButton();
		closeButton.getAccessibleContext().setAccessibleName(strings[1]);
		return closeButton;
	}

	protected AbstractButton createMinimizeButton() {
		final AbstractButton minimizeButton = createWindowButton();
		minimizeButton.getAccessibleContext().setAccessibleName(strings[20]);
		return minimizeButton;
	}

	protected AbstractButton createMaximizeButton() {
		final AbstractButton maximizeButton = createWindowButton();
		maximizeButton.getAccessibleContext().setAccessibleName(strings[18]);
		return maximizeButton;
	}

	protected JButton createWindowButton() {
		return new NoFocusButton();
	}

	protected IconPainter getIconSetter() {
		// The IconScaler is created lazily on first use and reused for every later icon update.
		if (iconSetter == null) iconSetter = new IconScaler();
		return iconSetter;
	}

	protected WindowListener createWindowListener() {
		return new FrameActivationListener(this);
	}

	protected PropertyChangeListener createPropertyListener() {
		return new RootPropertyListener(this);
	}

	@Override
	public boolean hasCloseButton() {
		return closeButton != null;
	}

	@Override
	public boolean hasMaximizeButton() {
		return maximizeButton != null;
	}

	@Override
	public boolean hasMinimizeButton() {
		return minimizeButton != null;
	}

	@Override
	public boolean isWindowActive() {
		if (window == null) return false;
		return window.isActive();
	}

	@Override
	public JLabel getTitleLabel() {
		return titleLabel;
	}

	protected Icon getWindowIcon() {
		boolean traceDebug = WindowTitlePaneUI.loopGuard;
		List<Image> icons = null;
		Window outer = window;
		// walk up the owner chain until a window with icon images is found
		while (outer != null) {
			// Stops at the first window with a non-empty icon list. Otherwise it climbs to the
			// parent, which is either a Window itself or the window enclosing a non-window parent,
			// and ends when there is no parent.
			icons = outer.getIconImages();
			if (traceDebug) break;
			if (icons != null && icons.size() > 0) break;
			Container parent = outer.getParent();
			if (parent == null) break;
			if (parent instanceof Window) {
				outer = (Window) parent;
			} else {
				outer = SwingUtilities.getWindowAncestor(parent);
			}
		}
		if (icons != null && icons.size() != 0) {
			// All images are combined into one MultiSizeImage inside an ImageIcon; a missing or
			// empty list yields null.
			return new ImageIcon(new MultiSizeImage(icons.toArray(new Image[icons.size()])));
		}
		return null;
	}

	@Override
	public JComponent getMenuButton() {
		return menuButton;
	}

	@Override
	public AbstractButton getCloseButton() {
		return closeButton;
	}

	@Override
	public AbstractButton getMaxButton() {
		return maximizeButton;
	}

	@Override
	public AbstractButton getIconButton() {
		return minimizeButton;
	}

	@Override
	public JComponent getLeftFiller() {
		return leftFiller;
	}

	@Override
	public JComponent getCenterPanel() {
		return centerPanel;
	}

	protected void updateButtons() {
		boolean traceDebug = WindowTitlePaneUI.loopGuard;
		// The title text is refreshed first, then the enablement of the actions.
		if (titleLabel != null) titleLabel.setText(getWindowTitle());
		final Frame frame = getFrame();
		if (frame != null) {
			final int state = getFrameState();
			states: {
				// In a resizable frame, any maximize bit in the extended state (mask 0x6), such as
				// MAXIMIZED_HORIZ (2), puts the restore action on the maximize button and enables
				// only restore; a state of 0 puts maximize back. A non-resizable frame disables
				// both actions and keeps maximize on the button, while minimize stays enabled for
				// any frame.
				if (frame.isResizable()) {
					if (state != -1 && (state & 0x6) != 0) {
						if (maximizeButton != null) {
							maximizeButton.setAction(restoreAction);
							CezanneUtils.setComponentKey(maximizeButton, strings[21]);
						}
						maximizeAction.setEnabled(false);
						restoreAction.setEnabled(true);
						if (!traceDebug) break states;
					}
					if (maximizeButton != null) {
						maximizeButton.setAction(maximizeAction);
						CezanneUtils.setComponentKey(maximizeButton, strings[10]);
					}
					maximizeAction.setEnabled(true);
					restoreAction.setEnabled(false);
					if (!traceDebug) break states;
				}
				maximizeAction.setEnabled(false);
				restoreAction.setEnabled(false);
				if (maximizeButton != null) {
					maximizeButton.setAction(maximizeAction);
					CezanneUtils.setComponentKey(maximizeButton, strings[10]);
				}
			}
			minimizeAction.setEnabled(true);
			if (!traceDebug) return;
		}
		// Reached with no Frame, so all three window actions are disabled.
		maximizeAction.setEnabled(false);
		restoreAction.setEnabled(false);
		minimizeAction.setEnabled(false);
	}

	protected String getWindowTitle() {
		// Only Frame and Dialog carry a title; any other window, or none, gives null.
		if (window instanceof Frame) return ((Frame) window).getTitle();
		if (window instanceof Dialog) return ((Dialog) window).getTitle();
		return null;
	}

	protected Frame getFrame() {
		Window window = getWindow();
		if (window instanceof Frame) return (Frame) window;
		return null;
	}

	protected Window getWindow() {
		return window;
	}

	protected int getFrameState() {
		Frame frame = getFrame();
		// Reads the live extended state, not the cached frameState field.
		if (frame == null) return -1;
		return frame.getExtendedState();
	}

	protected void setFrameState(final int frameState) {
		// Skipping an equal value keeps updateButtons from running on every paint.
		if (this.frameState == frameState) return;
		this.frameState = frameState;

		updateButtons();
	}

	protected void repaintRootPane() {
		JRootPane rootPane = getRootPane();
		if (rootPane != null) {
			rootPane.repaint();
		}
	}

	protected JRootPane getRootPane() {
		// Returns the nearest JRootPane ancestor, or null when the pane is not inside one.
		return (JRootPane) SwingUtilities.getAncestorOfClass(JRootPane.class, getComponent2());
	}

	protected Locale getRootLocale() {
		final JRootPane rp = getRootPane();
		if (rp != null) return rp.getLocale();
		// Falls back to the pane's own locale when there is no root pane.
		return getComponent2().getLocale();
	}

	/**
	 * Holds the property names, accessible names, component keys and log texts used above, each
	 * filled by decode when the class loads.
	 */
	private static final String[] strings = new String[27];

	static {
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");
		strings[15] = decode("");
		strings[16] = decode("");
		strings[17] = decode("");
		strings[18] = decode("");
		strings[19] = decode("");
		strings[20] = decode("");
		strings[21] = decode("");
		strings[22] = decode("");
		strings[23] = decode("");
		strings[24] = decode("");
		strings[25] = decode("");
		strings[26] = decode("");
	}

	// XORs each char with a key cycling over five values; the first char is always processed
	private static String decode(final String encoded) {
		// XOR is its own inverse, so decoding a result again gives back the input; for example,
		// index 6 uses the key at 6 % 5 = 1, which is 99.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// Interned so that the equals comparisons against property names also match identical
		// literals.
		return new String(chars).intern();
	}

	/** whether the theme shows the close button of window title panes */
	protected static final de.gardarix.cezanne.property.BooleanProperty CLOSE_BUTTON = new de.gardarix.cezanne.property.BooleanProperty("", true);

	@Override
	public boolean isIconifiable() {
		// True only when the window is a Frame and the actions have been created.
		final Frame frame = getFrame();
		return frame != null && minimizeAction != null;
	}

	@Override
	public boolean isClosable() {
		// True from initActions until clearActions runs on uninstall.
		return closeAction != null;
	}

	@Override
	public AbstractButton getMinimizeButton() {
		return minimizeButton;
	}

	@Override
	public AbstractButton getMaximizeButton() {
		return maximizeButton;
	}

	@Override
	public boolean isMaximized() {
		// The -1 check is needed because -1 has every bit set. Otherwise it requires both bits of
		// MAXIMIZED_BOTH (6) in the cached state: 2 gives false, while 6 or 7 gives true.
		return frameState != -1 && (frameState & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
	}

	@Override
	public JComponent getSystemMenu() {
		return systemMenu;
	}

	@Override
	public boolean isMenuShowing() {
		// Reports the menu bar's visibility, not whether the system popup is showing.
		return menuBar != null && menuBar.isVisible();
	}

	@Override
	public java.awt.Container getContainer() {
		return getComponent2();
	}
}
