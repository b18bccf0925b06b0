/*
 * Supplies the macOS menu bar UI delegate. It builds on the Aqua menu bar while taking style,
 * painting and hit testing from a CezanneContext. createUI may set a system property from the look
 * and feel's menu bar config just for the length of the constructor call, then put the earlier
 * state back. installUI creates the context before the inherited install runs, because
 * installDefaults and the listener methods it triggers read that context. A property change
 * listener restyles the bar whenever the context utility reports that a change needs it.
 */
package de.gardarix.cezanne.mac.ui;

import com.apple.laf.AquaMenuBarUI;

import de.gardarix.cezanne.CezanneBoxLayout;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.swing.properties.CezannePropertiesMenuBar;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-mac")
@ReflectionTarget
public class CezanneMacMenuBarUI extends AquaMenuBarUI implements CezanneUI<JMenuBar>, CezannePropertiesMenuBar,
		PropertyChangeListener {
	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneMacMenuBarUI.class);

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		// Set only when a property was written below, so the undo step after construction runs
		// only in that case.
		boolean undoConfig = false;
		String oldPropertyValue = null;

		// Once a SecurityException has set the static disabled flag, this call and every later one
		// skip property handling and just build the delegate.
		if (!disabled) {
			try {
				// Config is applied only when neither of these two properties is already set, so a
				// value the user set is left alone.
				if (System.getProperty(propertyKeys[5]) == null && System.getProperty(propertyKeys[1]) == null) {
					CezanneLookAndFeel laf = CezanneUtil.getCezanneLookAndFeel(null);
					if (laf != null) {
						CezanneConfig config = laf.getConfig();
						if (config != null) {
							Boolean configDisplay = config.getMenuBarConfig().getPropertyValue();
							if (configDisplay != null) {
								// The property stays set only while the constructor below runs;
								// setProperty returns the earlier value, which is kept for
								// restoring.
								oldPropertyValue = System.setProperty(propertyKeys[6], configDisplay.toString());
								undoConfig = true;
								logger.info(CezanneMacMenuBarUI.class, propertyKeys[4]);
							}
						}
					}
				}
			} catch (SecurityException sex) {
				disabled = true;
				logger.info(CezanneMacMenuBarUI.class, propertyKeys[0]);
			}
		}

		CezanneMacMenuBarUI result = new CezanneMacMenuBarUI();

		if (undoConfig) {
			try {
				// A null earlier value means no property existed, so a property is cleared;
				// otherwise the saved value is written back.
				if (oldPropertyValue == null) {
					System.clearProperty(propertyKeys[3]);
				} else {
					System.setProperty(propertyKeys[7], oldPropertyValue);
				}
				logger.info(CezanneMacMenuBarUI.class, propertyKeys[8]);
			} catch (SecurityException sex) {
				disabled = true;
				logger.info(CezanneMacMenuBarUI.class, propertyKeys[2]);
			}
		}

		return result;
	}

	protected CezanneContext<JMenuBar> context;

	@Override
	public void installUI(JComponent c) {
		// Must come before super.installUI, because the inherited install calls installDefaults,
		// which calls context.updateStyle().
		this.context = CezanneUtil.createContextForComponentUI(this, (JMenuBar) c);

		super.installUI(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		// The superclass uninstall runs first because uninstallDefaults still calls
		// getContext().reset(); only then is the context disposed.
		super.uninstallUI(c);

		this.context.dispose();
		this.context = null;
	}

	@Override
	protected void installDefaults() {
		// A layout the application set is kept; only a missing layout or one installed by a UI
		// delegate is replaced with a horizontal box layout.
		if (this.menuBar.getLayout() == null || this.menuBar.getLayout() instanceof UIResource)
			this.menuBar.setLayout(new CezanneBoxLayout.UIResourceBoxLayout(this.menuBar, BoxLayout.LINE_AXIS));

		this.context.updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		this.getContext().reset();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		this.getJComponent().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners() {
		// remove the property change listener
		this.getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	// INTERFACE: CezanneUI

	@Override
	public void installStyle(CezanneContext<JMenuBar> context, boolean initial, boolean onlyScale) {
		// Only later style passes reinstall keyboard actions, so they pick up the new style; the
		// initial pass leaves them to the normal install.
		if (!initial) {
			// reinstall keyboard actions
			this.uninstallKeyboardActions();
			this.installKeyboardActions();
		}
	}

	@Override
	@UnclarifiedRequirement
	public JMenuBar getJComponent() {
		return this.context.getComponent();
	}

	@Override
	public CezanneContext<JMenuBar> getContext() {
		return this.context;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		// update and paint differ only in the second flag they pass to paintBackground.
		this.getContext().refresh().paintBackground(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		this.getContext().refresh().paintBackground(g, false, false);
	}

	@Override
	public void paint(CezanneContext<JMenuBar> context, Graphics g) {
	}

	/**
	 * Listens for changes that require a style update.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		if (CezanneUtil.requiresStyleUpdate(pce, this.context)) {
			this.context.updateStyle();
		}
	}

	@Override
	public boolean isRollover() {
		// the "rollover" style is never used for the menu bar
		return false;
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		return this.getContext().containsPoint(x, y);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	@Override
	public boolean updateStyle() {
		return false;
	}
	
	// STATIC: encoded strings
	
	private static final String[] propertyKeys;
	/**
	 * Static and shared by all instances; the shown code only ever sets it to true.
	 */
	private static boolean disabled;
	
	static {
		// each entry is stored XOR-encoded
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] keys = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();

			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				// Each character is XORed with one of five masks picked by its position modulo 5,
				// so positions 0 and 5 share a mask.
				switch (pos % 5) {
					case 0:
						mask = 118;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 69;
						break;
					case 3:
						mask = 106;
						break;
					default:
						mask = 81;
						break;
				}

				chars[pos] = (char) (chars[pos] ^ mask);
			}

			// Interned so each decoded key is held as one shared string instance.
			keys[index] = new String(chars).intern();
		}

		propertyKeys = keys;
	}
	
}
