/*
 * Installs a root-pane look by binding the root pane to a ComponentStyle2, registering with
 * EnvironmentManager and painting through a fresh scheme copy on every update and paint. When the
 * style becomes active, setActive reads absolute positioning, the secondary flag, the size hint
 * and icon images, then pushes the icons onto the parent window if that window accepts them. The
 * window decoration style picks a component key from STRINGS, and syncTitleKey mirrors that key
 * onto the title pane. The flags clientDecorated and iconWindow record what this UI itself
 * installed, so removal undoes only that work.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.EnvironmentManager;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesRootPane;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * UI for JRootPane. Client decorations are handled as a component instance state.
 */
@UiMarker
public class CezanneRootPaneUI extends RootPaneDecorationUI implements ComponentView, CezannePropertiesRootPane {
	/**
	 * reference component style.
	 */
	protected ComponentStyle2<JRootPane> style;
	/**
	 * is absolute positioning supported?
	 */
	protected boolean absoluteFlag;
	/**
	 * client decorations installed?
	 */
	protected boolean clientDecorated;
	/**
	 * "secondary" flag.
	 */
	protected boolean secondaryFlag;
	/**
	 * size hint.
	 */
	protected Dimension sizeHint;
	/**
	 * icon images.
	 */
	protected List<Image> iconImages;
	/**
	 * icon window
	 */
	protected Window iconWindow;
	/**
	 * decoded string constants.
	 */
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * reverses the XOR encoding of a string constant.
	 */
	private static String decode(String text) {
		// Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat
		// in a cycle; for example, index 7 gives 7 % 5 = 2 and key 7. The result is interned.
		final char[] chars = text.toCharArray();
		for(int index = 0; index < chars.length; index++) {
			int key;
			switch(index % 5) {
				case 0 :
					key = 7;
					break;
				case 1 :
					key = 108;
					break;
				case 2 :
					key = 7;
					break;
				case 3 :
					key = 106;
					break;
				default :
					key = 107;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	@UiMarker
	public static ComponentUI createUI(JComponent component) {
		return new CezanneRootPaneUI();
	}

	@Override
	public void installUI(JComponent component) {
		// The style must be bound first, because getRootComponent, installDefaults and
		// updateComponentKey all read it.
		style = CezanneUtils.bind((JRootPane) component);
		rootPane = (JRootPane) component;
		updateComponentKey();
		installLayout(rootPane);
		installDefaults(rootPane);
		installComponents(rootPane);
		installListeners(rootPane);
		installKeyboardActions(rootPane);
		// syncTitleKey runs only after installClientDecorations, since the title pane it copies
		// the key onto is created there and it skips a null pane.
		if(rootPane.getWindowDecorationStyle() != JRootPane.NONE) {
			installClientDecorations(rootPane);
			syncTitleKey();
		}
		EnvironmentManager.getInstance().register(this);
	}
	
	@Override
	public void uninstallUI(JComponent component) {
		// Icons this UI placed are removed first; style is disposed last, because
		// uninstallLayout(getRootComponent()) still reads it.
		clearIconImages();
		super.uninstallUI(component);
		uninstallLayout(getRootComponent());
		EnvironmentManager.getInstance().unregister(this);
		style.dispose();
		style = null;
	}

	@Override
	protected void installDefaults(JRootPane component) {
		style.setComponentHost(this);
	}
	
	@Override
	protected void uninstallDefaults(JRootPane component) {
		// Releases a scheme copy obtained from the bound style.
		copyScheme().release();
	}
	
	@Override
	public void setActive(ComponentStyle2 style, boolean active) {
		// On deactivation the keyboard actions are reinstalled from scratch rather than left as
		// they were.
		if(!active) {
			uninstallKeyboardActions(rootPane);
			installKeyboardActions(rootPane);
		}
		// The old icons leave the window before the new list is read, because applyIconImages
		// refuses a window that already has icons.
		clearIconImages();
		this.absoluteFlag = ABSOLUTE_POSITIONING.read(style);
		this.secondaryFlag = SECONDARY_FLAG.read(style);
		this.sizeHint = SIZE_HINT.read(style);
		final Image[] images = ICON_IMAGES.read(copyScheme());
		if(images == null) {
			iconImages = null;
		}
		else {
			// Arrays.asList gives a fixed-size list backed by the array read from the scheme.
			iconImages = Arrays.asList(images);
		}
		applyIconImages();
		getRootComponent().revalidate();
		getRootComponent().repaint();
	}
	
	public JRootPane getRootComponent() {
		return style.getComponent();
	}
	
	@Override
	public ComponentStyle2<JRootPane> copyScheme() {
		return style.forComponent(this);
	}
	
	@Override
	public int getFlags() {
		int flags = ComponentStateCache.getState(getRootComponent());
		if(rootPane.getWindowDecorationStyle() != JRootPane.NONE) {
			final Window window = SwingUtilities.getWindowAncestor(rootPane);
			// The extra bit is added only for a decorated root pane whose window ancestor exists
			// and is active; otherwise the cached state is returned unchanged.
			if(window != null && window.isActive()) {
				// state flag for an active decorated window
				flags |= 0x200;
			}
		}
		return flags;
	}

	@Override
	public Orientation getBorder2() {
		return null;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		// The key is rechecked before painting, so a maximize or restore of the frame picks the
		// matching key on the next update.
		refreshTitleKey();
		copyScheme().paint(this, g, true);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		copyScheme().paint(this, g, false);
	}

	@Override
	public void paint2(ComponentStyle2 style2, Graphics g) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		final String name = event.getPropertyName();
		// For a decoration-style change to NONE, decorations are removed only if this UI installed
		// them, then the key is cleared. For any other style, the key is set first and decorations
		// are added if missing. Only then is the title pane synced, so it copies the new key.
		if(STRINGS[4].equals(name)) {
			if(getRootComponent().getWindowDecorationStyle() == JRootPane.NONE) {
				if(clientDecorated) {
					uninstallClientDecorations(getRootComponent());
				}
				updateComponentKey();
			}
			else {
				updateComponentKey();
				if(!clientDecorated) {
					installClientDecorations(getRootComponent());
				}
				syncTitleKey();
			}
		}
		else if(name.equals(STRINGS[2])) {
			// After the superclass handles the event, icons are reapplied and the window painter
			// is refreshed from the current scheme.
			super.propertyChange(event);
			clearIconImages();
			applyIconImages();
			applyWindowPainter();
		}
		else if(name.equals(STRINGS[5])) {
			super.propertyChange(event);
		}
		else if(name.equals(STRINGS[3])) {
		}
		// The component host is refreshed after any branch whenever CezanneUtils counts the event
		// as relevant.
		if(CezanneUtils.isRelevantChange(event)) {
			style.setComponentHost(this);
		}
	}

	@Override
	protected void installLayout(JRootPane rootPane) {
		// The superclass layout is installed only while originalLayout is still null.
		if(originalLayout == null) {
			super.installLayout(rootPane);
		}
	}

	protected void applyWindowPainter() {
		// Only a direct Window parent is painted; a root pane nested elsewhere is skipped.
		if(! (getRootComponent().getParent() instanceof Window)) {
			return;
		}
		final Window ancestor = (Window) getRootComponent().getParent();
		CezanneUtils.applyOrientation(ancestor, copyScheme().getPainter());
	}
	
	protected void applyIconImages() {
		// Icons are applied only when the scheme supplied some, the parent is a Window, that
		// window has no owner and has no icons of its own. iconWindow records the window for
		// clearIconImages.
		if(iconImages == null) {
			return;
		}
		if(! (getRootComponent().getParent() instanceof Window)) {
			return;
		}
		final Window ancestor = (Window) getRootComponent().getParent();
		if(ancestor.getOwner() != null) {
			return;
		}
		if(ancestor.getIconImages().size() > 0) {
			return;
		}
		ancestor.setIconImages(iconImages);
		iconWindow = ancestor;
	}
	
	protected void clearIconImages() {
		if(iconWindow == null) {
			return;
		}
		// The window's icons are cleared only if they still equal this UI's list, so icons the
		// application set later are kept; iconWindow is forgotten either way.
		if(CezanneUtils.deepEquals(iconWindow.getIconImages(), iconImages)) {
			iconWindow.setIconImages(null);
		}
		iconWindow = null;
	}
	
	public boolean isAbsolute() {
		return absoluteFlag;
	}

	@Override
	protected void installWindowListeners(JRootPane root, Component parent) {
		super.installWindowListeners(root, parent);
	}

	@Override
	protected void uninstallWindowListeners(JRootPane root) {
		super.uninstallWindowListeners(root);
	}

	public boolean isSecondaryFlag() {
		return secondaryFlag;
	}

	public Dimension getSizeHint() {
		return sizeHint;
	}
	
	@Override
	protected MouseInputListener createMouseInputListener(JRootPane root) {
		return new RootPaneMouseHandler2(this);
	}

	@Override
	protected void installClientDecorations(JRootPane root) {
		super.installClientDecorations(root);
		clientDecorated = true;
	}

	@Override
	protected void uninstallClientDecorations(JRootPane root) {
		super.uninstallClientDecorations(root);
		clientDecorated = false;
	}
	
	@Override
	public void updateBorder(JRootPane c) {
	}
	
	@Override
	protected void uninstallBorder(JRootPane root) {
	}
	
	protected void updateComponentKey() {
		String key = null;
		// Each decoration style maps to its own STRINGS entry, and NONE leaves the key null. For
		// FRAME, the key also depends on whether the frame is maximized.
		switch(getRootComponent().getWindowDecorationStyle()) {
			case JRootPane.NONE : 
				break;
			case JRootPane.FRAME : 
				key = isMaximized() ? STRINGS[1] : STRINGS[0];
				break;
			case JRootPane.PLAIN_DIALOG :
				key = STRINGS[12];
				break;
			case JRootPane.INFORMATION_DIALOG :
				key = STRINGS[8];
				break;
			case JRootPane.ERROR_DIALOG :
				key = STRINGS[10];
				break;
			case JRootPane.COLOR_CHOOSER_DIALOG :
				key = STRINGS[7];
				break;
			case JRootPane.FILE_CHOOSER_DIALOG :
				key = STRINGS[11];
				break;
			case JRootPane.QUESTION_DIALOG :
				key = STRINGS[6];
				break;
			case JRootPane.WARNING_DIALOG :
				key = STRINGS[9];
				break;
		}
		CezanneUtils.setComponentKey(getRootComponent(), key);
	}

	protected Frame getFrame() {
		if(window instanceof Frame) {
			return (Frame) window;
		}
		return null;
	}
	
	protected boolean isMaximized() {
		final Frame frame = getFrame();
		// MAXIMIZED_BOTH covers both axis bits, so any single one counts: an extended state of
		// MAXIMIZED_HORIZ (2) gives 2 & 6 = 2, so the frame counts as maximized.
		return frame != null && (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0;
	}
	
	protected void refreshTitleKey() {
		if(getRootComponent().getWindowDecorationStyle() == JRootPane.FRAME) {
			final String key = isMaximized() ? STRINGS[1] : STRINGS[0];
			// The key is set and synced only when it changed, so a repaint of an unchanged frame
			// does no extra work.
			if(! key.equals(CezanneUtils.getComponentKey(getRootComponent()))) {
				CezanneUtils.setComponentKey(getRootComponent(), key);
				syncTitleKey();
			}
		}
	}
	
	protected void syncTitleKey() {
		final JComponent titlePane = getTitlePane();
		if(titlePane != null) {
			CezanneUtils.setComponentKey(titlePane, CezanneUtils.getComponentKey(getRootComponent()));
		}
	}
	
	@Override
	protected JComponent createTitlePane(JRootPane root) {
		// The title pane is a plain CezanneComponent; its look comes from the key that
		// syncTitleKey copies onto it.
		final CezanneComponent component = new CezanneComponent();
		return component;
	}

	@Override
	protected LayoutManager createLayoutManager() {
		return new CezanneRootPaneLayout();
	}

	@Override
	public JComponent getComponent2() {
		return getRootComponent();
	}
}
