/*
 * Modal dialog that builds its content from three overridable panels: title on top, help in the
 * middle and a trailing close button below. It closes on Escape, on that button, or through the
 * window's close box. The constructor fixes the order: the action map comes first, because the
 * button panel fetches the close action from it, followed by content, bindings and sizing.
 * Subclasses change the panels and installBindings.
 */
package de.gardarix.iconbook.view;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.gardarix.iconbook.binding.BindingManager2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * The about box of the application; also the base of the other small
 * dialogs, which replace its key, help and button panels.
 */
public class IconBookAboutBox extends javax.swing.JDialog {

	private static final long serialVersionUID = 1L;

	/** Key of the closing action in the action map. */
	protected static final Object CLOSE_ACTION_KEY = CloseAboutBoxAction.class;

	protected final ValueModel modelHolder;

	protected final BindingManager2 binder = new BindingManager2();

	protected Color contentBackground = Color.WHITE;

	public IconBookAboutBox(final Window owner) {
		this(owner, null, null);
	}

	public IconBookAboutBox(final Window owner, final String title, final Object model) {
		super(owner, title, ModalityType.APPLICATION_MODAL);
		// With the identity flag set, the holder reports a change whenever a different object is
		// stored, even if it equals the old one.
		this.modelHolder = new ValueHolder(model, true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		getRootPane().setActionMap(createActionMap());
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE_ACTION_KEY);
		// The panel factories run from this constructor, before any subclass field initializers,
		// so overrides must not rely on subclass fields.
		setContentPane(createContent());
		installBindings();
		pack();
	}

	public ValueModel getModelHolder() {
		return modelHolder;
	}

	public BindingManager2 getBinder() {
		return binder;
	}

	public void closeAboutBox() {
		setVisible(false);
		dispose();
	}

	protected ActionMap createActionMap() {
		final ActionMap actionMap = new ActionMap();
		actionMap.put(CLOSE_ACTION_KEY, new CloseAboutBoxAction(this));
		return actionMap;
	}

	protected JComponent createContent() {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(contentBackground);
		panel.add(createKeyPanel(), BorderLayout.NORTH);
		panel.add(createHelpPanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}

	protected JComponent createKeyPanel() {
		final JLabel titleLabel = new JLabel(getTitle());
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(titleLabel);
		return panel;
	}

	protected JComponent createHelpPanel() {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		return panel;
	}

	protected JComponent createButtonPanel() {
		final JButton close = new JButton(getRootPane().getActionMap().get(CLOSE_ACTION_KEY));
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		panel.setOpaque(false);
		panel.add(close);
		// Making the close button the default button lets Enter close the dialog too.
		getRootPane().setDefaultButton(close);
		return panel;
	}

	protected void installBindings() {
	}
}
