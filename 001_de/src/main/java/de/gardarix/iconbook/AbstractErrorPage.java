/*
 * Page that rebuilds its shown component whenever its value model changes or it is given a
 * container. The old component is removed, and when the model holds a non-null value, a new panel
 * is built from a TextBuffer that subclasses fill through configureText and configureButtons.
 * Registering a model moves this listener from the old model to the new one, so a replaced model
 * stops updating the page.
 */
package de.gardarix.iconbook;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import de.gardarix.ComponentProvider;
import unnamed.DialogSettings;
import unnamed.SelectableButtonPanel;
import unnamed.TextBuffer;
import unnamed.ValueHolder2;

/**
 * Page that shows the value of its model (a result or a message) in the
 * component it is registered with: a title, a text and buttons, which
 * subclasses fill in. A <code>null</code> value shows nothing.
 */
public abstract class AbstractErrorPage implements Registrable, PropertyChangeListener, Serializable {

	private static final long serialVersionUID = 1L;

	protected ValueHolder2 model;
	protected Container container;
	protected Component current;

	@Override
	public void register(ValueHolder2 notifier) {
		if (model != null)
			model.removeValueChangeListener(this);
		model = notifier;
		if (model != null)
			model.addValueChangeListener(this);
		update();
	}

	@Override
	public void register(Component component) {
		// The component must be a Container; anything else makes this cast throw
		// ClassCastException.
		container = (Container) component;
		update();
	}

	/** @return the shown value */
	public Object getParameter() {
		return model == null ? null : model.getValue();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		update();
	}

	protected void update() {
		if (container == null)
			return;
		// The previous page is removed before a new one is built, so the container holds at most
		// one page from this object.
		if (current != null)
			container.remove(current);
		current = null;
		if (getParameter() != null) {
			TextBuffer buffer = new TextBuffer();
			configureText(buffer);
			current = createComponent(buffer).getComponent();
			container.add(current);
		}
		container.revalidate();
		container.repaint();
	}

	/** Builds the page: the title, the text and the buttons of the settings. */
	protected ComponentProvider createComponent(DialogSettings settings) {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(settings.getHelpText()), BorderLayout.NORTH);
		JTextArea text = new JTextArea(settings.getName());
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setOpaque(false);
		panel.add(text, BorderLayout.CENTER);
		SelectableButtonPanel buttons = new SelectableButtonPanel();
		// Buttons are configured only when the settings are a TextBuffer, which update always
		// passes. After that, only sub-components that are Actions become buttons in the trailing
		// row.
		if (settings instanceof TextBuffer)
			configureButtons(buttons, (TextBuffer) settings);
		JPanel row = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		Object[] actions = buttons.getSubComponents();
		for (int i = 0; actions != null && i < actions.length; i++) {
			if (actions[i] instanceof Action)
				row.add(new JButton((Action) actions[i]));
		}
		panel.add(row, BorderLayout.SOUTH);
		return () -> panel;
	}

	protected abstract void configureButtons(SelectableButtonPanel buttonPanel, TextBuffer buffer);

	protected abstract void configureText(TextBuffer buffer);
}
