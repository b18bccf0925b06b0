package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.versatile.RegionId;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import org.netbeans.swing.tabcontrol.SlidingButton;
import org.netbeans.swing.tabcontrol.SlidingButtonUI;

/**
 * UI for NetBeans sliding buttons.
 */
@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansSlidingButtonUI extends SlidingButtonUI {
	/** The UI attached to this component. */
	protected AttachedRegionUI<SlidingButton> attachedButtonUi;

	private static final String attachedKey = decode("", new int[] { 92, 55, 80, 122, 11 });

	/** XOR-decodes a string constant with the given key. */
	private static String decode(String encoded, int[] key) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructs the instance to be used as component ui.
	 * @param target not really used
	 */
	@ReflectionTarget
	public CezanneNetBeansSlidingButtonUI(final JComponent target) {
		super();
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneNetBeansSlidingButtonUI(c);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void installDefaults(final AbstractButton b) {
		final boolean flag = CezanneControlBox.debugFlag;
		final SlidingButton button = (SlidingButton) b;
		this.attachedButtonUi = new AttachedRegionUI<SlidingButton>(button, RegionId.SLIDING_BUTTON);
		this.attachedButtonUi.setStyleName(attachedKey);
		// with the flag set every orientation uses SOUTH
		final CezanneDirection dir;
		final int orientation = button.getOrientation();
		switch (orientation) {
			case 1:
				dir = flag ? CezanneDirection.SOUTH : CezanneDirection.EAST;
				break;
			case 2:
				dir = flag ? CezanneDirection.SOUTH : CezanneDirection.WEST;
				break;
			default:
				dir = CezanneDirection.SOUTH;
				break;
		}
		this.attachedButtonUi.setRegionDirection(dir);
		this.attachedButtonUi.installUI(b);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void uninstallDefaults(final AbstractButton b) {
		if (attachedButtonUi != null) {
			attachedButtonUi.uninstallUI(b);
			attachedButtonUi = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(final Graphics g, final JComponent c) {
		attachedButtonUi.setStateFlags(getButtonStateFlags());
		// first paint the background, then the stuff
		attachedButtonUi.update(g, c);
		super.paint(g, c);
	}

	/**
	 * Suppresses the background painting of SlidingButtonUI.
	 * @param g2 to draw with.
	 * @param component target, here we use the SlidingButton.
	 */
	protected void paintBackground(final Graphics2D g2, final AbstractButton component) {
		// the background is painted by the attached UI within paint()
	}

	/**
	 * Determines the current state flags of the button from its model.
	 * @return state flags
	 */
	protected int getButtonStateFlags() {
		final SlidingButton btn = attachedButtonUi.getJComponent();
		final ButtonModel model = btn.getModel();
		int stateFlags = (btn.isEnabled() == false) ? CezanneState.DISABLED : 0;
		if (model.isPressed()) {
			if (model.isArmed()) {
				stateFlags |= CezanneState.PRESSED;
				if (CezanneControlBox.debugFlag) {
					stateFlags |= CezanneState.ROLLOVER;
				}
			} else {
				stateFlags |= CezanneState.ROLLOVER;
			}
		}
		if (model.isRollover()) {
			stateFlags |= CezanneState.ROLLOVER;
		}
		if (model.isSelected()) {
			stateFlags |= CezanneState.SELECTED;
		}
		return stateFlags;
	}

	/**
	 * Suppress this to ensure, the background isn't forced by Netbeans.
	 * @param g2
	 * @param button
	 */
	@Override
	protected void paintButtonPressed(final Graphics g2, final AbstractButton button) {
		// nothing to do in this case
	}
}
