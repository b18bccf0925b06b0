package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSpinner;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicSpinnerUI;

/**
 * UI for JSpinners.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSpinnerUI extends BasicSpinnerUI implements CezanneUI<JSpinner>, CezannePropertiesSpinner,
		PropertyChangeListener {
	/**
	 * Create UI instance for the given component.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent x) {
		return new CezanneSpinnerUI();
	}

	protected CezanneContext<JSpinner> context;
	protected SpinnerEventHandler listener;
	protected boolean hoverable;
	protected boolean focusable;
	protected int stateFlags;

	@Override
	public void installUI(JComponent c) {
		context = CezanneUtil.createContextForComponentUI(this, (JSpinner) c);
		listener = new SpinnerEventHandler(this);
		super.installUI(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		unconfigureEditor(getJComponent().getEditor());
		super.uninstallUI(c);
		context.dispose();
		context = null;
	}

	@Override
	protected void installDefaults() {
		getJComponent().setLayout(createLayout());
		updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		if (getJComponent().getLayout() instanceof UIResource) {
			getJComponent().setLayout(null);
		}
		getContext().uninstallStyle();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		getJComponent().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners() {
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	@Override
	public void installStyle(CezanneContext<JSpinner> context, boolean first, boolean rescalingOnly) {
		if (rescalingOnly) return;
		hoverable = HOVERABLE.get(context);
		focusable = FOCUSABLE.get(context);
		if (!first) {
			installKeyboardActions();
		}
	}

	@Override
	@UnclarifiedRequirement
	public JSpinner getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<JSpinner> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this) | stateFlags;
	}

	/**
	 * @return {@code null}
	 */
	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paint(g, false, false);
	}

	@Override
	public void paint(CezanneContext<JSpinner> cc, Graphics g) {
	}

	/**
	 * @param evt
	 *            The property change event.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (CezanneUtil.isStyleChange(evt, context)) {
			updateStyle();
		}

		String property = evt.getPropertyName();
		if (STRINGS[4].equals(property)) {
			replaceEditor((JComponent) evt.getOldValue(), (JComponent) evt.getNewValue());
			updateEditorEnabled();
		} else if (STRINGS[3].equals(property)) {
			updateEditorEnabled();
		}
	}

	@Override
	public boolean isRollover() {
		return false;
	}

	/**
	 * Delegates the hit test to the context.
	 * 
	 * @param c
	 *            The associated spinner.
	 * @param x
	 *            The potential x-location.
	 * @param y
	 *            The potential y-location.
	 * @return {@code True} if component contains (x,y)
	 */
	@Override
	public boolean contains(JComponent c, int x, int y) {
		return getContext().contains(x, y);
	}

	/**
	 * @return {@code null}
	 */
	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	/**
	 * @return {@code true} if style was updated
	 * @see CezanneContext#updateStyle()
	 */
	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}

	@Override
	protected LayoutManager createLayout() {
		return new SpinnerLayout();
	}

	@Override
	protected Component createPreviousButton() {
		JButton button = createArrowButton(CezanneDirection.SOUTH);
		installPreviousButtonListeners(button);
		button.addMouseListener(listener);
		return button;
	}

	@Override
	protected Component createNextButton() {
		JButton button = createArrowButton(CezanneDirection.NORTH);
		installNextButtonListeners(button);
		button.addMouseListener(listener);
		return button;
	}

	/**
	 * Creates an arrow button.
	 * 
	 * @param direction
	 *            The direction of the button (pointing up or down).
	 * @return The new button.
	 */
	protected JButton createArrowButton(CezanneDirection direction) {
		return new CezanneArrowButton(STRINGS[2], null, direction);
	}

	@Override
	protected JComponent createEditor() {
		return configureEditor(getJComponent().getEditor());
	}

	@Override
	protected void replaceEditor(JComponent oldEditor, JComponent newEditor) {
		unconfigureEditor(oldEditor);

		JSpinner spinner = getJComponent();
		spinner.remove(oldEditor);
		spinner.add(newEditor, STRINGS[0]);

		configureEditor(newEditor);
	}

	/**
	 * Add required (Mouse) listeners.
	 * 
	 * @param editor
	 *            The editor component.
	 * @return The given component.
	 */
	protected JComponent configureEditor(JComponent editor) {
		if (editor != null) {
			editor.setName(STRINGS[1]);
			if (editor instanceof JSpinner.DefaultEditor) {
				JComponent editorChild = ((JSpinner.DefaultEditor) editor).getTextField();
				if (editorChild != null) {
					editorChild.addFocusListener(listener);
					editorChild.addMouseListener(listener);
				}
			}

		}

		setHovered(false);
		setFocused(getJComponent().isAncestorOf(
				KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()));

		return editor;
	}

	/**
	 * Remove the focus and mouse listeners.
	 * 
	 * @param editor
	 *            The editor component.
	 * @return The given component.
	 */
	protected JComponent unconfigureEditor(JComponent editor) {
		if (editor instanceof JSpinner.DefaultEditor) {
			JComponent editorChild = ((JSpinner.DefaultEditor) editor).getTextField();
			if (editorChild != null) {
				editorChild.removeFocusListener(listener);
				editorChild.removeMouseListener(listener);
			}
		}
		return editor;
	}

	/**
	 * Sets the enabled state of the whole component, and the subcomponents of
	 * the editor.
	 */
	protected void updateEditorEnabled() {
		setEnabledRecursively(getJComponent(), getJComponent().isEnabled());
	}

	/**
	 * Recursively set the enabled state of all subcomponents.
	 * 
	 * @param parent
	 *            A component, whose subcomponents gets its state set if that
	 *            component is a container.
	 * @param enabled
	 *            The state of enablement to be set.
	 */
	protected void setEnabledRecursively(Container parent, boolean enabled) {
		for (int i = parent.getComponentCount() - 1; i >= 0; i--) {
			Component child = parent.getComponent(i);
			child.setEnabled(enabled);
			if (child instanceof Container) {
				setEnabledRecursively((Container) child, enabled);
			}
		}
	}

	/**
	 * Change the hover state.
	 */
	protected void setHovered(boolean hovered) {
		updateStateBits(hoverable, 2, hovered);
	}

	protected void setFocused(boolean focused) {
		updateStateBits(focusable, 8, focused);
	}

	/**
	 * Sets or clears a state flag and repaints if the flags changed. If the
	 * state is not tracked, the flag is cleared without a repaint.
	 * 
	 * @param newContent
	 *            {@code True} if the state is tracked - only then this will be
	 *            applied. {@code False} to clear the flag.
	 * @param flag
	 *            The flag to alter.
	 * @param set
	 *            {@code True} to set the flag - {@code false} to unset the
	 *            flag.
	 */
	protected void updateStateBits(boolean newContent, int flag, boolean set) {
		if (!newContent) {
			stateFlags &= ~flag;
		} else {
			int copy = stateFlags;
			if (set) {
				stateFlags |= flag;
			} else {
				stateFlags &= ~flag;
			}
			if (stateFlags != copy) {
				getJComponent().repaint();
			}
		}
	}

	protected static class SpinnerEventHandler extends MouseAdapter implements FocusListener {
		protected CezanneSpinnerUI owner;

		/**
		 * Initialize the creating Spinner.
		 * 
		 * @param ui
		 *            The owning spinner UI.
		 */
		public SpinnerEventHandler(CezanneSpinnerUI ui) {
			super();
			owner = ui;
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			owner.setHovered(true);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			owner.setHovered(false);
		}

		@Override
		public void focusGained(FocusEvent e) {
			owner.setFocused(true);
		}

		@Override
		public void focusLost(FocusEvent e) {
			owner.setFocused(false);
		}
	}

	private static final String[] STRINGS;

	// Decodes the string table.
	static {
		String[] decoded = new String[5];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int mode;
			if (length <= 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int slot = pos;
					while (slot < work.length) {
						char ch = work[slot];
						int key;
						switch (pos % 5) {
						case 0:
							key = 16;
							break;
						case 1:
							key = 39;
							break;
						case 2:
							key = 35;
							break;
						case 3:
							key = 116;
							break;
						default:
							key = 5;
							break;
						}
						work[slot] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						slot = limit;
					}
					mode = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int slot = limit;
					switch (current) {
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "";
						next = 1;
						continue outer;
					case 1:
						target[index] = value;
						target = decoded;
						index = 3;
						encoded = "";
						next = 2;
						continue outer;
					case 2:
						target[index] = value;
						target = decoded;
						index = 4;
						encoded = "";
						next = 3;
						continue outer;
					case 3:
						target[index] = value;
						STRINGS = decoded;
						break outer;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						next = 0;
						continue outer;
					}
				}
				mode = 0;
			}
		}
	}

}
