package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.GripperUI;
import com.jidesoft.swing.Gripper;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDefaults;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.RolloverAware;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesGripper;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * CezanneJideGripperUI is the delegate for all jide Gripper components. Instead
 * of using default GripperUI properties, styles that have an according "region"
 * node are used.
 */
@CodeGroup("cezanne-jide-common")
@ReflectionTarget
public class CezanneJideGripperUI extends GripperUI implements CezanneUI<Gripper>, RolloverAware, CezannePropertiesGripper, PropertyChangeListener {
	private static final String[] STRINGS = { decode(""), decode("") };

	/**
	 * Decodes an entry of the obfuscated string table.
	 */
	private static String decode(final String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates the UI instance for {@link com.jidesoft.swing.Gripper}.
	 * 
	 * @param c The Gripper instance for that we create the UI.
	 * @return the CezanneJideGripperUI instance.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		return new CezanneJideGripperUI();
	}

	protected CezanneContext<Gripper> context;

	protected boolean rollover;

	public CezanneJideGripperUI() {
	}

	@Override
	public void installUI(final JComponent component) {
		installContext((Gripper) component);
		refreshStyle();
		installListeners();
	}

	@PrivateAPI
	protected void installContext(final Gripper component) {
		context = CezanneUtil.createContextForComponentUI(this, component);
	}

	protected void refreshStyle() {
		updateStyle();
	}

	protected void installListeners() {
		final Gripper component = getJComponent();
		component.addPropertyChangeListener(this);
		component.addMouseListener(CezanneDefaults.ROLLOVER_LISTENER);
	}

	protected void uninstallListeners() {
		final Gripper component = getJComponent();
		component.removePropertyChangeListener(this);
		component.removeMouseListener(CezanneDefaults.ROLLOVER_LISTENER);
	}

	@Override
	public void uninstallUI(final JComponent component) {
		uninstallListeners();

		refreshStyle();

		context.dispose();
		context = null;
	}

	@Override
	public boolean updateStyle() {
		if (context == null) {
			return false;
		}
		return context.updateStyle();
	}

	@Override
	public void installStyle(final CezanneContext<Gripper> styleContext, boolean ok, boolean onlyScale) {
		if (! onlyScale) {
			applyOpaque();
		}
	}

	public void applyOpaque() {
		final boolean opaque = getContext().isOpaque();
		getJComponent().setOpaque(opaque);
	}

	@Override
	public Gripper getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<Gripper> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		int state = CezanneState.getComponentState(this);
		if (getJComponent().isSelected()) {
			// selected state flag
			state |= 0x10;
		}
		return state;
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return CezanneDirection.fromSwingConstantsPlacement(getJComponent().getOrientation());
	}

	@Override
	public void update(Graphics g, final JComponent c) {
		getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(Graphics g, final JComponent c) {
		getContext().refresh().paint(g, false, false);
	}

	@Override
	public void paint(final CezanneContext<Gripper> styleContext, Graphics g) {
		super.paint(g, styleContext.getComponent());
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// if bound property of the component is changed we update the style
		final String prop = evt.getPropertyName();
		if (CezanneUtil.isStylePropertyChange(evt, context) || CezanneStrings.equals(prop, STRINGS[0])) {
			updateStyle();
		}
	}

	@Override
	public boolean isRollover() {
		return rollover;
	}

	@Override
	public void setRollover(final boolean mouseInside) {
		if (mouseInside == rollover) {
			return;
		}
		rollover = mouseInside;
		getJComponent().repaint();
	}

	@Override
	public boolean contains(final JComponent c, final int x, final int y) {
		return getContext().contains(x, y);
	}

	/**
	 * Sub classes with custom styles may override this method.
	 * 
	 * @return the custom style binding value of the gripper region.
	 */
	@Override
	public String getCustomStyleBindingValue() {
		return STRINGS[1];
	}

	@Override
	public Dimension getPreferredSize(final JComponent c) {
		final CezanneContext<Gripper> styleContext = getContext();
		Insets insets = styleContext.getInsets(null);
		// Orientation is not relevant here, we add width and height of the insets
		// values:
		return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
	}

	@Override
	public Dimension getMinimumSize(final JComponent c) {
		return getPreferredSize(c);
	}

	@Override
	public Dimension getMaximumSize(final JComponent c) {
		final Gripper gripper = getJComponent();
		final Dimension size = getPreferredSize(gripper);
		final Component parent = gripper.getParent();

		if (parent == null) {
			return size;
		}

		// orientation 0 is horizontal
		if (gripper.getOrientation() == Gripper.HORIZONTAL) {
			return new Dimension(size.width, parent.getHeight());
		} else {
			return new Dimension(parent.getWidth(), size.height);
		}
	}

	/**
	 * Configures the gripper as a border pane of a popup: it shows no rollover and takes its style again for
	 * its place in the popup.
	 */
	public void configureForPopup() {
		getJComponent().setRolloverEnabled(false);
		updateStyle();
	}
}
