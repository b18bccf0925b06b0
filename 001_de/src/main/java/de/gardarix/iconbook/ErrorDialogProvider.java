/*
 * Builds an error page: a head with a title label carrying the look-and-feel error icon, a wrapped
 * read-only text and a toggle button, placed above a holder for a details panel. The button shows
 * or hides whatever setDetails put into the holder, and getComponent hands out the outer panel.
 */
package de.gardarix.iconbook;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import de.gardarix.ComponentProvider;
import unnamed.DialogSettings;

/**
 * Page of an error: its title and text, and, where details are wanted, a
 * button that shows or hides them.
 */
public class ErrorDialogProvider implements ComponentProvider {

	protected final JPanel panel;
	protected final JPanel detailsHolder;
	protected final JToggleButton detailsButton;

	public ErrorDialogProvider(DialogSettings settings, boolean withDetails) {
		panel = new JPanel(new BorderLayout());
		JPanel head = new JPanel(new BorderLayout());
		JLabel title = new JLabel(settings.getHelpText(), UIManager.getIcon("OptionPane.errorIcon"), JLabel.LEADING);
		head.add(title, BorderLayout.NORTH);
		JTextArea text = new JTextArea(settings.getName());
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setOpaque(false);
		head.add(text, BorderLayout.CENTER);
		// The button stays hidden unless withDetails is set, but setDetails makes it visible in
		// any case.
		detailsButton = new JToggleButton("...");
		detailsButton.setVisible(withDetails);
		JPanel row = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		row.add(detailsButton);
		head.add(row, BorderLayout.SOUTH);
		panel.add(head, BorderLayout.NORTH);
		detailsHolder = new JPanel(new BorderLayout());
		panel.add(detailsHolder, BorderLayout.CENTER);
		detailsButton.addActionListener(e -> showDetails(detailsButton.isSelected()));
	}

	public void setDetails(ErrorDetailsPanel details) {
		detailsHolder.removeAll();
		detailsHolder.add(details, BorderLayout.CENTER);
		// The button follows the details panel's starting visibility, so a panel built hidden
		// leaves the button unselected.
		detailsButton.setSelected(details.isVisible());
		detailsButton.setVisible(true);
	}

	protected void showDetails(boolean visible) {
		for (Component details : detailsHolder.getComponents())
			details.setVisible(visible);
		// revalidate lets the layout grow or shrink the page around the shown or hidden details.
		panel.revalidate();
	}

	@Override
	public Component getComponent() {
		return panel;
	}
}
