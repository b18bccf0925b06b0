/*
 * Styles the panel that sits inside a JIDE AbstractComboBox as its renderer or editor, and through
 * it the combo box around it. On install the UI listens for added children and for mouse rollover
 * and presses. configureComboBox then attaches a ComboBoxRegionUI and a PopupBorder to the parent
 * combo, so the Cezanne context paints the combo's background and supplies its insets.
 * ComboBoxRegionUI builds the combo's state bits from focus, from this panel's rollover and
 * pressed flags, and from the popup button's model. Until the panel has an AbstractComboBox
 * parent, each event named by strings[1] retries the configuration.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.combobox.AbstractComboBox;

import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.attached.AttachedComponentUI;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.CellRendererPane;
import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.PanelUI;

@CodeGroup("cezanne-jide-grids")
public class JideComboBoxUI extends CezannePanelUI {

	protected boolean renderer;

	protected boolean configured;

	protected ContainerForwarder containerListener;

	protected MouseListener mouseListener;

	protected boolean pressed;

	private static final String[] strings;

	static {
		// Fills strings in slot order by XOR-ing each encoded literal with a position-based key
		// and interning it; the pass for step 0 stores the array.
		String[] result = new String[2];
		String[] target = result;
		int slot = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = pos;
					while (index < work.length) {
						char ch = work[index];
						int key;
						switch (pos % 5) {
							case 0:
								key = 24;
								break;
							case 1:
								key = 9;
								break;
							case 2:
								key = 111;
								break;
							case 3:
								key = 17;
								break;
							default:
								key = 33;
								break;
						}
						work[index] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					String decoded = new String(buffer).intern();
					switch (current) {
						case 0:
							target[slot] = decoded;
							strings = result;
							break decode;
						default:
							target[slot] = decoded;
							target = result;
							slot = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}

	@Override
	public void installUI(JComponent c) {
		// The renderer case is later made transparent, while the editor case has its opacity
		// synced instead.
		this.renderer = c instanceof AbstractComboBox.DefaultRendererComponent;

		// Both listeners are attached before super.installUI, so children added while the
		// superclass installs are already tracked by ContainerForwarder.
		this.containerListener = new ContainerForwarder();
		c.addContainerListener(this.containerListener);

		this.mouseListener = new RolloverMouseListener(this);
		c.addMouseListener(this.mouseListener);

		super.installUI(c);
		configureComboBox();
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);

		// The null checks turn a second uninstallUI into a no-op for these listeners.
		if (this.containerListener != null) {
			c.removeContainerListener(this.containerListener);
			this.containerListener = null;
		}

		if (this.mouseListener != null) {
			c.removeMouseListener(this.mouseListener);
			this.mouseListener = null;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		// configured stays false while the panel has no AbstractComboBox parent, so this retries
		// until a matching event finds one.
		if (!this.configured && CezanneStrings.equals(e.getPropertyName(), strings[1])) {
			configureComboBox();
		}
	}

	protected void configureComboBox() {
		JPanel comp = getJComponent();
		Container parent = comp.getParent();
		if (parent instanceof AbstractComboBox) {
			AbstractComboBox combo = (AbstractComboBox) parent;
			// PopupBorder reads from this attached UI; without it the border has zero insets and
			// paints nothing.
			CezanneUtil.installAttachedUI(combo, new ComboBoxRegionUI(combo));

			CezanneUtil.updateContainer(parent);
			combo.setBorder(new PopupBorder());
			combo.getPopupButton().setName(strings[0]);
			// Clearing the preferred size lets the button's own UI compute it again.
			combo.getPopupButton().setPreferredSize(null);

			if (this.renderer) {
				comp.setOpaque(false);
				// new Color(0, true) has alpha 0, so the renderer panel adds no fill over the
				// background PopupBorder paints.
				comp.setBackground(new Color(0, true));
			} else {
				ComboBoxEditor ce = combo.getEditor();
				if (ce != null) {
					Component editor = ce.getEditorComponent();
					if (editor instanceof JComponent) {
						JComponent jEditor = (JComponent) editor;
						CezanneUI ui = CezanneUtil.getCezanneUI(jEditor);
						if (ui != null) {
							// The editor copies the opacity of its own Cezanne context; editors
							// without a Cezanne UI are left as they are.
							jEditor.setOpaque(ui.getContext().isOpaque());
						}
					}
				}
			}

			this.configured = true;
		}
	}

	public boolean isPressed() {
		return this.pressed;
	}

	public void setPressed(boolean pressed) {
		// Repaints only when the flag actually changes, so repeated press or release events cause
		// no extra repaint.
		if (this.pressed == pressed) {
			return;
		}

		this.pressed = pressed;
		getJComponent().repaint();
	}

	/**
	 * Makes each renderer added to a combo's CellRendererPane non-opaque and restores its former
	 * opacity on removal. Only the most recent JComponent is remembered; any removal clears it,
	 * and removing a different child restores nothing.
	 */
	protected static class ChildOpacityListener extends ContainerAdapter {

		protected JComponent child;
		protected boolean childOpaque;

		@Override
		public void componentAdded(ContainerEvent e) {
			Component nChild = e.getChild();
			if (nChild instanceof JComponent) {
				this.child = (JComponent) nChild;
				this.childOpaque = this.child.isOpaque();
				if (this.childOpaque) {
					this.child.setOpaque(false);
				}
			}
		}

		@Override
		public void componentRemoved(ContainerEvent e) {
			if (this.child == e.getChild()) {
				this.child.setOpaque(this.childOpaque);
			}

			this.child = null;
		}

	}

	protected static class ComboBoxRegionUI extends AttachedComponentUI<AbstractComboBox> {

		private static final String tagKey;

		static {
			// Derives tagKey with the same position-keyed XOR and interning, producing a single
			// string.
			char[] chars = "".toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = pos;
					while (index < work.length) {
						char ch = work[index];
						int key;
						switch (pos % 5) {
							case 0:
								key = 14;
								break;
							case 1:
								key = 104;
								break;
							case 2:
								key = 84;
								break;
							case 3:
								key = 6;
								break;
							default:
								key = 85;
								break;
						}
						work[index] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					String decoded = new String(buffer).intern();
					tagKey = decoded;
					break;
				}
				state = 0;
			}
		}

		public ComboBoxRegionUI(AbstractComboBox component) {
			super(component, CezanneSwingRegions.COMBO_BOX);
			setTag(tagKey);
		}

		/**
		 * ORs flags onto the base component state from focus, this package's editor panel UI and
		 * the popup button model. Example: editor focused and mouse over the popup button gives
		 * base | 8 | 2; a bit set by two sources simply stays set.
		 */
		@Override
		public int getRegionState() {
			int state = CezanneState.getComponentState(this);

			AbstractComboBox combo = getJComponent();
			if (combo.hasFocus()) {
				state |= 8; // focused
			}

			ComboBoxEditor ce = combo.getEditor();
			if (ce != null) {
				if (ce.getEditorComponent().hasFocus()) {
					state |= 8; // focused
				}

				// Rollover and pressed tracked by RolloverMouseListener on the editor panel count
				// for the whole combo.
				if (ce instanceof AbstractComboBox.EditorComponent) {
					AbstractComboBox.EditorComponent editorComp = (AbstractComboBox.EditorComponent) ce;
					PanelUI editorUI = editorComp.getUI();
					if (editorUI instanceof JideComboBoxUI) {
						JideComboBoxUI jideUI = (JideComboBoxUI) editorUI;
						if (jideUI.isRollover()) {
							state |= 2; // rollover
						}

						if (jideUI.isPressed()) {
							state |= 4; // pressed
						}
					}
				}
			}

			AbstractButton popupButton = combo.getPopupButton();
			if (popupButton != null) {
				ButtonModel bm = popupButton.getModel();
				if (bm != null) {
					if (bm.isRollover()) {
						state |= 2; // rollover
					}

					if (bm.isPressed()) {
						state |= 4; // pressed
					}

					if (bm.isSelected()) {
						state |= 0x10; // selected
					}
				}
			}

			return state;
		}

	}

	/**
	 * Routes each child added to the panel: a CellRendererPane gets this forwarder's
	 * ChildOpacityListener, any other child a FocusRepaintListener, and removal undoes the same
	 * choice.
	 */
	protected static class ContainerForwarder implements ContainerListener {

		protected ContainerListener childListener = new ChildOpacityListener();
		protected FocusListener focusListener = new FocusRepaintListener();

		public ContainerForwarder() {
		}

		@Override
		public void componentAdded(ContainerEvent e) {
			Component child = e.getChild();
			if (child instanceof CellRendererPane) {
				((CellRendererPane) child).addContainerListener(this.childListener);
			} else {
				child.addFocusListener(this.focusListener);
			}
		}

		@Override
		public void componentRemoved(ContainerEvent e) {
			Component child = e.getChild();
			if (child instanceof CellRendererPane) {
				((CellRendererPane) child).removeContainerListener(this.childListener);
			} else {
				child.removeFocusListener(this.focusListener);
			}
		}

	}

	protected static class FocusRepaintListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
			repaintCombo(e);
		}

		@Override
		public void focusLost(FocusEvent e) {
			repaintCombo(e);
		}

		protected void repaintCombo(FocusEvent e) {
			// Focus changes alter the combo's focused bit in getRegionState, so the enclosing
			// combo is repainted; if no AbstractComboBox is found, nothing happens.
			AbstractComboBox combo = CezanneJavaUtil.getAncestorOfClass(e.getComponent(), AbstractComboBox.class, 2);
			if (combo != null) {
				combo.repaint();
			}
		}
	}

	protected static class PopupBorder extends AbstractBorder {

		private static final long serialVersionUID = 1L;

		@Override
		public Insets getBorderInsets(Component c) {
			// Allocates fresh Insets so callers of the one-argument form never share an instance.
			return getBorderInsets(c, new Insets(0, 0, 0, 0));
		}

		@Override
		public Insets getBorderInsets(Component c, Insets insets) {
			CezanneAttachedUI<?> attachedUI = getAttachedUI(c);
			if (attachedUI != null) {
				return attachedUI.getContext().getInsets(insets);
			} else {
				// Without an attached UI the passed-in insets are zeroed, so the border takes no
				// space.
				insets.right = 0;
				insets.bottom = 0;
				insets.left = 0;
				insets.top = 0;
				return insets;
			}
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			CezanneAttachedUI<?> attachedUI = getAttachedUI(c);
			if (attachedUI != null) {
				// The refreshed attached context paints the combo's styled background as part of
				// its border.
				attachedUI.getContext().refresh().paintBackground(g, true, true);
			}
		}

		protected CezanneAttachedUI<?> getAttachedUI(Component c) {
			if (c instanceof JComponent) {
				return CezanneUtil.getAttachedUI(((JComponent) c));
			}

			return null;
		}

	}

	protected static class RolloverMouseListener extends MouseAdapter {

		protected JideComboBoxUI owner;

		public RolloverMouseListener(JideComboBoxUI owner) {
			this.owner = owner;
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// Entering with the left button already held, as in a drag from elsewhere, does not
			// turn on rollover.
			if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0) {
				return;
			}

			this.owner.setRollover(true);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			// Leaving also clears pressed, so a press dragged off the panel does not stay shown.
			this.owner.setRollover(false);
			this.owner.setPressed(false);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Only the left button drives the pressed state; other buttons are ignored on press
			// and release.
			if (e.getButton() == MouseEvent.BUTTON1) {
				this.owner.setPressed(true);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				this.owner.setPressed(false);
			}
		}

	}

}
