package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.cezanne.AbstractCezanneUI;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.scaling.icon.ScaledMenuIcon;
import de.gardarix.cezanne.swing.CezanneGlue;
import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.swing.CezanneSpacer;
import de.gardarix.cezanne.swing.CezanneTitleLabel;
import de.gardarix.cezanne.swing.CezanneTitlePaneMarker;
import de.gardarix.cezanne.swing.properties.CezannePropertiesWindowTitlePane;
import de.gardarix.cezanne.util.BasePanel;
import de.gardarix.cezanne.util.CellLayout;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.RootPaneUI;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneWindowTitlePaneUI extends AbstractCezanneUI<CezanneWindowTitlePane> implements
		CezannePropertiesWindowTitlePane, CezanneTitlePaneMarker {

	/** Encoded texts, decoded on class initialization. */
	private static final String[] TEXTS = {
			text(""), text(""), text(""), text(""), text(""), text(""), text(""), text(""),
			text(""), text(""), text(""), text(""), text(""), text(""), text(""), text(""),
			text(""), text(""), text(""), text(""), text(""), text(""), text(""), text(""),
			text(""), text(""), text(""), text(""), text(""), text(""), text(""), text(""),
			text(""), text(""), text(""), text(""), text(""), text("") };

	/** Encoded texts of the restore action. */
	private static final String[] RESTORE_ACTION_TEXTS = {
			decode("", 124, 101, 38, 49, 15), decode("", 124, 101, 38, 49, 15) };

	/** Encoded texts of the maximize action. */
	private static final String[] MAXIMIZE_ACTION_TEXTS = {
			decode("", 40, 85, 49, 119, 87), decode("", 40, 85, 49, 119, 87) };

	/** Encoded texts of the minimize action. */
	private static final String[] MINIMIZE_ACTION_TEXTS = {
			decode("", 77, 58, 52, 45, 95), decode("", 77, 58, 52, 45, 95) };

	/** Encoded texts of the close action. */
	private static final String[] CLOSE_ACTION_TEXTS = {
			decode("", 31, 18, 76, 103, 12), decode("", 31, 18, 76, 103, 12) };

	/** CezanneLogger to log debug statements. */
	@SuppressWarnings("hiding")
	protected static final CezanneLogger LOGGER = CezanneLogger.getLogger(CezanneWindowTitlePaneUI.class);

	private static String text(final String encoded) {
		return decode(encoded, 104, 63, 47, 68, 45);
	}

	/**
	 * XORs every character with the five key values in turn; the first
	 * character is always processed, even for shorter input.
	 */
	static String decode(final String encoded, final int key0, final int key1, final int key2, final int key3,
			final int key4) {
		final char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			final int key;
			switch (index % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	public static ComponentUI createUI(final JComponent title) {
		return CezanneUtil.getUIFactory().create(title, CezanneWindowTitlePaneUI.class);
	}

	// ------------------------------------------------------------------------
	// instance fields (internal stuff)
	// ------------------------------------------------------------------------

	protected int lastWindowState = -1;

	/**
	 * Last known resizable state of a dialog window.
	 */
	protected boolean lastResizable;

	protected Action closeAction;

	protected Action minimizeAction;

	protected Action maximizeAction;

	protected Action restoreAction;

	protected AbstractButton closeButton;

	protected AbstractButton minimizeButton;

	protected AbstractButton maximizeButton;

	protected PropertyChangeListener propertyListener;

	protected WindowListener windowListener;

	// ------------------------------------------------------------------------
	// instance fields (handles for minor properties)
	// ------------------------------------------------------------------------

	protected JPopupMenu popupMenu;

	protected long lastMenuClosedTime;

	protected Window window;

	protected boolean decorated;

	/**
	 * Menu bar shown in the title pane.
	 */
	protected JMenuBar menuBar;

	protected MouseInputListener mouseListener;

	/**
	 * Hint to force all buttons to be shown.
	 */
	protected boolean alwaysShowButtons;

	/**
	 * System menu button.
	 */
	protected AbstractButton menuButton;

	/**
	 * Title text display.
	 */
	protected JLabel titleLabel;

	/**
	 * Glue around the title label (preceeding).
	 */
	protected JComponent leftGlue;

	/**
	 * Panel which will be layouted on the left of the title.
	 */
	protected JComponent leftPanel;

	/**
	 * Glue around the title label (following).
	 */
	protected JComponent rightGlue;

	/**
	 * Panel which will be layouted on the right of the title.
	 */
	protected JComponent rightPanel;

	/**
	 * Spacer component in order to make room for frame buttons.
	 */
	protected JComponent spacer;

	// ------------------------------------------------------------------------
	// instance fields (button availability)
	// ------------------------------------------------------------------------

	protected boolean minimizable;

	protected boolean maximizable;

	protected boolean closable;

	// ------------------------------------------------------------------------
	// object implementation
	// ------------------------------------------------------------------------

	@Override
	protected void applyStyle() {
		LOGGER.debug(this, TEXTS[37]);
		createActions();

		getJComponent().setLayout(createLayout());
		super.applyStyle();
	}

	@Override
	protected void releaseContext() {
		LOGGER.debug(this, TEXTS[10]);
		if (getJComponent().getLayout() instanceof UIResource) {
			getJComponent().setLayout(null);
		}

		super.releaseContext();
		clearActions();
	}

	@Override
	protected void addListeners() {
		LOGGER.debug(this, TEXTS[20]);
		super.addListeners();

		mouseListener = PlatformUtil.getInstance().createTitlePaneMouseListener(getJComponent());
		if (mouseListener != null) {
			final CezanneWindowTitlePane title = getJComponent();
			title.addMouseListener(mouseListener);
			title.addMouseMotionListener(mouseListener);
		}
	}

	@Override
	protected void removeListeners() {
		LOGGER.debug(this, TEXTS[25]);
		super.removeListeners();

		uninstallWindowListeners();

		if (mouseListener != null) {
			final CezanneWindowTitlePane title = getJComponent();
			title.removeMouseListener(mouseListener);
			title.removeMouseMotionListener(mouseListener);
			mouseListener = null;
		}
	}

	@Override
	public void installStyle(final CezanneContext<CezanneWindowTitlePane> context, final boolean init,
			final boolean scaled) {
		LOGGER.debug(this, TEXTS[8]);
		if (!scaled) {
			// Read minor properties.
			decorated = decoratedProperty.get(context);
			alwaysShowButtons = alwaysShowButtonsProperty.get(context);

			// Read button availability.
			minimizable = minimizableProperty.get(context);
			maximizable = maximizableProperty.get(context);
			closable = closableProperty.get(context);

			super.installStyle(context, init, scaled);

			if (!init) {
				onBeforeUninstall();
				onInstalled();
				getJComponent().doLayout();
				updateButtons();
			}
		}
		updateMinimumSize();
		updateMenuButtonIcon();
	}

	// ------------------------------------------------------------------------
	// region support
	// ------------------------------------------------------------------------

	@Override
	public int getRegionState() {
		final CezanneRootPaneUI rootPaneUI = getRootPaneUI();
		if (rootPaneUI != null) {
			return rootPaneUI.getRegionState();
		}
		int state = super.getRegionState();
		if ((window != null) && window.isActive()) {
			// active state flag
			state |= 0x10;
		}
		return state;
	}

	// ------------------------------------------------------------------------
	// JComponent implementation
	// ------------------------------------------------------------------------

	@Override
	public void update(final Graphics g, final JComponent c) {
		updateWindowState();
		super.update(g, c);
	}

	// ------------------------------------------------------------------------
	// cezanne support
	// ------------------------------------------------------------------------

	// ------------------------------------------------------------------------
	// listening

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		super.propertyChange(evt);
		final String name = evt.getPropertyName();
		if (CezanneStrings.equals(TEXTS[6], name)) {
			updateClientProperties();
		}
		if (CezanneStrings.equals(evt.getPropertyName(), TEXTS[5])) {
			updateWindow();
		}
	}

	protected void handlePropertyChange(final PropertyChangeEvent evt) {
		final String name = evt.getPropertyName();
		if (TEXTS[28].equals(name)) {
			updateWindowState();
		} else if (TEXTS[27].equals(name)) {
			updateWindowState();
		} else if (TEXTS[29].equals(name)) {
			updateTitle();
		} else if (TEXTS[30].equals(name)) {
			updateMenuButtonIcon();
		}
	}

	protected void handleWindowEvent(final WindowEvent e) {
		// Repaint the title pane on window events if configured to do so.
		if (repaintOnWindowEventProperty.get(getContext())) {
			final CezanneWindowTitlePane titlePane = getJComponent();
			if (titlePane != null) {
				titlePane.repaint();
			}
		}
	}

	// ------------------------------------------------------------------------
	// support for installStyle

	protected void updateClientProperties() {
		CezanneUtil.applyClientProperties(getJComponent(),
				CezanneUtil.getClientPropertiesTag(getJComponent()));
	}

	// ------------------------------------------------------------------------
	// property / bean implementation

	@Override
	public boolean isDecorated() {
		return decorated;
	}

	@Override
	public JMenuBar getMenuBar() {
		return menuBar;
	}

	@Override
	public void setMenuBar(final JMenuBar menuBar) {
		final CezanneWindowTitlePane component = getJComponent();
		if (this.menuBar != null) {
			component.remove(this.menuBar);
		}
		this.menuBar = menuBar;
		if (this.menuBar != null) {
			component.add(this.menuBar);
		}
	}

	public boolean isResizable() {
		boolean result = false;
		if (window instanceof Frame) {
			result = ((Frame) window).isResizable();
		} else if (window instanceof Dialog) {
			result = ((Dialog) window).isResizable();
		}
		return result;
	}

	public boolean isMaximized() {
		if (!(window instanceof Frame)) {
			return false;
		}
		final int state = ((Frame) window).getExtendedState();
		return (state & Frame.MAXIMIZED_BOTH) != 0;
	}

	public boolean isClosable() {
		return closable;
	}

	public boolean isMaximizable() {
		if (!(window instanceof Frame)) {
			return false;
		}
		return (true) && (maximizable) && Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH)
				&& isResizable();
	}

	public boolean isMinimizable() {
		if (!(window instanceof Frame)) {
			return false;
		}
		return (true) && (minimizable) && (Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.ICONIFIED));
	}

	@Override
	public boolean isWindowActive() {
		final CezanneRootPaneUI rootPaneUI = getRootPaneUI();
		if (rootPaneUI != null) {
			return rootPaneUI.isWindowActive();
		}
		if (window == null) {
			return false;
		}
		return window.isActive();
	}

	/**
	 * Performs a search for icon images in the ancestor hierarchy.
	 *
	 * @return a menu icon for the window, if any could be determined.
	 */
	@PrivateAPI
	protected Icon getMenuButtonIcon() {
		List<Image> icons = null;

		Window w = window;
		while ((w != null)) {
			icons = w.getIconImages();
			if ((icons != null) && (!icons.isEmpty())) {
				break;
			}
			final Container parent = w.getParent();
			if (parent == null) {
				break;
			}
			if (parent instanceof Window) {
				w = (Window) parent;
			} else {
				// The parent is no window: continue with its window ancestor.
				w = SwingUtilities.getWindowAncestor(parent);
			}
		}
		if ((icons == null) || (icons.isEmpty())) {
			return null;
		}

		final CezanneContext<CezanneWindowTitlePane> context = getContext();
		final Dimension theScaledSize = iconSizeProperty.get(context);
		final Dimension theUnscaledSize = context.getScaling().scaleSize(theScaledSize, 0, true);

		final Icon result = new ScaledMenuIcon(menuButton, icons, theUnscaledSize.width, theUnscaledSize.height);
		return result;
	}

	// ------------------------------------------------------------------------
	// cezanne support
	// ------------------------------------------------------------------------

	@Override
	public JComponent getLeftPanel() {
		return leftPanel;
	}

	@Override
	public JComponent getRightPanel() {
		return rightPanel;
	}

	// ------------------------------------------------------------------------
	// internal stuff

	/**
	 * Currently, we support only {@link Frame} and {@link Dialog}.
	 *
	 * @return the title of the window, or <code>null</code>.
	 */
	protected String getWindowTitle() {
		if (window instanceof Frame) {
			return ((Frame) window).getTitle();
		}
		if (window instanceof Dialog) {
			return ((Dialog) window).getTitle();
		}
		return null;
	}

	/**
	 * @return the root pane this title pane is working for, can be
	 *         <code>null</code> in case the title pane is not fully added to
	 *         the component hierarchy.
	 */
	protected JRootPane getRootPane() {
		return (JRootPane) SwingUtilities.getAncestorOfClass(JRootPane.class, getJComponent());
	}

	/**
	 * @return the CezanneRootPaneUI if any, otherwise <code>null</code>.
	 */
	protected CezanneRootPaneUI getRootPaneUI() {
		final JRootPane rootPane = getRootPane();
		if (rootPane == null) {
			return null;
		}
		final RootPaneUI rootPaneUI = rootPane.getUI();
		if (!(rootPaneUI instanceof CezanneRootPaneUI)) {
			return null;
		}
		return (CezanneRootPaneUI) rootPaneUI;
	}

	/**
	 * Provides a way to try finding out the locale to which the title pane is
	 * supposed to adapt.
	 */
	protected Locale getLocale() {
		final JRootPane rootPane = getRootPane();
		if (rootPane != null) {
			return rootPane.getLocale();
		}
		return getJComponent().getLocale();
	}

	public void showSystemMenuAt(final int x, final int y) {
		if (!popupEnabledProperty.get(getContext())) {
			return;
		}
		// Unless the window is maximized, clicks close to the left, right or
		// top edge do not open the menu.
		if (!isMaximized()) {
			final CezanneRootPaneUI rootPaneUI = getRootPaneUI();
			if ((rootPaneUI != null) && rootPaneUI.hasResizeBorder()) {
				final int INSET = 8;
				if (!((x >= INSET) && (x < getJComponent().getWidth() - INSET) && (y >= INSET))) {
					return;
				}
			}
		}

		popupMenu.show(getJComponent(), x, y);
	}

	/**
	 * Determines the window holding the root pane and, if it changed, moves
	 * the window listeners to it and updates the title pane.
	 */
	protected void updateWindow() {
		Window p = null;
		final Container rootPane = getRootPane();
		if (rootPane != null) {
			final Container parent = rootPane.getParent();
			if (parent instanceof Window) {
				p = (Window) parent;
			}
		}

		if (window == p) {
			return;
		}
		uninstallWindowListeners();
		window = p;
		installWindowListeners();
		updateWindowState();
		updateMenuButtonIcon();
		updateTitle();
	}

	/**
	 * Updates the internal title and menu-button states.
	 */
	protected void updateWindowState() {
		boolean change = false;

		int state = -1;
		if (window instanceof Frame) {
			state = ((Frame) window).getExtendedState();
		}
		if (state != lastWindowState) {
			lastWindowState = state;
			change = true;
		}

		boolean dialogResizable = false;
		if (window instanceof Dialog) {
			dialogResizable = ((Dialog) window).isResizable();
		}
		if (dialogResizable != lastResizable) {
			lastResizable = dialogResizable;
			change = true;
		}
		if (change) {
			if (window != null) {
				// update platforms decoration
				PlatformUtil.getInstance().updateDecoration(window);
			}
			updateTitleAndState();
		}
	}

	/**
	 * Initializes the minimum size.
	 */
	protected void updateMinimumSize() {
		LOGGER.debug(this, TEXTS[7]);
		final CezanneContext<CezanneWindowTitlePane> context = getContext();
		if (spacer != null) {
			spacer.setMinimumSize(minimumSizeProperty.get(context));
		}
	}

	/**
	 * Installs title and state of buttons.
	 */
	protected void updateTitleAndState() {
		updateTitle();
		updateButtons();
	}

	protected void updateTitle() {
		if (titleLabel != null) {
			titleLabel.setText(getWindowTitle());
		}
	}

	protected void updateButtons() {
		final boolean maximizable = isMaximizable();
		final boolean maximized = maximizable && isMaximized();

		// The maximize button switches between the maximize and restore action.
		if (maximizeButton != null) {
			final String key = maximized ? TEXTS[12] : TEXTS[11];
			final Action action = maximized ? restoreAction : maximizeAction;
			maximizeButton.setName(key);
			maximizeButton.setAction(action);
		}

		maximizeAction.setEnabled(maximizable && !maximized);
		restoreAction.setEnabled(maximized);
		minimizeAction.setEnabled(isMinimizable());
		closeAction.setEnabled(isClosable());

		if (closeButton != null) {
			closeButton.setVisible(alwaysShowButtons || closeButton.isEnabled());
		}
		if (maximizeButton != null) {
			maximizeButton.setVisible(alwaysShowButtons || maximizeButton.isEnabled());
		}
		if (minimizeButton != null) {
			minimizeButton.setVisible(alwaysShowButtons || minimizeButton.isEnabled());
		}
	}

	@PrivateAPI
	protected void updateMenuButtonIcon() {
		if (menuButton != null) {
			menuButton.setIcon(getMenuButtonIcon());
		}
	}

	// ------------------------------------------------------------------------
	// internal stuff (Listeners)

	/*
	 * @see javax.swing.plaf.ComponentUI#installUI(javax.swing.JComponent)
	 */
	@Override
	public void installUI(final JComponent component) {
		super.installUI(component);
		updateWindow();
	}

	protected LayoutManager createLayout() {
		return new CellLayout("", TEXTS[17], TEXTS[16]);
	}

	/**
	 * Installs the window listeners ivars.
	 */
	protected void installWindowListeners() {
		if (window == null) {
			return;
		}
		LOGGER.debug(this, TEXTS[9], window);
		if (windowListener == null) {
			windowListener = createWindowListener();
		}
		window.addWindowListener(windowListener);
		if (propertyListener == null) {
			propertyListener = createPropertyListener();
		}
		window.addPropertyChangeListener(propertyListener);
	}

	/**
	 * Uninstalls the window listeners ivars.
	 */
	protected void uninstallWindowListeners() {
		if (window != null) {
			LOGGER.debug(this, TEXTS[26], window);
			window.removeWindowListener(windowListener);
			window.removePropertyChangeListener(propertyListener);
		}
	}

	/**
	 * Creates the close, minimize, maximize and restore actions.
	 */
	protected void createActions() {
		closeAction = createCloseAction();
		minimizeAction = createMinimizeAction();
		maximizeAction = createMaximizeAction();
		restoreAction = createRestoreAction();
	}

	protected Action createCloseAction() {
		return new CloseAction();
	}

	protected Action createMinimizeAction() {
		return new MinimizeAction();
	}

	protected Action createMaximizeAction() {
		return new MaximizeAction();
	}

	protected Action createRestoreAction() {
		return new RestoreAction();
	}

	protected void clearActions() {
		closeAction = null;
		minimizeAction = null;
		maximizeAction = null;
		restoreAction = null;
	}

	@Override
	protected void onBeforeInstall() {
		LOGGER.debug(this, TEXTS[4]);
		super.onBeforeInstall();
		final CezanneContext<CezanneWindowTitlePane> context = getContext();
		final CezanneWindowTitlePane title = getJComponent();

		popupMenu = new JPopupMenu();
		populateMenu(popupMenu);
		popupMenu.addPropertyChangeListener(new MenuClosedListener(this));
		lastMenuClosedTime = -1;

		// 1st, the system menu button..
		menuButton = createMenuButton();
		menuButton.addMouseListener(new MenuButtonMouseListener(this));
		title.add(menuButton);
		menuButton.setVisible(menuButtonVisibleProperty.get(context));

		// 2nd, status area in left..
		leftPanel = new BasePanel(TEXTS[1], new FlowLayout(FlowLayout.LEADING, 0, 0));
		title.add(leftPanel);

		// 3rd, Glue 1: <flexible space>
		leftGlue = createGlue(TEXTS[3]);
		title.add(leftGlue);

		// 4th, Title of Frame
		titleLabel = createTitleLabel();
		title.add(titleLabel);

		// 5th, Glue 2: <flexible space>
		rightGlue = createGlue(TEXTS[2]);
		title.add(rightGlue);

		// 6th, status area in right..
		rightPanel = new BasePanel(TEXTS[0], new FlowLayout(FlowLayout.LEADING, 0, 0));
		title.add(rightPanel);

		// 7th, the cluster of buttons..
		minimizeButton = createMinimizeButton();
		minimizeButton.setAction(minimizeAction);
		title.add(minimizeButton);

		maximizeButton = createMaximizeButton();
		maximizeButton.setAction(maximizeAction);
		title.add(maximizeButton);

		closeButton = createCloseButton();
		closeButton.setAction(closeAction);
		title.add(closeButton);

		// finally, a spacer (re-use of the the minimum size property)
		spacer = createSpacer();
		title.add(spacer);

		if (menuBar != null) {
			title.add(menuBar);
		}
		updateClientProperties();
		updateTitleAndState();
	}

	@Override
	protected void onUninstall() {
		LOGGER.debug(this, TEXTS[15]);
		super.onUninstall();
		getJComponent().removeAll();
		menuButton = null;
		titleLabel = null;
		leftGlue = null;
		rightGlue = null;
		spacer = null;
		if (closeButton != null) {
			closeButton.setAction(null);
			closeButton = null;
		}
		if (minimizeButton != null) {
			minimizeButton.setAction(null);
			minimizeButton = null;
		}
		if (maximizeButton != null) {
			maximizeButton.setAction(null);
			maximizeButton = null;
		}
		if (popupMenu != null) {
			for (final Component component : popupMenu.getComponents()) {
				if (component instanceof AbstractButton) {
					((AbstractButton) component).setAction(null);
				}
			}
		}
	}

	protected void hidePopupMenu() {
		if (popupMenu != null) {
			popupMenu.setVisible(false);
		}
	}

	protected void showPopupMenu() {
		final Point menuOffset = menuOffsetProperty.get(getContext());
		int x = menuOffset.x;
		final int y = menuButton.getHeight() + menuOffset.y;
		if (!popupMenu.getComponentOrientation().isLeftToRight()) {
			x = menuButton.getWidth() - popupMenu.getPreferredSize().width - x;
		}
		popupMenu.show(menuButton, x, y);
	}

	protected boolean isPopupMenuShowing() {
		if (popupMenu == null) {
			return false;
		}
		if (!popupMenu.isShowing()) {
			return false;
		}
		return true;
	}

	protected void togglePopupMenu() {
		// Ignore the request if the menu has just been closed.
		if ((System.currentTimeMillis() - lastMenuClosedTime) < 200) {
			return;
		}
		if (isPopupMenuShowing()) {
			hidePopupMenu();
		} else {
			showPopupMenu();
		}
	}

	/**
	 * Populates the system menu.
	 *
	 * @param systemMenu
	 *            the menu to populate, not <code>null</code>.
	 */
	protected void populateMenu(final JPopupMenu systemMenu) {
		// 1st, add the "restore" item..
		final JMenuItem restoreItem = systemMenu.add(restoreAction);
		final int restoreMnemonic = lookupInt(TEXTS[22]);
		if (restoreMnemonic != -1) {
			restoreItem.setMnemonic(restoreMnemonic);
		}

		// 2nd, add the "minimize" item..
		final JMenuItem minimizeItem = systemMenu.add(minimizeAction);
		final int minimizeMnemonic = lookupInt(TEXTS[24]);
		if (minimizeMnemonic != -1) {
			minimizeItem.setMnemonic(minimizeMnemonic);
		}

		// 3rd, add the "maximize" item..
		if (Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH)) {
			final JMenuItem maximizeItem = systemMenu.add(maximizeAction);
			final int maximizeMnemonic = lookupInt(TEXTS[21]);
			if (maximizeMnemonic != -1) {
				maximizeItem.setMnemonic(maximizeMnemonic);
			}
		}

		// finally, add the "close" item..
		systemMenu.addSeparator();
		final JMenuItem closeItem = systemMenu.add(closeAction);
		final int closeMnemonic = lookupInt(TEXTS[23]);
		if (closeMnemonic != -1) {
			closeItem.setMnemonic(closeMnemonic);
		}
	}

	/**
	 * Try to resolve the given key into a mnemonic value. If the
	 * <code>value</code> is an {@link Integer} then return that value. If the
	 * <code>value</code> is a {@link String}, return its parsed integer value.
	 * Otherwise, return -1.
	 *
	 * @param key
	 *            the key that will resolve into the mnemonic value.
	 *
	 * @return numerical mnemonic or -1.
	 */
	protected int lookupInt(final String key) {
		final Object mnemonic = UIManager.get(key, getLocale());

		if (mnemonic instanceof Integer) {
			return (Integer) mnemonic;
		}
		if (mnemonic instanceof String) {
			try {
				return Integer.parseInt((String) mnemonic);
			} catch (final NumberFormatException nfe) {
				// Ignore the error.
			}
		}
		return -1;
	}

	// ------------------------------------------------------------------------
	// internal stuff (buttons)

	protected AbstractButton createMenuButton() {
		final AbstractButton menuButton = createTitlePaneButton(TEXTS[36]);
		menuButton.getAccessibleContext().setAccessibleName(TEXTS[35]);
		return menuButton;
	}

	/**
	 * Creates the title label as a {@link CezanneTitleLabel}.
	 */
	protected JLabel createTitleLabel() {
		return new CezanneTitleLabel(this, TEXTS[34], null);
	}

	/**
	 * Creates a title label glue.
	 *
	 * @param name
	 *            the name of the glue.
	 *
	 * @return the title pane glue, never <code>null</code>.
	 */
	protected JComponent createGlue(final String name) {
		return new CezanneGlue(this, name);
	}

	/**
	 * Creates a spacer component.
	 *
	 * @return the title pane spacer, never <code>null</code>.
	 */
	protected JComponent createSpacer() {
		return new CezanneSpacer(this, TEXTS[33]);
	}

	protected AbstractButton createCloseButton() {
		final AbstractButton closeButton = createTitlePaneButton(TEXTS[31]);
		closeButton.getAccessibleContext().setAccessibleName(TEXTS[32]);
		return closeButton;
	}

	protected AbstractButton createMinimizeButton() {
		final AbstractButton minimizeButton = createTitlePaneButton(TEXTS[18]);
		minimizeButton.getAccessibleContext().setAccessibleName(TEXTS[19]);
		return minimizeButton;
	}

	protected AbstractButton createMaximizeButton() {
		final AbstractButton maximizeButton = createTitlePaneButton(TEXTS[13]);
		maximizeButton.getAccessibleContext().setAccessibleName(TEXTS[14]);
		return maximizeButton;

	}

	protected JButton createTitlePaneButton(final String name) {
		return new TitlePaneButton(name);
	}

	protected WindowListener createWindowListener() {
		return new WindowStateListener(this);
	}

	protected PropertyChangeListener createPropertyListener() {
		return new WindowPropertyListener(this);
	}

	protected class RestoreAction extends AbstractAction {

		@SuppressWarnings("hiding")
		private static final long serialVersionUID = 1L;

		public RestoreAction() {
			super(UIManager.getString(RESTORE_ACTION_TEXTS[0], getLocale()));
		}

		@Override
		public void actionPerformed(final ActionEvent evt) {
			LOGGER.debug(CezanneWindowTitlePaneUI.this, RESTORE_ACTION_TEXTS[1]);
			if (!(window instanceof Frame)) {
				return;
			}
			final Frame frame = (Frame) window;
			frame.setExtendedState(frame.getExtendedState() & ~(Frame.ICONIFIED | Frame.MAXIMIZED_BOTH));
			updateWindowState();
			frame.doLayout();
		}
	}

	protected class MaximizeAction extends AbstractAction {

		@SuppressWarnings("hiding")
		private static final long serialVersionUID = 1L;

		public MaximizeAction() {
			super(UIManager.getString(MAXIMIZE_ACTION_TEXTS[1], getLocale()));
		}

		@Override
		public void actionPerformed(final ActionEvent evt) {
			LOGGER.debug(CezanneWindowTitlePaneUI.this, MAXIMIZE_ACTION_TEXTS[0]);
			if (!(window instanceof Frame)) {
				return;
			}
			final Frame frame = (Frame) window;
			if (!frame.isResizable()) {
				return;
			}
			frame.setExtendedState(frame.getExtendedState() | Frame.MAXIMIZED_BOTH);
			updateWindowState();
			frame.doLayout();
		}
	}

	protected class MinimizeAction extends AbstractAction {

		@SuppressWarnings("hiding")
		private static final long serialVersionUID = 1L;

		public MinimizeAction() {
			super(UIManager.getString(MINIMIZE_ACTION_TEXTS[0], getLocale()));
		}

		@Override
		public void actionPerformed(final ActionEvent evt) {
			LOGGER.debug(CezanneWindowTitlePaneUI.this, MINIMIZE_ACTION_TEXTS[1]);
			if (!(window instanceof Frame)) {
				return;
			}
			final Frame frame = (Frame) window;
			frame.setExtendedState(frame.getExtendedState() | Frame.ICONIFIED);
			updateWindowState();
		}
	}

	protected class CloseAction extends AbstractAction {

		@SuppressWarnings("hiding")
		private static final long serialVersionUID = 1L;

		public CloseAction() {
			super(UIManager.getString(CLOSE_ACTION_TEXTS[1], getLocale()));
		}

		@Override
		public void actionPerformed(final ActionEvent evt) {
			LOGGER.debug(CezanneWindowTitlePaneUI.this, CLOSE_ACTION_TEXTS[0]);
			final Window w = window;
			if (w == null) {
				return;
			}
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		}
	}

	/**
	 * Handles a double click at the given point of the title pane: on the menu button it closes the window,
	 * elsewhere it maximizes or restores the window.
	 */
	public void handleDoubleClick(final int x, final int y) {
		final CezanneWindowTitlePane titlePane = getJComponent();
		if (titlePane == null) {
			return;
		}
		final ActionEvent event = new ActionEvent(titlePane, ActionEvent.ACTION_PERFORMED, null);
		if (menuButton != null && menuButton.isShowing()) {
			final Point p = SwingUtilities.convertPoint(titlePane, x, y, menuButton);
			if (menuButton.contains(p)) {
				if (closable && closeAction != null && closeAction.isEnabled()) {
					closeAction.actionPerformed(event);
				}
				return;
			}
		}
		if (maximizable) {
			final Action action = isMaximized() ? restoreAction : maximizeAction;
			if (action != null && action.isEnabled()) {
				action.actionPerformed(event);
			}
		}
	}

}
