/*
 * Action that shows a modal OK/Cancel dialog asking for a logger name and a level, then sets that
 * level on the logger that CezanneLogger.getLogger returns for the name.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the name of a logger and the level to give it, and sets that level.
 */
@CodeGroup("cezanne-devtools")
public class CezanneLoggerEditor extends AbstractAction {

	private static final long serialVersionUID = 1L;

	@Override
	public void actionPerformed(ActionEvent e) {
		JTextField name = new JTextField(30);
		JComboBox<CezanneLogger.Level> level = new JComboBox<CezanneLogger.Level>(CezanneLogger.Level.values());
		JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
		panel.add(new JLabel("Logger"));
		panel.add(name);
		panel.add(new JLabel("Level"));
		panel.add(level);
		// The active window is the parent of the dialog. With no active window the parent is null
		// and JOptionPane falls back to its default frame.
		int answer = JOptionPane.showConfirmDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
			panel, "Logger", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// Cancel, closing the dialog or a blank name changes nothing. The name is trimmed so that
		// surrounding spaces do not address a different logger.
		if (answer == JOptionPane.OK_OPTION && !name.getText().trim().isEmpty()) {
			CezanneLogger.getLogger(name.getText().trim()).setLogLevel((CezanneLogger.Level) level.getSelectedItem());
		}
	}
}
