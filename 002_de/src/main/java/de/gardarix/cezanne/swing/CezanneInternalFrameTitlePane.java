/*
 * A title pane for a JInternalFrame in the Cezanne look and feel, built on the Basic title pane's
 * install sequence. It creates a system menu button, title label, spacer, minimum-size panel and
 * the iconify, maximize and close buttons, and lays them out with TitlePaneLayout. Style values
 * such as minimum size and opacity come through a CezanneContext, which also does the painting and
 * hit testing. A listener on the frame keeps the title text, the frame icon and the style current.
 * The system popup menu is put on the frame and its desktop icon unless the application has
 * already set its own popup there.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.IconScaler;
import de.gardarix.cezanne.IconPainter;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesInternalFrameTitlePane;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

@CodeGroup("cezanne-core")
public class CezanneInternalFrameTitlePane
		extends BasicInternalFrameTitlePane
		implements CezanneUI<CezanneInternalFrameTitlePane>, CezannePropertiesInternalFrameTitlePane, TitlePaneAccess {

	private static final long serialVersionUID = 1L;

	/**
	 * Created in installDefaults and used by painting, hit testing and uninstall, so it is null
	 * until the Basic install sequence has run.
	 */
	protected CezanneContext<CezanneInternalFrameTitlePane> context;
	
	protected JPopupMenu systemMenu;
	protected AbstractButton systemMenuButton;
	protected TitleLabel titleLabel;
	protected EnablingLabel spacer;
	protected EnablingLabelVariant minimumSizePanel;
	protected IconPainter iconPainter;
	/**
	 * Set from the style in installStyle and later given to minimumSizePanel in
	 * assembleSystemMenu.
	 */
	protected Dimension minimumSize;
	protected boolean opaque;
	protected JMenuBar menuBar;
	protected FramePropertyListener frameListener;

	public static int instanceCount;

	/**
	 * Button names, UIManager keys, mnemonic keys and the UI class ID are all looked up in this
	 * table by fixed index, so reordering the entries changes every one of those lookups.
	 */
	private static final String[] TEXTS = decodeTexts(new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "" });

	private static final String[] PROPERTY_NAMES = decodePropertyNames(new String[] { "", "" });

	// XOR-decodes the obfuscated string constants of this class
	private static String[] decodeTexts(String[] encoded) {
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			// The key repeats every five characters by position, so character 7 uses the same key
			// as character 2 because 7 % 5 is 2.
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 109;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			// Interning lets the decoded names share identity with equal string literals used
			// elsewhere.
			encoded[n] = new String(chars).intern();
		}
		return encoded;
	}

	// XOR-decodes the obfuscated frame property names
	private static String[] decodePropertyNames(String[] encoded) {
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 95;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			encoded[n] = new String(chars).intern();
		}
		return encoded;
	}
	
	public CezanneInternalFrameTitlePane(JInternalFrame f) {
		super(f);
		// Added after super(f) because the Basic constructor has already created the four buttons
		// that this listener resets.
		addAncestorListener(new RolloverResetListener(this));
	}
	
	@Override
	public boolean isTitlePaneOpaque() {
		return opaque;
	}
	
	@Override
	public JMenuBar getMenuBar() {
		return this.menuBar;
	}

	@Override
	public void setMenuBar(JMenuBar m) {
		// Removes the old bar before adding the new one, so the pane never holds two bars; null is
		// accepted on either side.
		if (menuBar != null) {
			remove(menuBar);
		}
		this.menuBar = m;
		if (menuBar != null) {
			add(menuBar);
		}
	}

	@Override
	public boolean isClosable() {
		return frame.isClosable();
	}

	@Override
	public boolean isMaximizable() {
		return frame.isMaximizable();
	}

	@Override
	public boolean isIconifiable() {
		return frame.isIconifiable();
	}

	@Override
	public boolean isFrameSelected() {
		// Uses the enclosing JInternalFrame in the component tree, not the frame field, so a pane
		// that is not inside a frame reports false.
		JInternalFrame jif = (JInternalFrame) SwingUtilities.getAncestorOfClass(
				JInternalFrame.class, this);
		return jif != null ? jif.isSelected() : false;
	}

	protected IconPainter getIconPainter() {
		// Created lazily, once per pane, and reused for later icon updates.
		if (iconPainter == null) {
			iconPainter = new IconScaler();
		}
		return iconPainter;
	}

	public JInternalFrame getFrame() {
		return frame;
	}

	@Override
	public JLabel getTitleLabel() {
		return titleLabel;
	}

	@Override
	public JComponent getMinimumSizePanel() {
		return minimumSizePanel;
	}

	@Override
	public JComponent getSpacer() {
		return spacer;
	}

	@Override
	public AbstractButton getSystemMenuButton() {
		return systemMenuButton;
	}

	@Override
	public AbstractButton getCloseButton() {
		return closeButton;
	}

	@Override
	public AbstractButton getIconButton() {
		return iconButton;
	}

	@Override
	public AbstractButton getMaxButton() {
		return maxButton;
	}

	@Override
	public String getUIClassID() {
		return TEXTS[16];
	}
	
	@Override
	public boolean isRollover() {
		return false;
	}

	@Override
	protected void addSubComponents() {
		systemMenuButton.setName(TEXTS[21]);
		titleLabel.setName(TEXTS[24]);
		spacer.setName(TEXTS[22]);
		minimumSizePanel.setName(TEXTS[23]);
		add(systemMenuButton);
		add(iconButton);
		add(maxButton);
		add(closeButton);
		add(titleLabel);
		add(spacer);
		add(minimumSizePanel);
	}

	@Override
	protected void createButtons() {
		iconButton = this.createTitleButton();
		iconButton.addActionListener(iconifyAction);
		maxButton = this.createTitleButton();
		maxButton.addActionListener(maximizeAction);
		closeButton = this.createTitleButton();
		closeButton.addActionListener(closeAction);
		setButtonIcons();
	}

	@Override
	protected void setButtonIcons() {
		// while instanceCount is 0 the branches below exclude each other
		int count = instanceCount;
		// The superclass picks the icons for the current frame state; the tooltips and names below
		// follow the same state.
		super.setButtonIcons();
		updateToolTips();
		// Iconified is tested before maximized, so a frame that is both gets the iconified names.
		if (frame.isIcon()) {
			iconButton.setName(TEXTS[3]);
			maxButton.setName(TEXTS[2]);
			closeButton.setName(TEXTS[0]);
			if (count == 0) {
				return;
			}
		}
		if (frame.isMaximum()) {
			iconButton.setName(TEXTS[1]);
			maxButton.setName(TEXTS[3]);
			closeButton.setName(TEXTS[0]);
			if (count == 0) {
				return;
			}
		}
		iconButton.setName(TEXTS[1]);
		maxButton.setName(TEXTS[2]);
		closeButton.setName(TEXTS[0]);
	}

	protected void updateToolTips() {
		int count = instanceCount;
		Locale loc = frame.getLocale();
		String close_title = UIManager.getString(TEXTS[17], loc);
		String iconify_title = UIManager.getString(TEXTS[19], loc);
		String restore_title = UIManager.getString(TEXTS[18], loc);
		String maximize_title = UIManager.getString(TEXTS[20], loc);
		tips: {
			if (frame.isIcon()) {
				// A missing or empty UIManager string leaves the button's previous tooltip
				// unchanged instead of clearing it.
				if ((restore_title != null) && (restore_title.length() != 0)) {
					iconButton.setToolTipText(restore_title);
				}
				// In the iconified state a missing maximize text ends the block early, so the
				// later states do not overwrite the tooltips already set.
				if ((maximize_title == null) || (maximize_title.length() == 0)) {
					break tips;
				}
				maxButton.setToolTipText(maximize_title);
				if (count == 0) {
					break tips;
				}
			}
			if (frame.isMaximum()) {
				if ((iconify_title != null) && (iconify_title.length() != 0)) {
					iconButton.setToolTipText(iconify_title);
				}
				if ((restore_title == null) || (restore_title.length() == 0)) {
					break tips;
				}
				maxButton.setToolTipText(restore_title);
				if (count == 0) {
					break tips;
				}
			}
			if ((iconify_title != null) && (iconify_title.length() != 0)) {
				iconButton.setToolTipText(iconify_title);
			}
			if ((maximize_title != null) && (maximize_title.length() != 0)) {
				maxButton.setToolTipText(maximize_title);
			}
		}
		// The close tooltip does not depend on frame state, so it is set outside the labeled
		// block.
		if ((close_title != null) && (close_title.length() != 0)) {
			closeButton.setToolTipText(close_title);
		}
	}

	@Override
	protected void assembleSystemMenu() {
		int count = instanceCount;
		// The label, panels and menu are built here because the Basic sequence runs
		// assembleSystemMenu after createActions and before createButtons and addSubComponents,
		// which adds these components.
		titleLabel = new TitleLabel(this);
		titleLabel.setText(frame.getTitle());
		minimumSizePanel = new EnablingLabelVariant(this);
		minimumSizePanel.setMinimumSize(minimumSize);
		spacer = new EnablingLabel(this);
		systemMenu = new SystemPopupMenu();
		addSystemMenuItems(systemMenu);
		// Runs after the items exist so their enabled state matches the frame's current abilities.
		enableActions();
		// The button must exist before updateFrameIcon, which paints the frame icon onto it.
		systemMenuButton = createTitleButton();
		updateFrameIcon();
		systemMenuButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed (MouseEvent e) {
				// Odd click counts open the menu, so the first press shows it and the second press
				// of a double click does not reopen it.
				if ((e.getClickCount() % 2) == 1) {
					showSystemMenu();
				}
			}
			@Override
			public void mouseClicked (MouseEvent e) {
				// A left double click on a closable frame hides the menu and clicks the close
				// button, which runs closeAction as a real click would.
				if (SwingUtilities.isLeftMouseButton(e)
						&& (e.getClickCount() == 2)
						&& isClosable()) {
					AbstractButton absButton = getCloseButton();
					if (absButton != null) {
						hideSystemMenu();
						absButton.doClick();
					}
				}
			}
		});
		JPopupMenu popupMenu = frame.getComponentPopupMenu();
		// Only a null or UIResource popup is replaced, so a popup menu the application set on the
		// frame is kept.
		if (popupMenu == null || (popupMenu instanceof UIResource) ) {
			frame.setComponentPopupMenu(systemMenu);
		}
		if (frame.getDesktopIcon() != null) {
			popupMenu = frame.getDesktopIcon().getComponentPopupMenu();
			if (popupMenu == null || (popupMenu instanceof UIResource) ) {
				frame.getDesktopIcon().setComponentPopupMenu(systemMenu);
			}
		}
		// Lets the pane show the frame's popup menu when it has none of its own.
		setInheritsPopupMenu(true);

		if (CezanneProperty.flag) {
			count++;
			instanceCount = count;
		}
	}
	
	protected void updateFrameIcon() {
		Icon icon = frame.getFrameIcon();
		// The painter puts the frame icon onto the system menu button; it is called again when the
		// frame icon property changes.
		getIconPainter().paint(icon, systemMenuButton);
	}

	protected void addSystemMenuItems(JPopupMenu systemMenu) {
		int count = instanceCount;
		Locale locale = frame.getLocale();
		// Each item wraps one of the Basic actions, so enabling or disabling an action also
		// changes its item.
		JMenuItem mi = systemMenu.add(restoreAction);
		mi.setText(UIManager.getString(TEXTS[9], locale));
		mi.setMnemonic(CezanneUtil.getMnemonic(TEXTS[5], locale));
		mi = systemMenu.add(moveAction);
		mi.setText(UIManager.getString(TEXTS[14], locale));
		mi.setMnemonic(CezanneUtil.getMnemonic(TEXTS[7], locale));
		mi = systemMenu.add(sizeAction);
		mi.setText(UIManager.getString(TEXTS[11], locale));
		mi.setMnemonic(CezanneUtil.getMnemonic(TEXTS[10], locale));
		mi = systemMenu.add(iconifyAction);
		mi.setText(UIManager.getString(TEXTS[8], locale));
		mi.setMnemonic(CezanneUtil.getMnemonic(TEXTS[6], locale));
		mi = systemMenu.add(maximizeAction);
		mi.setText(UIManager.getString(TEXTS[12], locale));
		mi.setMnemonic(CezanneUtil.getMnemonic(TEXTS[13], locale));
		systemMenu.addSeparator();
		mi = systemMenu.add(closeAction);
		mi.setText(UIManager.getString(TEXTS[4], locale));
		mi.setMnemonic(CezanneUtil.getMnemonic(TEXTS[15], locale));
		if (count != 0) {
			CezanneProperty.flag = !CezanneProperty.flag;
		}
	}

	protected void hideSystemMenu() {
		// Hides the popup currently set on the frame, which is the system menu unless the
		// application set its own.
		JPopupMenu systemMenu = frame.getComponentPopupMenu();
		if (systemMenu != null) {
			systemMenu.setVisible(false);
		}
	}
	@Override
	protected void showSystemMenu() {
		int count = instanceCount;
		Insets frameBorders = frame.getInsets();
		int x = getX();
		int y = getY();
		boolean leftToRight = getComponentOrientation().isLeftToRight();
		position: {
			// Example for a frame that is not iconified, with right-to-left orientation, width
			// 300, menu width 120 and right inset 4: x grows by 176, which lines the menu's right
			// edge up with the frame's inner right edge.
			if (!frame.isIcon()) {
				if (!leftToRight) {
					x += getWidth() - systemMenu.getPreferredSize().width - frameBorders.right;
					if (count == 0) {
						break position;
					}
				}
				x += frameBorders.left;
				if (count == 0) {
					break position;
				}
			}
			// For an iconified frame no insets are used; in right-to-left orientation the menu is
			// right-aligned to the pane's preferred width.
			Dimension sysMenuDimension = systemMenu.getPreferredSize();
			if (!leftToRight) {
				x += (getPreferredSize().width - sysMenuDimension.width);
			}
		}
		// The menu opens just under the pane, moved up by the height of a visible menu bar.
		y += getPreferredSize().height;
		JMenuBar jmb = getMenuBar();
		if (jmb != null && jmb.isVisible()) {
			y -= jmb.getHeight();
		}
		systemMenu.show(this, x, y);
	}
	
	@Override
	protected LayoutManager createLayout() {
		return new de.gardarix.cezanne.swing.TitlePaneLayout(this);
	}

	
	protected JButton createTitleButton() {
		JButton b = new JButton();
		// A non-focusable button does not take keyboard focus when clicked.
		b.setFocusable(false);
		return b;
	}
	
	@Override
	protected void installDefaults() {
		// The context must exist before the superclass defaults are installed and before
		// updateStyle reads style values through it.
		context = CezanneUtil.createContext(this, this);
		super.installDefaults();
		context.updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		getContext().uninstall();
		JInternalFrame.JDesktopIcon popupMenuAware = frame.getDesktopIcon();
		// Clears the desktop icon's popup only while it is still this pane's system menu, so a
		// popup set by the application stays.
		if (popupMenuAware != null && (popupMenuAware.getComponentPopupMenu() == systemMenu) ) {
			popupMenuAware.setComponentPopupMenu(null);
		}
		super.uninstallDefaults();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		frameListener = new FramePropertyListener();
		frame.addPropertyChangeListener(frameListener);
	}

	public void dispose() {
		// Takes apart the pane in reverse order: children and layout first, then listeners, then
		// defaults, which still needs the context.
		removeAll();
		setLayout(null);
		uninstallListeners();
		uninstallDefaults();		
	}

	@Override
	protected void uninstallListeners() {
		// Removed before the superclass listeners so the frame no longer calls back into a pane
		// being taken apart.
		frame.removePropertyChangeListener(frameListener);
		frameListener = null;
		super.uninstallListeners();
	}

	@Override
	public void installStyle(CezanneContext<CezanneInternalFrameTitlePane> context, boolean dynamic) {
		// clear the cached button icons
		maxIcon = null;
		minIcon = null;
		iconIcon = null;
		closeIcon = null;
		//layout and internal visuals
		minimumSize = MINIMUM_SIZE.get(context);
		opaque = OPAQUE.get(context);
	}

	@Override
	@UnclarifiedRequirement
	public CezanneInternalFrameTitlePane getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<CezanneInternalFrameTitlePane> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		// Adds the SELECTED bit when the frame is selected; the null check covers calls made
		// before the frame is set.
		int state = CezanneState.getComponentState(this);
		if ( (frame != null) && frame.isSelected()) {
			state |= CezanneState.SELECTED;
		}
		return state;
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}

	@Override
	public void paint(CezanneContext<CezanneInternalFrameTitlePane> context, Graphics g) {
	}

	@Override
	public void paintComponent(Graphics g) {
		// The context is refreshed first so painting uses the pane's current state.
		getContext().refresh().paint(g,true,false);
	}

	@Override
	public boolean contains(JComponent c,int px,int py) {
		// Hit testing uses the context's shape, not the rectangular bounds.
		return getContext().contains(px,py);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}
	
	protected class FramePropertyListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			update: {
				if (PROPERTY_NAMES[1].equals(evt.getPropertyName())) {
					// Title changes that arrive before assembleSystemMenu has created the label
					// are ignored; the label takes the frame title when it is created.
					if (titleLabel == null) {
						break update;
					}
					titleLabel.setText(getFrame().getTitle());
					if (instanceCount == 0) {
						break update;
					}
				}
				if (PROPERTY_NAMES[0].equals(evt.getPropertyName())) {
					updateFrameIcon();
				}
			}
			// Checked separately from the title and icon names, so a style property is handled
			// whatever other branch ran.
			if(CezanneUtil.isStyleProperty(evt)) {
					context.updateStyle();
			}
		}
	}

	/**
	 * Marked as UIResource so the popup checks in assembleSystemMenu and uninstallDefaults can
	 * tell it apart from a popup the application set.
	 */
	protected static class SystemPopupMenu
	extends JPopupMenu
	implements UIResource {

		private static final long serialVersionUID = 1L;

	}

	protected static class RolloverResetListener implements AncestorListener {
		protected CezanneInternalFrameTitlePane titlePane;

		public RolloverResetListener(CezanneInternalFrameTitlePane titlePane) {
			this.titlePane = titlePane;
		}

		@Override
		public void ancestorAdded(AncestorEvent event) {
		}

		@Override
		public void ancestorRemoved(AncestorEvent event) {
			// Clearing rollover on all four buttons keeps a button that was under the mouse at
			// removal from showing as hovered when the pane is shown again.
			titlePane.getSystemMenuButton().getModel().setRollover(false);
			titlePane.getCloseButton().getModel().setRollover(false);
			titlePane.getIconButton().getModel().setRollover(false);
			titlePane.getMaxButton().getModel().setRollover(false);
		}

		@Override
		public void ancestorMoved(AncestorEvent event) {
		}
	}
}
