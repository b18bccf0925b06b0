/*
 * Swing look-and-feel delegate for JInternalFrame.JDesktopIcon that replaces the basic icon
 * contents with a single component. That component is a DesktopIconToggleButton when a UIManager
 * boolean is set, otherwise a CezanneTitlePane. For the toggle button, propertyChange copies the
 * frame's title, icon and selection onto the button, and actionPerformed turns clicks into iconify
 * or restore calls on the frame. Painting and state flags go through a ComponentStyle2 delegate
 * that is bound in installUI and disposed in uninstallUI.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesDesktopIcon;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JInternalFrame.JDesktopIcon;
import javax.swing.JToggleButton;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicDesktopIconUI;

@UiMarker
public class CezanneDesktopIconUI extends BasicDesktopIconUI implements ComponentView<JDesktopIcon>, CezannePropertiesDesktopIcon, PropertyChangeListener, ActionListener {

	@UiMarker
	public static ComponentUI createUI(JComponent c) {
		return new CezanneDesktopIconUI();
	}

	protected ComponentStyle2<JDesktopIcon> delegate;
	/**
	 * Set by installComponents and cleared by uninstallComponents; its type decides which
	 * listeners are registered.
	 */
	protected JComponent iconComponent;

	@Override
	public void installUI(JComponent c) {
		// Bound before super.installUI, whose installDefaults override uses the delegate.
		this.delegate = CezanneUtils.bind((JDesktopIcon) c);
		super.installUI(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		// Disposed only after super.uninstallUI, because uninstallDefaults still reaches the
		// delegate through copyScheme.
		this.delegate.dispose();
		this.delegate = null;
	}

	@Override
	protected void installDefaults() {
		this.delegate.setComponentHost(this);
	}

	@Override
	protected void uninstallDefaults() {
		this.copyScheme().release();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		this.desktopIcon.addPropertyChangeListener(this);

		// The frame listener and action listener are added only when installComponents has already
		// created the toggle button.
		if (this.iconComponent instanceof JToggleButton) {
			this.frame.addPropertyChangeListener(this);
			((JToggleButton) this.iconComponent).addActionListener(this);
		}
	}

	@Override
	protected void uninstallListeners() {
		if (this.iconComponent instanceof JToggleButton) {
			this.frame.removePropertyChangeListener(this);
		}

		this.desktopIcon.removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	@Override
	public void setActive(ComponentStyle2<JDesktopIcon> cachedStyle, boolean restore) {
	}

	public JDesktopIcon getComponent() {
		return this.delegate.getComponent();
	}

	@Override
	public ComponentStyle2<JDesktopIcon> copyScheme() {
		return this.delegate.forComponent(this);
	}

	@Override
	public int getFlags() {
		return ComponentStateCache.getState(this.getComponent());
	}

	@Override
	public Orientation getBorder2() {
		return null;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		this.copyScheme().paint(this, g, true);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		this.copyScheme().paint(this, g, false);
	}

	@Override
	public void paint2(ComponentStyle2<JDesktopIcon> cachedStyle, Graphics g) {
	}

	@Override
	public void propertyChange(final PropertyChangeEvent e) {
		// registered on the desktop icon and, for a toggle button, also on the internal frame
		if (e.getSource() instanceof JDesktopIcon) {
			if (CezanneUtils.isRelevantChange(e)) {
				this.delegate.setComponentHost(this);
			}

			return;
		}

		if (e.getSource() instanceof JInternalFrame) {
			JInternalFrame iframe = (JInternalFrame) e.getSource();

			if (this.iconComponent instanceof JToggleButton) {
				JToggleButton button = (JToggleButton) this.iconComponent;
				String propName = e.getPropertyName();
				// Identity comparison works because the decoded names are interned, matching
				// property names passed as interned constants.
				if (propName == DECODED_STRINGS[2]) {
					button.setText((String) e.getNewValue());
					return;
				}

				if (propName == DECODED_STRINGS[3]) {
					button.setIcon((Icon) e.getNewValue());
					return;
				}

				if (propName == DECODED_STRINGS[1] || propName == DECODED_STRINGS[0]) {
					// The button is selected only for a frame that is both de-iconified and
					// selected, e.g. an iconified frame always shows as unselected.
					button.setSelected(!iframe.isIcon() && iframe.isSelected());
				}
			}

			return;
		}
	}

	protected JInternalFrame getInternalFrame() {
		return this.frame;
	}

	@Override
	protected void installComponents() {
		super.installComponents();
		// Clears whatever the basic installComponents added, so the icon holds only the component
		// created below.
		this.desktopIcon.removeAll();

		if (UIManager.getBoolean(DECODED_STRINGS[4])) {
			// The toggle takes its text, icon, font and colors from the frame and the desktop
			// icon, and registers for tooltips.
			this.iconComponent = new DesktopIconToggleButton(this, this.frame.getTitle(), this.frame.getFrameIcon());
			ToolTipManager.sharedInstance().registerComponent(this.iconComponent);
			this.iconComponent.setFont(this.desktopIcon.getFont());
			this.iconComponent.setBackground(this.desktopIcon.getBackground());
			this.iconComponent.setForeground(this.desktopIcon.getForeground());
		}
		else {
			this.iconComponent = new CezanneTitlePane(this.frame);
		}

		if (this.iconComponent != null) {
			this.desktopIcon.setLayout(new BorderLayout());
			this.desktopIcon.add(this.iconComponent, DECODED_STRINGS[5]);
		}
	}

	@Override
	protected void uninstallComponents() {
		// Removed before super.uninstallComponents runs, and nulled so a later install starts
		// fresh.
		if (this.iconComponent != null) {
			this.desktopIcon.remove(this.iconComponent);
			this.iconComponent = null;
		}

		super.uninstallComponents();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!(e.getSource() instanceof JToggleButton)) return;
		final JToggleButton toggle = (JToggleButton) e.getSource();

		try {
			// By the time the action fires, the toggle has already flipped, so selected means the
			// user asked to show the frame.
			boolean currentlyIcon = toggle.isSelected();
			// A frame that cannot be iconified keeps its toggle selected and is left unchanged.
			if (!currentlyIcon && !this.frame.isIconifiable()) {
				toggle.setSelected(true);
				return;
			}
			// Example: a click deselects the toggle of a visible, iconifiable frame, so
			// setIcon(true) iconifies it; selecting it again restores and selects the frame.
			this.frame.setIcon(!currentlyIcon);
			if (currentlyIcon) {
				this.frame.setSelected(true);
			}
		}
		catch (PropertyVetoException exception) {
			// the property was not changed
		}
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		// Example: a 120x20 icon component with frame border insets of top 4 and bottom 4 gives
		// 120x28; the width is not adjusted.
		Dimension result = new Dimension(this.iconComponent.getMinimumSize());
		Border border = this.frame.getBorder();

		if (border != null) {
			Insets insets = border.getBorderInsets(this.frame);
			result.height += insets.bottom + insets.top;
		}

		return result;
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		// iconComponent is dereferenced without a null check, so this assumes installComponents
		// has run.
		return this.iconComponent.getMaximumSize();
	}

	// String constants, XOR-encoded with a five-value key and decoded once at class load.
	private static final String[] DECODED_STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "" };
		DECODED_STRINGS = new String[encoded.length];
		// Each char is XORed with a key picked by its position mod 5, and the result is interned
		// so the == checks in propertyChange can match.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int position = 0;
			while (position < chars.length) {
				int key;
				switch (position % 5) {
					case 0:
						key = 119;
						break;
					case 1:
						key = 42;
						break;
					case 2:
						key = 104;
						break;
					case 3:
						key = 63;
						break;
					default:
						key = 110;
						break;
				}
				chars[position] ^= key;
				position++;
			}
			DECODED_STRINGS[index] = new String(chars).intern();
		}
	}

	@Override
	public JDesktopIcon getComponent2() {
		return getComponent();
	}

	/**
	 * @return the internal frame the desktop icon stands for
	 */
	public javax.swing.JInternalFrame getDesktopIconOwner() {
		return getComponent().getInternalFrame();
	}
}
