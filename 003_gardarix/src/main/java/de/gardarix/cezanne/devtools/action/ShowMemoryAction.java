package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Developer action that shows the memory use of the Java heap: used, committed and maximum size.
 */
@CodeGroup("cezanne-devtools")
public class ShowMemoryAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	@Override
	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
				getMemoryText(), "Memory", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * @return the memory figures of the Java heap, one a line
	 */
	public static String getMemoryText() {
		Runtime rt = Runtime.getRuntime();
		long total = rt.totalMemory();
		long used = total - rt.freeMemory();
		long max = rt.maxMemory();
		return "Used: " + toMegabytes(used) + "\nCommitted: " + toMegabytes(total) + "\nMaximum: "
				+ (max == Long.MAX_VALUE ? "unlimited" : toMegabytes(max));
	}

	protected static String toMegabytes(long bytes) {
		return String.format("%.1f MB", bytes / (1024.0 * 1024.0));
	}
}
