/*
 * Shows a localized message about the application, padded by ten pixels on each side, as the
 * content of a BasePanel.
 */
package de.gardarix.iconbook.view;

import de.gardarix.iconbook.IconBookApp;
import de.gardarix.iconbook.app.Messages;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Content of the info dialog: a localized message about the application.
 */
public class InfoPanel extends BasePanel {

	public InfoPanel(final IconBookApp model) {
		super(model);
	}

	@Override
	protected Component createContent() {
		final JLabel label = new JLabel();
		// The label is named after the card key before it is bound to the message bundle.
		label.setName(getCardKey());
		Messages.getBundle().bindComponent(this, label);
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.add(label);
		return panel;
	}
}
